// Stand-in for the ERP domain library: one trip of a laundry bag from a distribution point (entry, expected pick-up, status).
package obvatia.bl.bag;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Status;

import java.sql.Date;

public class LaundryBagDelivery extends PersistentObject {

    private LaundryBag laundryBag;
    private Department department;
    private DistributionPoint distributionPoint;
    private Date entryDate;
    private Date expectedPickUpDate;
    private Status status;
    private WEBUser webUser;

    public LaundryBagDelivery() {
    }

    public LaundryBagDelivery(long id) {
        super(id);
    }

    public LaundryBag getLaundryBag() {
        return laundryBag;
    }

    public void setLaundryBag(LaundryBag laundryBag) {
        this.laundryBag = laundryBag;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public Date getExpectedPickUpDate() {
        return expectedPickUpDate;
    }

    public void setExpectedPickUpDate(Date expectedPickUpDate) {
        this.expectedPickUpDate = expectedPickUpDate;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
