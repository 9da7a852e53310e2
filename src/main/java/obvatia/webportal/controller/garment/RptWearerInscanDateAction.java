package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Named;

/**
 * Report of the wearers of the customer by the inscan date of their garments.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/rptWearerInscanDate")
public class RptWearerInscanDateAction extends RptWearerAction {

    /**
     * Only the report file differs. The criteria and parameters come from RptWearerAction.
     */
    @Override
    protected String getReportName() {
        return "WebRptWearerInscanDate.rpt";
    }
}
