// Stand-in for the ERP domain library: an invoice (or statement) header; its lines are child invoices of a consolidated invoice or statement lines.
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;

public class InvoiceHeader extends PersistentObject {

    private long invoiceNumber;
    private Date invoiceDate;
    private Customer customer;
    private Debtor debtor;
    private boolean statement;
    private String splitUpCode;
    private String splitUpDesc;
    private Address deliveryAddress;
    private long parentInvoiceHeaderID;
    private boolean special;
    private List invoiceLines = new ArrayList<>();
    private InvoiceFrequency invoiceFrequency;
    private double amount;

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

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Debtor getDebtor() {
        return debtor;
    }

    public void setDebtor(Debtor debtor) {
        this.debtor = debtor;
    }

    public boolean isStatement() {
        return statement;
    }

    public void setStatement(boolean statement) {
        this.statement = statement;
    }

    public String getSplitUpCode() {
        return splitUpCode;
    }

    public void setSplitUpCode(String splitUpCode) {
        this.splitUpCode = splitUpCode;
    }

    public String getSplitUpDesc() {
        return splitUpDesc;
    }

    public void setSplitUpDesc(String splitUpDesc) {
        this.splitUpDesc = splitUpDesc;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public long getParentInvoiceHeaderID() {
        return parentInvoiceHeaderID;
    }

    public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
        this.parentInvoiceHeaderID = parentInvoiceHeaderID;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public List getInvoiceLines() {
        return invoiceLines;
    }

    public void setInvoiceLines(List invoiceLines) {
        this.invoiceLines = invoiceLines;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
    private double totalAmountExclVAT;
    private double totalAmountInclVAT;
    private double payThisAmount;
    private double dummyDouble;
    private InvoiceHeaderClient invoiceHeaderClient;

    public InvoiceHeader() {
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
