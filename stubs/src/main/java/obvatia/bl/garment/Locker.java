// Stand-in for the ERP domain library: a locker in a bank of lockers at a delivery point (1 free, 2 in use, 3 out of use).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

public class Locker extends PersistentObject {

    private Customer customer;
    private DeliveryPoint deliveryPoint;
    private String bank;
    private String locker;
    private String keyCombination;
    private int status;
    private String lockerSortGroup;
    private WearerEmployment connectedWearerEmp;

    public Locker() {
    }

    public Locker(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }

    public String getKeyCombination() {
        return keyCombination;
    }

    public void setKeyCombination(String keyCombination) {
        this.keyCombination = keyCombination;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLockerSortGroup() {
        return lockerSortGroup;
    }

    public void setLockerSortGroup(String lockerSortGroup) {
        this.lockerSortGroup = lockerSortGroup;
    }

    public WearerEmployment getConnectedWearerEmp() {
        return connectedWearerEmp;
    }

    public void setConnectedWearerEmp(WearerEmployment connectedWearerEmp) {
        this.connectedWearerEmp = connectedWearerEmp;
    }
}
