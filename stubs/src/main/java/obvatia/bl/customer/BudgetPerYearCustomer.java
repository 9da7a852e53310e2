// Stand-in for the ERP domain library: the budgets of a customer (or one of its departments) for a year: one amount per month, period (13) or week, with a flag per amount that it was changed.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class BudgetPerYearCustomer extends PersistentObject {

    /** The unit of the amounts: months, periods or weeks. */
    public static final int MONTH = 1;
    public static final int PERIOD = 2;
    public static final int WEEK = 3;

    private Customer customer;
    private Department department;
    private int year;
    private int unit;
    private int[] budget = new int[0];
    private boolean[] updateFlags = new boolean[0];
    private Integer[] budgetWeb = new Integer[0];

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int[] getBudget() {
        return budget;
    }

    public void setBudget(int[] budget) {
        this.budget = budget;
    }

    public boolean[] getUpdateFlags() {
        return updateFlags;
    }

    public void setUpdateFlags(boolean[] updateFlags) {
        this.updateFlags = updateFlags;
    }

    public Integer[] getBudgetWeb() {
        return budgetWeb;
    }

    public void setBudgetWeb(Integer[] budgetWeb) {
        this.budgetWeb = budgetWeb;
    }

    /**
     * The amount at the index (0-based), 0 beyond the amounts held.
     */
    public int getBudget(int index) {
        return index >= 0 && index < budget.length ? budget[index] : 0;
    }

    public void setUpdateFlags(int index, boolean updated) {
        updateFlags[index] = updated;
    }

    /**
     * The name of the row: its department, else the customer.
     */
    public String getDescription() {
        return department != null ? department.getNumber() + " " + department.getDescription() : customer == null ? "" : customer.getName();
    }
}
