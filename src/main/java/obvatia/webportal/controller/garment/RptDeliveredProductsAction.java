/*
 * Prints the delivered products report for a delivery date range. submitReport lets the form
 * validate itself and returns when the form rejects its input. It then formats both delivery dates
 * as yyyy-MM-dd and passes the customer level, product level and weight flag. It also fills the
 * customer and selection pick-list parameters through GarmentReportParameters. Any exception while
 * building or printing goes to WEBUtilities.handleException.
 */
package obvatia.webportal.controller.garment;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.ReportDeliveredProductsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Report of the products delivered to the customer(s).
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/rptDeliveredProducts")
public class RptDeliveredProductsAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private ReportDeliveredProductsForm form;

    public ReportDeliveredProductsForm getForm() {
        return form;
    }

    public void setForm(ReportDeliveredProductsForm form) {
        this.form = form;
    }

    /**
     * Gives the page a bean action for date changes; all the work is done by the form's own
     * dateChanged.
     */
    public void dateChanged() {
        form.dateChanged();
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The form decides validity and posts its own messages; a false result ends the request
        // before any report is built.
        if (!form.validateForm(facesContext)) return;
        try {
            // A new SimpleDateFormat is made per call, because instances are not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ReportEngineNew ren = GarmentReportParameters.newReport("WebRptDeliveredProducts.rpt");
            // Date.valueOf converts the form's date into a java.sql.Date, which the pattern above
            // writes as, for example, 2024-03-05.
            ren.setParameter("{?PARAM_FROMDATE}", sdf.format(Date.valueOf(form.getFromDeliveryDate())));
            ren.setParameter("{?PARAM_TODATE}", sdf.format(Date.valueOf(form.getToDeliveryDate())));
            ren.setParameter("{?PARAM_CUSTOMERLEVEL}", String.valueOf(form.getCustomerLevel()));
            ren.setParameter("{?PARAM_PRODUCTLEVEL}", String.valueOf(form.getProductLevel()));
            ren.setParameter("{?PARAM_SHOWWEIGHT}", String.valueOf(form.isShowTheoriticalWeight()));
            GarmentReportParameters.fillCustomers(ren, form.getCustomerSelection(), form.getCustomerPickListModel());
            // Customer selection 2 passes null for the cost center, department and delivery point
            // lists; other selections pass the form's lists.
            boolean current = form.getCustomerSelection() != 2;
            GarmentReportParameters.fill(ren, current ? form.getCostCenterPickListModel() : null, "COSTCENTER");
            GarmentReportParameters.fill(ren, current ? form.getDepartmentPickListModel() : null, "DEPARTMENT");
            GarmentReportParameters.fill(ren, current ? form.getDeliveryPointPickListModel() : null, "DELIVERYPOINT");
            // Activity, product group and product lists are always taken from the form.
            GarmentReportParameters.fill(ren, form.getActivityPickListModel(), "ACTIVITY");
            GarmentReportParameters.fill(ren, form.getProductGroupPickListModel(), "PRODUCTGR");
            GarmentReportParameters.fill(ren, form.getProductPickListModel(), "PRODUCT");
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            WEBUtilities.handleException("Report delivered products", e, facesContext);
        }
    }
}
