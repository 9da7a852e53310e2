// Stand-in for the ERP domain library: how often a customer is invoiced.
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceFrequency extends PersistentObject {

    private int invoiceFrequencyNumber;

    public int getInvoiceFrequencyNumber() {
        return invoiceFrequencyNumber;
    }

    public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
        this.invoiceFrequencyNumber = invoiceFrequencyNumber;
    }
}
