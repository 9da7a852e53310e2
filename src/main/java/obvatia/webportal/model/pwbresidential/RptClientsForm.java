/*
 * View-scoped JSF bean holding the options of a clients report: which clients to show, the sort
 * level, whether to print the selections, and a pick list of departments. postConstruct reads the
 * web user, the customer and the allDepartments flag from the HTTP session. It then builds the
 * show and level option lists and loads the departments; any failure in those steps is passed to
 * WEBUtilities.handleException for the current page. Because the three session attributes are read
 * before the try block, they must already be present, or construction itself fails.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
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
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class RptClientsForm extends AbstractBean implements IRptClientsForm {
	
	@SaveProperty
	private int show;          // 0=All, 1=Only Active, 2=Only Inactive
	
	@SaveProperty
	private int level;         // 1=Department-Room,2=Department-Client,3=Room,4=Client
	
	@SaveProperty
	private boolean printSelections;
	
	private List<SelectItem> showList;
	private List<SelectItem> levelList;
	
	private PickListModel<Department> departmentPickListModel;	

	/**
	 * Set once in postConstruct from the session user's language and exposed only through the
	 * getter and setter.
	 */
	private long webUserLanguageId;
	
	public RptClientsForm() {
		// These defaults match the first entry of each option list, and postConstruct sets them
		// again.
		show = 0;
		level = 1;
		printSelections = true;
		showList = new ArrayList<>();
		levelList = new ArrayList<>();
		departmentPickListModel = new PickListModel<>();
	}

	@PostConstruct
	public void postConstruct() {
		HttpSession session = Utils.getSession();
		final WEBUser webuser = (WEBUser)session.getAttribute("webuser");
		final Customer customer = (Customer)session.getAttribute("customer");
		// Runs outside the try, so a missing user or language makes construction fail instead of
		// being reported on the page.
		webUserLanguageId = webuser.getLanguage().getID();
		// Unboxing the cast value requires the attribute to be a non-null Boolean.
		final boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		
		try {
			initshowSelection();
			initLevelSelection();
			initDepartments(customer.getID(), webuser.getID(), allDepartments);
			// Set back to true only when all three initializers finish without an exception.
			printSelections = true;
		}
		catch (Exception t) {
			WEBUtilities.handleException("Display Report Clients form", t, FacesContext.getCurrentInstance());
		}		
		
	}
	
	/**
	 * Initialize the select options for report including the selected items
	 */
	private void initshowSelection() {
		// The selection is reset to 0 together with the rebuilt options, so the chosen value
		// always matches an entry in the list.
		this.show = 0;
		this.showList = new ArrayList();
		this.showList.add(new SelectItem(Integer.valueOf(0), Utils.translate("rptClients.show.All")));
		this.showList.add(new SelectItem(Integer.valueOf(1), Utils.translate("rptClients.show.OnlyActive")));
		this.showList.add(new SelectItem(Integer.valueOf(2), Utils.translate("rptClients.show.OnlyInactive")));
	}
	
	/**
	 * In this method we initialize the select options for report data sorting 
	 */
	private void initLevelSelection() {
		// Resets the sort level to 1 along with the rebuilt option list.
		this.level = 1;
		this.levelList = new ArrayList();
		this.levelList.add(new SelectItem(Integer.valueOf(1), Utils.translate("rptClients.sortOrder.departmentRoom")));
		this.levelList.add(new SelectItem(Integer.valueOf(2), Utils.translate("rptClients.sortOrder.departmentClient")));
		this.levelList.add(new SelectItem(Integer.valueOf(3), Utils.translate("rptClients.sortOrder.roomNumber")));
		this.levelList.add(new SelectItem(Integer.valueOf(4), Utils.translate("rptClients.sortOrder.clientName")));
	}
	
	/**
	 * Method to find all Departments of an User
	 * @param customerId Customer's id
	 * @param webUserId  Web user's id
	 * @param allDepartments if true, departments are not restricted to the web user
	 */
	private void initDepartments(long customerId, long webUserId, boolean allDepartments) {
		List<Department> departments;
		// Example: with allDepartments true and user 42, the call passes -1; with allDepartments
		// false, it passes 42.
		long webUserIdToPass = (allDepartments ? -1L : webUserId);
		try {
			departments = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDepartmentsForPwbWeb(customerId, webUserIdToPass);
		}
		catch(Exception e) {
			// On failure the pick list is still initialized, using an empty list, and the error is
			// shown on the current page.
			departments = new ArrayList();
			WEBUtilities.handleException("Report Clients form init departments", e, FacesContext.getCurrentInstance());
		}
		this.departmentPickListModel.initialize(departments);
	}
	
	public String getCurrentCustomerAsString() {
		// Example: customer number 123 named "North" gives "123 North". The current customer is
		// looked up twice, once for each part.
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}

	public int getShow() {
  	return show;
  }

	public void setShow(int show) {
  	this.show = show;
  }

	public List<SelectItem> getShowList() {
  	return showList;
  }

	public void setShowList(List<SelectItem> showList) {
  	this.showList = showList;
  }

	public int getLevel() {
  	return level;
  }

	public void setLevel(int level) {
  	this.level = level;
  }

	public List<SelectItem> getLevelList() {
  	return levelList;
  }

	public void setLevelList(List<SelectItem> levelList) {
  	this.levelList = levelList;
  }

	public boolean isPrintSelections() {
  	return printSelections;
  }

	public void setPrintSelections(boolean printSelections) {
  	this.printSelections = printSelections;
  }

	public long getWebUserLanguageId() {
  	return webUserLanguageId;
  }

	public void setWebUserLanguageId(long webUserLanguageId) {
  	this.webUserLanguageId = webUserLanguageId;
  }

	public PickListModel<Department> getDepartmentPickListModel() {
  	return departmentPickListModel;
  }

	public void setDepartmentPickListModel(
      PickListModel<Department> departmentPickListModel) {
  	this.departmentPickListModel = departmentPickListModel;
  }

}
