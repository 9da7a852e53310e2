/*
 * A view-scoped JSF bean that backs the delivery amounts and costs report form. It holds a month
 * and year range that defaults to the current month, plus pick lists for customers, cost centers,
 * departments, distribution points, activities, product groups and products. postConstruct loads
 * the cost centers and distribution points from the application server for the session customer,
 * and takes the departments from a session attribute. The activity, product-group and product
 * lists are first loaded for the session customer and then rebuilt by customerSelectionChanged for
 * whichever customers are chosen. The product and product-group lists gate each other through the
 * two selection-enabled checks.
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
import obvatia.util.ABSDateUtils;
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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class ReportDeliveryAmountsAndCostsForm extends AbstractBean implements IReportDeliveryAmountsAndCostsForm {

  /**
   * This starts as true and is recomputed by initCustomerSelection during postConstruct.
   */
  private boolean multipleCustomerSelectionVisible = true;
  /**
   * A value of 1 selects the current customer and 2 selects multiple customers; these match the
   * items built in initCustomerSelectionList.
   */
  @SaveProperty private int customerSelection = 1;
  @SaveProperty private int printOption = 1;
  private List<SelectItem> customerSelectionList = new ArrayList<>();
  /**
   * These initializers run once for each bean instance, so all four bounds start from the date on
   * which the view is created. The year comes from ABSDateUtils.getYearNumberOfWeek, while the
   * month comes from LocalDate.getMonthValue.
   */
  private int fromYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
  private int toYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
  private int fromMonth = LocalDate.now().getMonthValue();
  private int toMonth = LocalDate.now().getMonthValue();
  private PickListModel<Customer> customerPickListModel = new PickListModel<>();
  private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
  private PickListModel<Department> departmentPickListModel = new PickListModel<>();
  private PickListModel<Product> productPickListModel = new PickListModel<>();
  private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
  private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
  private PickListModel<Activity> activityPickListModel = new PickListModel<>();
  private String errMsg;
  private long webUserLanguageId;
  private long plantLanguageId;

  /**
   * The steps run in a fixed order: customer selection first, then the option list, then the
   * session-customer lists. Any exception is routed to handleException, which leaves the lists not
   * yet reached at their empty defaults.
   */
  @PostConstruct
  public void postConstruct() {
    HttpSession httpSession = Utils.getSession();
    WEBUser webUser = (WEBUser) httpSession.getAttribute("webuser");
    Customer customer = (Customer) httpSession.getAttribute("customer");
    Plant plant = (Plant) httpSession.getAttribute("plant");
    webUserLanguageId = webUser.getLanguage().getID();
    plantLanguageId = plant.getLanguage().getID();
    try {
      initCustomerSelection(httpSession, webUser);
      initCustomerSelectionList();
      // Cost centers and distribution points are loaded only for the session customer, and
      // customerSelectionChanged does not refresh them.
      initCostCenter(customer.getID());
      initDepartments(httpSession);
      initDistributionPoints(webUser, customer.getID());
      ArrayList<Long> customerIds = new ArrayList<>();
      customerIds.add(customer.getID());
      WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
      initActivities(customerIds, languages);
      initProductGroups(customerIds, languages);
      initProducts(customerIds, languages);
    } catch (Exception t) {
      WEBUtilities.handleException(
          "Display Delivery Amounts And Costs form", t, FacesContext.getCurrentInstance());
    }
  }

  // Getters and Setters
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

  public void setDistributionPointPickListModel(
      PickListModel<DistributionPoint> distributionPointPickListModel) {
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

  public int getFromYear() {
    return fromYear;
  }

  public void setFromYear(int fromYear) {
    this.fromYear = fromYear;
  }

  public int getToYear() {
    return toYear;
  }

  public void setToYear(int toYear) {
    this.toYear = toYear;
  }

  public int getFromMonth() {
    return fromMonth;
  }

  public void setFromMonth(int fromMonth) {
    this.fromMonth = fromMonth;
  }

  public int getToMonth() {
    return toMonth;
  }

  public void setToMonth(int toMonth) {
    this.toMonth = toMonth;
  }

  public String getErrMsg() {
    return errMsg;
  }

  public void setErrMsg(String errMsg) {
    this.errMsg = errMsg;
  }
  
  public long getWebUserLanguageId() {
    return webUserLanguageId;
  }

  public void setWebUserLanguageId(long webUserLanguageId) {
    this.webUserLanguageId = webUserLanguageId;
  }

  /**
   * For option 2, the ids come from the customers moved to the pick list's target side. If the
   * target is empty, every customer still on the source side is used instead. The contains check
   * drops repeated ids, so a target of A, B, A yields A, B. If both sides are empty, the id list
   * stays empty and the three lists are loaded for no customers. Any other option uses only the
   * current customer.
   */
  public void customerSelectionChanged() {
    ArrayList<Long> customerIds = new ArrayList<>();
    switch (getCustomerSelection()) {
      case 2:
        if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
          List<AbsSelectItem> list = customerPickListModel.getDualListModel().getTarget();
          list.forEach(
              item -> {
                Long cust = item.getPersistentObjectId();
                if (!customerIds.contains(cust)) {
                  customerIds.add(cust);
                }
              });
        }else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty()) {
          List<AbsSelectItem> list = customerPickListModel.getDualListModel().getSource();
          list.forEach(
                  item -> {
                    Long cust = item.getPersistentObjectId();
                    if (!customerIds.contains(cust)) {
                      customerIds.add(cust);
                    }
                  });
        }
        break;

      default:
        customerIds.add(Utils.getCurrentCustomer().getID());
    }

    try {
      WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
      initActivities(customerIds, languages);
      initProductGroups(customerIds, languages);
      initProducts(customerIds, languages);
    } catch (Exception e) {
      WEBUtilities.handleException(
          "Report Delivery Amounts And Costs", e, FacesContext.getCurrentInstance());
    }
  }

  /**
   * The pick list is shown only when multiple selection is allowed and option 2 is chosen.
   */
  public boolean isCustomerSelectionFieldVisible() {
    return multipleCustomerSelectionVisible && customerSelection == 2;
  }
    
   public String getCurrentCustomerAsString() {
    return String.valueOf(Utils.getCurrentCustomer().getNumber())
        + " "
        + Utils.getCurrentCustomer().getName();
  }
   
  /**
   * This returns false only when the product pick list has entries on both sides. With 2 products
   * chosen and 5 left, it returns false; with none chosen, or with every product chosen so the
   * source is empty, it returns true.
   */
  public boolean isProductGroupSelectionEnabled() {
    List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
    List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
    
    return selectedProducts == null || selectedProducts.isEmpty() ||
           sourceProducts == null || sourceProducts.isEmpty();
  }
  
   /**
    * This mirrors isProductGroupSelectionEnabled: product selection is blocked only while the
    * product-group pick list has entries on both the target and source sides.
    */
   public boolean isProductSelectionEnabled() {
    List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
    List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
    
    return selectedProducts == null || selectedProducts.isEmpty() ||
           sourceProducts == null || sourceProducts.isEmpty();
  }

  /**
   * The option values 1 and 2 are the numbers the switch in customerSelectionChanged tests.
   */
  protected void initCustomerSelectionList() {
    customerSelectionList = new ArrayList<>();
    customerSelectionList.add(
        new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
    customerSelectionList.add(
        new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
  }

  /**
   * Multiple selection survives only when the web user's setting is above zero and the session
   * "customers" list holds more than one customer. The attribute must be present whenever the
   * setting is above zero, since size() is called on it. The cast is unchecked.
   */
  private void initCustomerSelection(HttpSession session, WEBUser webUser) {
    multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
    if (multipleCustomerSelectionVisible) {
      ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
      multipleCustomerSelectionVisible = customers.size() > 1;
      if (multipleCustomerSelectionVisible) {
        initCustomerSelectionList();
        initCustomers(customers);
      }
    }
  }

  private void initCustomers(ArrayList<Customer> customers) {
    this.customerPickListModel.initialize(customers);
  }

  /**
   * The server result is passed straight to initialize, without the null-to-empty replacement used
   * for the product lists.
   */
  private void initCostCenter(long customerId) throws Exception {
    List<CostCenter> costCenters =
            ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
    costCenterPickListModel.initialize(costCenters);
  }

  /**
   * Departments come from the session "departments" attribute rather than from a server call.
   */
  private void initDepartments(HttpSession session) {
    ArrayList<Department> departments =
            (ArrayList<Department>) session.getAttribute("departments");
    departmentPickListModel.initialize(departments);
  }

  /**
   * The server query uses both the customer id and the web user's id.
   */
  private void initDistributionPoints(WEBUser webUser, long customerId) throws Exception {
    List<DistributionPoint> distributionPoints =
        ProxyAppServer.getInstance()
                .getCustomerMgr(null)
                .getAllActiveDistrPointsForCust(customerId, webUser.getID());
    distributionPointPickListModel.initialize(distributionPoints);
  }

  /**
   * A null result becomes an empty list, so initialize always receives a list.
   */
  private void initProductGroups(List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
    List<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductGroupsForWeb(customerIds, languages);
    if (pg == null) {
      pg = new ArrayList<>();
    }
    productGroupPickListModel.initialize(pg);
  }

  /**
   * As with product groups, a null result is replaced by an empty list before the pick list is
   * initialized.
   */
  private void initActivities(List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
    List<Activity> customerActivitieses =
        ProxyAppServer.getInstance().getGarmentMgr(null).getAllActiveActivitiesPerCustomers(customerIds, languages);
    if (customerActivitieses == null) {
      customerActivitieses = new ArrayList<>();
    }
    activityPickListModel.initialize(customerActivitieses);
  }

  /**
   * A null result is replaced by an empty list before the pick list is initialized.
   */
  private void initProducts(List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
    List<Product> products =
        ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsForWebReport(customerIds, languages);
    if (products == null) {
      products = new ArrayList<Product>();
    }
    productPickListModel.initialize(products);
  }

}
