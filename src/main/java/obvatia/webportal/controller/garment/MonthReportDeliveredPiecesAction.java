package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.MonthReportDeliveredPiecesForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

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
        YearMonthBean yearMonth = form.getYearMonth();
        if (yearMonth == null) {
            error(facesContext, "error.monthEmpty");
            return;
        }
        try {
            ReportEngineNew ren = newReport("WebMonthReportDeliveredPieces.rpt");
            ren.setParameter("{?PARAM_YEAR}", String.valueOf(yearMonth.getYear()));
            ren.setParameter("{?PARAM_MONTH}", String.valueOf(yearMonth.getMonth()));
            ren.setParameter("{?PARAM_CUSTOMERLEVEL}", String.valueOf(form.getCustomerLevel()));
            ren.setParameter("{?PARAM_PRODUCTLEVEL}", String.valueOf(form.getProductLevel()));
            fillCustomers(ren, 1, null);
            fill(ren, form.getCostCenterPickListModel(), "COSTCENTER");
            fill(ren, form.getDepartmentPickListModel(), "DEPARTMENT");
            fill(ren, form.getDeliveryPointPickListModel(), "DELIVERYPOINT");
            fill(ren, form.getActivityPickListModel(), "ACTIVITY");
            fill(ren, form.getProductGroupPickListModel(), "PRODUCTGR");
            fill(ren, form.getProductPickListModel(), "PRODUCT");
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            WEBUtilities.handleException("Month report delivered pieces", e, facesContext);
        }
    }
}
