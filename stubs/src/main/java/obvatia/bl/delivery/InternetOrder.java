// Stand-in for the ERP domain library: a stock count order (internet order) of a customer; status 1 open, 2 counted, 3 confirmed.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class InternetOrder extends PersistentObject {

    private Customer customer;
    private int status;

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
}
