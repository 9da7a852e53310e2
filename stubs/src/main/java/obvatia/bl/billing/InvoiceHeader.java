// Stand-in for the ERP domain library: an invoice.
package obvatia.bl.billing;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class InvoiceHeader extends PersistentObject {

    private long invoiceNumber;
    private Date invoiceDate;
    private double totalAmountExclVAT;
    private double totalAmountInclVAT;
    private double payThisAmount;
    private double dummyDouble;
    private InvoiceHeaderClient invoiceHeaderClient;

    public InvoiceHeader() {
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public double getTotalAmountExclVAT() {
        return totalAmountExclVAT;
    }

    public void setTotalAmountExclVAT(double totalAmountExclVAT) {
        this.totalAmountExclVAT = totalAmountExclVAT;
    }

    public double getTotalAmountInclVAT() {
        return totalAmountInclVAT;
    }

    public void setTotalAmountInclVAT(double totalAmountInclVAT) {
        this.totalAmountInclVAT = totalAmountInclVAT;
    }

    public double getPayThisAmount() {
        return payThisAmount;
    }

    public void setPayThisAmount(double payThisAmount) {
        this.payThisAmount = payThisAmount;
    }

    public double getDummyDouble() {
        return dummyDouble;
    }

    public void setDummyDouble(double dummyDouble) {
        this.dummyDouble = dummyDouble;
    }

    public InvoiceHeaderClient getInvoiceHeaderClient() {
        return invoiceHeaderClient;
    }

    public void setInvoiceHeaderClient(InvoiceHeaderClient invoiceHeaderClient) {
        this.invoiceHeaderClient = invoiceHeaderClient;
    }
}
