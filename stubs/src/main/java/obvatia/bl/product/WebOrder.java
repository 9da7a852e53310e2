// Stand-in for the ERP domain library: an order entered on the web portal for a delivery date; status 0 entered, 1 confirmed.
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import java.sql.Date;
import java.sql.Timestamp;

public class WebOrder extends PersistentObject {

    private long webOrderNumber;
    private Customer customer;
    private int status;

    public long getWebOrderNumber() {
        return webOrderNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public int getStatus() {
        return status;
    }

    private java.sql.Date deliveryDate;
    private String customerReference;

    public void setWebOrderNumber(long webOrderNumber) {
        this.webOrderNumber = webOrderNumber;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public java.sql.Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(java.sql.Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }
    private Timestamp deadline;
    private BusinessUnit processingBusinessUnit;
    private String overruleDelStd;
    private Date orderEntryDate;
    private WEBUser creationWebUser;
    private WEBUser webUser;
    private String statusDescription;

    public Timestamp getDeadline() {
        return deadline;
    }

    public void setDeadline(Timestamp deadline) {
        this.deadline = deadline;
    }

    public BusinessUnit getProcessingBusinessUnit() {
        return processingBusinessUnit;
    }

    public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit) {
        this.processingBusinessUnit = processingBusinessUnit;
    }

    public String getOverruleDelStd() {
        return overruleDelStd;
    }

    public void setOverruleDelStd(String overruleDelStd) {
        this.overruleDelStd = overruleDelStd;
    }

    public Date getOrderEntryDate() {
        return orderEntryDate;
    }

    public void setOrderEntryDate(Date orderEntryDate) {
        this.orderEntryDate = orderEntryDate;
    }

    public WEBUser getCreationWebUser() {
        return creationWebUser;
    }

    public void setCreationWebUser(WEBUser creationWebUser) {
        this.creationWebUser = creationWebUser;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
}
