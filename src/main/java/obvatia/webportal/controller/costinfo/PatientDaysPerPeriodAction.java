package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.PatientDaysPerPeriodForm;
import obvatia.webportal.servlet.MainServlet;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * Entry of the patient days, adjusted patient days or patients per period (on the page of the entry per month).
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/patientdaysentry")
public class PatientDaysPerPeriodAction extends PatientDaysPerPeriodAbstractAction
{
	@Inject
	private PatientDaysPerPeriodForm form;

	/**
	 * From the menu: the page of the entry per month, showing the entry per period.
	 */
	public static final String initDefault()
	{
		// The flag makes the shared per-month page open on the entry per period.
		Faces.setFlashAttribute(PatientDaysEntryAction.PER_PERIOD, Boolean.TRUE);
		return MainServlet.navigateRedirect("/pages/costinfo/patientdaysentry");
	}

	@Override
	public PatientDaysPerPeriodForm getForm()
	{
		return form;
	}

	public void setForm(PatientDaysPerPeriodForm form)
	{
		this.form = form;
	}

	@Override
	protected void navigate()
	{
		Faces.setFlashAttribute(PatientDaysPerPeriodForm.KIND, form.getKind());
		// PER_PERIOD is set again because this action shares the per-month page, and only that
		// flag makes it reopen per period.
		Faces.setFlashAttribute(PatientDaysEntryAction.PER_PERIOD, Boolean.TRUE);
		super.navigate();
	}
}
