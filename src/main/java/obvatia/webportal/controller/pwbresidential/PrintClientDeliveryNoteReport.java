/*
 * Prints a client delivery note with the ClientDeliveryNote report. The note ID is stored on the
 * server as report parameter rows. The returned run ID, the web user's language code and the
 * workstation ID are then passed to the report engine, together with fixed values for its other
 * parameters.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PrintClientDeliveryNoteReport {

	public static final String clientDeliveryNoteRPT = "ClientDeliveryNote.rpt";

	/**
	 * When the session flag residentialDeliveryNote is set, one row is stored per outscan
	 * workstation code of the note; if there are none, a single row holds the code of this
	 * server's configured workstation. Otherwise one row holds only the note ID. For example, two
	 * workstations give two rows with the same note ID and different codes.
	 */
	public static void printClientDeliveryNote(long cdn_id) throws Exception {

		ServletInitParams servletInitParams = ServletInitParams.getInstance();
		ReportEngineNew ren = new ReportEngineNew(clientDeliveryNoteRPT);
		ReportParam rp = null;
		List<ReportParam> parameters = new ArrayList<>();

		boolean hasResidentDelNote = (Boolean) Utils.getSession().getAttribute("residentialDeliveryNote");

		if (hasResidentDelNote) {

			List<String> workstations = ProxyAppServer.getInstance().getPWBMgr(null)
					.getOutscanWorkstationsCodes(cdn_id);

			if (workstations != null && !workstations.isEmpty()) {

				for (int i = 0; i < workstations.size(); i++) {
					rp = new ReportParam(cdn_id);
					rp.setStringValue(String.valueOf(workstations.get(i)));
					parameters.add(rp);
				}

			} else {
				rp = new ReportParam(cdn_id);
				rp.setStringValue(ProxyAppServer.getInstance().getConfigurationMgr(null)
						.getWorkstation(servletInitParams.getStationNumber()).getCode());
				parameters.add(rp);
			}

		} else {
			rp = new ReportParam(cdn_id);
			parameters.add(rp);
		}

		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
		ren.setParameter("{?PARAM_WORKSTATION_ID}", String.valueOf(ProxyAppServer.getInstance().getWorkstationID()));

		fillDummyParameters(ren);
		ReportUtils.printReport(ren);

	}

	/**
	 * Sets the report's remaining parameters to fixed values: customer -1, ranges from 0 up to
	 * large bounds for department, client, batch and note numbers, year and week 0, and both
	 * delivery-date bounds at the ABS maximum date.
	 */
	private static void fillDummyParameters(ReportEngineNew ren) {
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(-1));
		ren.setParameter("{?PARAM_FROM_DEPARTMENT}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_DEPARTMENT}", String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_CLIENT}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_CLIENT}", String.valueOf(999999));
		ren.setParameter("{?PARAM_YEAR}", String.valueOf(0));
		ren.setParameter("{?PARAM_WEEK}", String.valueOf(0));
		ren.setParameter("{?PARAM_FROM_BATCHNR}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_BATCHNR}", String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_NOTENR}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_NOTENR}", String.valueOf(999999999999L));
		ren.setParameter("{?PARAM_FROM_DELIVERYDATE}", String.valueOf(ABSDateUtils.getABSMaxDate()));
		ren.setParameter("{?PARAM_TO_DELIVERYDATE}", String.valueOf(ABSDateUtils.getABSMaxDate()));
	}

}
