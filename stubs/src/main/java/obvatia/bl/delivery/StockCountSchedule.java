// Stand-in for the ERP domain library: a stock count schedule of a customer.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.util.ArrayList;
import java.util.List;

public class StockCountSchedule extends PersistentObject {

    private Customer customer;
    /** The days of the week (1 Monday .. 7 Sunday) on which the schedule counts. */
    private ArrayList<Integer> countDays = new ArrayList<>();

    private String code;
    private String description;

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

    public List<Integer> getCountDays() {
        return countDays;
    }

    public void setCountDays(List<Integer> countDays) {
        this.countDays = countDays == null ? new ArrayList<>() : new ArrayList<>(countDays);
    }
}
