/*
 * Builds and prints the monthly patient days and inpatient admissions report from the injected
 * form. submitReport first validates period 1, and validates period 2 only when the form selects
 * it. Any failed check returns before a report engine is created. It then chooses the layout file
 * from the print option and copies both periods and the selection pick lists into report
 * parameters through GarmentReportParameters. Finally it hands the engine to ReportUtils. Any
 * exception raised while building or printing goes to WEBUtilities.handleException under this
 * report's label.
 */
package obvatia.webportal.controller.garment;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.PatientDaysAndInpatientAdmissionForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.time.YearMonth;

/**
 * Report of the patient days and inpatient admissions next to the deliveries, per month.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/patientDaysAndInpatientAdmission")
public class PatientDaysAndInpatientAdmissionAction extends AbstractMenuItemController implements IReportController {

    /**
     * Request-scoped form holding the periods, print option, customer selection and pick lists
     * read by submitReport.
     */
    @Inject
    private PatientDaysAndInpatientAdmissionForm form;

    public PatientDaysAndInpatientAdmissionForm getForm() {
        return form;
    }

    public void setForm(PatientDaysAndInpatientAdmissionForm form) {
        this.form = form;
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // validatePeriod runs before the try block, so its checks post their own error and end the
        // request without touching the report engine.
        if (!validatePeriod(facesContext, form.getPeriod1FromYear(), form.getPeriod1FromMonth(), form.getPeriod1ToYear(), form.getPeriod1ToMonth())) return;
        // The second period is checked only when selected; an unselected period 2 may hold any
        // values.
        if (form.isPeriod2Selected()
                && !validatePeriod(facesContext, form.getPeriod2FromYear(), form.getPeriod2FromMonth(), form.getPeriod2ToYear(), form.getPeriod2ToMonth())) return;
        try {
            // Print option 1 loads the first layout file; every other option, including 2 and 3,
            // loads the CSV layout file.
            ReportEngineNew ren = GarmentReportParameters.newReport(form.getPrintOption() == 1 ? "WebPatientDaysAndInpatientAdmission.rpt" : "WebPatientDaysAndInpatientAdmissionCSV.rpt");
            ren.setParameter("{?PARAM_P1_FROMYEAR}", String.valueOf(form.getPeriod1FromYear()));
            ren.setParameter("{?PARAM_P1_FROMMONTH}", String.valueOf(form.getPeriod1FromMonth()));
            ren.setParameter("{?PARAM_P1_TOYEAR}", String.valueOf(form.getPeriod1ToYear()));
            ren.setParameter("{?PARAM_P1_TOMONTH}", String.valueOf(form.getPeriod1ToMonth()));
            // The period 2 bounds below are sent whether or not period 2 is selected; this flag
            // carries the selection as "true" or "false".
            ren.setParameter("{?PARAM_PERIOD2}", String.valueOf(form.isPeriod2Selected()));
            ren.setParameter("{?PARAM_P2_FROMYEAR}", String.valueOf(form.getPeriod2FromYear()));
            ren.setParameter("{?PARAM_P2_FROMMONTH}", String.valueOf(form.getPeriod2FromMonth()));
            ren.setParameter("{?PARAM_P2_TOYEAR}", String.valueOf(form.getPeriod2ToYear()));
            ren.setParameter("{?PARAM_P2_TOMONTH}", String.valueOf(form.getPeriod2ToMonth()));
            GarmentReportParameters.fillCustomers(ren, form.getCustomerSelection(), form.getCustomerPickListModel());
            // Customer selection 2 passes null instead of the form's cost center, department and
            // distribution point lists; every other selection passes the lists.
            boolean current = form.getCustomerSelection() != 2;
            GarmentReportParameters.fill(ren, current ? form.getCostCenterPickListModel() : null, "COSTCENTER");
            GarmentReportParameters.fill(ren, current ? form.getDepartmentPickListModel() : null, "DEPARTMENT");
            GarmentReportParameters.fill(ren, current ? form.getDistributionPointPickListModel() : null, "CONSPOINT");
            // Activity and product lists are passed whatever the customer selection is.
            GarmentReportParameters.fill(ren, form.getActivityPickListModel(), "ACTIVITY");
            GarmentReportParameters.fill(ren, form.getProductGroupPickListModel(), "PRODUCTGR");
            GarmentReportParameters.fill(ren, form.getProductPickListModel(), "PRODUCT");
            // Only option 3 sets this flag to "true"; option 2 uses the same CSV file with the
            // flag "false".
            ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(form.getPrintOption() == 3));
            WEBUtilities.debugReportPrinting(ren);
            // Option 1 prints with ReportUtils' default call; option 2 passes 5 and any other
            // option passes 4 as the second argument.
            if (form.getPrintOption() == 1) {
                ReportUtils.printReport(ren);
            } else {
                ReportUtils.printReport(ren, form.getPrintOption() == 2 ? 5 : 4);
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Report patient days and inpatient admissions", e, facesContext);
        }
    }

    /**
     * A period runs from a month up to a later or the same month, at most 12 months.
     */
    private boolean validatePeriod(FacesContext facesContext, int fromYear, int fromMonth, int toYear, int toMonth) {
        // Compares years first and months only within the same year; for example, from 2023-11 to
        // 2023-10 fails, while from 2023-11 to 2024-01 passes.
        if (fromYear > toYear || (fromYear == toYear && fromMonth > toMonth)) {
            GarmentReportParameters.error(facesContext, "error.endDateSmallerThanStartDate");
            return false;
        }
        // Start plus 12 months lying before end plus one month means the period covers more than
        // 12 months. From 2023-01 to 2023-12 gives 2024-01 against 2024-01 and passes. From
        // 2023-01 to 2024-01 gives 2024-01 against 2024-02 and fails. A month outside 1..12 makes
        // YearMonth.of throw DateTimeException.
        if (YearMonth.of(fromYear, fromMonth).plusMonths(12).isBefore(YearMonth.of(toYear, toMonth).plusMonths(1))) {
            GarmentReportParameters.error(facesContext, "error.morethan12months");
            return false;
        }
        return true;
    }
}
