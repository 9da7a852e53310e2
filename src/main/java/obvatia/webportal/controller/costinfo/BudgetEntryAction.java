/*
 * Budget entry per month. It supplies the injected BudgetEntryPerMonthForm to the shared saving in
 * BudgetEntryAbstractAction, which reads the form type to choose where in the yearly array it
 * writes.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.BudgetEntryPerMonthForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Entry of the budgets per month.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/budgetentrypermonth")
public class BudgetEntryAction extends BudgetEntryAbstractAction
{
	@Inject
	private BudgetEntryPerMonthForm form;

	@Override
	public BudgetEntryPerMonthForm getForm()
	{
		return form;
	}

	public void setForm(BudgetEntryPerMonthForm form)
	{
		this.form = form;
	}
}
