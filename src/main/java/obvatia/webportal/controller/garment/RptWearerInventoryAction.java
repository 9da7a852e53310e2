package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Named;

/**
 * Report of the garment inventory of the wearers of the customer.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/rptWearerInventory")
public class RptWearerInventoryAction extends RptWearerAction {

    /**
     * Only the report file differs. The criteria and parameters come from RptWearerAction.
     */
    @Override
    protected String getReportName() {
        return "WebRptWearerInventory.rpt";
    }
}
