// Stand-in for the ERP domain library: an order entered on the web portal for a delivery date; status 0 entered, 1 confirmed.
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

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
}
