package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptWearerPricesForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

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
        if (form.getPeriodFromWeek() < 1 || form.getPeriodFromWeek() > 53 || form.getPeriodToWeek() < 1 || form.getPeriodToWeek() > 53) {
            error(facesContext, "error.wrongWeek");
            return;
        }
        if (form.getPeriodFromYear() * 100 + form.getPeriodFromWeek() > form.getPeriodToYear() * 100 + form.getPeriodToWeek()) {
            error(facesContext, "error.endPeriodBeforeStartPeriod");
            return;
        }
        try {
            ReportEngineNew ren = newReport("WebRptWearerPrices.rpt");
            ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(form.getPeriodFromYear()));
            ren.setParameter("{?PARAM_FROMWEEK}", String.valueOf(form.getPeriodFromWeek()));
            ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(form.getPeriodToYear()));
            ren.setParameter("{?PARAM_TOWEEK}", String.valueOf(form.getPeriodToWeek()));
            fillCustomers(ren, form.getCustomerSelection(), form.getCustomerPickListModel());
            boolean current = form.getCustomerSelection() != 2;
            fill(ren, current ? form.getCostCenterPickListModel() : null, "COSTCENTER");
            fill(ren, current ? form.getDepartmentPickListModel() : null, "DEPARTMENT");
            fill(ren, current ? form.getDeliveryPointPickListModel() : null, "DELIVERYPOINT");
            fill(ren, current ? form.getDistributionPointPickListModel() : null, "CONSPOINT");
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            WEBUtilities.handleException("Report wearer prices", e, facesContext);
        }
    }
}
