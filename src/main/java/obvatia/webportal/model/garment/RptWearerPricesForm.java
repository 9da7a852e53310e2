/*
 * Backs a wearer prices report form that lets the user pick customers, cost centers, departments,
 * delivery points and distribution points, plus a week range. postConstruct reads the web user,
 * customer and plant from the HTTP session, caches two language IDs, then fills each pick list
 * from the session or from the customer manager of ProxyAppServer. Every loader turns a null
 * result into an empty list, so each pick list model is always initialized. The customer pick list
 * is filled only when the user may choose several customers. Any exception from the loaders is
 * passed to WEBUtilities.handleException rather than thrown out of bean creation.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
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
import java.util.Collections;
import java.util.List;

@Named
@ViewScoped
public class RptWearerPricesForm extends AbstractBean implements IRptWearerPrices {

	/**
	 * One PickListModel per filter dimension; each is filled once in postConstruct and then only
	 * replaced through its setter.
	 */
	private PickListModel<Customer> customerPickListModel = new PickListModel<>();
	private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();

	/**
	 * Starts true but is recomputed by initCustomerSelection, and ends false unless the user
	 * setting is positive and the session holds more than one customer.
	 */
	private boolean multipleCustomerSelectionVisible = true;
	@SaveProperty
	private int customerSelection = 1;

	private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();

	@SaveProperty
	private transient LocalDate defaultStartDate = LocalDate.now().minusDays(7);

	/**
	 * All four period fields default to the week of the date seven days back, so from and to start
	 * out as the same week.
	 */
	private int periodFromYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now().minusDays(7));
	private int periodFromWeek = ABSDateUtils.getWeekNumber(LocalDate.now().minusDays(7));
	private int periodToYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now().minusDays(7));
	private int periodToWeek = ABSDateUtils.getWeekNumber(LocalDate.now().minusDays(7));

	private long webUserLanguageId;
	private long plantLanguageId;

	private int webReportCustomerSelection;

	@PostConstruct
	public void postConstruct() {
		// The session must hold webuser, customer and plant; these reads sit before the try, so a
		// missing attribute is not routed to handleException.
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		webUserLanguageId = webUser.getLanguage().getID();
		plantLanguageId = plant.getLanguage().getID();
		webReportCustomerSelection = webUser.getWebReportCustomerSelection();

		// The order puts the customer selection first; every later loader is keyed on the session
		// customer's ID, and distribution points also on the web user's ID.
		try {
			initCustomerSelection(webUser);
			// Called again even when initCustomerSelection already built the list; since it
			// creates a fresh list, the second call replaces the first rather than adding
			// duplicates.
			initCustomerSelectionList();
			initCostCenter(customer.getID());
			initDepartments();
			initDeliveryPoints(customer.getID());
			initDistributionPoints(customer.getID(), webUser.getID());
		} catch (Exception exception) {
			WEBUtilities.handleException("Display Wearer Prices Form", exception, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Collects customer IDs for the current choice: in mode 1 just the session customer; otherwise
	 * the pick list target, or the source when the target is null or empty, with each ID added
	 * once. For example, a target holding IDs 5, 5, 8 yields [5, 8]; an empty target with source
	 * 3, 4 yields [3, 4].
	 */
	public void customerSelectionChanged() {
		ArrayList<Long> customerIDs = new ArrayList<>();
		if (getCustomerSelection() == 1) {
			customerIDs.add(Utils.getCurrentCustomer().getID());
		} else {
			List<AbsSelectItem> customerList = null;
			if (customerPickListModel.getDualListModel().getTarget() != null
					&& !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
				customerList = customerPickListModel.getDualListModel().getTarget();
			} else if (customerPickListModel.getDualListModel().getSource() != null
					&& !customerPickListModel.getDualListModel().getSource().isEmpty()) {
				customerList = customerPickListModel.getDualListModel().getSource();
			}
			if (customerList != null && !customerList.isEmpty()) {
				customerList.forEach(customer -> {
					Long customerID = customer.getPersistentObjectId();
					if (!customerIDs.contains(customerID)) {
						customerIDs.add(customerID);
					}
				});
			}
		}
			
	}

	/**
	 * Shows the multiple-customer field only when that option exists and mode 2 is chosen; with
	 * one customer in the session it stays hidden even if customerSelection is 2.
	 */
	public boolean isCustomerSelectionFieldVisible() {
		return multipleCustomerSelectionVisible && customerSelection == 2;
	}

	/**
	 * Joins the current customer's number and name with a single space, e.g. number 1020 and name
	 * Acme give "1020 Acme".
	 */
	public String getCurrentCustomerAsString() {
		return Utils.getCurrentCustomer().getNumber() + " " + Utils.getCurrentCustomer().getName();
	}

	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<SelectItem>();
		customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}

	private void initCustomerSelection(WEBUser webUser) {
		// A setting of 0 or less hides the option outright; otherwise the session customers list
		// decides, e.g. a setting of 1 with only one customer still gives false.
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
		if (multipleCustomerSelectionVisible) {
			ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
			multipleCustomerSelectionVisible = customers != null && customers.size() > 1;
			if (multipleCustomerSelectionVisible) {
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}

	private void initCustomers(ArrayList<Customer> customers) {
		customerPickListModel.initialize(customers);
	}

	/**
	 * Loads all cost centers of the given customer; a null result becomes an empty list so the
	 * pick list is still initialized.
	 */
	private void initCostCenter(long customerId) throws Exception {
		List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null)
				.getAllCostCentersPerCustomer(customerId);
		if (costCenters == null) {
			costCenters = new ArrayList<CostCenter>();
		}
		costCenterPickListModel.initialize(costCenters);
	}

	/**
	 * Departments come from the session attribute, not from the server, and are not filtered by
	 * customer here.
	 */
	private void initDepartments() {
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		if (departments == null) {
			departments = new ArrayList<Department>();
		}
		departmentPickListModel.initialize(departments);
	}

	protected void initDeliveryPoints(long customerId) throws Exception {
		List<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
				.getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		if (deliveryPoints == null) {
			deliveryPoints = new ArrayList<DeliveryPoint>();
		}
		deliveryPointPickListModel.initialize(deliveryPoints);
	}

	private void initDistributionPoints(long customerId, long webUserID) throws Exception {
		List<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
				.getAllActiveDistrPointsForCust(customerId, webUserID);
		if (distributionPoints == null) {
			distributionPoints = new ArrayList<DistributionPoint>();
		}
		// Sorts by description with String.compareTo, so the order is ascending and case
		// sensitive, with uppercase before lowercase.
		Collections.sort(distributionPoints, (o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));
		distributionPointPickListModel.initialize(distributionPoints);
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

	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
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

	public int getPeriodFromYear() {
		return periodFromYear;
	}

	public void setPeriodFromYear(int periodFromYear) {
		this.periodFromYear = periodFromYear;
	}

	public int getPeriodFromWeek() {
		return periodFromWeek;
	}

	public void setPeriodFromWeek(int periodFromWeek) {
		this.periodFromWeek = periodFromWeek;
	}

	public int getPeriodToYear() {
		return periodToYear;
	}

	public void setPeriodToYear(int periodToYear) {
		this.periodToYear = periodToYear;
	}

	public int getPeriodToWeek() {
		return periodToWeek;
	}

	public void setPeriodToWeek(int periodToWeek) {
		this.periodToWeek = periodToWeek;
	}

	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}

	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	public LocalDate getDefaultStartDate() {
		return defaultStartDate;
	}

	public void setDefaultStartDate(LocalDate defaultStartDate) {
		this.defaultStartDate = defaultStartDate;
	}

}
