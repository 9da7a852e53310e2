package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.PatientDaysPerMonthForm;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * Entry of the patient days, adjusted patient days or patients per month; its page also shows the entry per period.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/patientdaysentry")
public class PatientDaysEntryAction extends PatientDaysEntryAbstractAction
{
	public static final String PER_PERIOD = "patientsPerPeriod";

	@Inject
	private PatientDaysPerMonthForm form;

	/* Whether the page shows the entry per period instead of per month */
	private boolean perPeriod;

	/**
	 * Only a flash value of Boolean.TRUE turns on the per-period entry; a missing or other value
	 * leaves the page per month.
	 */
	@PostConstruct
	private void initPerPeriod()
	{
		perPeriod = Boolean.TRUE.equals(Faces.getFlashAttribute(PER_PERIOD));
	}

	public boolean isPerPeriod()
	{
		return perPeriod;
	}

	public void setPerPeriod(boolean perPeriod)
	{
		this.perPeriod = perPeriod;
	}

	@Override
	public PatientDaysPerMonthForm getForm()
	{
		return form;
	}

	public void setForm(PatientDaysPerMonthForm form)
	{
		this.form = form;
	}

	/**
	 * Puts the chosen kind in the flash before super.navigate, so the reopened page shows the same
	 * kind.
	 */
	@Override
	protected void navigate()
	{
		Faces.setFlashAttribute(PatientDaysPerMonthForm.KIND, form.getKind());
		super.navigate();
	}
}
