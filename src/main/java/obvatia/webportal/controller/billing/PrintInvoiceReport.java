package obvatia.webportal.controller.billing;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;

public class PrintInvoiceReport {

	public static final String invoiceRPT = "Invoice.rpt";
	public static final String directInvoiceRPT = "DirectInvoice.rpt";

	public static void printInvoice(long headerID, long invoiceNumber, long parentHeaderID, long invoiceFrequencyNumber,
			boolean subInvoice, boolean allChildren) throws Exception {

		ReportEngineNew ren = new ReportEngineNew(invoiceRPT);
		ren.setParameter("{?PARAM_INVOICEHEADER_ID}", String.valueOf(headerID));
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", String.valueOf(invoiceNumber));
		ren.setParameter("{?PARAM_PARENT_INVOICEHEADER_ID}", String.valueOf(parentHeaderID));
		ren.setParameter("{?PARAM_INVOICEFREQUENCY_NUMBER}", String.valueOf(invoiceFrequencyNumber));
		ren.setParameter("{?PARAM_SUBINVOICE}", String.valueOf(subInvoice));
		ren.setParameter("{?PARAM_ALLCHILDREN}", String.valueOf(allChildren));
		ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
		ren.setParameter("{?PARAM_WORKSTATION_ID}", String.valueOf(ProxyAppServer.getInstance().getWorkstationID()));
		ReportUtils.printReport(ren);
	}

	public static void printDirectInvoice(long invoiceNumber, boolean direct) throws Exception {

		ReportEngineNew ren = new ReportEngineNew(directInvoiceRPT);
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", String.valueOf(invoiceNumber));
		ren.setParameter("{?PARAM_DIRECT}", String.valueOf(direct));
		ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
		ren.setParameter("{?PARAM_WORKSTATION_ID}", String.valueOf(ProxyAppServer.getInstance().getWorkstationID()));
		ReportUtils.printReport(ren);
	}
}
