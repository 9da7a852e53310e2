// Stand-in for the ERP domain library: an appendix printed with the invoices of a customer.
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class CustomerInvoiceAppendix extends PersistentObject {

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }
}
