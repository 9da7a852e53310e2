package obvatia.webportal.controller.garment;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.MonthReportDeliveredPiecesForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import obvatia.webportal.model.YearMonthBean;

/**
 * Report of the pieces delivered to the customer in a month.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/monthReportDeliveredPieces")
public class MonthReportDeliveredPiecesAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private MonthReportDeliveredPiecesForm form;

    public MonthReportDeliveredPiecesForm getForm() {
        return form;
    }

    public void setForm(MonthReportDeliveredPiecesForm form) {
        this.form = form;
    }

    /**
     * Prints the report for the chosen year and month. Without a month it shows an error and
     * prints nothing.
     */
    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        YearMonthBean yearMonth = form.getYearMonth();
        if (yearMonth == null) {
            GarmentReportParameters.error(facesContext, "error.monthEmpty");
            return;
        }
        try {
            ReportEngineNew ren = GarmentReportParameters.newReport("WebMonthReportDeliveredPieces.rpt");
            // Every parameter goes to the report as text, so numbers and flags pass through
            // String.valueOf.
            ren.setParameter("{?PARAM_YEAR}", String.valueOf(yearMonth.getYear()));
            ren.setParameter("{?PARAM_MONTH}", String.valueOf(yearMonth.getMonth()));
            ren.setParameter("{?PARAM_CUSTOMERLEVEL}", String.valueOf(form.getCustomerLevel()));
            ren.setParameter("{?PARAM_PRODUCTLEVEL}", String.valueOf(form.getProductLevel()));
            // This report has no customer choice, so it always passes selection 1 and no pick
            // list.
            GarmentReportParameters.fillCustomers(ren, 1, null);
            // The last argument names the report's filter. Each pick list fills the parameters of
            // its own filter.
            GarmentReportParameters.fill(ren, form.getCostCenterPickListModel(), "COSTCENTER");
            GarmentReportParameters.fill(ren, form.getDepartmentPickListModel(), "DEPARTMENT");
            GarmentReportParameters.fill(ren, form.getDeliveryPointPickListModel(), "DELIVERYPOINT");
            GarmentReportParameters.fill(ren, form.getActivityPickListModel(), "ACTIVITY");
            GarmentReportParameters.fill(ren, form.getProductGroupPickListModel(), "PRODUCTGR");
            GarmentReportParameters.fill(ren, form.getProductPickListModel(), "PRODUCT");
            // This runs after all parameters are set, so the debug output shows the complete set
            // that is printed.
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            WEBUtilities.handleException("Month report delivered pieces", e, facesContext);
        }
    }
}
