// Stand-in for the ERP domain library: a budget definition of a customer (code, description, budget unit, period).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.BudgetUnit;

import java.time.LocalDate;

public class CustomerBudgetDefinition extends PersistentObject {

    private Customer customer;
    private String code;
    private String description;
    private BudgetUnit budgetUnit;
    private LocalDate startDate;
    private LocalDate endDate;
    private int amount;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BudgetUnit getBudgetUnit() {
        return budgetUnit;
    }

    public void setBudgetUnit(BudgetUnit budgetUnit) {
        this.budgetUnit = budgetUnit;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
