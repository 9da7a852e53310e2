// Stand-in for the ERP domain library: an accounts receivable transaction (debit: invoice, credit: payment) with its cash applications.
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;

public class ARTransaction extends PersistentObject {

    private Customer customer;
    private String debitCredit;
    private long invoiceNumber;
    private Date artransactionDate;
    private double amount;
    private double openAmount;
    private double totalAppliedAmount;
    private boolean isOpen_YN;
    private InvoiceHeader invoiceHeader;
    private CustomerLink delToCustomerLink;
    private ARTransactionType aRTransactionType;
    private List<CashApplication> payments = new ArrayList<>();
    private int paymenttype;
    private String remitIdentification;
    private String statusText;
    private boolean selectRow;
    private boolean invoiceInEarlyPaymentTerm;
    private boolean commissionCalculated;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Date getArtransactionDate() {
        return artransactionDate;
    }

    public void setArtransactionDate(Date artransactionDate) {
        this.artransactionDate = artransactionDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getOpenAmount() {
        return openAmount;
    }

    public void setOpenAmount(double openAmount) {
        this.openAmount = openAmount;
    }

    public double getTotalAppliedAmount() {
        return totalAppliedAmount;
    }

    public void setTotalAppliedAmount(double totalAppliedAmount) {
        this.totalAppliedAmount = totalAppliedAmount;
    }

    public boolean isIsOpen_YN() {
        return isOpen_YN;
    }

    public void setIsOpen_YN(boolean isOpen_YN) {
        this.isOpen_YN = isOpen_YN;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public CustomerLink getDelToCustomerLink() {
        return delToCustomerLink;
    }

    public void setDelToCustomerLink(CustomerLink delToCustomerLink) {
        this.delToCustomerLink = delToCustomerLink;
    }

    public ARTransactionType getARTransactionType() {
        return aRTransactionType;
    }

    public void setARTransactionType(ARTransactionType aRTransactionType) {
        this.aRTransactionType = aRTransactionType;
    }

    public List<CashApplication> getPayments() {
        return payments;
    }

    public void setPayments(List<CashApplication> payments) {
        this.payments = payments;
    }

    public int getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(int paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getRemitIdentification() {
        return remitIdentification;
    }

    public void setRemitIdentification(String remitIdentification) {
        this.remitIdentification = remitIdentification;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public boolean isSelectRow() {
        return selectRow;
    }

    public void setSelectRow(boolean selectRow) {
        this.selectRow = selectRow;
    }

    public boolean isInvoiceInEarlyPaymentTerm() {
        return invoiceInEarlyPaymentTerm;
    }

    public void setInvoiceInEarlyPaymentTerm(boolean invoiceInEarlyPaymentTerm) {
        this.invoiceInEarlyPaymentTerm = invoiceInEarlyPaymentTerm;
    }

    public boolean isCommissionCalculated() {
        return commissionCalculated;
    }

    public void setCommissionCalculated(boolean commissionCalculated) {
        this.commissionCalculated = commissionCalculated;
    }

}
