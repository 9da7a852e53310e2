/*
 * Controller of the per-period occupation level page. Its customer and department forms are both
 * injected, and getForm returns one of them by the inherited level; the base class saves and
 * navigates through that form.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerPeriodCustomerForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerPeriodDepartmentForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerPeriodForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Entry of the occupation levels per period of a budget unit, for the customer or per department.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/occupationlevelperperiod")
public class OccupationLevelEntryPerPeriodAction extends OccupationLevelEntryAction
{
	@Inject
	private OccupationLevelEntryPerPeriodCustomerForm customerForm;

	@Inject
	private OccupationLevelEntryPerPeriodDepartmentForm departmentForm;

	@Override
	public OccupationLevelEntryPerPeriodForm getForm()
	{
		// Only FILTER_BY_DEPARTMENT selects the department form; every other level value gets the
		// customer form.
		return getLevel() == OccupationLevelEntryPerPeriodForm.FILTER_BY_DEPARTMENT ? departmentForm : customerForm;
	}
}
