// Stand-in for the ERP domain library: the employment of a wearer at a customer (function, budget, where garments go).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;

public class WearerEmployment extends PersistentObject {

    private Customer customer;
    private Wearer wearer;
    private WearerFunction wearerFunction;
    private DistributionPoint distributionPoint;
    private DeliveryPoint deliveryPoint;
    private CostCenter costCenter;
    private Department department;
    private Locker locker;
    private Locker externalLocker;
    private GarmentDispenser garmentDispenser;
    private int actualBudget;
    private int reservedBudget;
    private int dispenseCredit;
    private String cardNumber;
    private short sequenceNumber;
    private String adminNumber;

    public WearerEmployment() {
    }

    public WearerEmployment(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerFunction getWearerFunction() {
        return wearerFunction;
    }

    public void setWearerFunction(WearerFunction wearerFunction) {
        this.wearerFunction = wearerFunction;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Locker getLocker() {
        return locker;
    }

    public void setLocker(Locker locker) {
        this.locker = locker;
    }

    public Locker getExternalLocker() {
        return externalLocker;
    }

    public void setExternalLocker(Locker externalLocker) {
        this.externalLocker = externalLocker;
    }

    public GarmentDispenser getGarmentDispenser() {
        return garmentDispenser;
    }

    public void setGarmentDispenser(GarmentDispenser garmentDispenser) {
        this.garmentDispenser = garmentDispenser;
    }

    public int getActualBudget() {
        return actualBudget;
    }

    public void setActualBudget(int actualBudget) {
        this.actualBudget = actualBudget;
    }

    public int getReservedBudget() {
        return reservedBudget;
    }

    public void setReservedBudget(int reservedBudget) {
        this.reservedBudget = reservedBudget;
    }

    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(short sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getAdminNumber() {
        return adminNumber;
    }

    public void setAdminNumber(String adminNumber) {
        this.adminNumber = adminNumber;
    }
}
