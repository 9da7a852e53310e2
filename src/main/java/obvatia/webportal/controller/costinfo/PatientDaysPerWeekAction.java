package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.PatientDaysPerWeekForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * Entry of the patient days, adjusted patient days or patients per week (also opened from the page of the entry per month).
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/patientdaysperweek")
public class PatientDaysPerWeekAction extends PatientDaysPerWeekAbstractAction
{
	@Inject
	private PatientDaysPerWeekForm form;

	@Override
	public PatientDaysPerWeekForm getForm()
	{
		return form;
	}

	public void setForm(PatientDaysPerWeekForm form)
	{
		this.form = form;
	}

	@Override
	protected void navigate()
	{
		// Puts the chosen kind in the flash before super.navigate, so the reopened page shows the
		// same kind.
		Faces.setFlashAttribute(PatientDaysPerWeekForm.KIND, form.getKind());
		super.navigate();
	}
}
