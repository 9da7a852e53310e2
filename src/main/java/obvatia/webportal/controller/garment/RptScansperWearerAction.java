/*
 * Prints the scans per wearer report for the current customer over a date range. submitReport
 * resets the form's error text and stores one message for the first date problem found. It then
 * asks form.validateForm whether to go on. The customer ID, dates, print-selection flag and wearer
 * ID go into the report, followed by six selection pick lists. Any exception while building or
 * printing goes to WEBUtilities.handleException.
 */
package obvatia.webportal.controller.garment;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptScansPerWearerForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Report of the scans of the wearers of the customer.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/rptScansPerWearer")
public class RptScansperWearerAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private RptScansPerWearerForm form;

    public RptScansPerWearerForm getForm() {
        return form;
    }

    public void setForm(RptScansPerWearerForm form) {
        this.form = form;
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Clearing first keeps a message from an earlier submit from staying on the form after the
        // dates are corrected.
        form.setErrorMessage("");
        // The else-if chain records only the first problem: a missing start date hides a missing
        // or earlier end date.
        if (form.getFromDate() == null) {
            form.setErrorMessage(Utils.translate("error.startDateEmpty"));
        } else if (form.getToDate() == null) {
            form.setErrorMessage(Utils.translate("error.endDateEmpty"));
        } else if (form.getFromDate().isAfter(form.getToDate())) {
            form.setErrorMessage(Utils.translate("error.endDateSmallerThanStartDate"));
        }
        // Only validateForm's result decides whether the report is printed; the message set above
        // does not stop it by itself.
        if (!form.validateForm(facesContext)) return;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ReportEngineNew ren = GarmentReportParameters.newReport("WebRptScansPerWearer.rpt");
            // The customer comes from the current session customer, not from a pick list.
            ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(Utils.getCurrentCustomer().getID()));
            ren.setParameter("{?PARAM_FROMDATE}", sdf.format(Date.valueOf(form.getFromDate())));
            ren.setParameter("{?PARAM_TODATE}", sdf.format(Date.valueOf(form.getToDate())));
            ren.setParameter("{?PARAM_PRINTSELECTION}", String.valueOf(form.isPrintSelection()));
            ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(form.getWearerID()));
            // All six pick lists are passed as the form holds them; there is no customer selection
            // here to replace them with null.
            GarmentReportParameters.fill(ren, form.getCostCenterPickListModel(), "COSTCENTER");
            GarmentReportParameters.fill(ren, form.getDepartmentPickListModel(), "DEPARTMENT");
            GarmentReportParameters.fill(ren, form.getDeliveryPointPickListModel(), "DELIVERYPOINT");
            GarmentReportParameters.fill(ren, form.getFunctionPickListModel(), "FUNCTION");
            GarmentReportParameters.fill(ren, form.getProductPickListModel(), "PRODUCT");
            GarmentReportParameters.fill(ren, form.getTransactionPickListModel(), "TRANSACTIONTYPE");
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            WEBUtilities.handleException("Report scans per wearer", e, facesContext);
        }
    }
}
