/*
 * View-scoped JSF bean backing a client list page with a search panel. The constructor creates the
 * search criteria model and an empty department list. postConstruct then resets the client list,
 * clears the no-data label and loads the current customer's departments with active rooms into the
 * search model's filter pick list. initSearchModel, which GenericForm can call, fills the
 * search-for options and selects the first. searchModel and activeClientsOnly are the fields
 * marked with SaveProperty.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.pwb.ClientResident;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class ClientsForm extends GenericForm<ClientResident> implements IClientsForm {
	
	@SaveProperty
	private SearchCriteriaWebModel<Department> searchModel;
	
	@SaveProperty
	private boolean activeClientsOnly;

	private List<AbsSelectItem> departments;
	
	private List<ClientResident> clients;
	
	public ClientsForm() {
		// Created in the constructor because postConstruct calls initFilterDepartments, which
		// reads this model's filter pick list.
		searchModel = new SearchCriteriaWebModel<>();
  	departments   = new ArrayList<>();
	}

	@PostConstruct
	public void postConstruct() {
		clients = new ArrayList<>();
		setNoDataLabel("");
		initFilterDepartments();
	}
	
	@Override
	public void initSearchModel() {
		initFilterSearchFor();
	}
	
	/**
	 * Fills the "search for" options of the search model
	 */
	private void initFilterSearchFor() {
		// Five is only the starting capacity; seven options are added, so the list grows.
		ArrayList<SearchSelectItem> searchForList = new ArrayList<>(5);
		// The first argument is the option key later chosen through setSearchFor; the third
		// argument is 1 for every option except client number (3) and department (8).
		searchForList.add(new SearchSelectItem(0, Utils.translate("option.searchclients.searchname"), 1));
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchclients.firstName"), 1));
		//Search only last name
		searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchclients.name"), 1));
		//Search only client number
		searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchclients.clientnum"), 3));
		//Search only admin number
		searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchclients.adminnum"), 1));
		//Search only room number
		searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchclients.roomNumber"), 1));
		//Search only department
		searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchclients.department"), 8));
		// The option list is set before init is called.
		searchModel.setSearchForList(searchForList);
		searchModel.init();
		// Runs after init so that key 0, the search-name option, is the one left selected.
		searchModel.setSearchFor(0);
	}
	
	public SearchCriteriaWebModel<Department> getSearchModel() {
		return searchModel;
	}

	@Override
  public String getExportFilename() {
		return Utils.translate("menu.clients.title");
  }

	@Override
  public String getExportTitle() {
		return Utils.translate("menu.clients.title");
  }

	public List<AbsSelectItem> getDepartments() {
  	return departments;
  }

	public void setDepartments(List<AbsSelectItem> departments) {
  	this.departments = departments;
  }

	public List<ClientResident> getClients() {
  	return clients;
  }

	public void setClients(List<ClientResident> clients) {
  	this.clients = clients;
  }

	public boolean isActiveClientsOnly() {
  	return activeClientsOnly;
  }

	public void setActiveClientsOnly(boolean activeClientsOnly) {
  	this.activeClientsOnly = activeClientsOnly;
  }

	/**
	 * Fill Department List for list of clients 
	 */
	public void initFilterDepartments() {
		try {
			// Passes the current customer's ID and false; a null result is swapped for an empty
			// list, so initialize is never handed null.
			List<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithActiveRooms(Utils.getCurrentCustomer().getID(), false);
			if(departments == null) {
				departments = new ArrayList<>();
			}
			//Customer's departments with active rooms
			getSearchModel().getFilterPickListModel().initialize(departments);
		}
		catch(Exception e) {
			// Any exception from the lookup or the pick list is logged with an empty message and
			// swallowed. Construction still completes, and the pick list keeps whatever it held
			// before.
			logger.error("", e);
			
		}
	}

	public void setSearchModel(SearchCriteriaWebModel<Department> searchModel) {
  	this.searchModel = searchModel;
  }
}
