/*
 * Controller for the per-week budget entry page, opened at its AbsMainPage path; it supplies its
 * injected per-week form through getForm, which overrides the accessor of
 * BudgetEntryAbstractAction.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.BudgetEntryPerWeekForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Entry of the budgets per week of a quarter.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/budgetentryperweek")
public class BudgetEntryPerWeekAction extends BudgetEntryAbstractAction
{
	/**
	 * Set by CDI when the view-scoped bean is created; setForm can replace it.
	 */
	@Inject
	private BudgetEntryPerWeekForm form;

	@Override
	public BudgetEntryPerWeekForm getForm()
	{
		return form;
	}

	public void setForm(BudgetEntryPerWeekForm form)
	{
		this.form = form;
	}
}
