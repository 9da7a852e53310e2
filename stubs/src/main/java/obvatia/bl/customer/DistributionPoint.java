// Stand-in for the ERP domain library: a distribution (consumption) point of a department.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DistributionPoint extends PersistentObject {

    private long distributionPointNumber;
    private String description;
    private Department department;

    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    public String getDescription() {
        return description;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDistributionPointNumber(long distributionPointNumber) {
        this.distributionPointNumber = distributionPointNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }
}
