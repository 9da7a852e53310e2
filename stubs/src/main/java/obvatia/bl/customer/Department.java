// Stand-in for the ERP domain library: a department of a customer.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

public class Department extends PersistentObject {

    private long number;
    private String description;
    private Customer customer;
    private ArrayList<Day> allDeliveryDays = new ArrayList<>();
    private boolean bulkDeliveries;
    private boolean excludeFromBulkDelivery;

    public Department() {
    }

    public Department(long id) {
        super(id);
    }

    public List<Day> getAllDeliveryDays() {
        return allDeliveryDays;
    }

    public void setAllDeliveryDays(List<Day> allDeliveryDays) {
        this.allDeliveryDays = allDeliveryDays == null ? new ArrayList<>() : new ArrayList<>(allDeliveryDays);
    }

    public boolean isBulkDeliveries() {
        return bulkDeliveries;
    }

    public boolean isExcludeFromBulkDelivery() {
        return excludeFromBulkDelivery;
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

    public void setBulkDeliveries(boolean bulkDeliveries) {
        this.bulkDeliveries = bulkDeliveries;
    }
    private boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
