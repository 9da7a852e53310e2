/*
 * Backs a report form that collects a delivery date range and pick-list filters for customers,
 * cost centers, departments, distribution points, activities, product groups and products. On
 * construction it reads the web user, customer and plant from the HTTP session, sets both dates to
 * today and fills the fixed pick lists. It then loads activities, product groups and products for
 * the chosen customers. A later change of the customer selection mode, or a move in the customer
 * pick list, reloads those three lists for the new customer IDs.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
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
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * View scoped, so the filled pick lists survive postbacks of the same view. The bean registers
 * itself as a listener only on the customer pick list, and only when that list is initialized.
 */
@ViewScoped
@Named
public class ReportDeliveryQuantitiesPerDayForm extends AbstractBean implements IReportDeliveryQuantitiesPerDayForm,PropertyChangeListener {
    /******************************************************************************************************************/
    private transient LocalDate toDeliveryDate;
    /**
     * Both dates are transient, so Java serialization skips them; postConstruct sets both to
     * today.
     */
    private transient LocalDate fromDeliveryDate;
    private PickListModel<Customer> customerPickListModel = new PickListModel<>();
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
    @SaveProperty
    private int printOption = 1;
    /**
     * Value 1 means the current customer and 2 means several customers, matching the items built
     * in initCustomerSelectionList; customerSelectionChanged treats any value other than 2 as the
     * current customer.
     */
    @SaveProperty
    private int customerSelection = 1;
    /**
     * Set once in postConstruct from the web user's and the plant's language; nothing else in this
     * class reads them.
     */
    private long webUserLanguageId, plantLanguageId;
    /**
     * Starts true, but postConstruct overwrites it: it stays true only when the user's web report
     * customer selection is positive and the session holds more than one customer.
     */
    private boolean multipleCustomerSelectionVisible = true;
    private List<SelectItem> customerSelectionList = new ArrayList<>();
    private String errMsg;

    /******************************************************************************************************************/
    @PostConstruct
    public void postConstruct() {
        try {
            final HttpSession session = Utils.getSession();
            final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
            final Customer customer = (Customer) session.getAttribute("customer");
            final Plant plant = (Plant) session.getAttribute("plant");

            // A missing "webuser" or "plant" attribute throws here, before any pick list is
            // filled, and lands in the catch below.
            webUserLanguageId = webUser.getLanguage().getID();
            plantLanguageId = plant.getLanguage().getID();

            initDates();
            initCustomerSelection(webUser);
            initCustomerSelectionList();
            // Cost centers and distribution points are loaded only for the session customer; they
            // are not reloaded when several customers are selected.
            initCostCenter(customer.getID());
            initDepartments();
            initDistributionPoints(webUser, customer.getID());

            // load activities, product groups and products for the current customer selection
            customerSelectionChanged();
        } catch (Exception e) {
            WEBUtilities.handleException(e.getMessage(), e, FacesContext.getCurrentInstance());
        }
    }

