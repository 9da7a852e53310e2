/*
 * Backs a view-scoped JSF page that lists the budget definitions of the customer returned by
 * Utils.getCurrentCustomer. On construction it queries the customer manager through ProxyAppServer
 * and keeps the result. A selected definition is held alongside through its accessors. The export
 * file name and translated title feed the export support inherited from GenericForm.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class CustomerBudgetDefinitionForm extends GenericForm<CustomerBudgetDefinition> {

	/**
	 * Starts as an empty list in postConstruct and is replaced only when the query succeeds, so a
	 * failed load leaves the page with no rows rather than a null list.
	 */
	private List<CustomerBudgetDefinition> customerBudgetDefinitions;
	private CustomerBudgetDefinition currentCustomerBudgetDefinition;

	@Override
	public void initSearchModel() {}

	@PostConstruct

	public void postConstruct() {
		customerBudgetDefinitions = new ArrayList<>();
		initCustomerBudgetDefinitions();
	}

	private void initCustomerBudgetDefinitions() {
		logger.debug("\tinitCustomerBudgetDefinitions");
		try {
            SelectionCriteria sc = new SelectionCriteria();
            // Limits the query to rows whose customer_id matches the ID of the current customer.
            sc.addCondition("customer_id", 1, Utils.getCurrentCustomer().getID(), 9);
			List<CustomerBudgetDefinition> cbd = ProxyAppServer.getInstance().getCustomerMgr(null)
					.genericGetAll(sc, CustomerBudgetDefinition.class);
			
			setCustomerBudgetDefinitions(cbd);
		}
		catch (Exception ex) {
			// Failures are logged with their stack trace and reported through the Faces context;
			// customerBudgetDefinitions keeps the empty list set before the call.
			logger.error("", ex);
			WEBUtilities.handleException("Customer Budget Definition init action", ex, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public String getExportFilename() {
		return "CustomerBudgetDefinitions";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("customerbudgetdef.title");
	}

	public List<CustomerBudgetDefinition> getCustomerBudgetDefinitions() {
		return customerBudgetDefinitions;
	}

	public void setCustomerBudgetDefinitions(List<CustomerBudgetDefinition> customerBudgetDefinitions) {
		this.customerBudgetDefinitions = customerBudgetDefinitions;
	}

	public CustomerBudgetDefinition getCurrentCustomerBudgetDefinition() {
		return currentCustomerBudgetDefinition;
	}

	public void setCurrentCustomerBudgetDefinition(CustomerBudgetDefinition currentCustomerBudgetDefinition) {
		this.currentCustomerBudgetDefinition = currentCustomerBudgetDefinition;
	}



}
