// Stand-in for the ERP domain library: an appendix printed with the invoices of a customer.
package obvatia.bl.billing;

import obvatia.bl.customer.Customer;

public class CustomerInvoiceAppendix extends InvoiceAppendix {

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
