/*
 * Base for the invoice list forms. It keeps the appendixes of the selected invoice, which start as
 * an empty list, and the customer appendix currently chosen.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the invoice list forms: the appendixes of the selected invoice and the one chosen to print.
 */
@SuppressWarnings("serial")
public abstract class AbstractShowInvoicesBean extends GenericForm<PersistentObject> {

    private List<InvoiceAppendix> invoiceAppendixes = new ArrayList<>();
    /**
     * Null until an appendix is chosen.
     */
    private CustomerInvoiceAppendix currentAppendix;

    /**
     * Left empty, so these forms set up no search model.
     */
    @Override
    public void initSearchModel() {
    }

    public List<InvoiceAppendix> getInvoiceAppendixes() {
        return invoiceAppendixes;
    }

    public void setInvoiceAppendixes(List<InvoiceAppendix> invoiceAppendixes) {
        this.invoiceAppendixes = invoiceAppendixes;
    }

    public CustomerInvoiceAppendix getCurrentAppendix() {
        return currentAppendix;
    }

    public void setCurrentAppendix(CustomerInvoiceAppendix currentAppendix) {
        this.currentAppendix = currentAppendix;
    }
}
