/*
 * Prints one statement through the report engine. It passes the statement number, the ID of the
 * session's current customer and the web user's language code as report parameters, so the report
 * is bound to the current customer.
 */
package obvatia.webportal.controller.billing;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;

public class PrintStatementReport {

	public static final String statementRPT = "Statement.rpt";

	public static void printStatement(long statementNumber) throws Exception {

		ReportEngineNew ren = new ReportEngineNew(statementRPT);
		ren.setParameter("{?PARAM_STATEMENT_NUMBER}", String.valueOf(statementNumber));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(Utils.getCurrentCustomer().getID()));
		ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
		ReportUtils.printReport(ren);
	}
}
