/*
 * Backs a view-scoped dialog that collects the options for a proportions-delivered-quantity
 * report. On construction it reads the web user, the current customer and the customer list from
 * the HTTP session, decides whether several customers may be picked, and fills one pick-list model
 * per filter. Cost centers, departments and distribution points are loaded once. Activities,
 * product groups and products depend on the customer ids in scope and are reloaded through
 * initActivProdGroupProduct. That happens when the selection mode changes
 * (customerSelectionChanged) or when the customer pick list raises a "valueChanged" event, which
 * reaches propertyChange because this bean registers itself as that list's listener.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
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
 *
 * This is the controller for the dialog window used to configure a "proportions delivered quantity" report.
 *
 */
@Named
@ViewScoped
public class RptProportionsDeliveredQtyForm extends AbstractBean implements IRptProportionsDeliveredQtyForm, PropertyChangeListener {

    /**
     * Transient, so these are left out when the bean is serialized and read back as null until set
     * again. They start at today's date in initDates.
     */
    private transient LocalDate fromDeliveryDate;
    private transient LocalDate toDeliveryDate;

    /**
     * Each model is filled by initialize with a list of entities. In the code below, the target
     * side of a model counts as the user's choice and the source side as what is still available.
     */
    private PickListModel<Customer> customerPickListModel = new PickListModel<>();
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();

    /*
     customerSelection = 1  ---> current customer
     customerSelection = 2 ---> multiple customer selection
     */
    private boolean multipleCustomerSelectionVisible = true;
    /**
     * Other methods branch on the value: 1 means the session's current customer and 2 means the
     * customer pick list. In customerSelection any value other than 2 falls back to the current
     * customer. postConstruct uses the current customer only for exactly 1 and the session
     * customer list otherwise.
     */
    @SaveProperty
    private int customerSelection = 1;
    private List<SelectItem> customerSelectionList = new ArrayList<>();

    @SaveProperty
    private int printOption = 1;

    private String errMsg;

    private long webUserLanguageId;
    private long plantLanguageId;

    @PostConstruct
    public void postConstruct() {
        // The bean depends on the session attributes "webuser", "customer" and "customers". A
        // missing customer makes customer.getID() throw inside the try, and the failure is routed
        // to handleException.
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        WebLanguagesDTO webLanguages = Utils.getWebLanguagesDTO();
        try {
            // initCustomerSelection must run first. It sets multipleCustomerSelectionVisible and,
            // when that is allowed, fills the customer pick list and hooks up the listener. The
            // extra initCustomerSelectionList call rebuilds the list from scratch, so it adds no
            // duplicates.
            initCustomerSelection(webUser);
            initCustomerSelectionList();
            initCostCenter(customer.getID());
            initDepartments();
            initDistributionPoints(webUser, customer.getID());

            // At construction nothing has been moved to the customer target list yet, so the scope
            // is the current customer in mode 1 or every session customer otherwise. For example,
            // mode 2 with session customers [A, B, C] gives ids [A, B, C]. A null list leaves the
            // ids empty.
            ArrayList<Long> customerIds = new ArrayList<>();
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");

            if(getCustomerSelection() == 1){
                customerIds.add(customer.getID());
            }else if(customers !=null){
                customers.forEach(x->customerIds.add(x.getID()));
            }
            initActivities(customerIds, webLanguages);
            initProductGroups(customerIds, webLanguages);
            initProducts(customerIds, webLanguages);

            // Runs last inside the try, so if any earlier loader throws, the dates stay null.
            // Models not reached before the failure remain empty.
            initDates();

        } catch (Exception t) {
            WEBUtilities.handleException("RptProportionsDeliveredQty Form", t, FacesContext.getCurrentInstance());
        }
    }

    public int getPrintOption() {
        return printOption;
    }

    public void setPrintOption(int printOption) {
        this.printOption = printOption;
    }

    public long getPlantLanguageId() {
        return plantLanguageId;
    }

    public void setPlantLanguageId(long plantLanguageId) {
        this.plantLanguageId = plantLanguageId;
    }

