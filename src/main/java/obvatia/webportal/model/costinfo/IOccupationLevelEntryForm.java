package obvatia.webportal.model.costinfo;

import obvatia.bl.garment.Budget2;

import java.util.List;

/**
 * The occupation levels of a budget unit that the entry per month and per period save.
 */
public interface IOccupationLevelEntryForm {

	List<Budget2> getBudgets();

	int getMonth();

	int getYear();

	/**
	 * The ID of the budget unit whose occupation levels these budgets hold.
	 */
	long getBudgetUnitID();
}
