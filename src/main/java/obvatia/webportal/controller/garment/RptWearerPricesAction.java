/*
 * Prints the wearer prices report over a range of year and week. submitReport rejects weeks
 * outside 1..53 and a start later than the end, posting an error for each through
 * GarmentReportParameters.error. Only after both checks pass does it create the report. The four
 * period values and the customer and location pick lists then go into report parameters, and the
 * engine is handed to ReportUtils.
 */
package obvatia.webportal.controller.garment;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptWearerPricesForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Report of the prices per wearer per week.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/rptWearerPrices")
public class RptWearerPricesAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private RptWearerPricesForm form;

    public RptWearerPricesForm getForm() {
        return form;
    }

    public void setForm(RptWearerPricesForm form) {
        this.form = form;
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Only the weeks are range-checked; the years are passed as entered.
        if (form.getPeriodFromWeek() < 1 || form.getPeriodFromWeek() > 53 || form.getPeriodToWeek() < 1 || form.getPeriodToWeek() > 53) {
            GarmentReportParameters.error(facesContext, "error.wrongWeek");
            return;
        }
        // Year times 100 plus week gives one comparable number. For example, 2023 week 52 becomes
        // 202352, which is greater than 2024 week 1 at 202401, so that order passes while the
        // reverse fails. Equal periods pass.
        if (form.getPeriodFromYear() * 100 + form.getPeriodFromWeek() > form.getPeriodToYear() * 100 + form.getPeriodToWeek()) {
            GarmentReportParameters.error(facesContext, "error.endPeriodBeforeStartPeriod");
            return;
        }
        try {
            ReportEngineNew ren = GarmentReportParameters.newReport("WebRptWearerPrices.rpt");
            ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(form.getPeriodFromYear()));
            ren.setParameter("{?PARAM_FROMWEEK}", String.valueOf(form.getPeriodFromWeek()));
            ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(form.getPeriodToYear()));
            ren.setParameter("{?PARAM_TOWEEK}", String.valueOf(form.getPeriodToWeek()));
            GarmentReportParameters.fillCustomers(ren, form.getCustomerSelection(), form.getCustomerPickListModel());
            // Customer selection 2 replaces all four location lists with null; other selections
            // pass the form's lists.
            boolean current = form.getCustomerSelection() != 2;
            GarmentReportParameters.fill(ren, current ? form.getCostCenterPickListModel() : null, "COSTCENTER");
            GarmentReportParameters.fill(ren, current ? form.getDepartmentPickListModel() : null, "DEPARTMENT");
            GarmentReportParameters.fill(ren, current ? form.getDeliveryPointPickListModel() : null, "DELIVERYPOINT");
            GarmentReportParameters.fill(ren, current ? form.getDistributionPointPickListModel() : null, "CONSPOINT");
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            WEBUtilities.handleException("Report wearer prices", e, facesContext);
        }
    }
}
