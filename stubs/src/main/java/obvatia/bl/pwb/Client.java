// Stand-in for the ERP domain library: a resident (client) of a residential customer.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class Client extends PersistentObject {

    private long clientNumber;
    private String name;
    private Customer customer;

    public Client() {
    }

    public Client(long id) {
        super(id);
    }

    public long getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(long clientNumber) {
        this.clientNumber = clientNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
