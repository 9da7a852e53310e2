/*
 * Abstract form base that holds the state of a page for entering occupation levels per period
 * against Budget2 records. It keeps the selected month, year, budget unit and customer, plus the
 * option lists and column headers a page renders. Subclasses supply retrieveBudget to fill the
 * budgets list. The search model needs no setup, and the export title comes from a translation
 * key.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public abstract class OccupationLevelEntryPerPeriodForm extends GenericForm<Budget2> implements IOccupationLevelEntryForm
{

	/**
	 * Distinct int codes for filtering by department (1) or by customer (2).
	 */
	public static final int FILTER_BY_DEPARTMENT  = 1;
	public static final int FILTER_BY_CUSTOMER 	  = 2;

	private List<Budget2> budgets;
	/**
	 * Month (1 to 12) and year both default to today when the form is created.
	 */
	private int month = LocalDate.now().getMonthValue();
	private int year = ABSDateUtils.getYearNumberOfWeek( LocalDate.now());  
	/**
	 * Stays 0 until a budget unit is selected.
	 */
	private long budgetUnitID;
	
	private ArrayList<String> columns;
	private ArrayList<SelectItem> periods;

	private int prevPeriod;
	private Customer customer;
	private ArrayList<SelectItem> budgetUnitList;

	
	public ArrayList<SelectItem> getBudgetUnitList() {
		return budgetUnitList;
	}


	public void setBudgetUnitList(ArrayList<SelectItem> budgetUnitList) {
		this.budgetUnitList = budgetUnitList;
	}


	public long getBudgetUnitID() {
		return budgetUnitID;
	}


	public void setBudgetUnitID(long budgetUnitID) {
		this.budgetUnitID = budgetUnitID;
	}


	public Customer getCustomer() {
		return customer;
	}


	public void setCustomer(Customer customer) {
		this.customer = customer;
	}


	public int getPrevPeriod() {
		return prevPeriod;
	}


	public void setPrevPeriod(int prevPeriod) {
		this.prevPeriod = prevPeriod;
	}


	public ArrayList<SelectItem> getPeriods() {
		return periods;
	}


	public void setPeriods(ArrayList<SelectItem> periods) {
		this.periods = periods;
	}


	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	

	public ArrayList<String> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.columns = columns;
	}

	/**
	 * budgets stays null until a subclass implementation or setBudgets assigns it.
	 */
	public abstract void retrieveBudget();

	public List<Budget2> getBudgets() {
		return budgets;
	}

	public void setBudgets(List<Budget2> budgets) {
		this.budgets = budgets;
	}
	

	

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportTitle() {
		// The key is translated on each call.
		return Utils.translate("prompt.occupationLevelPeriod.title");
	}

	
}
