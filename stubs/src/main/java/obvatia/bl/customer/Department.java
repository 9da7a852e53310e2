// Stand-in for the ERP domain library: a department of a customer.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Department extends PersistentObject {

    private long number;
    private String description;
    private Customer customer;
    private boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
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
}
