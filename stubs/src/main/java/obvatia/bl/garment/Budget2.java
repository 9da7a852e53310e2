// Stand-in for the ERP domain library: the occupation level of a customer (or one of its departments) for a budget unit in a month or period of a year.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;

public class Budget2 extends PersistentObject {

    private Customer customer;
    private Department department;
    private BudgetUnit budgetUnit;
    private int year;
    private int month;
    private boolean perPeriod;
    private int occupationLevel;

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

    public BudgetUnit getBudgetUnit() {
        return budgetUnit;
    }

    public void setBudgetUnit(BudgetUnit budgetUnit) {
        this.budgetUnit = budgetUnit;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isPerPeriod() {
        return perPeriod;
    }

    public void setPerPeriod(boolean perPeriod) {
        this.perPeriod = perPeriod;
    }

    public int getOccupationLevel() {
        return occupationLevel;
    }

    public void setOccupationLevel(int occupationLevel) {
        this.occupationLevel = occupationLevel;
    }
}
