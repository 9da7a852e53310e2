// Stand-in for the ERP domain library: a stored scan of a residential item.
package obvatia.bl.pwb;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.TransactionType;

public class ResidentialItemScan extends PersistentObject {

    private long uniqueResidentialItemID;
    private Timestamp scanTimestamp;
    private TransactionType transactionType;
    private String stationCode;
    private String userName;

    public ResidentialItemScan() {
    }

    public long getUniqueResidentialItemID() {
        return uniqueResidentialItemID;
    }

    public void setUniqueResidentialItemID(long uniqueResidentialItemID) {
        this.uniqueResidentialItemID = uniqueResidentialItemID;
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private BusinessUnit businessUnit;
    private String primaryID;
    private Customer customer;
    private Client client;
    private DepartmentRoom departmentRoom;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Status status;
    private Stay stay;
    private String route;
    private int year;
    private int week;
    private long dayNo;
    private long employeeNumber;
    private Long batchNumber;
    private Long clientDeliveryNoteNumber;
    private Long batch;
    private Long clientDeliveryNoteLine;

    public void setUniqueResidentialItem(UniqueResidentialItem item) {
        this.uniqueResidentialItemID = item == null ? 0 : item.getID();
    }

    public void setScanStation(String scanStation) {
        this.stationCode = scanStation;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setDepartmentRoom(DepartmentRoom departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setDayNo(long dayNo) {
        this.dayNo = dayNo;
    }

    public void setEmployeeNumber(long employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setBatchNumber(Long batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setClientDeliveryNoteNumber(Long clientDeliveryNoteNumber) {
        this.clientDeliveryNoteNumber = clientDeliveryNoteNumber;
    }

    public void setBatch(Long batch) {
        this.batch = batch;
    }

    public void setClientDeliveryNoteLine(Long clientDeliveryNoteLine) {
        this.clientDeliveryNoteLine = clientDeliveryNoteLine;
    }
}
