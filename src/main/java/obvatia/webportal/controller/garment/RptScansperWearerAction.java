package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptScansPerWearerForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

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
        form.setErrorMessage("");
        if (form.getFromDate() == null) {
            form.setErrorMessage(Utils.translate("error.startDateEmpty"));
        } else if (form.getToDate() == null) {
            form.setErrorMessage(Utils.translate("error.endDateEmpty"));
        } else if (form.getFromDate().isAfter(form.getToDate())) {
            form.setErrorMessage(Utils.translate("error.endDateSmallerThanStartDate"));
        }
        if (!form.validateForm(facesContext)) return;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ReportEngineNew ren = newReport("WebRptScansPerWearer.rpt");
            ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(Utils.getCurrentCustomer().getID()));
            ren.setParameter("{?PARAM_FROMDATE}", sdf.format(Date.valueOf(form.getFromDate())));
            ren.setParameter("{?PARAM_TODATE}", sdf.format(Date.valueOf(form.getToDate())));
            ren.setParameter("{?PARAM_PRINTSELECTION}", String.valueOf(form.isPrintSelection()));
            ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(form.getWearerID()));
            fill(ren, form.getCostCenterPickListModel(), "COSTCENTER");
            fill(ren, form.getDepartmentPickListModel(), "DEPARTMENT");
            fill(ren, form.getDeliveryPointPickListModel(), "DELIVERYPOINT");
            fill(ren, form.getFunctionPickListModel(), "FUNCTION");
            fill(ren, form.getProductPickListModel(), "PRODUCT");
            fill(ren, form.getTransactionPickListModel(), "TRANSACTIONTYPE");
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            WEBUtilities.handleException("Report scans per wearer", e, facesContext);
        }
    }
}
