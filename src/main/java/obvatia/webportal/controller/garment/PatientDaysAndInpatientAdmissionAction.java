package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.PatientDaysAndInpatientAdmissionForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.YearMonth;

/**
 * Report of the patient days and inpatient admissions next to the deliveries, per month.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/patientDaysAndInpatientAdmission")
public class PatientDaysAndInpatientAdmissionAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private PatientDaysAndInpatientAdmissionForm form;

    public PatientDaysAndInpatientAdmissionForm getForm() {
        return form;
    }

    public void setForm(PatientDaysAndInpatientAdmissionForm form) {
        this.form = form;
    }

    /**
     * A report with the web user, session, language and plant parameters that every web report gets.
     */
    private static ReportEngineNew newReport(String reportName) {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");
        ReportEngineNew ren = new ReportEngineNew(reportName);
        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        return ren;
    }

    private static void fill(ReportEngineNew ren, PickListModel<?> model, String name) {
        if (model != null) {
            model.fillReportParameters(ren, "{?PARAM_" + name + "_ALL}", "{?PARAM_" + name + "_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_" + name + "_ALL}", "{?PARAM_" + name + "_LIST}");
        }
    }

    private static void error(FacesContext facesContext, String key) {
        facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate(key), null));
    }

    private static void fillCustomers(ReportEngineNew ren, int customerSelection, PickListModel<?> customerPickListModel) {
        if (customerSelection == 2) {
            fill(ren, customerPickListModel, "CUSTOMER");
        } else {
            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(((Customer) Utils.getSessionAttribute("customer")).getID()));
        }
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        if (!validatePeriod(facesContext, form.getPeriod1FromYear(), form.getPeriod1FromMonth(), form.getPeriod1ToYear(), form.getPeriod1ToMonth())) return;
        if (form.isPeriod2Selected()
                && !validatePeriod(facesContext, form.getPeriod2FromYear(), form.getPeriod2FromMonth(), form.getPeriod2ToYear(), form.getPeriod2ToMonth())) return;
        try {
            ReportEngineNew ren = newReport(form.getPrintOption() == 1 ? "WebPatientDaysAndInpatientAdmission.rpt" : "WebPatientDaysAndInpatientAdmissionCSV.rpt");
            ren.setParameter("{?PARAM_P1_FROMYEAR}", String.valueOf(form.getPeriod1FromYear()));
            ren.setParameter("{?PARAM_P1_FROMMONTH}", String.valueOf(form.getPeriod1FromMonth()));
            ren.setParameter("{?PARAM_P1_TOYEAR}", String.valueOf(form.getPeriod1ToYear()));
            ren.setParameter("{?PARAM_P1_TOMONTH}", String.valueOf(form.getPeriod1ToMonth()));
            ren.setParameter("{?PARAM_PERIOD2}", String.valueOf(form.isPeriod2Selected()));
            ren.setParameter("{?PARAM_P2_FROMYEAR}", String.valueOf(form.getPeriod2FromYear()));
            ren.setParameter("{?PARAM_P2_FROMMONTH}", String.valueOf(form.getPeriod2FromMonth()));
            ren.setParameter("{?PARAM_P2_TOYEAR}", String.valueOf(form.getPeriod2ToYear()));
            ren.setParameter("{?PARAM_P2_TOMONTH}", String.valueOf(form.getPeriod2ToMonth()));
            fillCustomers(ren, form.getCustomerSelection(), form.getCustomerPickListModel());
            boolean current = form.getCustomerSelection() != 2;
            fill(ren, current ? form.getCostCenterPickListModel() : null, "COSTCENTER");
            fill(ren, current ? form.getDepartmentPickListModel() : null, "DEPARTMENT");
            fill(ren, current ? form.getDistributionPointPickListModel() : null, "CONSPOINT");
            fill(ren, form.getActivityPickListModel(), "ACTIVITY");
            fill(ren, form.getProductGroupPickListModel(), "PRODUCTGR");
            fill(ren, form.getProductPickListModel(), "PRODUCT");
            ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(form.getPrintOption() == 3));
            WEBUtilities.debugReportPrinting(ren);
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
        if (fromYear > toYear || (fromYear == toYear && fromMonth > toMonth)) {
            error(facesContext, "error.endDateSmallerThanStartDate");
            return false;
        }
        if (YearMonth.of(fromYear, fromMonth).plusMonths(12).isBefore(YearMonth.of(toYear, toMonth).plusMonths(1))) {
            error(facesContext, "error.morethan12months");
            return false;
        }
        return true;
    }
}
