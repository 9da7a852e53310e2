/*
 * Builds the filter page for the residential checkpoint scans report and prints the report.
 * Construction sets both dates to today and fills three pick lists on the injected form from the
 * application server: departments for the session customer, its residential products, and the
 * clients of the selected departments. The controller listens to the department pick list, so a
 * "valueChanged" event reloads the client list. submitReport checks the dates and passes the form
 * values to the static printCheckPointScanReport, which turns session data and pick list
 * selections into report engine parameters and prints. dateChanged runs validateForm, which also
 * enables or disables the submit button.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptResidentialCheckpointScansForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/reportResidCheckPointScan")
public class RptResidentialCheckpointScansAction extends AbstractMenuItemController implements PropertyChangeListener, IReportController {

    @Inject
    private RptResidentialCheckpointScansForm form;
    
    public RptResidentialCheckpointScansAction() {
        //required constructor
    }

    @PostConstruct
    public void postConstruct() {
        // Session data is read outside the try block, so a failure here is not passed to
        // WEBUtilities.handleException.
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        boolean allDepartments = (boolean) session.getAttribute("allDepartments");

        try {
            // Both dates default to today, giving a one-day range that passes validateForm without
            // user input.
            form.setMinDate(LocalDate.now());
            form.setMaxDate(LocalDate.now());
            // Departments must be loaded before clients, because initClients asks for the clients
            // of the department pick list's selected IDs.
            initDepartments(customer.getID(), allDepartments);
            initProducts(customer.getID());
            initClients();
        } catch (Exception e) {
            // A failure loading products or clients is reported here and skips the steps after it;
            // department failures are handled inside initDepartments and do not reach this block.
            WEBUtilities.handleException("Report Residential Check Point Scan filter init",
                    e, FacesContext.getCurrentInstance());
        }
    }

    private void initClients() throws ServerArchipelException {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        // Clients are fetched for the customer and the selected department IDs, and propertyChange
        // calls this again whenever that selection changes.
        List<Client> clients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientsForWebReporting(customer.getID(), form.getDepartmentPickListModel().getSelectedPOIds());
        // A null server result becomes an empty list, so the pick list is initialized in every
        // case.
        if (clients == null) {
            clients = new ArrayList<>();
        }
        form.getClientPickListModel().initialize(clients);
    }

    private void initDepartments(long customerId, boolean allDepartments)
            throws ServerArchipelException {
        List<Department> departments = new ArrayList<>();
        // Errors are handled here rather than thrown, so the page still opens with an empty
        // department list and the listener is still registered.
        try {
            departments = ProxyAppServer.getInstance().getCustomerMgr(null).
                    getAllDepartmentsForPwbWeb(customerId, allDepartments ? -1L : Utils.getCurrentWebUser().getID());
        } catch (Exception e) {
            WEBUtilities.handleException("Report Residential Check Point Scan init departments",
                    e, FacesContext.getCurrentInstance());
        }
        // The listener is added only after initialize and resetSelection, so any events those two
        // calls raise are not seen by propertyChange.
        form.getDepartmentPickListModel().initialize(departments);
        form.getDepartmentPickListModel().resetSelection();
        form.getDepartmentPickListModel().addPropertyChangeListener(this);
    }

    public void initProducts(long customerId) throws ServerArchipelException {
        List<Product> prods = ProxyAppServer.getInstance().getProductMgr(null).
                getAllResidentialProductsForPwbWeb(customerId, Utils.getWebLanguagesDTO());
        // As for clients, a null product list is replaced by an empty one before the pick list is
        // initialized.
        if (prods == null) {
            prods = new ArrayList<>();
        }
        form.getProductPickListModel().initialize(prods);
    }

    @Override
    public void submitReport() { 
        try {
            // Only the presence of each date is checked here, start date first, so at most one
            // message is added per click; date order is checked by validateForm.
            if (form.getMinDate() == null) {
                FacesMessage facesMessage = Utils.getMessageFromResourceFile("error.startDateEmpty");
                facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
                FacesContext.getCurrentInstance().addMessage(null, facesMessage);
                return;
            } else if (form.getMaxDate() == null) {
                FacesMessage facesMessage = Utils.getMessageFromResourceFile("error.endDateEmpty");
                facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
                FacesContext.getCurrentInstance().addMessage(null, facesMessage);
                return;
            }
            // Date.valueOf turns each LocalDate into a java.sql.Date, whose toString later gives
            // the yyyy-mm-dd text sent as PARAM_FROM_DATE and PARAM_TO_DATE.
            printCheckPointScanReport(Date.valueOf(form.getMinDate()), Date.valueOf(form.getMaxDate()),
                    form.getDepartmentPickListModel(), form.getProductPickListModel(), form.getClientPickListModel(), form.isShowScanDetails());
        } catch (Exception t) {
            WEBUtilities.handleException("View report Report Residential Check Point Scan", t,
                    FacesContext.getCurrentInstance());
        }
    }
    
    public void dateChanged() {
        validateForm(FacesContext.getCurrentInstance());
    }

    /**
     * Every failing check adds its own message to the "errMessage" component: both dates missing
     * adds two messages, and a start date after the end date adds the range message, while equal
     * dates pass. The result disables the submit button whenever any check fails.
     */
    private boolean validateForm(FacesContext facesContext) {
        boolean ok = true;
        if (form.getMinDate() == null) {
            facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    Utils.translate("error.startDateEmpty"), null));
            ok = false;
        }
        if (form.getMaxDate() == null) {
            facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    Utils.translate("error.endDateEmpty"), null));
            ok = false;
        }
        if (form.getMinDate() != null && form.getMaxDate() != null) {
            if (form.getMinDate().isAfter(form.getMaxDate())) {
                facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
                        Utils.translate("error.endDateSmallerThanStartDate"), null));
                ok = false;
            }
        }
        form.setSubmitBtnDisabled(!ok);
        return ok;
    }

    /**
     * Static, so it needs no controller instance, but it reads "webuser", "customer" and
     * "allDepartments" from the current session. Parameters go in a fixed sequence: user, session
     * and customer identity, then the department, product and client filters, then the dates and
     * details flag, after which the request is logged and printed.
     */
    public static final void printCheckPointScanReport(Date fromDeliveryDate, Date toDeliveryDate,
            PickListModel<Department> departmentPickListModel,
            PickListModel<Product> productPickListModel,
            PickListModel<Client> clientPickListModel,
            boolean showScanDetails) throws Exception {

        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        boolean allDepartments = (boolean) session.getAttribute("allDepartments");
        ReportEngineNew ren = new ReportEngineNew("WebResidentialCheckpointScans.rpt");
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_WEBUSERID}", Long.toString(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", Boolean.toString(allDepartments));
        ren.setParameter("{?PARAM_CUSTOMER_ID}", Long.toString(customer.getID()));
        // A null pick list model falls back to PickListModel.fillDefaultReportParameters with the
        // same names, so each ALL and LIST pair is set either way.
        if (departmentPickListModel != null) {
            departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
        }
        if (productPickListModel != null) {
            productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        }
        if (clientPickListModel != null) {
            clientPickListModel.fillReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
        }
        ren.setParameter("{?PARAM_FROM_DATE}", fromDeliveryDate.toString());
        ren.setParameter("{?PARAM_TO_DATE}", toDeliveryDate.toString());
        ren.setParameter("{?PARAM_SHOWSCANDETAILS}", Boolean.toString(showScanDetails));
        WEBUtilities.debugReportPrinting(ren);
        ReportUtils.printReport(ren);
    }

    public RptResidentialCheckpointScansForm getForm() {
        return form;
    }

    public void setForm(RptResidentialCheckpointScansForm form) {
        this.form = form;
    }    

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) {
            return;
        }

        if (!"valueChanged".equals(evt.getPropertyName())) {
            return;
        }

        try {
            initClients();
        } catch (ServerArchipelException t) {
            WEBUtilities.handleException("initDepartments", t, Faces.getContext());
        }

    }
}
