/*
 * Writes the budget figures edited on the page back into each yearly budget and saves it, creating
 * records that have no ID yet. The subclass supplies the form, and the form type decides the
 * offset into the yearly array. After saving, the message and the shown quarter and year are kept
 * in the flash, and the current page is reloaded.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.AbstractBudgetEntryForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;

import org.omnifaces.util.Faces;

/**
 * Base of the budget entry controllers: saves the amounts changed in the shown months, periods or weeks.
 */
@SuppressWarnings("serial")
public abstract class BudgetEntryAbstractAction extends AbstractMenuItemController
{
	public abstract AbstractBudgetEntryForm getForm();

	public void saveBudgets()
	{
		try
		{
			// Week forms start at getFirstWeek, so entered slot i maps to yearly slot
			// firstWeek-1+i. For example, first week 14 writes slot 0 to index 13. Other form
			// types start at 0.
			int start = getForm().getFormType() == AbstractBudgetEntryForm.FORM_TYPE_WEEK ? getForm().getFirstWeek() - 1 : 0;
			for (BudgetPerYearCustomer budget : getForm().getBudgets())
			{
				for (int i = 0; i < budget.getBudgetWeb().length && start + i < budget.getBudget().length; i++)
				{
					// An empty cell counts as 0. Only slots whose value differs are written and
					// flagged for update.
					int value = budget.getBudgetWeb()[i] == null ? 0 : budget.getBudgetWeb()[i];
					if (value != budget.getBudget(start + i))
					{
						budget.getBudget()[start + i] = value;
						budget.setUpdateFlags(start + i, true);
					}
				}
				if (budget.getID() == 0)
				{
					ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(budget);
				}
				else
				{
					ProxyAppServer.getInstance().getCustomerMgr(null).genericUpdate(budget);
				}
			}
			Utils.addGlobalInfoMessage("info.budgets.saved");
			Faces.getFlash().setKeepMessages(true);
			Faces.setFlashAttribute("quarter", getForm().getQuarter());
			Faces.setFlashAttribute("year", getForm().getYear());
			UtilsController.navigateFromPage(getCurrentPage());
		}
		catch (Throwable t)
		{
			WEBUtilities.handleException("Save budget", t, FacesContext.getCurrentInstance());
		}
	}
}
