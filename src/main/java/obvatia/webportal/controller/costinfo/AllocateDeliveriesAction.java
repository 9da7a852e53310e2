/*
 * Has no logic of its own. The page reaches the injected AllocateDeliveriesForm through getForm,
 * and the menu base class marks this bean's submits for saving the form's remembered fields.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.AllocateDeliveriesForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * The allocation status of the consumption points per day and stock count schedule.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/allocatedeliveries")
public class AllocateDeliveriesAction extends AbstractMenuItemController
{
	@Inject
	private AllocateDeliveriesForm form;

	public AllocateDeliveriesForm getForm()
	{
		return form;
	}

	public void setForm(AllocateDeliveriesForm form)
	{
		this.form = form;
	}
}
