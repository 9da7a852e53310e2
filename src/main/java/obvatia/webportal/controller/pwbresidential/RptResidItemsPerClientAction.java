/*
 * Prints the residential items per client report. submitReport reads the web user, customer, plant
 * and all-departments flag from the HTTP session. It then sets string parameters on a
 * ReportEngineNew for WebResidItemsPerClient.rpt from these values and from the injected form,
 * including five pick lists, and prints it through ReportUtils. There is no validation step; any
 * exception inside the try is logged and shown through WEBUtilities.handleException.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.pwbresidential.RptResidItemsPerClientForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/rptResidItemsPerClient")
public class RptResidItemsPerClientAction extends AbstractMenuItemController implements IReportController {

    /**
     * Injected form holding the report choices; the page reaches it through getForm.
     */
    @Inject
    private RptResidItemsPerClientForm form;

    @Override
    public void submitReport() {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

        try {
            // Every value is passed as a string: ids by concatenation with an empty string, other
            // values by String.valueOf or toString.
            ReportEngineNew ren = new ReportEngineNew("WebResidItemsPerClient.rpt");

            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
            ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
            ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
            ren.setParameter("{?PARAM_STATUS}", String.valueOf(form.getStatus()));
            ren.setParameter("{?PARAM_LEVEL}", String.valueOf(form.getLevel()));
            // Each pick list model writes its selection under its two parameter names, for
            // department, product, finishing method, stay and flag.
            form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
            form.getFinishingMethodPickListModel().fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
            form.getStayPickListModel().fillReportParameters(ren, "{?PARAM_STAY_ALL}", "{?PARAM_STAY_LIST}");
            form.getFlagPickListModel().fillReportParameters(ren, "{?PARAM_FLAG_ALL}", "{?PARAM_FLAG_LIST}");
            // A missing last-scanned date is sent as an empty string rather than left unset, so
            // the parameter is always present; a set date is sent as its toString text.
            ren.setParameter("{?PARAM_LASTSCANNEDDATEBEFORE}", form.getLastScannedDateBefore() == null ? "" : form.getLastScannedDateBefore().toString());
            // True only when both flags are true. With isShowLastInscanDate false and
            // isPrintLastInscanDate true, the value sent is "false".
            ren.setParameter("{?PARAM_PRINTLASTINSCANDATE}", String.valueOf(form.isShowLastInscanDate() && form.isPrintLastInscanDate()));
            ren.setParameter("{?PARAM_PAGEBREAKPERCLIENT}", String.valueOf(form.isPageBreakPerClient()));
            ren.setParameter("{?PARAM_PRINTSELECTIONS}", String.valueOf(form.isPrintSelections()));

            WEBUtilities.debugReportPrinting(ren);
            // Printed only after every parameter is set.
            ReportUtils.printReport(ren);
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Report residential items per client", t, FacesContext.getCurrentInstance());
        }
    }

    public RptResidItemsPerClientForm getForm() {
        return form;
    }

    public void setForm(RptResidItemsPerClientForm form) {
        this.form = form;
    }
}
