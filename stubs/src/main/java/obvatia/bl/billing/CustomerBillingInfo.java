// Stand-in for the ERP domain library: the billing settings of a customer.
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class CustomerBillingInfo extends PersistentObject {

    private PaymentTerms paymentTerms;

    public PaymentTerms getPaymentTerms() {
        return paymentTerms;
    }

    public void setPaymentTerms(PaymentTerms paymentTerms) {
        this.paymentTerms = paymentTerms;
    }

}
