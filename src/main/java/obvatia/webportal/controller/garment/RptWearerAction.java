/*
 * Prints a wearer report for the current customer, using the form's show-wearers choice, sort
 * order, and department, delivery point and function pick lists. getReportName is the only thing
 * subclasses override. It selects the report file and also labels errors, so every subclass prints
 * with exactly these parameters. There is no input validation; any exception goes to
 * WEBUtilities.handleException.
 */
package obvatia.webportal.controller.garment;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptWearerForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Report of the wearers of the customer; the other wearer reports print theirs with the same criteria.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/rptWearer")
public class RptWearerAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private RptWearerForm form;

    public RptWearerForm getForm() {
        return form;
    }

    public void setForm(RptWearerForm form) {
        this.form = form;
    }

    /**
     * Subclasses return their own report file here; the parameters set in submitReport do not
     * change.
     */
    protected String getReportName() {
        return "WebRptWearer.rpt";
    }

    @Override
    public void submitReport() {
        try {
            ReportEngineNew ren = GarmentReportParameters.newReport(getReportName());
            ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(Utils.getCurrentCustomer().getID()));
            ren.setParameter("{?PARAM_SHOWWEARERS}", String.valueOf(form.getShowWearers()));
            ren.setParameter("{?PARAM_SORTBY}", String.valueOf(form.getSortBy()));
            GarmentReportParameters.fill(ren, form.getDepartmentPickListModel(), "DEPARTMENT");
            GarmentReportParameters.fill(ren, form.getDeliveryPointPickListModel(), "DELIVERYPOINT");
            GarmentReportParameters.fill(ren, form.getFunctionPickListModel(), "FUNCTION");
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            // The error label carries the actual file name, e.g. "Report WebRptWearer.rpt", so
            // subclasses are told apart.
            WEBUtilities.handleException("Report " + getReportName(), e, FacesContext.getCurrentInstance());
        }
    }
}
