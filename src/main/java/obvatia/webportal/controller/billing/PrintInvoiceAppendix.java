package obvatia.webportal.controller.billing;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;

/**
 * Prints invoice appendices with the appendix report; only static methods.
 */
public class PrintInvoiceAppendix {

	public static final String invoiceAppendixRPT = "InvoiceAppendix.rpt";

	/**
	 * Prints the appendix of the given type for the invoice.
	 *
	 * @return the outcome: null, so that the page stays
	 */
	public static String printInvoiceAppendixReport(long invoiceID, int invoiceAppendixType) throws Exception {

		ReportEngineNew ren = new ReportEngineNew(invoiceAppendixRPT);
		ren.setParameter("{?PARAM_INVOICEHEADER_ID}", String.valueOf(invoiceID));
		ren.setParameter("{?PARAM_APPENDIX_TYPE}", String.valueOf(invoiceAppendixType));
		// The report uses the language of the current web user.
		ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
		ReportUtils.printReport(ren);
		return null;
	}
}
