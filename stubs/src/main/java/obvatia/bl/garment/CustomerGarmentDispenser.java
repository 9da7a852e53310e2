// Stand-in for the ERP domain library: the garment dispenser settings of a customer (interface type).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class CustomerGarmentDispenser extends PersistentObject {

    private Customer customer;
    private int interfaceI;

    public CustomerGarmentDispenser() {
    }

    public CustomerGarmentDispenser(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getInterfaceI() {
        return interfaceI;
    }

    public void setInterfaceI(int interfaceI) {
        this.interfaceI = interfaceI;
    }
}
