package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Named;

/**
 * Report of the garments per wearer of the customer.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/rptGarmperWearer")
public class RptGarmperWearerAction extends RptWearerAction {

    /**
     * Only the report file differs. The criteria and parameters come from RptWearerAction.
     */
    @Override
    protected String getReportName() {
        return "WebRptGarmperWearer.rpt";
    }
}
