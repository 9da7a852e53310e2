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
    private Date deliveryDate;
    private Timestamp deadline;
    private BusinessUnit processingBusinessUnit;
    private String overruleDelStd;
    private Date orderEntryDate;
    private WEBUser creationWebUser;
    private WEBUser webUser;
    private String customerReference;
    private String statusDescription;

    public long getWebOrderNumber() {
        return webOrderNumber;
    }

    public void setWebOrderNumber(long webOrderNumber) {
        this.webOrderNumber = webOrderNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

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

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
}