    public PickListModel<Customer> getCustomerPickListModel() {
        return customerPickListModel;
    }

    public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
        this.customerPickListModel = customerPickListModel;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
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

    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
    }

    public boolean isMultipleCustomerSelectionVisible() {
        return multipleCustomerSelectionVisible;
    }

    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    public int getCustomerSelection() {
        return customerSelection;
    }

    public void setCustomerSelection(int customerSelection) {
        this.customerSelection = customerSelection;
    }

    public List<SelectItem> getCustomerSelectionList() {
        return customerSelectionList;
    }

    public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
        this.customerSelectionList = customerSelectionList;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Collects ids from the target list, or from the whole source list when the target is null or
     * empty. Duplicates are not filtered here. For example, an empty target and source [5, 7] give
     * [5, 7].
     */
    private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection(){
        ArrayList<Long> customerIds = new ArrayList<>();
        List<AbsSelectItem> selected=customerPickListModel.getDualListModel().getTarget();

        if(selected==null || selected.isEmpty()){
            selected=customerPickListModel.getDualListModel().getSource();
        }
        for(AbsSelectItem item: selected){
            customerIds.add(item.getPersistentObjectId());
        }
        return customerIds;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    /**
     * Uses a fresh list for each call, so ids from an earlier selection never leak into the
     * reload.
     */
    public void customerSelectionChanged() {
        final ArrayList<Long> customerIds = new ArrayList<>();
        customerSelection(customerIds);

        initActivProdGroupProduct(customerIds);
    }

    /**
     * Fills the caller's list in place. It does not clear the list first; it only skips ids
     * already present, so a target of [4, 4, 9] adds [4, 9]. In mode 2 with both target and source
     * null or empty, nothing is added and the reload runs with an empty id list.
     */
    public void customerSelection(ArrayList<Long> customerIds) {
        //Calculate the customer ids to retrieve the activities, product groups and products
        switch (getCustomerSelection()) {
            case 2:
                //if selected(target list) item for multiple customer is not empty, then use the target list
                if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
                    List<AbsSelectItem> list = customerPickListModel.getDualListModel().getTarget();
                    list.forEach(item -> {

                        Long cust = item.getPersistentObjectId();

                        if (!customerIds.contains(cust)) {
                            customerIds.add(cust);
                        }
                    });
                    //if not, then use the source list
                } else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty()) {
                    List<AbsSelectItem> list = customerPickListModel.getDualListModel().getSource();
                    list.forEach(item -> {
                        Long cust = item.getPersistentObjectId();
                        if (!customerIds.contains(cust)) {
                            customerIds.add(cust);
                        }
                    });
                }
                break;
            default:
                customerIds.add(Utils.getCurrentCustomer().getID());
                break;
        }
    }

    /**
     * The languages DTO is fetched once and shared by all three loaders. If one loader throws, the
     * models already replaced keep their new contents, the later ones keep their old ones, and the
     * exception is passed to handleException.
     */
    public void initActivProdGroupProduct(List<Long> customerIds) {
        try {
            final WebLanguagesDTO webLanguages = Utils.getWebLanguagesDTO();
            //Calculate the activities , product groups and products of selected customers
            initActivities(customerIds, webLanguages);
            initProductGroups(customerIds, webLanguages);
            initProducts(customerIds, webLanguages);
        } catch (Exception e) {
            WEBUtilities.handleException("RptProportionsDeliveredQty Form", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The customer pick list is shown only when multiple selection is allowed for this user and
     * session and mode 2 is active.
     */
    public boolean isCustomerSelectionFieldVisible(){
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }

    /**
     * The leading "" forces string concatenation of the number, giving "number name".
     */
    public String getCurrentCustomerAsString(){
        return ""+Utils.getCurrentCustomer().getNumber()+" "+Utils.getCurrentCustomer().getName();
    }

    /**
     * Returns false only when the product list has items on both sides. For example, target [P1]
     * with source [P2] returns false, while target [P1] with an empty source (everything picked)
     * returns true. isProductSelectionEnabled mirrors this against the product group list.
     */
    public boolean isProductGroupSelectionEnabled(){

        final List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        final List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
        return (selectedProducts == null || selectedProducts.isEmpty()) || (sourceProducts == null || sourceProducts.isEmpty());
    }

    public boolean isProductSelectionEnabled(){

        final List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        final List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return (selectedProducts == null || selectedProducts.isEmpty()) || (sourceProducts == null || sourceProducts.isEmpty());
    }

    /**
     * Values 1 and 2 match the customerSelection cases, and the labels come from translated
     * message keys.
     */
    protected void initCustomerSelectionList() {
        customerSelectionList = new ArrayList<>();
        customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
    }

    /**
     * Multiple selection needs both a positive webReportCustomerSelection setting on the user and
     * more than one customer in the session list. Only then is the customer pick list filled and
     * wired to propertyChange. Otherwise it stays empty and no reload can come from it. With a
     * positive setting, a null "customers" attribute makes size() throw, which postConstruct
     * catches.
     */
    private void initCustomerSelection(WEBUser webUser) {
        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
        if(multipleCustomerSelectionVisible){
            ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
            multipleCustomerSelectionVisible = customers.size() > 1;
            if(multipleCustomerSelectionVisible){
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    private void initCustomers(ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
        // Registering this bean links changes in the customer pick list to propertyChange, which
        // reloads activities, product groups and products.
        customerPickListModel.addPropertyChangeListener(this);
    }

    private void initCostCenter(final long customerId) throws Exception {
        // Scoped to the single current customer and not reloaded when the customer selection
        // changes. The same applies to distribution points, which are also filtered by the web
        // user's id.
        List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
        costCenterPickListModel.initialize(costCenters);
    }

    private void initDepartments() {
        // Departments come straight from the session attribute with no server call and are not
        // filtered by the chosen customers.
        ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    private void initDistributionPoints(WEBUser webUser, long customerId) throws Exception {
        List<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customerId, webUser.getID());
        distributionPointPickListModel.initialize(distributionPoints);
    }

    private void initProductGroups(List<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception {
        List<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductGroupsForWeb(customerIds, webLanguagesDTO);
        // A null result is replaced with an empty list, so initialize always receives a list and
        // the model is cleared rather than left with the previous customers' data.
        if (pg==null) pg=new ArrayList<ProductGroup>();
        productGroupPickListModel.initialize(pg);
    }

    private void initActivities(List<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception {
        List<Activity> customerActivitieses = ProxyAppServer.getInstance().getGarmentMgr(null).getAllActiveActivitiesPerCustomers(customerIds, webLanguagesDTO);
        // Same null-to-empty handling as for product groups.
        if (customerActivitieses==null) customerActivitieses=new ArrayList<Activity>();
        activityPickListModel.initialize(customerActivitieses);
    }

    private void initProducts(List<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception {
        List<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsForWebReport(customerIds, webLanguagesDTO);
        // Same null-to-empty handling as for product groups.
        if (products==null) products=new ArrayList<Product>();
        productPickListModel.initialize(products);
    }

    private void initDates(){
        //let present both dates to show to the current date after opening the page.
        fromDeliveryDate = LocalDate.now();
        toDeliveryDate = LocalDate.now();
    }

    public LocalDate getToDeliveryDate() {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(LocalDate toDeliveryDate) {
        this.toDeliveryDate = toDeliveryDate;
    }

    public LocalDate getFromDeliveryDate() {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(LocalDate fromDeliveryDate) {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    /**
     * Reached from the customer pick list, the only model this bean registers with.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if(evt == null){
            return;
        }

        // Any property name other than "valueChanged" is ignored.
        if(!"valueChanged".equals(evt.getPropertyName())){
            return;
        }
        // Uses target-or-source ids no matter what customerSelection holds, since such events can
        // only come from the multiple-customer list.
        ArrayList<Long> customerIds = getSelectedCustomerIdsForMultiplerSelection();
        initActivProdGroupProduct(customerIds);
    }

};
