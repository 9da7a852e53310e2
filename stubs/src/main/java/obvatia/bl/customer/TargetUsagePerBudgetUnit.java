// Stand-in for the ERP domain library: the target usage of a product (size, finishing method) per budget unit for a department, from a start date.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.time.LocalDate;

public class TargetUsagePerBudgetUnit extends PersistentObject {

    private Customer customer;
    private BudgetUnit budgetUnit;
    private Department department;
    private Product product;
    private SizeDefinition size;
    private FinishingMethod finishingMethod;
    private LocalDate startDate;
    private LocalDate endDate;
    private double targetUsage;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public BudgetUnit getBudgetUnit() {
        return budgetUnit;
    }

    public void setBudgetUnit(BudgetUnit budgetUnit) {
        this.budgetUnit = budgetUnit;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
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

    public double getTargetUsage() {
        return targetUsage;
    }

    public void setTargetUsage(double targetUsage) {
        this.targetUsage = targetUsage;
    }

    public SizeDefinition getSize() {
        return size;
    }

    public void setSize(SizeDefinition size) {
        this.size = size;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }
}
