// Stand-in for the ERP domain library: a labelled personal item of a resident, known by its primary and secondary ID codes.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.sql.Timestamp;

public class UniqueResidentialItem extends PersistentObject {

    private String primaryIDCode;
    private String secondaryIDCode;
    private Customer customer;
    private Client client;
    private Stay stay;
    private BusinessUnit businessUnit;
    private boolean ragged;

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

    private Status status;
    private Status lastStatus;
    private Timestamp statusChangeDate;
    private Stay lastStay;
    private Timestamp lastStayDate;
    private double price;
    private String remark;
    private int sequenceNumber;
    private Date printDate;
    private int numberOfRewashes;
    private int numberOfRepairs;
    private int numberOfWashes;
    private Date lastChangeDate;

    public String getPrimaryid() {
        return primaryIDCode;
    }

    public void setPrimaryid(String primaryid) {
        this.primaryIDCode = primaryid;
    }

    public BusinessUnit getBusinessunit() {
        return businessUnit;
    }

    public void setBusinessunit(BusinessUnit businessunit) {
        this.businessUnit = businessunit;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(Status lastStatus) {
        this.lastStatus = lastStatus;
    }

    public Timestamp getStatusChangeDate() {
        return statusChangeDate;
    }

    public void setStatusChangeDate(Timestamp statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public Stay getLastStay() {
        return lastStay;
    }

    public void setLastStay(Stay lastStay) {
        this.lastStay = lastStay;
    }

    public Timestamp getLastStayDate() {
        return lastStayDate;
    }

    public void setLastStayDate(Timestamp lastStayDate) {
        this.lastStayDate = lastStayDate;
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

    public void setNumberOfRewashes(int numberOfRewashes) {
        this.numberOfRewashes = numberOfRewashes;
    }

    public void setNumberOfRepairs(int numberOfRepairs) {
        this.numberOfRepairs = numberOfRepairs;
    }

    public void setNumberOfWashes(int numberOfWashes) {
        this.numberOfWashes = numberOfWashes;
    }

    public Date getLastChangeDate() {
        return lastChangeDate;
    }

    public void setLastChangeDate(Date lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }
}
