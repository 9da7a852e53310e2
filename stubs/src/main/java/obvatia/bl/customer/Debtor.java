// Stand-in for the ERP domain library: the bill-to customer (debtor) of a customer.
package obvatia.bl.customer;

public class Debtor extends Customer {

    public Debtor(long id) {
        super(id);
    }
}
