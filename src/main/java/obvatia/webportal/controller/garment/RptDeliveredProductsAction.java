package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.ReportDeliveredProductsForm;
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

    public void dateChanged() {
        form.dateChanged();
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        if (!form.validateForm(facesContext)) return;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ReportEngineNew ren = newReport("WebRptDeliveredProducts.rpt");
            ren.setParameter("{?PARAM_FROMDATE}", sdf.format(Date.valueOf(form.getFromDeliveryDate())));
            ren.setParameter("{?PARAM_TODATE}", sdf.format(Date.valueOf(form.getToDeliveryDate())));
            ren.setParameter("{?PARAM_CUSTOMERLEVEL}", String.valueOf(form.getCustomerLevel()));
            ren.setParameter("{?PARAM_PRODUCTLEVEL}", String.valueOf(form.getProductLevel()));
            ren.setParameter("{?PARAM_SHOWWEIGHT}", String.valueOf(form.isShowTheoriticalWeight()));
            fillCustomers(ren, form.getCustomerSelection(), form.getCustomerPickListModel());
            boolean current = form.getCustomerSelection() != 2;
            fill(ren, current ? form.getCostCenterPickListModel() : null, "COSTCENTER");
            fill(ren, current ? form.getDepartmentPickListModel() : null, "DEPARTMENT");
            fill(ren, current ? form.getDeliveryPointPickListModel() : null, "DELIVERYPOINT");
            fill(ren, form.getActivityPickListModel(), "ACTIVITY");
            fill(ren, form.getProductGroupPickListModel(), "PRODUCTGR");
            fill(ren, form.getProductPickListModel(), "PRODUCT");
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            WEBUtilities.handleException("Report delivered products", e, facesContext);
        }
    }
}
