// Stand-in for the ERP domain library: restricts a web menu dialog to customers with the given invoice frequency.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;

public class WebMenuDialogInvoiceFrequency extends PersistentObject {

    private final WebMenuDialog webMenuDialog;
    private final InvoiceFrequency invoiceFrequency;

    public WebMenuDialogInvoiceFrequency(WebMenuDialog webMenuDialog, InvoiceFrequency invoiceFrequency) {
        this.webMenuDialog = webMenuDialog;
        this.invoiceFrequency = invoiceFrequency;
    }

    public WebMenuDialog getWebMenuDialog() {
        return webMenuDialog;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }
}
