/*
 * Binds the customer budget definition page, registered at its AbsMainPage path, to an injected
 * form that lives as long as the view; apart from the form accessors, its behaviour comes from
 * AbstractMenuItemController.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.CustomerBudgetDefinitionForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * The budget definitions of the customer.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/customerbudgetdefinition")
public class CustomerBudgetDefinitionAction extends AbstractMenuItemController
{
	/**
	 * Injected once per view, so the form's state survives postbacks on the same page.
	 */
	@Inject
	private CustomerBudgetDefinitionForm form;

	public CustomerBudgetDefinitionForm getForm()
	{
		return form;
	}

	public void setForm(CustomerBudgetDefinitionForm form)
	{
		this.form = form;
	}
}
