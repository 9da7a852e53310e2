/*
 * Holds the state of a view-scoped invoice list with online payment. This covers the loaded
 * invoices and their filtered subset, the invoice and appendix being viewed, and the amounts and
 * card or bank details entered for a payment. Rows are marked through setSelectedRowPayNow, and
 * the select flag stored on each ARTransaction drives both isBtnPayEbizDisabled and
 * getTotalAmountForEBizCharge. Payment figures are derived on read: getPayThisAmount lifts a
 * missing or smaller entry to minPayAmount, and getSurcharge builds on that value unless the
 * method is ACH. Most other members are plain accessors for the page.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.util.ABSCollectionsUtils;
import obvatia.webportal.annotations.SaveProperty;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("serial")
@Named
@ViewScoped
public class ShowInvoicesForm extends AbstractShowInvoicesBean implements IShowInvoicesForm {

    /**
     * Payment method codes compared against paymentMethod; getSurcharge checks for the ACH code to
     * waive the surcharge.
     */
    public static final String PAYMENT_METHOD_CREDIT_CARD = "CC";
    public static final String PAYMENT_METHOD_E_CHECK = "ACH";
    private ARTransaction currentArTransaction = null;
    private CustomerInvoiceAppendix currentAppendix = null;
    private boolean hdrSelectRow;
    private boolean useCashBalance;
    private double totalAmount;
    private double openCredits;
    private double paymentDiscount;
    private double totalToPay;
    private double surchargePercentage;
    private double maxSurchargeAmount;
    private double amountCharged;
    /**
     * Starts at 0.0 but may be set to null from the page; getPayThisAmount handles both a null and
     * a too-small value.
     */
    private Double payThisAmount = 0.0;
    private double outstandingBalance;
    private String paymentReference;
    private double minPayAmount;
    private String validationPayThisAmtMessage;
    private String paymentMethod;
    private boolean payNowEnabled;
    private String token;
    private int cvv;
    private String accountNumber;
    private String routingNumber;
    private String newAccountNumber;
    private String newRoutingNumber;

    /**
     * Defaults to January 1 of the current calendar year. Being transient, it is left out of
     * default Java serialization of the bean.
     */
    @SaveProperty
    private transient LocalDate fromDate = LocalDate.of(LocalDate.now().getYear(), Month.JANUARY, 1);

    @SaveProperty
    private int type = -1;
    /**
     * Starts as an empty list, so getTotalAmountForEBizCharge returns 0 before any load;
     * setInvoices can still replace it with any list or null.
     */
    private List<ARTransaction> invoices = new ArrayList<>();
    private List<ARTransaction> filteredInvoices;

    @Override
    public CustomerInvoiceAppendix getCurrentAppendix() {
        return currentAppendix;
    }

    @Override
    public void setCurrentAppendix(CustomerInvoiceAppendix currentAppendix) {
        this.currentAppendix = currentAppendix;
    }

    public ARTransaction getCurrentArTransaction() {
        return currentArTransaction;
    }

    public void setCurrentArTransaction(ARTransaction currentArTransaction) {
        this.currentArTransaction = currentArTransaction;
    }

    public LocalDate getFromDate() {
        return fromDate;
    }

    public void setFromDate(LocalDate fromDate) {
        this.fromDate = fromDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ARTransaction> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<ARTransaction> invoices) {
        this.invoices = invoices;
    }

    /**
     * Linear search that returns the first invoice whose ID equals id, skipping null entries. It
     * returns null for a non-positive id, a null or empty list, or no match. Example: with IDs 7
     * and 9 loaded, id 9 returns the second row, and id 0 returns null without scanning.
     */
    public ARTransaction getARTransactionForId(long id) {
        if (id <= 0 || invoices == null || invoices.isEmpty()) {
            return null;
        }
        Iterator<ARTransaction> it = invoices.iterator();
        ARTransaction ar = null;
        boolean found = false;
        while (!found && it.hasNext()) {
            ARTransaction a = it.next();
            if (a != null && a.getID() == id) {
                ar = a;
                found = true;
            }
        }
        return ar;
    }

    @Override
    public String getExportFilename() {
        return "Invoices";
    }

    @Override
    public String getExportTitle() {
        return "Invoices";
    }

    /**
     * The flag is stored on the ARTransaction itself, which is what isBtnPayEbizDisabled and
     * getTotalAmountForEBizCharge read.
     */
    public void setSelectedRowPayNow(ARTransaction inv, boolean selected) {
        inv.setSelectRow(selected);
    }

    /**
     * True when there are no invoices or none has its select flag set, so paying needs at least
     * one selected row.
     */
    public boolean isBtnPayEbizDisabled() {
        return ABSCollectionsUtils.isEmpty(invoices) || invoices.stream()
                .noneMatch(o -> o.isSelectRow());
    }

    /**
     * Sums the amounts of selected rows across the full invoices list, not filteredInvoices, so a
     * selected row hidden by a filter still counts. Example: selected rows of 40.00 and 60.50 give
     * 100.50; with nothing selected the sum is 0.
     */
    public double getTotalAmountForEBizCharge() {
        return invoices.stream().filter(o -> o.isSelectRow())
                .mapToDouble(o -> o.getAmount()).sum();
    }

    public boolean isHdrSelectRow() {
        return hdrSelectRow;
    }

    public void setHdrSelectRow(boolean hdrSelectRow) {
        this.hdrSelectRow = hdrSelectRow;
    }

    public List<ARTransaction> getFilteredInvoices() {
        return filteredInvoices;
    }

    public void setFilteredInvoices(List<ARTransaction> filteredInvoices) {
        this.filteredInvoices = filteredInvoices;
    }

    /**
     * Returns a fixed 0.00 and does not read the openCredits field, which has its own getter
     * below.
     */
    public double getOpenCredit() {
        return 0.00;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getOpenCredits() {
        return openCredits;
    }

    public void setOpenCredits(double openCredits) {
        this.openCredits = openCredits;
    }

    public double getPaymentDiscount() {
        return paymentDiscount;
    }

    public void setPaymentDiscount(double paymentDiscount) {
        this.paymentDiscount = paymentDiscount;
    }

    public double getTotalToPay() {
        return totalToPay;
    }

    public void setTotalToPay(double totalToPay) {
        this.totalToPay = totalToPay;
    }

    /**
     * A null or smaller entry reads back as minPayAmount. Example: with minPayAmount 25, an entry
     * of 10 or null reads as 25, while 40 reads as 40; the field itself keeps whatever the page
     * set.
     */
    public Double getPayThisAmount() {
        return payThisAmount == null || payThisAmount < minPayAmount ? minPayAmount : payThisAmount;
    }

    public void setPayThisAmount(Double payThisAmount) {
        this.payThisAmount = payThisAmount;
    }

    public double getOutstandingBalance() {
        return outstandingBalance;
    }

    public void setOutstandingBalance(double outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    /**
     * True only for a negative balance; zero counts as not negative.
     */
    public boolean minusOutstandingBalance() {
        return outstandingBalance < 0;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public double getMinPayAmount() {
        return minPayAmount;
    }

    public void setMinPayAmount(double minPayAmount) {
        this.minPayAmount = minPayAmount;
    }

    public String getValidationPayThisAmtMessage() {
        return validationPayThisAmtMessage;
    }

    public void setValidationPayThisAmtMessage(String validationPayThisAmtMessage) {
        this.validationPayThisAmtMessage = validationPayThisAmtMessage;
    }

    public boolean isUseCashBalance() {
        return useCashBalance;
    }

    public void setUseCashBalance(boolean useCashBalance) {
        this.useCashBalance = useCashBalance;
    }

    public double getAmountCharged() {
        return amountCharged;
    }

    public void setAmountCharged(double amountCharged) {
        this.amountCharged = amountCharged;
    }

    /**
     * No surcharge for the ACH method. For any other value, including null, it is
     * surchargePercentage percent of getPayThisAmount, capped at maxSurchargeAmount. Example: 3
     * percent of 200 is 6, which a cap of 5 reduces to 5. Because Math.min applies the cap, a cap
     * left at 0 gives no surcharge on a positive amount.
     */
    public double getSurcharge() {
        return PAYMENT_METHOD_E_CHECK.equals(getPaymentMethod()) ? 0.00 : Math.min(surchargePercentage * getPayThisAmount() / 100, maxSurchargeAmount);
    }

    public double getSurchargePercentage() {
        return surchargePercentage;
    }

    public void setSurchargePercentage(double surchargePercentage) {
        this.surchargePercentage = surchargePercentage;
    }

    public double getMaxSurchargeAmount() {
        return maxSurchargeAmount;
    }

    public void setMaxSurchargeAmount(double maxSurchargeAmount) {
        this.maxSurchargeAmount = maxSurchargeAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public boolean isPayNowEnabled() {
        return payNowEnabled;
    }

    public void setPayNowEnabled(boolean payNowEnabled) {
        this.payNowEnabled = payNowEnabled;
    }

    /**
     * Masks the stored value behind a fixed prefix for display, so "1234" reads as
     * "XXXX-XXXX-XXXX-1234"; null or empty gives an empty string, while the setter stores the raw
     * value.
     */
    public String getToken() {
        return token != null && !token.isEmpty() ? "XXXX-XXXX-XXXX-" + token : "";
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCvv() {
        return cvv;
    }

    public void setCvv(int cvv) {
        this.cvv = cvv;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public String getNewAccountNumber() {
        return newAccountNumber;
    }

    public void setNewAccountNumber(String newAccountNumber) {
        this.newAccountNumber = newAccountNumber;
    }

    public String getNewRoutingNumber() {
        return newRoutingNumber;
    }

    public void setNewRoutingNumber(String newRoutingNumber) {
        this.newRoutingNumber = newRoutingNumber;
    }

}
