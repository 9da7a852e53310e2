/*
 * Backs the form for a patient-days and inpatient-admission report. It holds pick lists for
 * customers, cost centers, departments, products, product groups, distribution points and
 * activities, plus two year/month periods, where the second one is switched on by a flag.
 * postConstruct reads the web user, customer, plant and locale from the session and decides
 * whether choosing several customers is offered. It then fills the lists for the session customer
 * and registers this bean as a listener on the customer pick list. A later "valueChanged" event
 * from that list reloads activities, product groups and products for the customers now chosen. The
 * columns list holds one option per month.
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Named
@ViewScoped
public class PatientDaysAndInpatientAdmissionForm extends AbstractBean implements IPatientDaysAndInpatientAdmissionForm, PropertyChangeListener{

	private PickListModel<Customer> customerPickListModel;
	private PickListModel<CostCenter> costCenterPickListModel;
	private PickListModel<Department> departmentPickListModel;
	private PickListModel<Product> productPickListModel;
	private PickListModel<ProductGroup> productGroupPickListModel;
	private PickListModel<DistributionPoint> distributionPointPickListModel;
	private PickListModel<Activity> activityPickListModel;
	/**
	 * Starts true but is recomputed in initCustomerSelection from the web user and the session
	 * customer list.
	 */
	private boolean multipleCustomerSelectionVisible = true;
	@SaveProperty
	private int customerSelection = 1;
	private List<SelectItem> customerSelectionList;
	@SaveProperty
	private int printOption = 1;
	
	@SaveProperty
	private int period1FromYear;
	@SaveProperty
	private int period1FromMonth;
	@SaveProperty
	private int period1ToYear;
	@SaveProperty
	private int period1ToMonth;
	/**
	 * Controls whether the second period applies; its from/to fields are kept even while this is
	 * false.
	 */
	@SaveProperty
	private boolean period2Selected;
	@SaveProperty
	private int period2FromYear;
	@SaveProperty
	private int period2FromMonth;
	@SaveProperty
	private int period2ToYear;
	@SaveProperty
	private int period2ToMonth;
	
	/**
	 * This field and the next two are copied from the session web user and plant in postConstruct.
	 */
	private long webUserLanguageId;
	private long plantLanguageId;
	private int webReportCustomerSelection;
	/**
	 * Twelve options, with values 1 to 12, labelled with the locale's short month names.
	 */
	private ArrayList<SelectItem> columns;
	
	public PatientDaysAndInpatientAdmissionForm() {
		customerPickListModel = new PickListModel<>();
		costCenterPickListModel = new PickListModel<>();
		departmentPickListModel = new PickListModel<>();
		productPickListModel = new PickListModel<>();
		productGroupPickListModel = new PickListModel<>();
		distributionPointPickListModel = new PickListModel<>();
		activityPickListModel= new PickListModel<>();
		customerSelectionList = new ArrayList<>();
		
		// Each year comes from ABSDateUtils.getYearNumberOfWeek of today and each month from
		// LocalDate, so both periods start with the same from and to values.
		period1FromYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
        period1FromMonth = LocalDate.now().getMonthValue();
        period1ToYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
        period1ToMonth = LocalDate.now().getMonthValue();
        period2Selected = false;
        period2FromYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
        period2FromMonth = LocalDate.now().getMonthValue();
        period2ToYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
        period2ToMonth = LocalDate.now().getMonthValue();
	}
	
	@PostConstruct
	public void postConstruct() {
		// These session reads lie outside the try, so a missing web user or plant makes
		// postConstruct fail instead of reaching handleException.
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		Locale locale = (Locale) session.getAttribute("webUserLocale");
		webUserLanguageId = webUser.getLanguage().getID();
		plantLanguageId = plant.getLanguage().getID();
		webReportCustomerSelection = webUser.getWebReportCustomerSelection();
		
		try {
			initCustomerSelection(webUser);
			// initCustomerSelection may already have built this list. Calling it again here means
			// the list always holds both options, even when choosing several customers is hidden.
			initCustomerSelectionList();
			
			initCostCenter(customer.getID());
			initDepartments();
			
			initDistributionPoints(customer.getID());
			
			// The first load uses only the session customer, which matches the default
			// customerSelection of 1.
			ArrayList<Long> customerIDs = new ArrayList<>();
			customerIDs.add(customer.getID());
			WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
			initActivities(customerIDs, languages);
			initProductGroups(customerIDs, languages);
			initProducts(customerIDs, languages);
		} catch (Exception exception) {
			WEBUtilities.handleException("Display Patient Days And Inpatient Admission Form", exception, FacesContext.getCurrentInstance());
		}
		
		// Registration comes after initCustomers, so any event raised while the customer list was
		// being filled cannot reach this listener.
		customerPickListModel.addPropertyChangeListener(this);
		
		setColumns(new ArrayList<>(12));
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        // getShortMonths can return a thirteenth, empty entry. The loop reads only indexes 0 to
        // 11, so index 0 becomes value 1 with January's short name.
        String[] monthNames = dfs.getShortMonths();
        for (int i = 0; i < 12; i++) {
            getColumns().add(new SelectItem(i + 1, monthNames[i]));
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

	public int getWebReportCustomerSelection() {
		return webReportCustomerSelection;
	}

	public void setWebReportCustomerSelection(int webReportCustomerSelection) {
		this.webReportCustomerSelection = webReportCustomerSelection;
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
	
	public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
		this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
	}

	public int getPeriod1FromYear() {
		return period1FromYear;
	}

	public void setPeriod1FromYear(int period1FromYear) {
		this.period1FromYear = period1FromYear;
	}

	public int getPeriod1FromMonth() {
		return period1FromMonth;
	}

	public void setPeriod1FromMonth(int period1FromMonth) {
		this.period1FromMonth = period1FromMonth;
	}

	public int getPeriod1ToYear() {
		return period1ToYear;
	}

	public void setPeriod1ToYear(int period1ToYear) {
		this.period1ToYear = period1ToYear;
	}

	public int getPeriod1ToMonth() {
		return period1ToMonth;
	}

	public void setPeriod1ToMonth(int period1ToMonth) {
		this.period1ToMonth = period1ToMonth;
	}

	public boolean isPeriod2Selected() {
		return period2Selected;
	}

	public void setPeriod2Selected(boolean period2Selected) {
		this.period2Selected = period2Selected;
	}

	public int getPeriod2FromYear() {
		return period2FromYear;
	}

	public void setPeriod2FromYear(int period2FromYear) {
		this.period2FromYear = period2FromYear;
	}

	public int getPeriod2FromMonth() {
		return period2FromMonth;
	}

	public void setPeriod2FromMonth(int period2FromMonth) {
		this.period2FromMonth = period2FromMonth;
	}

	public int getPeriod2ToYear() {
		return period2ToYear;
	}

	public void setPeriod2ToYear(int period2ToYear) {
		this.period2ToYear = period2ToYear;
	}

	public int getPeriod2ToMonth() {
		return period2ToMonth;
	}

	public void setPeriod2ToMonth(int period2ToMonth) {
		this.period2ToMonth = period2ToMonth;
	}

	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}
	
	/**
	 * Works out which customers the dependent lists cover, then reloads activities, product groups
	 * and products for those IDs.
	 */
	public void customerSelectionChanged () {
		ArrayList<Long> customerIDs = new ArrayList<>();
		HttpSession session = Utils.getSession();

        if (this.getCustomerSelection() == 1) {
            Customer customer = (Customer) session.getAttribute("customer");
            customerIDs.add(customer.getID());
        } else {
            // With option 2, the chosen customers (the target) are used first. If none are chosen,
            // every offered customer (the source) is used. If both are empty, it falls back to the
            // session customer.
            List<AbsSelectItem> customerList = null;

            if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
                customerList = customerPickListModel.getDualListModel().getTarget();

            } else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty()) {
                customerList = customerPickListModel.getDualListModel().getSource();
            }

            if (customerList != null && !customerList.isEmpty()) {

                customerList.forEach((customer) -> {
                    Long customerID = customer.getPersistentObjectId();
                    // Duplicate IDs are dropped, so a target holding customers 5, 7 and 5 gives
                    // the ID list [5, 7].
                    if (!customerIDs.contains(customerID)) {
                        customerIDs.add(customerID);
                    }
                });

            } else {
                Customer customer = (Customer) session.getAttribute("customer");
                customerIDs.add(customer.getID());
            }
        }

        try {
            WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
            initActivities(customerIDs, languages);
            initProductGroups(customerIDs, languages);
            initProducts(customerIDs, languages);
        } catch (Exception e) {
            WEBUtilities.handleException("Report Patient Days and Inpatient Admission Form", e, FacesContext.getCurrentInstance());
        }
	}

	public boolean isCustomerSelectionFieldVisible () {
		// The customer picker shows only when choosing several customers is allowed and option 2
		// is chosen.
		return multipleCustomerSelectionVisible && customerSelection == 2;
	}

	public String getCurrentCustomerAsString () {
		// The customer number and name are joined with one space, for example number 1042 and name
		// "North" give "1042 North".
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}

	public boolean isProductGroupSelectionEnabled () {
		List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
		// This is false only while the product list is partly chosen. With 3 products and 1
		// chosen, the target holds 1 and the source 2, so it returns false. With none chosen or
		// all 3 chosen, one side is empty and it returns true.
		return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
	}

	public boolean isProductSelectionEnabled () {
		// This mirrors isProductSelectionEnabled with the lists swapped. Products become editable
		// again once no product groups or all product groups are chosen.
		List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
		return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
	}

	protected void initCustomerSelectionList () {
		customerSelectionList = new ArrayList<>();
		// The values 1 and 2 are the ones checked in customerSelectionChanged and
		// isCustomerSelectionFieldVisible. Labels come from Utils.translate.
		customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}
	
	private void initCustomerSelection (WEBUser webUser) {
		// Choosing several customers is offered only when the user's webReportCustomerSelection is
		// above zero and the "customers" session list holds more than one entry. Only then is the
		// customer pick list filled.
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
        if (multipleCustomerSelectionVisible) {
            // This is an unchecked cast. The session attribute must be an ArrayList of Customer or
            // a null, otherwise it throws.
            ArrayList<Customer> customers = (ArrayList<Customer>)Utils.getSessionAttribute("customers");
            multipleCustomerSelectionVisible = customers != null && customers.size() > 1;
            if (multipleCustomerSelectionVisible) {
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
	}
	private void initCustomers (ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
    }
	private void initCostCenter (long customerId) throws Exception {
		List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
		if (costCenters == null) {
			costCenters = new ArrayList<>();
		}
		costCenterPickListModel.initialize(costCenters);
	}
	private void initDepartments () {
		// Departments come from the "departments" session attribute, not from the server. When the
		// attribute is absent, an empty list is used.
		ArrayList<Department> departments = (ArrayList<Department>)Utils.getSessionAttribute("departments");
        if (departments == null) {
            departments = new ArrayList<>();
        }
        departmentPickListModel.initialize(departments);
	}
	private void initDistributionPoints (long customerId) throws Exception {
		List<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDistributionPointsForCustomer(customerId);
		if (distributionPoints == null) {
			distributionPoints = new ArrayList<>();
		}
		distributionPointPickListModel.initialize(distributionPoints);
	}
	private void initProductGroups (ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        // Unlike cost centers and distribution points, which use only the session customer, this
        // takes the full ID list built by the caller.
        ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr(null).getProductGropusForMultipleCustomers(customerIds, languages);
        if (productGroups == null) {
            productGroups = new ArrayList<>();
        }
        productGroupPickListModel.initialize(productGroups, "code");
    }
	private void initActivities (List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        List<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr(null).getAllActiveActivitiesPerCustomers(customerIds, languages);
        if (customerActivities == null) {
            customerActivities = new ArrayList<>();
        }
        activityPickListModel.initialize(customerActivities, "code");
    }
	private void initProducts (List<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        List<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsForWebReport(customerIds, languages);
        if (products == null) {
            products = new ArrayList<>();
        }
        productPickListModel.initialize(products, "code");
    }

	public ArrayList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<SelectItem> columns) {
		this.columns = columns;
	}

	/**
	 * The listener only reacts to "valueChanged" events whose source is the customer pick list.
	 * Null events and events with any other property name are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null) {
			return;
		}
		if (!"valueChanged".equals(evt.getPropertyName())) {
			return;
		}
		
		if (evt.getSource().equals(customerPickListModel)) {
			this.customerSelectionChanged();
		}
	}
}
