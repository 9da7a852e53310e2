/*
 * Backs the EU invoice list: the invoice headers shown, the selected invoice and sub-invoice, and
 * the start date of the list. Export uses the fixed file name and title "Invoices".
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.webportal.annotations.SaveProperty;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.List;

/**
 * The invoice list of the EU mode: invoice headers from a date, with the children of consolidated invoices.
 */
@SuppressWarnings("serial")
@Named
@ViewScoped
public class ShowEUInvoicesForm extends AbstractShowInvoicesBean {

    private InvoiceHeader currentInvoice;
    /**
     * Held apart from currentInvoice, so both selections can exist at once.
     */
    private InvoiceHeader currentSubInvoice;

    /**
     * Defaults to the first of January of the year that is current when the bean is built. The
     * field is transient, so Java serialization of the bean leaves it out.
     */
    @SaveProperty
    private transient LocalDate fromDate = LocalDate.of(LocalDate.now().getYear(), Month.JANUARY, 1);
    /**
     * Starts empty, not null.
     */
    private List<InvoiceHeader> invoices = new ArrayList<>();

    public LocalDate getFromDate() {
        return fromDate;
    }

    public void setFromDate(LocalDate fromDate) {
        this.fromDate = fromDate;
    }

    public List<InvoiceHeader> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<InvoiceHeader> invoices) {
        this.invoices = invoices;
    }

    public InvoiceHeader getCurrentInvoice() {
        return currentInvoice;
    }

    public void setCurrentInvoice(InvoiceHeader currentInvoice) {
        this.currentInvoice = currentInvoice;
    }

    public InvoiceHeader getCurrentSubInvoice() {
        return currentSubInvoice;
    }

    public void setCurrentSubInvoice(InvoiceHeader currentSubInvoice) {
        this.currentSubInvoice = currentSubInvoice;
    }

    @Override
    public String getExportFilename() {
        return "Invoices";
    }

    @Override
    public String getExportTitle() {
        return "Invoices";
    }
}
