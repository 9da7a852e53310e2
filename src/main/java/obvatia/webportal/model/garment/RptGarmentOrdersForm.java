/*
 * Backs the garment orders report form as a view-scoped JSF bean. On construction it fills the
 * option lists for date type, customer selection, order status and sort order. It also loads pick
 * lists of cost centers, departments, delivery points and reason codes, plus customers when the
 * user may choose several. Data comes from the current web user and customer, the session
 * attributes departments and customers, and the application server proxy. The four integer choices
 * carry SaveProperty, and actionAfterWebUserSettingsInjected recomputes the date range from the
 * current date type so that a restored type gets a matching range. Exceptions during setup go to
 * WEBUtilities.handleException instead of escaping.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.proxy.ProxyAppServer;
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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * <h1>Display report garment order form</h1> <h2>This class implements {@link IRptGarmentOrdersForm}
 * and handle the display of the form used for garment orders report</h2>
 */
@Named
@ViewScoped
public class RptGarmentOrdersForm extends AbstractBean implements IRptGarmentOrdersForm {
	/**
	 * Chooses which date the report filters on: 1 is the requested date and any other value the
	 * ordered date. Both refreshDates and getDateSelectionString branch on it.
	 */
	@SaveProperty
	private int dateSelectionType = 1;
	/**
	 * Holds 1 for the current customer or 2 for multiple customers, matching the entries of
	 * initCustomerSelectionList; isCustomerSelectionFieldVisible tests for 2.
	 */
	@SaveProperty
	private int customerSelection = 1;
	/**
	 * Values 1 to 3 match the all, pending and waiting entries built in initOrderStatus, which
	 * also resets this to 1.
	 */
	@SaveProperty
	private int orderStatus = 1;
	/**
	 * Values 1 to 7 match the sort entries built in initSortBy, in that order, starting with
	 * department.
	 */
	@SaveProperty
	private int sortBy = 1;

	/**
	 * Starts true, but initCustomerSelection sets it to false unless the user's report customer
	 * selection setting is positive and the session holds more than one customer.
	 */
	private boolean multipleCustomerSelectionVisible = true;
	private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();
	private List<SelectItem> dateSelectionTypeList = new ArrayList<SelectItem>();
	/**
	 * Transient, so these bounds are left out of Java serialization of the bean; refreshDates sets
	 * both together.
	 */
	private transient LocalDate minDate;
	private transient LocalDate maxDate;
	private PickListModel<Customer> customerPickListModel = new PickListModel<Customer>();
	private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
	private PickListModel<ReasonCode> reasonCodePickListModel = new PickListModel<ReasonCode>();
	private List<SelectItem> orderStatusList = new ArrayList<SelectItem>();
	private List<SelectItem> sortByList = new ArrayList<SelectItem>();

