package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.PatientDaysPerMonthForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * Entry of the patient days, adjusted patient days or patients per month.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/patientdaysentry")
public class PatientDaysAndInpatientAdmissionAction extends PatientDaysEntryAbstractAction
{
	@Inject
	private PatientDaysPerMonthForm form;

	@Override
	public PatientDaysPerMonthForm getForm()
	{
		return form;
	}

	public void setForm(PatientDaysPerMonthForm form)
	{
		this.form = form;
	}

	@Override
	protected void navigate()
	{
		Faces.setFlashAttribute(PatientDaysPerMonthForm.KIND, form.getKind());
		super.navigate();
	}
}
