package obvatia.webportal.controller.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;

import java.util.List;

/**
 * Prints invoices with the invoice report; all parameters go to the report as strings.
 */
public class PrintInvoiceReport {

	public static final String invoiceRPT = "Invoice.rpt";

	/**
	 * Prints the invoice (for a consolidated invoice: the parent, one sub-invoice or all its children).
	 *
	 * @param subInvoice true when the invoice is a child of a consolidated invoice
	 * @param childInvoices true to print all children of the consolidated invoice
	 */
	public static void printInvoice(long invoiceHeaderID, long invoiceNumber, long parentInvoiceHeaderID, long invoiceFrequencyNumber,
			boolean subInvoice, boolean childInvoices) throws Exception {

		ReportEngineNew ren = new ReportEngineNew(invoiceRPT);
		ren.setParameter("{?PARAM_INVOICEHEADER_ID}", String.valueOf(invoiceHeaderID));
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", String.valueOf(invoiceNumber));
		ren.setParameter("{?PARAM_PARENT_INVOICEHEADER_ID}", String.valueOf(parentInvoiceHeaderID));
		ren.setParameter("{?PARAM_INVOICE_FREQUENCY}", String.valueOf(invoiceFrequencyNumber));
		// Flags go to the report as "1" or "0".
		ren.setParameter("{?PARAM_SUBINVOICE}", subInvoice ? "1" : "0");
		ren.setParameter("{?PARAM_CHILD_INVOICES}", childInvoices ? "1" : "0");
		ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
		ReportUtils.printReport(ren);
	}

	/**
	 * Prints the invoice by its number.
	 *
	 * @param checkInvoice true when the number comes from another document (payment, statement line), so that it is first
	 *            checked to be an invoice of the current customer
	 */
	public static void printDirectInvoice(long invoiceNumber, boolean checkInvoice) throws Exception {

		// When asked to check, throws before any report is made if the number is not an invoice of
		// the current customer.
		if (checkInvoice && !isInvoiceOfCustomer(invoiceNumber, Utils.getCurrentCustomer())) {
			throw new WebNoInvoiceFoundException();
		}
		ReportEngineNew ren = new ReportEngineNew(invoiceRPT);
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", String.valueOf(invoiceNumber));
		ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
		ReportUtils.printReport(ren);
	}

	private static boolean isInvoiceOfCustomer(long invoiceNumber, Customer customer) throws Exception {
		// Zero and negative numbers skip the lookup and never count as invoices.
		if (invoiceNumber <= 0) {
			return false;
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("invoiceNumber", SelectionCriteria.EQUAL, invoiceNumber, 9);
		// Headers flagged as statements do not count as invoices.
		sc.addCondition("statement", SelectionCriteria.EQUAL, Boolean.FALSE, 9);
		List<InvoiceHeader> invoices = ProxyAppServer.getInstance().getWebPortalMgr(null).genericGetAll(sc, InvoiceHeader.class);
		for (InvoiceHeader ih : invoices) {
			// Matches when the current customer is either the invoice's customer or its debtor,
			// compared by ID.
			if ((ih.getCustomer() != null && ih.getCustomer().getID() == customer.getID())
					|| (ih.getDebtor() != null && ih.getDebtor().getID() == customer.getID())) {
				return true;
			}
		}
		return false;
	}
}
