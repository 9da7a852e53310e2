package obvatia.webportal.controller.costinfo;

import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.AbstractPatientsForm;

/**
 * Base of the patient days and patients entry controllers: they show the values of the chosen year and month,
 * period or week and save what was entered.
 */
@SuppressWarnings("serial")
public abstract class PatientsAbstractAction extends AbstractMenuItemController
{
	/**
	 * Each subclass narrows this to its own form type, so its page binds to that form's fields.
	 */
	public abstract AbstractPatientsForm getForm();

	public abstract void retrievePatientDays();

	public abstract void savePatientDays();
}
