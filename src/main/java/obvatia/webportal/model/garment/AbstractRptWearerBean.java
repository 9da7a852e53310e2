/*
 * Holds the filter criteria that wearer report beans share: pick lists of departments, delivery
 * points and wearer functions, plus a chosen wearer-status filter and sort order, each with its
 * option list. Subclasses call the protected init methods to fill the department and delivery
 * point pick lists and to build the two option lists, which also reset the chosen value to 1. No
 * method here fills the function pick list. The page then reads and writes everything through the
 * getters and setters that override the IRptWearerBean contract.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Is inherited by the manager/belonging bean for wearer specific reports.<br /> 
 * These are Filters (Before running the report) like: All-Actif-Non-Actif, or ORDER BY ...
 */
public abstract class AbstractRptWearerBean extends AbstractBean implements IRptWearerBean {

	
	/**
	 * This department picklist is for selecting which department(s) should be in the report (criteria)<br />
	 * The bean using the departmentPickListModel should call PickListModel for initialisation ...
	 */
	protected PickListModel<Department> departmentPickListModel = new PickListModel<>();


	/**
	 * This delivery point picklist is for selecting which delivery point(s) should be in the report (criteria)<br />
	 * The bean using the deliveryPointPickListModel should call PickListModel for initialisation ...
	 */
	protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();

	/**
	 * Chosen wearer-status filter; it holds the value of one of the items built by initShowWearers
	 * (1 all, 2 only active, 3 only inactive).
	 */
	@SaveProperty
	private int showWearers = 1;
	private List<SelectItem> showWearersList = new ArrayList<SelectItem>();

	/**
	 * Chosen sort order, matching one of the values 1 to 5 built by initSortBy.
	 */
	@SaveProperty
	private int sortBy = 1;
	private List<SelectItem> sortByList = new ArrayList<SelectItem>();

	/**
	 * No method in this class fills this pick list.
	 */
	protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<>();
	
	public AbstractRptWearerBean(){
		
	}
	
	/**
	 * Takes the departments from the "departments" session attribute rather than from the server.
	 * The unchecked cast throws a ClassCastException if that attribute holds another kind of
	 * object.
	 */
	protected void initDepartments() {
        @SuppressWarnings("unchecked")
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
        getDepartmentPickListModel().initialize(departments);		
	}
	
	/**
	 * Loads the customer's delivery points through the application server proxy and puts them into
	 * the pick list. Any failure of that call reaches the caller as an exception, and the pick
	 * list is then not re-initialised.
	 */
	protected void initDeliveryPoints(long customerId) throws Exception {
		List<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		getDeliveryPointPickListModel().initialize(deliveryPoints); 
	}

	
	/**
	 * Resets the choice to 1 before building the list, so that the chosen value always matches an
	 * item in the new list. The item values are ints so they compare with the int showWearers
	 * field.
	 */
	protected void initShowWearers() {
		setShowWearers(1); //Default is in the report ALL
		ArrayList<SelectItem> showWearersList = new ArrayList<>();
		showWearersList.add(new SelectItem(1, Utils.translate("prompt.selectgarments.showwearers.All"))); //$NON-NLS-1$
		showWearersList.add(new SelectItem(2, Utils.translate("prompt.selectgarments.showwearers.OnlyActive"))); //$NON-NLS-1$
		showWearersList.add(new SelectItem(3, Utils.translate("prompt.selectgarments.showwearers.OnlyInactive"))); //$NON-NLS-1$
		setShowWearersList(showWearersList);
	}

	/**
	 * Like initShowWearers, this resets the choice to 1 before rebuilding the options. The values
	 * 1 to 5 are what sortBy will hold after the user picks one.
	 */
	protected void initSortBy() {
		setSortBy(1); //Default is by department
		ArrayList<SelectItem> sortByList = new ArrayList<>();
		sortByList.add(new SelectItem(1, Utils.translate("option.garmentreports.department"))); //$NON-NLS-1$
		sortByList.add(new SelectItem(2, Utils.translate("option.garmentreports.wearerno"))); //$NON-NLS-1$
		sortByList.add(new SelectItem(3, Utils.translate("option.garmentreports.searchname"))); // Achternaam //$NON-NLS-1$
		sortByList.add(new SelectItem(4, Utils.translate("option.garmentreports.admin"))); //$NON-NLS-1$
		sortByList.add(new SelectItem(5, Utils.translate("option.garmentreports.locker"))); //$NON-NLS-1$
		setSortByList(sortByList);
	}

	/***************************************************************
	 ****************GETTERS & SETTERS******************************
	 **************************************************************/
	@Override
	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	/**
	 * Replacing the model drops whatever initDepartments loaded into the old one.
	 */
	@Override
	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	@Override
	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	@Override
	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	@Override
	public int getShowWearers() {
		return showWearers;
	}

	@Override
	public void setShowWearers(int showWearers) {
		this.showWearers = showWearers;
	}

	@Override
	public List<SelectItem> getShowWearersList() {
		return showWearersList;
	}

	@Override
	public void setShowWearersList(List<SelectItem> showWearersList) {
		this.showWearersList = showWearersList;
	}

	@Override
	public int getSortBy() {
		return sortBy;
	}

	@Override
	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	@Override
	public List<SelectItem> getSortByList() {
		return sortByList;
	}

	@Override
	public void setSortByList(List<SelectItem> sortByList) {
		this.sortByList = sortByList;
	}

	@Override
	public PickListModel<WearerFunction> getFunctionPickListModel() {
		return functionPickListModel;
	}

	@Override
	public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel) {
		this.functionPickListModel = functionPickListModel;
	}

}
