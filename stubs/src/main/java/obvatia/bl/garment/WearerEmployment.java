// Stand-in for the ERP domain library: the employment of a wearer at a customer (function, budget, where garments go).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class WearerEmployment extends PersistentObject {

    private Customer customer;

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
}
