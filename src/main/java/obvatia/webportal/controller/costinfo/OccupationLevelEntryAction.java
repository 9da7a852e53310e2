/*
 * Shared logic of the occupation level entry pages. Subclasses choose the customer or the
 * department form in getForm, and this class holds which of the two levels is active. saveBudget
 * creates or updates each Budget2 of that form through the customer manager, flashes month, year,
 * budget unit and level, and navigates from the current page. initLevel reads the flashed level
 * back when the next bean is built, so the page returns at the same level.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.garment.Budget2;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.IOccupationLevelEntryForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerMonthForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;

import org.omnifaces.util.Faces;

/**
 * Entry of the occupation levels of a budget unit, for the customer or per department: saves them and keeps the level.
 */
public abstract class OccupationLevelEntryAction extends AbstractMenuItemController
{
	/**
	 * Flash key written by saveBudget and read by initLevel in the following view.
	 */
	public static final String LEVEL = "occupationLevel";

	/*
	 level = FILTER_BY_CUSTOMER   ---> customer level
	 level = FILTER_BY_DEPARTMENT ---> department level
	 (the same values in the forms per month and per period)
	 */
	private int level = OccupationLevelEntryPerMonthForm.FILTER_BY_CUSTOMER;

	/**
	 * Runs after injection; without a flashed value the level stays at customer level.
	 */
	@PostConstruct
	private void initLevel()
	{
		Integer levelFlash = (Integer) Faces.getFlashAttribute(LEVEL);
		if (levelFlash != null)
		{
			level = levelFlash;
		}
	}

	public abstract IOccupationLevelEntryForm getForm();

	public void saveBudget()
	{
		try
		{
			for (Budget2 budget : getForm().getBudgets())
			{
				// An ID of 0 marks a budget that is not stored yet, so it is created; any other ID
				// is updated.
				if (budget.getID() == 0)
				{
					ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(budget);
				}
				else
				{
					ProxyAppServer.getInstance().getCustomerMgr(null).genericUpdate(budget);
				}
			}
			Utils.addGlobalInfoMessage("info.occupationlevels.saved");
			// Keeps the saved message alive through the navigation that follows.
			Faces.getFlash().setKeepMessages(true);
			Faces.setFlashAttribute("month", getForm().getMonth());
			Faces.setFlashAttribute("year", getForm().getYear());
			Faces.setFlashAttribute("budgetunit", getForm().getBudgetUnitID());
			Faces.setFlashAttribute(LEVEL, level);
			UtilsController.navigateFromPage(getCurrentPage());
		}
		catch (Throwable t)
		{
			WEBUtilities.handleException("Save occupation level", t, FacesContext.getCurrentInstance());
		}
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}
}
