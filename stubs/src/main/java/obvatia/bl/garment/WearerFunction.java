// Stand-in for the ERP domain library: the function (job) of a wearer.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class WearerFunction extends PersistentObject {

    private String code;
    private String description;
    private Customer customer;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public WearerFunction() {
    }

    public WearerFunction(long id) {
        super(id);
    }
}