    /******************************************************************************************************************/
    public LocalDate getToDeliveryDate() {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(final LocalDate toDeliveryDate) {
        this.toDeliveryDate = toDeliveryDate;
    }

    public LocalDate getFromDeliveryDate() {

        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(final LocalDate fromDeliveryDate) {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    public PickListModel<Customer> getCustomerPickListModel() {
        return customerPickListModel;
    }

    public void setCustomerPickListModel(final PickListModel<Customer> customerPickListModel) {
        this.customerPickListModel = customerPickListModel;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(final PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(final PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }

    public void setActivityPickListModel(final PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
    }

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(final PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(final PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(final PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public int getPrintOption() {
        return printOption;
    }

    public void setPrintOption(final int printOption) {
        this.printOption = printOption;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(final long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    public long getPlantLanguageId() {
        return plantLanguageId;
    }

    public void setPlantLanguageId(final long plantLanguageId) {
        this.plantLanguageId = plantLanguageId;
    }

    public boolean isMultipleCustomerSelectionVisible() {
        return multipleCustomerSelectionVisible;
    }

    public void setMultipleCustomerSelectionVisible(final boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    public int getCustomerSelection() {
        return customerSelection;
    }

    public void setCustomerSelection(final int customerSelection) {
        this.customerSelection = customerSelection;
    }

    public List<SelectItem> getCustomerSelectionList() {
        return customerSelectionList;
    }

    public void setCustomerSelectionList(final List<SelectItem> customerSelectionList) {
        this.customerSelectionList = customerSelectionList;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(final String errMsg) {
        this.errMsg = errMsg;
    }

    /******************************************************************************************************************/
    private void initDates() {
        // A from and to of the same day gives a one-day range by default.
        fromDeliveryDate = LocalDate.now();
        toDeliveryDate = LocalDate.now();
    }

    /**
     * Builds a fresh list each call rather than appending, so the two calls from
     * initCustomerSelection and postConstruct leave exactly two items.
     */
    protected void initCustomerSelectionList() {
        customerSelectionList = new ArrayList<>();
        customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
    }

    private void initCustomerSelection(final WEBUser webUser) {
        // Any positive value of the user's web report customer selection counts as permission to
        // pick several customers.
        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
        // set multiple if has extra access to a
        // different customers
        if (multipleCustomerSelectionVisible) {
            // The "customers" session attribute is cast to ArrayList; if it is absent, size()
            // throws and postConstruct's catch handles it.
            ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
            // With only one accessible customer, the multiple mode offers nothing, so the option
            // stays hidden and the customer pick list is left uninitialized.
            multipleCustomerSelectionVisible = customers.size() > 1;
            if (multipleCustomerSelectionVisible) {
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    private void initCustomers(final ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
        // Registering here means propertyChange only fires once the multiple-customer pick list
        // exists.
        customerPickListModel.addPropertyChangeListener(this);
    }

    private void initCostCenter(final long customerId) throws Exception {
        final List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);

        costCenterPickListModel.initialize(costCenters);
    }

    private void initDepartments() {
        // Departments come from the session as they are, with no filtering by customer.
        final ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");

        departmentPickListModel.initialize(departments);
    }

    private void initDistributionPoints(final WEBUser webUser, final long customerId) throws Exception {
        final List<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customerId, webUser.getID());
        distributionPointPickListModel.initialize(distributionPoints);
    }

    private void initProductGroups(final List<Long> customerIds, final WebLanguagesDTO languages) throws Exception {
        // A null result is replaced by an empty list, so the pick list is always initialized with
        // a list.
        List<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductGroupsForWeb(customerIds, languages);
        if (pg == null) {
            pg = new ArrayList<>();
        }
        productGroupPickListModel.initialize(pg);
    }

    private void initActivities(final List<Long> customerIds, final WebLanguagesDTO languages) throws Exception {
        // Same null-to-empty handling as for product groups.
        List<Activity> customerActivitieses = ProxyAppServer.getInstance().getGarmentMgr(null).getAllActiveActivitiesPerCustomers(customerIds, languages);
        if (customerActivitieses == null) {
            customerActivitieses = new ArrayList<>();
        }
        activityPickListModel.initialize(customerActivitieses);
    }

    private void initProducts(final List<Long> customerIds, final WebLanguagesDTO languages) throws Exception {
        // Same null-to-empty handling; the products are looked up with the same customer IDs and
        // language DTO as the activities.
        List<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsForWebReport(customerIds, languages);

        if (products == null) {
            products = new ArrayList<>();
        }

        // product
        productPickListModel.initialize(products);
    }

    /**
     * One language DTO is fetched and shared by all three loads. If one load throws, the later
     * ones are skipped and keep their earlier content; for example, a failure in initProductGroups
     * leaves products unchanged.
     */
    private void initActivitiesAndProducts(final ArrayList<Long> customerIds) throws Exception {
        final WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
        initActivities(customerIds, languages);
        initProductGroups(customerIds, languages);
        initProducts(customerIds, languages);
    }

    /**
     * Product groups can be chosen only when no products are picked or none are left to pick.
     * Example: 2 products in the target and 5 in the source gives false; moving all 7 to the
     * target empties the source and gives true.
     */
    public boolean isProductGroupSelectionEnabled() {
        final List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        final List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Mirror of isProductGroupSelectionEnabled, driven by the product group pick list. Each list
     * is disabled only while the other has a partial selection.
     */
    public boolean isProductSelectionEnabled() {
        final List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        final List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Rebuilds the customer ID list from the current mode on every call. In multiple mode with an
     * empty customer pick list, the dependent lists are loaded for an empty ID list. Errors are
     * shown through handleException, unlike propertyChange, which only logs them.
     */
    public void customerSelectionChanged() {
        ArrayList<Long> customerIds = new ArrayList<>();
        switch (getCustomerSelection()) {
            case 2:
                customerSelectionMultiple(customerIds);
                break;
            default:
                // Current-customer mode uses the session's current customer, not the customer pick
                // list.
                customerIds.add(Long.valueOf(Utils.getCurrentCustomer().getID()));
                break;
        }

        try {
            initActivitiesAndProducts(customerIds);
        } catch (Exception e) {
            WEBUtilities.handleException("RptDeliveryQuantitiesPerDay Form", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Chosen customers win. When none are chosen, every customer still in the source is used, so
     * an empty choice means all accessible customers. If both sides are null or empty, customerIds
     * stays empty.
     */
    private void customerSelectionMultiple(final ArrayList<Long> customerIds) {
        if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
            updateSelectedCustomers(customerIds, customerPickListModel.getDualListModel().getTarget());
        } else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty()) {
            updateSelectedCustomers(customerIds, customerPickListModel.getDualListModel().getSource());
        }
    }

    /**
     * The contains check drops duplicate IDs while keeping the first-seen order.
     */
    private void updateSelectedCustomers(final ArrayList<Long> customerIds, final List<AbsSelectItem> selectedCustomers) {
        selectedCustomers.forEach(item -> {
            Long cust = item.getPersistentObjectId();
            if (!customerIds.contains(cust)) {
                customerIds.add(cust);
            }
        });
    }

    /**
     * The customer pick list is shown only when the multiple option is offered and selected (value
     * 2).
     */
    public boolean isCustomerSelectionFieldVisible() {
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }

    /**
     * Joins number and name with one space; customer number 1042 gives "1042 " followed by the
     * name.
     */
    public String getCurrentCustomerAsString() {
        return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
    }

    /******************************************************************************************************************/
    // multiple selection customer ids
    private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection() {
        // Uses the same target-then-source fallback as customerSelectionMultiple, but does not
        // remove duplicates.
        ArrayList<Long> customerIds = new ArrayList<>();
        List<AbsSelectItem> selected = customerPickListModel.getDualListModel().getTarget();
        if (selected == null || selected.isEmpty()) {
            selected = customerPickListModel.getDualListModel().getSource();
        }

        for (AbsSelectItem item : selected) {
            customerIds.add(Long.valueOf(item.getPersistentObjectId()));
        }
        return customerIds;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt == null) {
            return;
        }

        if (!"valueChanged".equals(evt.getPropertyName())) {
            return;
        }

        ArrayList<Long> customerIds = getSelectedCustomerIdsForMultiplerSelection();
        try {
            initActivitiesAndProducts(customerIds);
        } catch (Exception e) {
            logger.error("", e);
        }
    }
}
