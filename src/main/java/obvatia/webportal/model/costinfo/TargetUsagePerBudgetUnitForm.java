/*
 * A view-scoped JSF backing bean that prepares the selection data for a
 * target-usage-per-budget-unit screen, which has a department view and a product view, each with
 * its own date range and result list. postConstruct reads the current web user's and plant's
 * language, sets every date to today and empties both result lists. It then fills the budget-unit,
 * department and product combos. Product, size and finishing-method options all come from one
 * customer-manager call, narrowed step by step by the selected product and size IDs. Each load
 * failure inside a try goes to WEBUtilities.handleException, so the affected list keeps its
 * previous value, which is null on first load.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.BudgetUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class TargetUsagePerBudgetUnitForm extends GenericForm<TargetUsagePerBudgetUnit> {

  private Language language;
  private Language plantLanguage;
  private ArrayList<BudgetUnit> budgetUnitList;
  private ArrayList<Department> departmentList;
  private List<PersistentObjectDesc> productList;
  private List<PersistentObjectDesc> sizeList;
  private List<PersistentObjectDesc> finMethList;
  /**
   * Bound by the view; postConstruct sets product, size and finishing method to 0, and
   * selectedBudgetUnitID takes the first budget unit's ID when that list is non-empty.
   */
  private long selectedBudgetUnitID;
  private long selectedDepartmentID;
  private long selectedProductID;
  private long selectedSizeID;
  private long selectedFinMethID;
  /**
   * Transient, so default Java serialization of the bean skips these dates and they come back null
   * after deserialization.
   */
  private transient  LocalDate selectedStartDateByDepartment;
  private transient LocalDate selectedEndDateByDepartment;

  /**
   * Only the product-view start date feeds the product, size and finishing-method lookups; the end
   * date is held for the view.
   */
  private transient  LocalDate selectedStartDateByProduct;
  private transient  LocalDate selectedEndDateByProduct;

  /**
   * Created empty in postConstruct so the view binds to a non-null list from the start.
   */
  private List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByDepartment;
  private List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByProducts;

  /**
   * Dates must be set before initProductCmb, which converts selectedStartDateByProduct to a long
   * for the lookup. The ID resets come last, so the product, size and finishing-method selections
   * always start at 0. The budget unit is the exception: it keeps the first unit's ID chosen by
   * initCustomerBudgetCmb.
   */
  @PostConstruct
  public void postConstruct() {
    WEBUser webUser = Utils.getCurrentWebUser();
    setLanguage(webUser.getLanguage());
    setPlantLanguage(webUser.getPlant().getLanguage());
    targetUsagePerBudgetUnitByDepartment = new ArrayList<>();
    targetUsagePerBudgetUnitByProducts = new ArrayList<>();
    selectedStartDateByDepartment = LocalDate.now();
    selectedEndDateByDepartment = LocalDate.now();
    selectedStartDateByProduct = LocalDate.now();
    selectedEndDateByProduct = LocalDate.now();
    initCustomerBudgetCmb();
    initDepartmentCmb();
    initProductCmb();
    selectedDepartmentID = 0;
    selectedProductID = 0;
    selectedSizeID = 0;
    selectedFinMethID = 0;
  }


  @Override
  public void initSearchModel() {

  }

  /**
   * Loads the current customer's budget units, filtered on CBU.CUSTOMER_ID, and preselects the
   * first one. If the result is null or empty, selectedBudgetUnitID is left unchanged, which is 0
   * on first construction because that is the long default.
   */
  public void initCustomerBudgetCmb() {
    try {
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("CBU.CUSTOMER_ID", 1, Utils.getCurrentCustomer().getID(), 9);
      setBudgetUnitList(ProxyAppServer.getInstance().getGarmentMgr(null).getAllBudgetUnitsForCombo(sc));
      if (budgetUnitList != null && !budgetUnitList.isEmpty()) {
        selectedBudgetUnitID = budgetUnitList.get(0).getID(); // set selected budget
      }
    } catch (Throwable t) {
      WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
    }
  }

  /**
   * Takes the departments already held in the session under "departments" and replaces a missing
   * attribute with an empty list. A failed cast or any other error is caught and reported through
   * handleException instead.
   */
  public void initDepartmentCmb() {
    try {
      setDepartmentList((ArrayList<Department>) Utils.getSessionAttribute("departments"));
      if (getDepartmentList() == null) {
        setDepartmentList(new ArrayList<>());
      }
    } catch (Throwable t) {
      WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
    }
  }

  /**
   * The SHOWLONGPRODUCTDESC plant setting is read outside the try, so a failure there reaches the
   * caller. Passing -1 for both product and size asks for the product level, keyed by the product
   * start date and the current customer.
   */
  public void initProductCmb() {
    boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(Utils.getCurrentWebUser().getPlant(),
            "SHOWLONGPRODUCTDESC");
    try {
      List<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr(null).
              getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromLocalDateToLong(getSelectedStartDateByProduct()), Utils.getCurrentCustomer().getID(),
              -1, -1, Utils.getWebLanguagesDTO(), showLong);
      // Replaces a null result with an empty list so the combo always gets a list.
      if (list == null) {
        list = new ArrayList<>();
      }
      setProductList(list);
    } catch (Throwable t) {
      WEBUtilities.handleException("Retrieve products", t, FacesContext.getCurrentInstance());
    }
  }

  /**
   * Same lookup as initProductCmb, but with the selected product ID, so selectedProductID should
   * be set before calling it. A selectedProductID still at 0 is passed through as 0, not as -1.
   */
  public void initSizeCmb() {
    boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(Utils.getCurrentWebUser().getPlant(),
            "SHOWLONGPRODUCTDESC");
    try {
      List<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr(null).
              getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromLocalDateToLong(getSelectedStartDateByProduct()), Utils.getCurrentCustomer().getID(),
              getSelectedProductID(), -1, Utils.getWebLanguagesDTO(), showLong);
      if (list == null) {
        list = new ArrayList<>();
      }
      setSizeList(list);
    } catch (Throwable t) {
      WEBUtilities.handleException("Retrieve size definition", t, FacesContext.getCurrentInstance());
    }
  }

  /**
   * Narrows once more, by both the selected product and size, so both selections should be made
   * before this runs.
   */
  public void initFinMethCmb() {
    boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(Utils.getCurrentWebUser().getPlant(),
            "SHOWLONGPRODUCTDESC");
    try {
      List<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr(null).
              getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromLocalDateToLong(getSelectedStartDateByProduct()), Utils.getCurrentCustomer().getID(),
              getSelectedProductID(), getSelectedSizeID(), Utils.getWebLanguagesDTO(), showLong);
      if (list == null) {
        list = new ArrayList<>();
      }
      setFinMethList(list);
    } catch (Throwable t) {
      WEBUtilities.handleException("Retrieve finishing methods", t, FacesContext.getCurrentInstance());
    }
  }

  /**
   * Fixed base name used by the export in GenericForm.
   */
  @Override
  public String getExportFilename() {
    return "TargetUsagePerBudgetUnit";
  }

  /**
   * Title resolved through the translation key tubu.title, so it follows the current user's
   * language.
   */
  @Override
  public String getExportTitle() {
    return Utils.translate("tubu.title");
  }

  public ArrayList<BudgetUnit> getBudgetUnitList() {
    return budgetUnitList;
  }

  public void setBudgetUnitList(ArrayList<BudgetUnit> budgetUnitList) {
    this.budgetUnitList = budgetUnitList;
  }

  public long getSelectedBudgetUnitID() {
    return selectedBudgetUnitID;
  }

  public void setSelectedBudgetUnitID(long selectedBudgetUnitID) {
    this.selectedBudgetUnitID = selectedBudgetUnitID;
  }

  public Language getLanguage() {
    return language;
  }

  public void setLanguage(Language language) {
    this.language = language;
  }

  public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnitByDepartment() {
    return targetUsagePerBudgetUnitByDepartment;
  }
  public void setTargetUsagePerBudgetUnitByDepartment(List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnit) {
    this.targetUsagePerBudgetUnitByDepartment = targetUsagePerBudgetUnit;
  }
  public long getSelectedDepartmentID() {
    return selectedDepartmentID;
  }
  public void setSelectedDepartmentID(long selectedDepartmentID) {
    this.selectedDepartmentID = selectedDepartmentID;
  }
  public long getSelectedProductID() {
    return selectedProductID;
  }
  public void setSelectedProductID(long selectedProductID) {
    this.selectedProductID = selectedProductID;
  }
  public long getSelectedSizeID() {
    return selectedSizeID;
  }
  public void setSelectedSizeID(long selectedSizeID) {
    this.selectedSizeID = selectedSizeID;
  }
  public List<PersistentObjectDesc> getProductList() {
    return productList;
  }
  public void setProductList(List<PersistentObjectDesc> productList) {
    this.productList = productList;
  }
  public List<PersistentObjectDesc> getSizeList() {
    return sizeList;
  }
  public void setSizeList(List<PersistentObjectDesc> sizeList) {
    this.sizeList = sizeList;
  }
  public ArrayList<Department> getDepartmentList() {
    return departmentList;
  }
  public void setDepartmentList(ArrayList<Department> departmentList) {
    this.departmentList = departmentList;
  }
  public LocalDate getSelectedStartDateByDepartment() {
    return selectedStartDateByDepartment;
  }
  public void setSelectedStartDateByDepartment(LocalDate selectedStartDate) {
    this.selectedStartDateByDepartment = selectedStartDate;
  }
  public LocalDate getSelectedEndDateByDepartment() {
    return selectedEndDateByDepartment;
  }
  public void setSelectedEndDateByDepartment(LocalDate selectedEndDate) {
    this.selectedEndDateByDepartment = selectedEndDate;
  }
  public Language getPlantLanguage() {
    return plantLanguage;
  }
  public void setPlantLanguage(Language plantLanguage) {
    this.plantLanguage = plantLanguage;
  }
  public List<PersistentObjectDesc> getFinMethList() {
    return finMethList;
  }
  public void setFinMethList(List<PersistentObjectDesc> finMethList) {
    this.finMethList = finMethList;
  }
  public long getSelectedFinMethID() {
    return selectedFinMethID;
  }
  public void setSelectedFinMethID(long selectedFinMethID) {
    this.selectedFinMethID = selectedFinMethID;
  }

  public LocalDate getSelectedStartDateByProduct() {
    return selectedStartDateByProduct;
  }

  public void setSelectedStartDateByProduct(LocalDate selectedStartDateByProduct) {
    this.selectedStartDateByProduct = selectedStartDateByProduct;
  }

  public LocalDate getSelectedEndDateByProduct() {
    return selectedEndDateByProduct;
  }

  public void setSelectedEndDateByProduct(LocalDate selectedEndDateByProduct) {
    this.selectedEndDateByProduct = selectedEndDateByProduct;
  }

  public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnitByProducts() {
    return targetUsagePerBudgetUnitByProducts;
  }

  public void setTargetUsagePerBudgetUnitByProducts(List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByProducts) {
    this.targetUsagePerBudgetUnitByProducts = targetUsagePerBudgetUnitByProducts;
  }
}
