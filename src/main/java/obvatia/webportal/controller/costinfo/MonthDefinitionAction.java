/*
 * Binds the month definition page, found at its AbsMainPage path, to a view-scoped injected form;
 * only the form accessors are added to the inherited menu item controller.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.MonthDefinitionForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * The customer's definition of the months of a year.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/monthdefinition")
public class MonthDefinitionAction extends AbstractMenuItemController
{
	/**
	 * Injected per view; its state lasts while the page stays open.
	 */
	@Inject
	private MonthDefinitionForm form;

	public MonthDefinitionForm getForm()
	{
		return form;
	}

	public void setForm(MonthDefinitionForm form)
	{
		this.form = form;
	}
}
