/*
 * Budget entry per period. It supplies the injected BudgetEntryPerPeriodForm to the shared saving
 * in BudgetEntryAbstractAction, which reads the form type to choose where in the yearly array it
 * writes.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.BudgetEntryPerPeriodForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Entry of the budgets per period.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/budgetentryperperiod")
public class BudgetEntryPerPeriodAction extends BudgetEntryAbstractAction
{
	@Inject
	private BudgetEntryPerPeriodForm form;

	@Override
	public BudgetEntryPerPeriodForm getForm()
	{
		return form;
	}

	public void setForm(BudgetEntryPerPeriodForm form)
	{
		this.form = form;
	}
}
