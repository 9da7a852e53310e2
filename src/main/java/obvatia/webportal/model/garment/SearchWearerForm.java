/*
 * Backs a wearer search screen: it builds the search-by and filter-on option lists, loads the
 * filter candidate lists, and swaps the filter pick list contents when the user changes the filter
 * dimension. postConstruct only prepares the result list and picks up a selected wearer passed
 * through the flash scope. initSearchModel does the heavy setup: options, the flags for searching
 * across customers, the five candidate lists, and then searchModel.init followed by
 * changePickListData. The filter codes 1 to 5 used in the options must match the branches in
 * changePickListData. resetAllForUI clears this state; the candidate lists are set to null rather
 * than reloaded.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Gender;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.event.AjaxBehaviorEvent;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class SearchWearerForm extends GenericForm<WearerEmployment> {

	private List<WearerEmployment> wearers;

	/**
	 * Holds search date, search-for choice, filter choice and the filter pick list; its getter
	 * returns the raw type.
	 */
	@SaveProperty
	private SearchCriteriaWebModel<PersistentObject> searchModel = new SearchCriteriaWebModel<PersistentObject>();

	@SaveProperty
	String searchOnly = "1";

	private String filterActive;
	private transient LocalDate filterDateActive;
	private transient LocalDate filterDateInactive;
	private transient LocalDate filterFlagStartDate;

	private ArrayList<SelectItem> wflags;

	// Filter on.
	private ArrayList<PersistentObject> dept;
	/**
	 * Declared as List, unlike the other candidate lists, and may stay null when the manager
	 * returns no delivery points.
	 */
	private List<PersistentObject> deliverypoints;
	private ArrayList<PersistentObject> functions;
	private ArrayList<PersistentObject> costCenters;
	private ArrayList<PersistentObject> gender;
	/**
	 * Read once when the bean is constructed, from the plant of the current web user; 0 shows the
	 * gender filter and any other value hides it.
	 */
	private int ssHIDEGENDERFIELD = ProxyAppServer.getInstance().getIntegerSettingValue(Utils.getCurrentWebUser().getPlant(), "HIDEGENDERFIELD");


	@SaveProperty
	private boolean searchWithinAllCustomers;
	@SaveProperty
	private boolean searchWithinAllCustomersDisabled;

	@PostConstruct
	public void postConstruct() {
		wearers = new ArrayList<WearerEmployment>();
		// A selected WearerEmployment is used as is, while a WorkOrder contributes its wearer
		// employment; any other flash value leaves the selection unchanged.
		if (Faces.getFlashAttribute("selectedObject") instanceof WearerEmployment) {
			setSelectedObject((WearerEmployment) Utils.getToSetFlashAttribute("selectedObject"));
		} else if (Faces.getFlashAttribute("selectedObject") instanceof WorkOrder) {
			setSelectedObject(((WorkOrder) Utils.getToSetFlashAttribute("selectedObject")).getWearerEmployment() );
		}
		// Both calls ignore their return values.
		Utils.getToSetFlashAttribute("wearer");
		Utils.getToSetFlashAttribute("wearerEmployment_id");
	}
	
	
	/**
	 * Refills the filter pick list for the current filterOn value once web user settings have been
	 * applied.
	 */
	@Override
	public void actionAfterWebUserSettingsInjected() {
		changePickListData(null);
	}

	@Override
	public void initSearchModel() {
		searchModel.setSearchDate(LocalDate.now());
		
		// Each entry carries an option code 1 to 7, a translated label, and a third value that
		// repeats for several options (1, 1, 3, 3, 1, 1, 2).
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>(7);
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchwearers.searchname"), 1));
		searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchwearers.name"), 1));
		searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchwearers.number"), 3));
		searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchwearers.adminnumber"), 3));
		searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchwearers.bank"), 1));
		searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchwearers.locker"), 1));
		searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchwearers.dateactive"), 2));
		searchModel.setSearchForList(searchForList);
		
		ArrayList<AbsSelectItem> filterOptions = new ArrayList<AbsSelectItem>(5);
		filterOptions.add(new AbsSelectItem(1, 1, Utils.translate("wearer.search.filteron.function")));
		filterOptions.add(new AbsSelectItem(2, 2, Utils.translate("wearer.search.filteron.costCenter")));
		filterOptions.add(new AbsSelectItem(3, 3, Utils.translate("wearer.search.filteron.dept")));
		filterOptions.add(new AbsSelectItem(4, 4, Utils.translate("wearer.search.filteron.deliveryP")));
		// The gender option (code 5) is offered only when the plant setting is 0, and the gender
		// list below is loaded under the same test.
		if(isGenderSupposedToShow()){
			filterOptions.add(new AbsSelectItem(5, 5, Utils.translate("wearer.search.filteron.gender")));
		}
		searchModel.setFilterOptionsList(filterOptions);
		
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");

		try {
			searchWithinAllCustomers = false;
			searchWithinAllCustomersDisabled = false;
			// Only applies when extendedWearerSearch is 1 and the session has a customers list:
			// more than one customer turns searching across all customers on, exactly one or zero
			// turns the option off. For example, with two customers searchWithinAllCustomers
			// becomes true; with one, searchWithinAllCustomersDisabled becomes true.
			if (webUser.getExtendedWearerSearch() == 1 && customers != null) {
				if (customers.size() > 1) {
					searchWithinAllCustomers = true;
				} else {
					searchWithinAllCustomersDisabled = true;
				}
			}
			this.dept = (ArrayList<PersistentObject>) session.getAttribute("departments");
			if (dept == null) {
				dept = new ArrayList<PersistentObject>();
			}
			List<DeliveryPoint> dips = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getAllDeliveryPointsPerCustomer(customer.getID(), "Y", false);
			this.deliverypoints = null;
			if (dips != null) {
				this.deliverypoints = new ArrayList<>(dips.size());
				this.deliverypoints.addAll(dips);
			}
			SelectionCriteria funcCriteria = new SelectionCriteria();
			// Restricts the loaded functions to the session customer's ID.
			funcCriteria.addCondition("customer", 1, customer.getID(), 9);
			this.functions = new ArrayList<PersistentObject>(
					ProxyAppServer.getInstance().getGarmentMgr(null).getAllWearerFunctionsShort(funcCriteria));
			this.costCenters = new ArrayList<PersistentObject>(
					ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customer.getID(), false));
			if (isGenderSupposedToShow()) {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("active", 1, true, 9);
				this.gender = new ArrayList<PersistentObject>(ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, Gender.class));
			}
			setFilterActive("true");
			// Runs after all candidate lists are set, because changePickListData reads them to
			// fill the pick list for the initial filter choice.
			searchModel.init();
			changePickListData(null);
			logger.debug("Initialization search wearer form.");
		} catch (Exception t) {
			logger.error("", t);
		}
	}

	/**
	 * Candidate lists become null, not empty; gender and wflags are left untouched, and nothing
	 * here reloads the lists.
	 */
	public void resetAllForUI() {
		this.getSearchModel().reset();
		setWearers(new ArrayList<WearerEmployment>());
		setDept(null);
		setDeliverypoints(null);
		setFunctions(null);
		setCostCenters(null);
		setFilterActive("");
		setFilterDateActive(null);
		setFilterDateInactive(null);
		setFilterFlagStartDate(null);
		searchWithinAllCustomers = false;
		searchWithinAllCustomersDisabled = false;
	}

	/**
	 * Chooses the candidate list by filterOn: 1 functions, 2 cost centers, 3 departments, 4
	 * delivery points, 5 gender. Any other value leaves the pick list contents as they were, but
	 * the selection is reset in every case.
	 */
	public void changePickListData(AjaxBehaviorEvent e) {
		if (searchModel.getFilterOn() == 1) {
			searchModel.getFilterPickListModel().initialize(functions);
		} else if (searchModel.getFilterOn() == 2) {
			searchModel.getFilterPickListModel().initialize(costCenters);
		} else if (searchModel.getFilterOn() == 3) {
			searchModel.getFilterPickListModel().initialize(dept);
		} else if (searchModel.getFilterOn() == 4) {
			searchModel.getFilterPickListModel().initialize(deliverypoints);
		} else if (searchModel.getFilterOn() == 5) {
			searchModel.getFilterPickListModel().initialize(gender);
		}
		searchModel.getFilterPickListModel().resetSelection();
	}

	public SearchCriteriaWebModel getSearchModel() {
		return searchModel;
	}

	public void setSearchModel(SearchCriteriaWebModel<PersistentObject> searchModel) {
		this.searchModel = searchModel;
	}

	public List<WearerEmployment> getWearers() {
		return wearers;
	}

	public void setWearers(List<WearerEmployment> wearers) {
		this.wearers = wearers;
	}

	public String getSearchOnly() {
		return searchOnly;
	}

	public void setSearchOnly(String searchOnly) {
		this.searchOnly = searchOnly;
	}

	public String getFilterActive() {
		return filterActive;
	}

	public void setFilterActive(String filterActive) {
		this.filterActive = filterActive;
	}

	public LocalDate getFilterDateActive() {
		return filterDateActive;
	}

	public void setFilterDateActive(LocalDate filterDateActive) {
		this.filterDateActive = filterDateActive;
	}

	public LocalDate getFilterDateInactive() {
		return filterDateInactive;
	}

	public void setFilterDateInactive(LocalDate filterDateInactive) {
		this.filterDateInactive = filterDateInactive;
	}

	public LocalDate getFilterFlagStartDate() {
		return filterFlagStartDate;
	}

	public void setFilterFlagStartDate(LocalDate filterFlagStartDate) {
		this.filterFlagStartDate = filterFlagStartDate;
	}

	@Override
	public String getExportFilename() {
		return "Wearers";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("appmenu.garment.searchWearer");
	}

	public ArrayList<SelectItem> getWflags() {
		return wflags;
	}

	public void setWflags(ArrayList<SelectItem> wflags) {
		this.wflags = wflags;
	}

	public ArrayList<PersistentObject> getDept() {
		return dept;
	}

	public void setDept(ArrayList<PersistentObject> dept) {
		this.dept = dept;
	}

	public List<PersistentObject> getDeliverypoints() {
		return deliverypoints;
	}

	public void setDeliverypoints(ArrayList<PersistentObject> deliverypoints) {
		this.deliverypoints = deliverypoints;
	}

	public ArrayList<PersistentObject> getFunctions() {
		return functions;
	}

	public void setFunctions(ArrayList<PersistentObject> functions) {
		this.functions = functions;
	}

	public ArrayList<PersistentObject> getCostCenters() {
		return costCenters;
	}

	public void setCostCenters(ArrayList<PersistentObject> costCenters) {
		this.costCenters = costCenters;
	}

	public ArrayList<PersistentObject> getGender() {
		return gender;
	}

	public void setGender(ArrayList<PersistentObject> gender) {
		this.gender = gender;
	}

	public boolean isSearchWithinAllCustomers() {
		return searchWithinAllCustomers;
	}

	public void setSearchWithinAllCustomers(boolean searchWithinAllCustomers) {
		this.searchWithinAllCustomers = searchWithinAllCustomers;
	}

	public boolean isSearchWithinAllCustomersDisabled() {
		return searchWithinAllCustomersDisabled;
	}

	public void setSearchWithinAllCustomersDisabled(boolean searchWithinAllCustomersDisabled) {
		this.searchWithinAllCustomersDisabled = searchWithinAllCustomersDisabled;
	}
	
	/**
	 * Compares against the plant setting cached when the bean was constructed, so a later change
	 * to the setting does not show up in this bean.
	 */
	public boolean isGenderSupposedToShow() {
		return ssHIDEGENDERFIELD == 0;
	}
}
