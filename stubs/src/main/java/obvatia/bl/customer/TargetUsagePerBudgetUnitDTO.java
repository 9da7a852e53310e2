// Stand-in for the ERP domain library: a target usage per budget unit as shown on the web (department or product, dates, target).
package obvatia.bl.customer;

import java.io.Serializable;
import java.time.LocalDate;

public class TargetUsagePerBudgetUnitDTO implements Serializable {

    private String departmentDescription;
    private String productDescription;
    private LocalDate startDate;
    private LocalDate endDate;
    private double targetUsage;

    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public void setDepartmentDescription(String departmentDescription) {
        this.departmentDescription = departmentDescription;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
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
}
