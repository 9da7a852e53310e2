/*
 * Backs the performance report screen. postConstruct reads the customer, web user and plant from
 * the session and keeps their language ids. It sets the delivery date range to run from the first
 * of the current month to today. It fills five pick lists, departments from the session and
 * activities, delivery points, product groups and products from the application server, and sets
 * up the customer-level choices. The same date rules are applied twice: isBtnSubmitDisabled turns
 * the submit button off, and getErrorMessage returns text for the first rule broken, which
 * validateForm posts as a Faces message and dateChanged triggers on each date edit. The product
 * and product-group pick lists each restrict the other.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class RptPerformanceForm extends AbstractBean implements IRptPerformanceForm {
    /**
     * Holds two choices, 0 for customer and 1 for department, and is rebuilt by initCustomerLevel.
     */
    protected List<SelectItem> customerLevelList = new ArrayList();
    @SaveProperty
    protected int customerLevel;
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    /**
     * Being transient, both dates are left out of default serialization; if they come back null,
     * submit is disabled and the start-date-empty message is returned.
     */
    private transient LocalDate toDeliveryDate;
    private transient LocalDate fromDeliveryDate;
    /**
     * Copied once from the session's web user and plant at construction.
     */
    private long webUserLanguageId;
    private long plantLanguageId;

    @PostConstruct
    public void postConstruct() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");

        try {
            // A missing session attribute throws here, and the catch below then skips all
            // pick-list loading.
            this.webUserLanguageId = webUser.getLanguage().getID();
            this.plantLanguageId = plant.getLanguage().getID();
            // On the 15th of a month the range runs from the 1st to the 15th, 14 days apart, which
            // passes every date rule.
            this.fromDeliveryDate = LocalDate.now().withDayOfMonth(1);
            this.toDeliveryDate = LocalDate.now();
            this.initDepartments();
            // The activities lookup takes a list of customer ids, so the single customer is
            // wrapped in one.
            ArrayList<Long> customerIds = new ArrayList<>();
            customerIds.add(customer.getID());
            this.initActivities(customerIds, Utils.getWebLanguagesDTO());
            this.initDeliveryPoints(customer.getID());
            this.initProductGroups(customer.getID());
            this.initProducts(customer.getID());
            this.initCustomerLevel();
         } catch (Exception e) {
            WEBUtilities.handleException("Report Performance", e, FacesContext.getCurrentInstance());
        }

    }

    /**
     * Returns false and adds an error-severity message under the id errMessage when
     * getErrorMessage is not empty; the message text is computed twice in that case.
     */
    public boolean validateForm(FacesContext facesContext) {
        boolean ok = true;
            if (!this.getErrorMessage().isEmpty()) {
                facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, this.getErrorMessage(), null));
                ok = false;
            }

        return ok;
    }

    /**
     * Checks the rules in the same order as getErrorMessage: both dates set, start not after end,
     * neither date in the future, a span of at most 62 days, and a start at most 183 days before
     * today.
     */
    public boolean isBtnSubmitDisabled() {
        if (this.fromDeliveryDate == null) {
            return true;
        } else if (this.toDeliveryDate == null) {
            return true;
        } else if (this.fromDeliveryDate.isAfter(this.toDeliveryDate)) {
            return true;
        } else if (LocalDate.now().isBefore(this.fromDeliveryDate)) {
            return true;
        } else if (LocalDate.now().isBefore(this.toDeliveryDate)) {
            return true;
        } else if (ChronoUnit.DAYS.between(this.fromDeliveryDate, this.toDeliveryDate) > 62L) {
            return true;
        } else {
            // Measured from today, so a start 184 days back disables submit even when the span
            // itself is short.
            return ChronoUnit.DAYS.between(this.fromDeliveryDate, LocalDate.now()) > 183L;
        }
    }

    
    public List<SelectItem> getCustomerLevelList() {
        return this.customerLevelList;
    }

    public void setCustomerLevelList(List<SelectItem> customerLevelList) {
        this.customerLevelList = customerLevelList;
    }

    public int getCustomerLevel() {
        return this.customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return this.departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
        return this.deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public PickListModel<Activity> getActivityPickListModel() {
        return this.activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
    }

    public PickListModel<Product> getProductPickListModel() {
        return this.productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return this.productGroupPickListModel;
    }

    public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public LocalDate getToDeliveryDate() {
        return this.toDeliveryDate;
    }

    public void setToDeliveryDate(LocalDate toDeliveryDate) {
        this.toDeliveryDate = toDeliveryDate;
    }

    public LocalDate getFromDeliveryDate() {
        return this.fromDeliveryDate;
    }

    public void setFromDeliveryDate(LocalDate fromDeliveryDate) {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    public long getWebUserLanguageId() {
        return this.webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    public long getPlantLanguageId() {
        return this.plantLanguageId;
    }

    public void setPlantLanguageId(long plantLanguageId) {
        this.plantLanguageId = plantLanguageId;
    }

    private void initDepartments() {
        // The session list is passed to the pick list as it is.
        ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
        this.departmentPickListModel.initialize(departments);
    }

    /**
     * Wraps one customer id in a list and adds the current web languages, so the list-based loader
     * below can be used.
     */
    private void initProductGroups(Long customerID) throws Exception {
        ArrayList<Long> customerIds = new ArrayList<>();
        customerIds.add(customerID);
        this.initProductGroups(customerIds, Utils.getWebLanguagesDTO());
    }

    private void initProducts(Long customerID) throws Exception {
        ArrayList<Long> customerIds = new ArrayList<>();
        customerIds.add(customerID);
        this.initProducts(customerIds, Utils.getWebLanguagesDTO());
    }

    private void initCustomerLevel() {
        // Starts at level 0, the customer choice.
        this.customerLevel = 0;
        this.customerLevelList = new ArrayList();
        this.customerLevelList.add(new SelectItem(0, Utils.translate("report.Performance.customer")));
        this.customerLevelList.add(new SelectItem(1, Utils.translate("report.Performance.department")));
    }

    private void initDeliveryPoints(long customerId) throws Exception {
        List<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr((String) null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);
        // A null result is replaced by an empty list so the pick list is still initialized.
        if (deliveryPoints == null) {
            deliveryPoints = new ArrayList();
        }

        this.deliveryPointPickListModel.initialize(deliveryPoints);
    }

    private void initProducts(List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        // The plant's SHOWLONGPRODUCTDESC setting is read on each call and passed on to the
        // product lookup.
        boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(Utils.getCurrentWebUser().getPlant(), "SHOWLONGPRODUCTDESC");
        // Only products found in the delivery history of the given customers are offered.
        List<Product> products = ProxyAppServer.getInstance().getWebPortalMgr((String) null).getAllProductsFromDeliveryHistory(customerIds, languages, showLong);
        if (products == null) {
            products = new ArrayList();
        }

        this.productPickListModel.initialize(products);
    }


    private void initProductGroups(List<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception {
        List<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr((String) null).getAllProductGroupsForWeb(customerIds, webLanguagesDTO);
        if (pg == null) {
            pg = new ArrayList();
        }

        this.productGroupPickListModel.initialize(pg);
    }

    private void initActivities(List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        List<Activity> customerActivitieses = ProxyAppServer.getInstance().getCustomerMgr((String) null).getAllCustomerActivitiesForWEB(customerIds, languages);
        this.activityPickListModel.initialize(customerActivitieses);
    }

    /**
     * Message texts come from the application's message bundle in the view root's locale. The
     * first rule broken decides the message, and all rules passing gives the empty string that
     * validateForm checks for.
     */
    public String getErrorMessage() {
        if (this.fromDeliveryDate == null) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        } else if (this.toDeliveryDate == null) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        } else if (this.fromDeliveryDate.isAfter(this.toDeliveryDate)) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerThanStartDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        } else if (LocalDate.now().isBefore(this.fromDeliveryDate)) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        } else if (LocalDate.now().isBefore(this.toDeliveryDate)) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        } else if (ChronoUnit.DAYS.between(this.fromDeliveryDate, this.toDeliveryDate) > 62L) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.timeDifferenceNotGreaterThanTwoMonths", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        } else if (ChronoUnit.DAYS.between(this.fromDeliveryDate, LocalDate.now()) > 183L) {
            // The two age messages reuse the text error.performance.notOlderThanHalfOfYear,
            // prefixed by the startDate or endDate label and a space. A start 184 days before
            // today produces the startDate version.
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "startDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        } else {
            // toDeliveryDate is never before fromDeliveryDate at this point, so its age is at most
            // the start's age.
            return ChronoUnit.DAYS.between(this.toDeliveryDate, LocalDate.now()) > 183L ? Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "endDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) : "";
        }
    }

    /**
     * Product groups stay selectable while no product is picked or none is left to pick. With
     * three products and one moved to the target, target and source are both non-empty and this
     * returns false. Moving all three empties the source and gives true again.
     */
    public boolean isProductGroupSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = this.productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = this.productPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Mirrors isProductGroupSelectionEnabled: products are locked while some but not all product
     * groups are picked.
     */
    public boolean isProductSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = this.productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = this.productGroupPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    public void dateChanged() {
        // Runs only for the message it posts, so a date error shows at once; the boolean result is
        // not used.
        this.validateForm(FacesContext.getCurrentInstance());
    }

}
