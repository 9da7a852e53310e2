/*
 * Backs the residual-items-per-client report form as a view-scoped bean that holds status, level,
 * print options, a last-scanned-before date and five pick lists for departments, products,
 * finishing methods, stays and flags. postConstruct resets every option to its default, takes the
 * last in-scan date visibility from the session's web user, and then loads each pick list from the
 * application server in a fixed order. Nothing in this bean reacts to selection changes, so each
 * list is loaded once per view.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class RptResidItemsPerClientForm extends AbstractBean implements IRptResidItemsPerClientForm {
    private PickListModel<Stay> stayPickListModel = new PickListModel<>();
    private PickListModel<Flag> flagPickListModel = new PickListModel<>();
    /**
     * 3 means all, 1 in circulation and 2 unassigned, as offered by statusList.
     */
    @SaveProperty
    private int status = 3;
    private List<SelectItem> statusList = new ArrayList<>();
    /**
     * 0 ID code without flags, 1 ID code with flags, 2 product, as offered by levelList.
     */
    @SaveProperty
    private int level = 0;
    private List<SelectItem> levelList = new ArrayList<>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<FinishingMethod> finishingMethodPickListModel = new PickListModel<>();
    /**
     * Transient, so Java serialization skips it; postConstruct clears it to null.
     */
    private transient LocalDate lastScannedDateBefore;
    /**
     * Unlike printLastInscanDate, it is not marked SaveProperty; postConstruct copies it from the
     * web user.
     */
    private boolean showLastInscanDate;
    @SaveProperty
    private boolean printLastInscanDate;
    /**
     * Both this and printSelections start true, and postConstruct sets them to true again.
     */
    @SaveProperty
    private boolean pageBreakPerClient = true;
    @SaveProperty
    private boolean printSelections = true;

    /**
     * Reads the web user, customer and allDepartments flag from the session inside the try, so a
     * missing attribute throws there and is reported. The steps run in order, and a thrown
     * exception skips the rest: a failing product query, for example, leaves finishing methods,
     * stays and flags unloaded. Department errors are handled inside initDepartments and do not
     * stop the sequence.
     */
    @PostConstruct
    public void postConstruct() {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            setLastScannedDateBefore(null);
            initStatusSelection();
            initLevelSelection();
            setPrintLastInscanDate(false);
            setShowLastInscanDate(webUser.isShowResidentialInscanDate());
            setPageBreakPerClient(true);
            setPrintSelections(true);
            initDepartments(customer.getID(), webUser.getID(), (boolean) session.getAttribute("allDepartments"));
            initProducts(customer.getID());
            initFinishingMethods(customer.getID(), -1);
            initStays();
            initFlags();
        } catch (Exception t) {
            WEBUtilities.handleException("Report Residual Items per Client form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Value 3, all items, is listed first and is the default; the other values match status.
     */
    public void initStatusSelection() {
        status = 3;
        statusList = new ArrayList<>();
        statusList.add(new SelectItem(3, Utils.translate("rptResidItemsPerClient.status.All")));
        statusList.add(new SelectItem(1, Utils.translate("rptResidItemsPerClient.status.InCirculation")));
        statusList.add(new SelectItem(2, Utils.translate("rptResidItemsPerClient.status.Unassigned")));
    }

    public void initLevelSelection() {
        level = 0;
        levelList = new ArrayList<>();
        levelList.add(new SelectItem(0, Utils.translate("rptResidItemsPerClient.level.IdCodeWithoutFlags")));
        levelList.add(new SelectItem(1, Utils.translate("rptResidItemsPerClient.level.IdCodeWithFlags")));
        levelList.add(new SelectItem(2, Utils.translate("rptResidItemsPerClient.level.Product")));
    }

    /**
     * Builds a SelectionCriteria with three conditions, on stay type and on the ids of the web
     * user's language and plant language, then fetches the matching Stay rows through the generic
     * getter. A null result becomes an empty list.
     */
    public void initStays() throws Exception {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("stayType", 1, 5, 9);
        sc.addCondition("webUserLanguageId", 1,
                Utils.getCurrentWebUserLanguage().getID(), 9);
        sc.addCondition("webUserPlantLanguageId", 1,
                Utils.getWebUserPlantLanguage().getID(), 9);
        List<Stay> stays = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
        if (stays == null) {
            stays = new ArrayList<>();
        }
        stayPickListModel.initialize(stays);
    }

    /**
     * A null result is replaced by an empty list, so the pick list is always initialized.
     */
    public void initFlags() throws Exception {
        ArrayList<Flag> flags = ProxyAppServer.getInstance().getGarmentMgr(null).getAllFlagsForWeb(4, false, Utils.getWebLanguagesDTO());
        if (flags == null) flags = new ArrayList<>();
        flagPickListModel.initialize(flags);
    }

    /**
     * Takes the web user id from the caller, and -1 replaces it when allDepartments is true.
     * Failures are reported here, and the pick list then gets an empty list instead of an
     * exception reaching the caller.
     */
    public void initDepartments(long customerId, long webUserId, boolean allDepartments) throws ServerArchipelException {
        List<Department> departments = new ArrayList<>();
        try {
            departments = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDepartmentsForPwbWeb(customerId, allDepartments ? -1 : webUserId);
        }
        catch (Exception e) {
            WEBUtilities.handleException("Report Residual Items per Client init departments", e, FacesContext.getCurrentInstance());
        }
        departmentPickListModel.initialize(departments);
    }

    /**
     * Remote failures propagate to postConstruct, which then skips every later loading step.
     */
    public void initProducts(long customerId) throws Exception {
        List<Product> prods;
        prods = ProxyAppServer.getInstance().getProductMgr(null).getAllResidentialProductsForPwbWeb(customerId, Utils.getWebLanguagesDTO());
        if (prods == null) {
            prods = new ArrayList<>();
        }
        productPickListModel.initialize(prods);
    }

    /**
     * Loads finishing methods for one product id, with null treated as empty; postConstruct passes
     * -1.
     */
    public void initFinishingMethods(long customerId, long productId) throws Exception {
        List<FinishingMethod> finMethods = ProxyAppServer.getInstance().getProductMgr(null).getAllFinishingMethodsForPwbWeb(customerId, productId, Utils.getWebLanguagesDTO());
        if (finMethods == null) {
            finMethods = new ArrayList<>();
        }
        finishingMethodPickListModel.initialize(finMethods);
    }

    public PickListModel<Stay> getStayPickListModel() {
        return stayPickListModel;
    }

    public void setStayPickListModel(PickListModel<Stay> stayPickListModel) {
        this.stayPickListModel = stayPickListModel;
    }

    public PickListModel<Flag> getFlagPickListModel() {
        return flagPickListModel;
    }

    public void setFlagPickListModel(PickListModel<Flag> flagPickListModel) {
        this.flagPickListModel = flagPickListModel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<SelectItem> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<SelectItem> statusList) {
        this.statusList = statusList;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<SelectItem> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<SelectItem> levelList) {
        this.levelList = levelList;
    }

    public LocalDate getLastScannedDateBefore() {
        return lastScannedDateBefore;
    }

    /**
     * Accepts null, which is what postConstruct sets.
     */
    public void setLastScannedDateBefore(LocalDate lastScannedDateBefore) {
        this.lastScannedDateBefore = lastScannedDateBefore;
    }

    public boolean isPrintLastInscanDate() {
        return printLastInscanDate;
    }

    /**
     * postConstruct resets this to false each time the bean is built.
     */
    public void setPrintLastInscanDate(boolean printLastInscanDate) {
        this.printLastInscanDate = printLastInscanDate;
    }

    public boolean isPageBreakPerClient() {
        return pageBreakPerClient;
    }

    public void setPageBreakPerClient(boolean pageBreakPerClient) {
        this.pageBreakPerClient = pageBreakPerClient;
    }

    public boolean isPrintSelections() {
        return printSelections;
    }

    public void setPrintSelections(boolean printSelections) {
        this.printSelections = printSelections;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel<FinishingMethod> getFinishingMethodPickListModel() {
        return finishingMethodPickListModel;
    }

    public void setFinishingMethodPickListModel(PickListModel<FinishingMethod> finishingMethodPickListModel) {
        this.finishingMethodPickListModel = finishingMethodPickListModel;
    }

    public boolean isShowLastInscanDate() {
        return showLastInscanDate;
    }

    /**
     * Overwritten from the web user whenever postConstruct runs.
     */
    public void setShowLastInscanDate(boolean showLastInscanDate) {
        this.showLastInscanDate = showLastInscanDate;
    }
}
