/*
 * Controller of the per-month occupation level page. It injects both the customer form and the
 * department form, and getForm returns the one that matches the inherited level, so saveBudget in
 * the base class works on the form of the current level.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerMonthCustomerForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerMonthDepartmentForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerMonthForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Entry of the occupation levels per month of a budget unit, for the customer or per department.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/occupationlevelpermonth")
public class OccupationLevelEntryPerMonthAction extends OccupationLevelEntryAction
{
	@Inject
	private OccupationLevelEntryPerMonthCustomerForm customerForm;

	@Inject
	private OccupationLevelEntryPerMonthDepartmentForm departmentForm;

	@Override
	public OccupationLevelEntryPerMonthForm getForm()
	{
		// Any level other than FILTER_BY_DEPARTMENT, including an unknown value, falls back to the
		// customer form.
		return getLevel() == OccupationLevelEntryPerMonthForm.FILTER_BY_DEPARTMENT ? departmentForm : customerForm;
	}
}
