// Stand-in for the ERP domain library: a category of residential clients of a customer.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class ClientCategory extends PersistentObject {

    private Customer customer;
    private String description;

    public ClientCategory() {
    }

    public ClientCategory(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
