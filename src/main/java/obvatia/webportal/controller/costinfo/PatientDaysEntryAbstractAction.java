/*
 * Loads and saves the monthly patient-day rows held in a form that a subclass supplies, then
 * reopens the patient-days entry page. retrievePatientDays asks the customer manager for the
 * current customer's rows for the form's year and month and stores the list in the form.
 * savePatientDays stamps each row with the form's month, picks an update call, and sends the list
 * back. Both pass month and year to the next request as flash attributes before navigate, and both
 * hand any Throwable to WEBUtilities.handleException instead of letting it propagate.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PatientDay;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.AbstractPatientsPerMonth;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

@SuppressWarnings("serial")
public abstract class PatientDaysEntryAbstractAction extends PatientsAbstractAction
{
	public void retrievePatientDays() 
	{
		Locale locale = (Locale)Utils.getSession().getAttribute("webUserLocale");		
		try 
		{
			// The week flag is false and both week-related numbers are 0, so the form's month
			// selects the rows; the flag after the month is false here, where the per-period
			// action passes true.
			List<PatientDay> patientDay = ProxyAppServer.getInstance().getCustomerMgr(null).getAllPatientDaysPerYearCustomerWeb(getForm().getYear(), Utils.getCurrentCustomer().getID(), false, 0, 0, Utils.getCurrentWebUser().getID(), true, getForm().isAdjust(), getForm().getMonth(), false, getForm().isDays(), locale);
			// A null result becomes a NoDataFoundException so the catch block reports it like any
			// other failure; an empty list is accepted and stored.
			if (patientDay == null) throw new NoDataFoundException("",""); 
			getForm().setPatientDay(patientDay);			
			// Flash attributes carry the chosen month and year into the following request.
			Faces.setFlashAttribute("month", getForm().getMonth());
			Faces.setFlashAttribute("year", getForm().getYear());
			navigate();
		}
		catch (Throwable t) 
		{
			WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
		}

	}

	public void savePatientDays() 
	{		
		HttpSession session = Utils.getSession();
		// This is read outside the try block, but only the budget-control branch dereferences it.
		Customer customer = (Customer)session.getAttribute("customer");
		
		try {

			Iterator<PatientDay> it = getForm().getPatientDay().iterator();
			while (it.hasNext()) {
				PatientDay pd = it.next();
				// Every row is saved against the month currently on the form, not the month it was
				// loaded with.
				pd.setMonth(getForm().getMonth());
				// In adjust mode each row's distribution point is cleared before the update.
				if (getForm().isAdjust())
				{
					pd.setDistributionPoint(null);
				}

			}
			if (getForm().isDays())
			{
				ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay());
			}
			else
			{
				// These unboxing casts throw a NullPointerException if either session flag is
				// missing, and the catch block reports it.
				boolean bc = (boolean)session.getAttribute("budgetcontrol");
				boolean bcr = (boolean)session.getAttribute("budgetcontrolrealloc");
				// Only budget control on with reallocation off uses the overload that also takes
				// the customer ID and year. For example, bc=true and bcr=false takes it, while
				// bc=true and bcr=true falls to the plain update.
				if (bc && !bcr)
				{
					long custID = customer.getID();
					int selYear = getForm().getYear();
					ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay(), custID, selYear);
				}
				else
				{
					ProxyAppServer.getInstance().getCustomerMgr(null).updatePatientDaysWeb(getForm().getPatientDay());
				}
			} 
			Faces.setFlashAttribute("month", getForm().getMonth());
			Faces.setFlashAttribute("year", getForm().getYear());
			navigate();
		}
		catch (Throwable t) {
			WEBUtilities.handleException("Save patient days", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Both actions read the year, month, adjust and days settings from this form, and save
	 * iterates the list that retrieve stored in it.
	 */
	public abstract AbstractPatientsPerMonth getForm();

	/**
	 * This is protected so that subclasses can send the user to a different page after retrieve or
	 * save.
	 */
	protected void navigate() 
	{
		UtilsController.navigateFromPage("/pages/costinfo/patientdaysentry");
	}
}
