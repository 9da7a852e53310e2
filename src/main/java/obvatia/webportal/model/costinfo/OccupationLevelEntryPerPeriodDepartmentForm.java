/*
 * Loads budget rows per period for the current customer's departments on a view-scoped page,
 * ordered by department number. retrieveBudget runs at construction and again on refresh. It
 * applies a flashed month, year and budget unit, builds thirteen period choices and the budget
 * unit choices, and fetches budgets with true for both trailing flags. Any error, a null result
 * included, goes to WEBUtilities.handleException under the label "Retrieve budget".
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class OccupationLevelEntryPerPeriodDepartmentForm extends OccupationLevelEntryPerPeriodForm {

	@PostConstruct
	public void postConstruct() {
	    retrieveBudget();
	}
	
	@Override
	public void retrieveBudget() {
	    boolean firstRetrieve = true;
		// While dataTable is null the call counts as the first one; on later calls the table state
		// is reset and the user's budget unit choice is kept.
		if (dataTable != null) {
		    firstRetrieve = false;
			dataTable.resetValue();
		}

		try {
		    
		    Integer monthFlash = (Integer) Faces.getFlashAttribute("month");
            Integer yearFlash = (Integer) Faces.getFlashAttribute("year");
            Long budgetUnitFlash = (Long) Faces.getFlashAttribute("budgetunit");
            
            if(monthFlash != null) setMonth(monthFlash);
            if(yearFlash != null) setYear(yearFlash);
		    
		    
			List<Budget2> budgets = null;

			// PERIOD
			setPeriods(new ArrayList<SelectItem>());
			// Period choices carry values 1 to 13 labelled with the same number, for example value
			// 1 with label "1".
			for (int i = 0; i < 13; i++)
				getPeriods().add(new SelectItem(i + 1, String.valueOf(i + 1)));
			
			//Customer
			Customer customer = Utils.getCurrentCustomer();
			setCustomer(customer);
			
			// BUDGET UNIT
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("CBU.CUSTOMER_ID", 1, customer.getID(), 9);
			ArrayList<BudgetUnit> budgetUnit = ProxyAppServer.getInstance().getGarmentMgr(null)
					.getAllBudgetUnitsForCombo(sc);

			ArrayList<SelectItem> budgetUnitList = new ArrayList<SelectItem>();
			for (Iterator<BudgetUnit> budgetUnitIterator = budgetUnit.iterator(); budgetUnitIterator
					.hasNext();) {
				BudgetUnit bu = budgetUnitIterator.next();
                // A unit becomes a choice only when it has a description in the customer's
                // language, with its ID as value and that description as label.
                if (bu.getDescription(customer.getLanguage()) != null)
				    budgetUnitList.add(new SelectItem(bu.getID(), bu.getDescription(customer.getLanguage()).getDescription()));
			}
			
			setBudgetUnitList(budgetUnitList);
            setBudgetUnitList(budgetUnitList);
            // Only on the first call, and only when some unit was found, does the first choice
            // become the default; a flashed unit applied next overrides it.
            if(firstRetrieve && 
                    getBudgetUnitList() != null && 
                    getBudgetUnitList().size() > 0)
                setBudgetUnitID((long) getBudgetUnitList().get(0).getValue());
            
            if(budgetUnitFlash != null) setBudgetUnitID(budgetUnitFlash);
			
			// True for both trailing flags sets this query apart from the three sibling forms; the
			// result is then sorted by the department.number property before being stored.
			budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllBudgetsPerYearCustomers(getYear(), customer.getID(), getMonth(), Utils.getCurrentWebUser().getID(), getBudgetUnitID(), true, true);
			
			//Sort by department number
			WEBUtilities.sortCollection(budgets, "department.number");
			setBudgets(budgets);
			
			// The null list is already stored, so the page shows no rows while the handler reports
			// the error.
			if (budgets == null)
              throw new NoDataFoundException("", "");

		}
		catch (Throwable t) {
			WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public String getExportFilename() {
		return "OccupLevelEntryPerPeriodDF";
	}
}
