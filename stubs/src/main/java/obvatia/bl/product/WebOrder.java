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
}
