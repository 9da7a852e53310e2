package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.PatientDaysPerPeriodForm;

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
		Faces.setFlashAttribute(PatientDaysEntryAction.PER_PERIOD, Boolean.TRUE);
		super.navigate();
	}
}