	/**
	 * Initializes the form fields.
	 */
	@PostConstruct
	public void postConstruct() {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		// A failure in any step skips the steps after it, so their lists keep their empty field
		// defaults. initDateSelectionType must run before refreshDates has a meaningful type,
		// which it ensures by resetting the type to 1 itself.
		try {
			initDateSelectionType();
			initCustomerSelection(webUser);
			initCostCenter(customer.getID());
			initDepartments();
			initDeliveryPoints(customer.getID());
			// Reason codes are fetched with the user's sales permission and with the replacement
			// flag fixed to false.
			initReasonCodes(webUser.isAllowSales(), false);
			initOrderStatus();
			initSortBy();
		} catch (Exception t) {
			WEBUtilities.handleException("Display Report Garment Order form", t, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public void actionAfterWebUserSettingsInjected() {
		// The date type may differ from the value set in postConstruct by this point. For example,
		// a type of 2 moves the range from today..today+7 to today-7..today.
		refreshDates();
	}

	private void initCostCenter(long customerId) throws Exception {
		@SuppressWarnings("unchecked")
		List<CostCenter> costCenters =
				ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
		costCenterPickListModel.initialize(costCenters);
	}

	private void initDepartments() {
		// The session attribute must hold an ArrayList for this cast to succeed.
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		departmentPickListModel.initialize(departments);
	}

	private void initDeliveryPoints(long customerId) throws Exception {
		@SuppressWarnings("unchecked")
		List<DeliveryPoint> deliveryPoints =
				ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		deliveryPointPickListModel.initialize(deliveryPoints);
	}

	private void initReasonCodes(boolean allowSales, boolean replacement) throws Exception {
		ArrayList<ReasonCode> reasonCodes = ProxyAppServer.getInstance().getWebPortalMgr(null)
				.getAllReasonCodesForWEB(Utils.getWebLanguagesDTO(), allowSales, replacement);
		// A null result from the server becomes an empty list, so the pick list is initialized
		// with a collection in every case.
		if (reasonCodes == null) {
			reasonCodes = new ArrayList<ReasonCode>();
		}
		reasonCodePickListModel.initialize(reasonCodes);
	}

	/**
	 * @return the translated label of the selected date selection type
	 */
	public String getDateSelectionString() {
		// Only value 1 maps to the requested label. Every other value gives the ordered label,
		// which matches the default branch of refreshDates.
		if (dateSelectionType == 1) {
			return Utils.translate("option.garmentreports.dateSelectionRequested");
		} else {
			return Utils.translate("option.garmentreports.dateSelectionOrdered");
		}
	}

	/**
	 * Resetting the choice to 1 before calling refreshDates makes the initial range start today
	 * and end seven days ahead.
	 */
	private void initDateSelectionType() {
		dateSelectionType = 1;
		dateSelectionTypeList = new ArrayList<SelectItem>();
		dateSelectionTypeList
				.add(new SelectItem(1, Utils.translate("option.garmentreports.dateSelectionRequested")));
		dateSelectionTypeList
				.add(new SelectItem(2, Utils.translate("option.garmentreports.dateSelectionOrdered")));
		refreshDates();
	}

	/**
	 * Sets the date range to the next or the last seven days, depending on the date selection type.
	 */
	public void refreshDates() {
		LocalDate now = LocalDate.now();
		// With today as D, type 1 gives D to D+7 and any other value gives D-7 to D. LocalDate
		// arithmetic handles month and year boundaries.
		switch (dateSelectionType) {
			case 1:
				minDate = now;
				maxDate = now.plusDays(7);
				break;
			case 2:
			default:
				minDate = now.minusDays(7);
				maxDate = now;
		}
	}

	/**
	 * Initializes the list of order status.
	 */
	private void initOrderStatus() {
		orderStatus = 1;
		orderStatusList = new ArrayList<SelectItem>();
		orderStatusList.add(new SelectItem(1, Utils.translate("option.all")));
		orderStatusList.add(new SelectItem(2, Utils.translate("option.pending")));
		orderStatusList.add(new SelectItem(3, Utils.translate("option.waiting")));
	}

	/**
	 * Initializes list of sort options.
	 */
	private void initSortBy() {
		sortBy = 1;
		sortByList = new ArrayList<SelectItem>();
		sortByList.add(new SelectItem(1, Utils.translate("option.garmentreports.department")));
		sortByList.add(new SelectItem(2, Utils.translate("option.garmentreports.wearerno")));
		sortByList.add(new SelectItem(3, Utils.translate("option.garmentreports.searchname")));
		sortByList.add(new SelectItem(4, Utils.translate("option.garmentreports.admin")));
		sortByList.add(new SelectItem(5, Utils.translate("option.garmentreports.orderNo")));
		sortByList.add(new SelectItem(6, Utils.translate("option.garmentreports.orderDate")));
		sortByList.add(new SelectItem(7, Utils.translate("option.garmentreports.orderNeededDate")));
	}

	/**
	 * Initializes the list of customer selection options.
	 */
	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<SelectItem>();
		// The item values 1 and 2 are what customerSelection holds, so the view's choice maps
		// directly onto that field.
		customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}

	/**
	 * Initializes the customer selection fields.
	 *
	 * @param webUser {@link WEBUser}
	 */
	protected void initCustomerSelection(WEBUser webUser) {
		// Two gates apply. The user's report customer selection setting must exceed zero, and the
		// session's customers list must have more than one entry. Only then are the option list
		// and the customer pick list filled; otherwise both stay empty.
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
		if (multipleCustomerSelectionVisible) {
			ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
			multipleCustomerSelectionVisible = customers.size() > 1;
			if (multipleCustomerSelectionVisible) {
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}

	/**
	 * Initializes selectable customers.
	 *
	 * @param customers customers to initializes
	 */
	protected void initCustomers(ArrayList<Customer> customers) {
		customerPickListModel.initialize(customers);
	}

	public int getDateSelectionType() {
		return dateSelectionType;
	}

	public void setDateSelectionType(int dateSelectionType) {
		this.dateSelectionType = dateSelectionType;
	}

	public List<SelectItem> getDateSelectionTypeList() {
		return dateSelectionTypeList;
	}

	public void setDateSelectionTypeList(List<SelectItem> dateSelectionTypeList) {
		this.dateSelectionTypeList = dateSelectionTypeList;
	}

	public LocalDate getMinDate() {
		return minDate;
	}

	public void setMinDate(LocalDate minDate) {
		this.minDate = minDate;
	}

	public LocalDate getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(LocalDate maxDate) {
		this.maxDate = maxDate;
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

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public List<SelectItem> getCustomerSelectionList() {
		return customerSelectionList;
	}

	public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
		this.customerSelectionList = customerSelectionList;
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

	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	public PickListModel<ReasonCode> getReasonCodePickListModel() {
		return reasonCodePickListModel;
	}

	public void setReasonCodePickListModel(PickListModel<ReasonCode> reasonCodePickListModel) {
		this.reasonCodePickListModel = reasonCodePickListModel;
	}

	public List<SelectItem> getOrderStatusList() {
		return orderStatusList;
	}

	public void setOrderStatusList(List<SelectItem> orderStatusList) {
		this.orderStatusList = orderStatusList;
	}

	public List<SelectItem> getSortByList() {
		return sortByList;
	}

	public void setSortByList(List<SelectItem> sortByList) {
		this.sortByList = sortByList;
	}

	// Helper methods
	public boolean isCustomerSelectionFieldVisible() {
		// Both conditions are needed, because a saved customerSelection of 2 must not show the
		// picker when multiple selection is unavailable to this user.
		return multipleCustomerSelectionVisible && customerSelection == 2;
	}

	public String getCurrentCustomerAsString() {
		// Joins the current customer's number and name with one space; for example, number 1234
		// and name North give "1234 North".
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}
}
