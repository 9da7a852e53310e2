// Stand-in for the ERP domain library: a labelled personal item of a resident, known by its primary and secondary ID codes.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Stay;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class UniqueResidentialItem extends PersistentObject {

    private String primaryIDCode;
    private String secondaryIDCode;
    private Customer customer;
    private Client client;
    private Stay stay;
    private BusinessUnit businessUnit;
    private boolean ragged;
    private Status status;
    private Product product;
    private FinishingMethod finishingMethod;
    private SizeDefinition sizeDefinition;
    private Color specificColor;
    private WashingProcess specificWashingProcess;
    private double price;
    private String remark;
    private int sequenceNumber;
    private Date printDate;
    private Date assignDate;
    private Date lastChangeDate;
    private Timestamp statusChangeDate;
    private Status lastStatus;
    private Timestamp lastStayDate;
    private Stay lastStay;
    private List<UniqueResidentialItemFlag> flags = new ArrayList<>();

    public String getPrimaryIDCode() {
        return primaryIDCode;
    }

    public void setPrimaryIDCode(String primaryIDCode) {
        this.primaryIDCode = primaryIDCode;
    }

    public String getSecondaryIDCode() {
        return secondaryIDCode;
    }

    public void setSecondaryIDCode(String secondaryIDCode) {
        this.secondaryIDCode = secondaryIDCode;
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

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public boolean isRagged() {
        return ragged;
    }

    public void setRagged(boolean ragged) {
        this.ragged = ragged;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public Color getSpecificColor() {
        return specificColor;
    }

    public void setSpecificColor(Color specificColor) {
        this.specificColor = specificColor;
    }

    public WashingProcess getSpecificWashingProcess() {
        return specificWashingProcess;
    }

    public void setSpecificWashingProcess(WashingProcess specificWashingProcess) {
        this.specificWashingProcess = specificWashingProcess;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Date getPrintDate() {
        return printDate;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public Date getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    public Date getLastChangeDate() {
        return lastChangeDate;
    }

    public void setLastChangeDate(Date lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    public Timestamp getStatusChangeDate() {
        return statusChangeDate;
    }

    public void setStatusChangeDate(Timestamp statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public Status getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(Status lastStatus) {
        this.lastStatus = lastStatus;
    }

    public Timestamp getLastStayDate() {
        return lastStayDate;
    }

    public void setLastStayDate(Timestamp lastStayDate) {
        this.lastStayDate = lastStayDate;
    }

    public Stay getLastStay() {
        return lastStay;
    }

    public void setLastStay(Stay lastStay) {
        this.lastStay = lastStay;
    }

    public List<UniqueResidentialItemFlag> getFlags() {
        return flags;
    }

    public void setFlags(List<UniqueResidentialItemFlag> flags) {
        this.flags = flags;
    }

    public String getPrimaryid() {
        return getPrimaryIDCode();
    }

    public void setPrimaryid(String primaryid) {
        setPrimaryIDCode(primaryid);
    }

    public BusinessUnit getBusinessunit() {
        return getBusinessUnit();
    }

    public void setBusinessunit(BusinessUnit businessunit) {
        setBusinessUnit(businessunit);
    }

    public void setNumberOfRewashes(int numberOfRewashes) {
        this.numberOfRewashes = numberOfRewashes;
    }

    public void setNumberOfRepairs(int numberOfRepairs) {
        this.numberOfRepairs = numberOfRepairs;
    }

    public void setNumberOfWashes(int numberOfWashes) {
        this.numberOfWashes = numberOfWashes;
    }

    private int numberOfRewashes;
    private int numberOfRepairs;
    private int numberOfWashes;

    private long systemUserID;

    /**
     * The system user who last changed the item.
     */
    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }
}
