/*
 * Controller of the restocked quantities report page. It reloads its injected ReportBudgetForm
 * with its own type code once injection is complete; everything else comes from
 * RptGenericBudgetAction.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.ReportBudgetForm;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Report of the restocked quantities in a date range.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/rptQuantitiesRestocking")
public class RptQuantitiesRestockingAction extends RptGenericBudgetAction
{
	/**
	 * Type code for form.reload; each report controller shown passes its own number.
	 */
	private static final int FORM_TYPE = 2;

	@Inject
	private ReportBudgetForm form;

	/**
	 * Runs once per view, after the form has been injected.
	 */
	@PostConstruct
	private void initForm()
	{
		form.reload(FORM_TYPE);
	}

	@Override
	public ReportBudgetForm getForm()
	{
		return form;
	}

	public void setForm(ReportBudgetForm form)
	{
		this.form = form;
	}
}
