package obvatia.webportal.controller.costinfo;

import obvatia.bl.garment.Budget2;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerPeriodCustomerForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerPeriodDepartmentForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerPeriodForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * Entry of the occupation levels per period of a budget unit, for the customer or per department.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/occupationlevelperperiod")
public class OccupationLevelEntryPerPeriodAction extends AbstractMenuItemController
{
	public static final String LEVEL = "occupationLevel";

	/*
	 level = OccupationLevelEntryPerPeriodForm.FILTER_BY_CUSTOMER   ---> customer level
	 level = OccupationLevelEntryPerPeriodForm.FILTER_BY_DEPARTMENT ---> department level
	 */
	private int level = OccupationLevelEntryPerPeriodForm.FILTER_BY_CUSTOMER;

	@Inject
	private OccupationLevelEntryPerPeriodCustomerForm customerForm;

	@Inject
	private OccupationLevelEntryPerPeriodDepartmentForm departmentForm;

	@PostConstruct
	private void initLevel()
	{
		Integer levelFlash = (Integer) Faces.getFlashAttribute(LEVEL);
		if (levelFlash != null)
		{
			level = levelFlash;
		}
	}

	public OccupationLevelEntryPerPeriodForm getForm()
	{
		return level == OccupationLevelEntryPerPeriodForm.FILTER_BY_DEPARTMENT ? departmentForm : customerForm;
	}

	public void saveBudget()
	{
		try
		{
			for (Budget2 budget : getForm().getBudgets())
			{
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
