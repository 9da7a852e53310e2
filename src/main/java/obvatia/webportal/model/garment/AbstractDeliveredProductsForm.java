/*
 * An abstract JSF bean for delivered-products report forms. It holds pick-list models for delivery
 * points, cost centers, departments, product groups, activities, products and customers, plus the
 * customer-level and product-level option lists. Subclasses call the protected init methods to
 * fill these models. Departments come from the session, cost centers from the current customer,
 * and products, product groups and activities from remote managers for the given customer IDs and
 * languages. The init methods that call remote managers declare Exception and let errors reach the
 * caller. The customerSelection value and the visibility flag together decide whether an overall
 * customer level is offered.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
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

import jakarta.faces.model.SelectItem;

import java.util.ArrayList;
import java.util.List;

public abstract  class AbstractDeliveredProductsForm extends AbstractBean implements IReportDeliveredProductsForm {
  /**
   * Created inline so the getters return a model before any init method runs, unless a setter
   * replaces it with null.
   */
  protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
  protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
  protected PickListModel<Department> departmentPickListModel = new PickListModel<>();
  protected PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
  protected PickListModel<Activity> activityPickListModel = new PickListModel<>();
  protected PickListModel<Product> productPickListModel = new PickListModel<>();
  protected PickListModel<Customer> customerPickListModel = new PickListModel<>();

  /**
   * Holds the value of the chosen customerLevelList item: 0 overall, 1 customer, 2 department, 3
   * consumption point, 4 cost center.
   */
  @SaveProperty
  protected int customerLevel;

  @SaveProperty
  protected int productLevel;

  /**
   * Both lists are rebuilt from scratch by initCustomerLevel and initProductLevel.
   */
  protected List<SelectItem> customerLevelList = new ArrayList<>();
  protected List<SelectItem> productLevelList = new ArrayList<>();

  protected boolean multipleCustomerSelectionVisible = true;

  /**
   * The value 2 means multiple customers; together with multipleCustomerSelectionVisible it adds
   * the overall level in initCustomerLevel.
   */
  @SaveProperty
  protected int customerSelection = 1; // Default single customer selection

  protected long webUserLanguageId;
  protected long plantLanguageId;

  /**
   * Reads the session attribute "departments" and uses an empty list when it is absent, so
   * initialize always receives a list.
   */
  protected void initDepartments() {
    ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
    if (departments == null) {
      departments = new ArrayList<>();
    }

    departmentPickListModel.initialize(departments);
  }

  /**
   * Loads the cost centers of the current customer; a null result becomes an empty list.
   */
  protected void initCostCenter() throws Exception {
    List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(Utils.getCurrentCustomer().getID());
    if (costCenters == null) {
      costCenters = new ArrayList<>();
    }
    costCenterPickListModel.initialize(costCenters);
  }

  /**
   * Call after customerSelection is set, because it decides the default. Example:
   * customerSelection 2 with the flag true gives five items and customerLevel 0; customerSelection
   * 1 gives four items and customerLevel 1. The display order is customer, cost center,
   * department, consumption point, so item values are not in display order.
   */
  protected void initCustomerLevel() {
    customerLevel = 1;
    customerLevelList = new ArrayList<>();

    if (isCustomerSelectionFieldVisible()) {
      customerLevelList.add(new SelectItem(0, Utils.translate("app.reportdeliveredproducts.label.CustomerOverall")));
      customerLevel = 0; // used if the customerSelection field is visible
    }

    customerLevelList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.label.customer")));
    customerLevelList.add(new SelectItem(4, Utils.translate("app.reportdeliveredproducts.label.costcenter")));

    customerLevelList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.label.department")));
    customerLevelList.add(new SelectItem(3, Utils.translate("app.reportdeliveredproducts.label.consumptionpoint")));
  }

  /**
   * Always resets productLevel to 1, the product level; 2 is product group and 3 is size.
   */
  protected void initProductLevel() {
    productLevel = 1;
    productLevelList = new ArrayList<>();

    productLevelList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.label.product")));
    productLevelList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.label.productgroup")));
    productLevelList.add(new SelectItem(3, Utils.translate("app.reportdeliveredproducts.label.size")));
  }

  /**
   * Loads products from the customers' delivery history, using the SHOWLONGPRODUCTDESC plant
   * setting to choose long or short descriptions.
   */
  protected void initProducts(List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
    boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(Utils.getCurrentWebUser().getPlant(), "SHOWLONGPRODUCTDESC");
    List<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsFromDeliveryHistoryForCustomer(customerIds, languages, showLong);
    if (products == null) {
      products = new ArrayList<>();
    }
    productPickListModel.initialize(products);
  }

  protected void initProductGroups(List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
    List<ProductGroup> pg  =  ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductGroupsForWeb(customerIds, languages);
    if (pg == null) {
      pg = new ArrayList<>();
    }
    productGroupPickListModel.initialize(pg);
  }

  /**
   * Loads the activities for the given customers in the given languages into the activity model.
   */
  protected void initActivities(List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
    List<Activity> customerActivitieses =  ProxyAppServer.getInstance().
            getCustomerMgr(null).getAllCustomerActivitiesForWEB(customerIds, languages);
    activityPickListModel.initialize(customerActivitieses);
  }

  /**
   * True only when multiple selection may be shown and customerSelection is 2.
   */
  public boolean isCustomerSelectionFieldVisible() {
    return multipleCustomerSelectionVisible && customerSelection == 2;
  }


  /**
   * Returns the persistent IDs of the chosen customers. With no target, it falls back to every
   * source item. Example: empty target and three source customers gives those three IDs; both
   * lists empty gives an empty list.
   */
  private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection() {
    ArrayList<Long> customerIds = new ArrayList<>();
    List<AbsSelectItem> selected = customerPickListModel.getDualListModel().getTarget();
    if (selected == null || selected.isEmpty()) {
      // if selected customers is empty, we take all customers.
      selected = customerPickListModel.getDualListModel().getSource();
    }
    for (AbsSelectItem item : selected) {
      customerIds.add(item.getPersistentObjectId());
    }
    return customerIds;
  }


  /**
   * True clears the product pick-list selection and false clears the product-group one, so only
   * the model being switched away from is reset.
   */
  private void productSelectionTypeChanged(boolean resetSelectionProduct) {
    if (resetSelectionProduct) {
      productPickListModel.resetSelection();
    } else {
      productGroupPickListModel.resetSelection();
    }
  }

  public List<SelectItem> getCustomerLevelList() {
    return customerLevelList;
  }

  public void setCustomerLevelList(List<SelectItem> customerLevelList) {
    this.customerLevelList = customerLevelList;
  }

  public int getProductLevel() {
    return productLevel;
  }

  public void setProductLevel(int productLevel) {
    this.productLevel = productLevel;
  }

  public List<SelectItem> getProductLevelList() {
    return productLevelList;
  }

  public void setProductLevelList(List<SelectItem> productLevelList) {
    this.productLevelList = productLevelList;
  }

  public boolean isMultipleCustomerSelectionVisible() {
    return multipleCustomerSelectionVisible;
  }

  public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
    this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
  }

  public PickListModel<Department> getDepartmentPickListModel() {
    return departmentPickListModel;
  }

  public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
    this.departmentPickListModel = departmentPickListModel;
  }

  public PickListModel<Activity> getActivityPickListModel() {
    return activityPickListModel;
  }

  public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
    this.activityPickListModel = activityPickListModel;
  }

  public PickListModel<CostCenter> getCostCenterPickListModel() {
    return costCenterPickListModel;
  }

  public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
    this.costCenterPickListModel = costCenterPickListModel;
  }

  public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
    return deliveryPointPickListModel;
  }

  public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
    this.deliveryPointPickListModel = deliveryPointPickListModel;
  }

  public PickListModel<ProductGroup> getProductGroupPickListModel() {
    return productGroupPickListModel;
  }

  public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
    this.productGroupPickListModel = productGroupPickListModel;
  }

  public PickListModel<Product> getProductPickListModel() {
    return productPickListModel;
  }

  public void setProductPickListModel(PickListModel<Product> productPickListModel) {
    this.productPickListModel = productPickListModel;
  }

  public int getCustomerLevel() {
    return customerLevel;
  }

  public void setCustomerLevel(int customerLevel) {
    this.customerLevel = customerLevel;
  }

  /**
   * Checks the product model, not the group model: grouping is allowed whenever any product exists
   * in target or source, with a null list counted as 0. Example: target null and source 2 gives 2
   * > 0, so true.
   */
  public boolean isProductGroupSelectionEnabled() {
    List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
    List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
    int noOfItems = 0;
    noOfItems += (selectedProducts != null) ? selectedProducts.size() : 0;
    noOfItems += (sourceProducts != null) ? sourceProducts.size() : 0;
    return noOfItems > 0;
  }

  /**
   * The mirror case: the product-group model's target and source sizes are added, and product
   * selection is enabled when that total is above 0.
   */
  public boolean isProductSelectionEnabled() {
    List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
    List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
    int noOfItems = 0;

    noOfItems += (selectedProducts != null) ? selectedProducts.size() : 0;
    noOfItems += (sourceProducts != null) ? sourceProducts.size() : 0;
    return noOfItems > 0;
  }

  public int getCustomerSelection() {
    return customerSelection;
  }

  public void setCustomerSelection(int customerSelection) {
    this.customerSelection = customerSelection;
  }
}
