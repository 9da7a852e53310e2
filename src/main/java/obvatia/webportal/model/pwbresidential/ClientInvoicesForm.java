/*
 * View-scoped JSF bean holding a page's list of invoice headers, with a fixed export filename and
 * a translated export title for its GenericForm base. hasInvoices tells the page whether anything
 * is set, and getInvoiceSentTo turns each header client's send-invoice-to code into a translated
 * label.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.List;

@Named
@ViewScoped
public class ClientInvoicesForm extends GenericForm<InvoiceHeader> {
	
	private List<InvoiceHeader> list;
	
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
	  return "ClientInvoices";
	}

	@Override
	public String getExportTitle() {
	  return Utils.translate("prompt.clientinvoicesform.title");
	}

	public List<InvoiceHeader> getList() {
  	return list;
  }

	public void setList(List<InvoiceHeader> list) {
  	this.list = list;
  }
	
	/**
	 * @return true if the list holds at least one invoice
	 */
	public boolean hasInvoices() {
		// A null list counts as empty, so the page can ask this before setList has ever run.
		if(list == null || list.isEmpty()) {
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * Returns a label telling to whom the invoice is sent, based on the client's send-invoice-to setting.
	 */
	public String getInvoiceSentTo(InvoiceHeader invoiceHeader) {
		if(invoiceHeader != null && invoiceHeader.getInvoiceHeaderClient() !=  null) {
			String sendTo = "";
			// Codes 0, 1 and 2 pick the sendInvTo1, sendInvTo2 and sendInvTo3 labels; any other
			// code, such as 3, leaves sendTo as the empty string.
			switch (invoiceHeader.getInvoiceHeaderClient().getSendInvoiceTo()) {
				case 0: sendTo = Utils.translate("option.clientForm.sendInvTo1");
						break;
				case 1: sendTo = Utils.translate("option.clientForm.sendInvTo2");
						break;
				case 2: sendTo = Utils.translate("option.clientForm.sendInvTo3");
						break;
			}
			return sendTo;
		}
		else {
			// A null header, or a header without a client, also yields an empty label.
			return "";
		}
	}

}
