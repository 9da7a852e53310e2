// Stand-in for the ERP domain library: an invoice category of residential clients (invoiceTo 0: the customer is invoiced).
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class ClientInvoiceCategory extends PersistentObject {

    private Customer customer;
    private String description;
    private boolean defaultCategory;
    private int invoiceTo;

    public ClientInvoiceCategory() {
    }

    public ClientInvoiceCategory(long id) {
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

    public boolean isDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public int getInvoiceTo() {
        return invoiceTo;
    }

    public void setInvoiceTo(int invoiceTo) {
        this.invoiceTo = invoiceTo;
    }
}
