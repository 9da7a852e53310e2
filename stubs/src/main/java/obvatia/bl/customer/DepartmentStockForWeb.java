// Stand-in for the ERP domain library: a department (with its distribution point) in a web order, 1 not counted yet, 2 counted; equal by ID.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DepartmentStockForWeb extends PersistentObject {

    private long number;
    private String description;
    private long distributionPointID;
    private String distributionPointDescription;
    private int status;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDistributionPointID() {
        return distributionPointID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }

    public String getDistributionPointDescription() {
        return distributionPointDescription;
    }

    public void setDistributionPointDescription(String distributionPointDescription) {
        this.distributionPointDescription = distributionPointDescription;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DepartmentStockForWeb d && d.getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
    private long distributionNumber;
    private String distributionDescription;
    private long departmentID;
    private long departmentNumber;
    private String departmentDescription;
    private boolean bulkDeliveriesDept;
    private String statusDescription;
    private String webUserLoginName;

    public long getDistributionNumber() {
        return distributionNumber;
    }

    public void setDistributionNumber(long distributionNumber) {
        this.distributionNumber = distributionNumber;
    }

    public String getDistributionDescription() {
        return distributionDescription;
    }

    public void setDistributionDescription(String distributionDescription) {
        this.distributionDescription = distributionDescription;
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public void setDepartmentDescription(String departmentDescription) {
        this.departmentDescription = departmentDescription;
    }

    public boolean isBulkDeliveriesDept() {
        return bulkDeliveriesDept;
    }

    public void setBulkDeliveriesDept(boolean bulkDeliveriesDept) {
        this.bulkDeliveriesDept = bulkDeliveriesDept;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getWebUserLoginName() {
        return webUserLoginName;
    }

    public void setWebUserLoginName(String webUserLoginName) {
        this.webUserLoginName = webUserLoginName;
    }
}
