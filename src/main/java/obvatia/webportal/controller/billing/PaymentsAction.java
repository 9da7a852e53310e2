/*
 * Lists the customer's credit AR transactions from a chosen date and lets the page filter them by
 * payment method. searchAction loads the list, prepares each applied debit transaction for
 * display, puts a translated method label on each payment and notes which methods occur. It then
 * rebuilds the filter choices from those flags, so the filter offers only methods present in the
 * result. printInvoice prints the invoice behind the cash application currently selected in the
 * form. The view-scoped form and filter fields carry state between these calls.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.billing.ShowPaymentsForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/showpayments")
public class PaymentsAction extends AbstractSearchController implements IPaymentsAction {

    @Inject
    private ShowPaymentsForm form;

    /**
     * Rebuilt by every search. Each item uses the same translated text as both value and label.
     */
    private List<SelectItem> filterMethodItems = new ArrayList<SelectItem>();

    /**
     * Every search resets the selection to this value.
     */
    private String filterMethodValue = "9999";

    public List<SelectItem> getFilterMethodItems() {
        return filterMethodItems;
    }

    public void setFilterMethodItems(List<SelectItem> filterMethodItems) {
        this.filterMethodItems = filterMethodItems;
    }

    public String getFilterMethodValue() {
        return filterMethodValue;
    }

    public void setFilterMethodValue(String filterMethodValue) {
        this.filterMethodValue = filterMethodValue;
    }

    public ShowPaymentsForm getForm() {
        return form;
    }

    public void setForm(ShowPaymentsForm form) {
        this.form = form;
    }

    @Override
    public void searchAction() {

        // Customer, web user and plant come from session attributes. A missing one fails inside
        // the try below and ends in the catch.
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");

        try {
            List<ARTransaction> payments = ProxyAppServer.getInstance().getBillingMgr(null).getFromDateCreditARTransactionsForWeb(customer.getID(),
                    ABSDateUtils.fromLocalDateToLong(this.form.getFromDate()));

            boolean hasCash = false,
                    hasCheck = false,
                    hasCreditCard = false,
                    hasEdi = false,
                    hasEft = false,
                    hasACH = false,
                    hasBlank = false;

            if (payments != null) {

                // Each payment's statusText is set to the same translated text used as the filter
                // item value, so the filter can match payments against it.
                for (ARTransaction h : payments) {

                    if (h.getPayments() != null) {
                        setInfoForDebitTransaction(webUser, plant, h);
                    }

                    // Codes 0 to 4 and 13 map to label keys. Any other code gets an empty label
                    // and sets hasBlank, which later adds an empty filter choice. For example, a
                    // payment with code 7 shows no method and makes the blank option appear.
                    switch (h.getPaymenttype()) {

                        case 0:
                            h.setStatusText(Utils.translate("billing.field.paymentByCash"));
                            hasCash = true;
                            break;
                        case 1:
                            h.setStatusText(Utils.translate("billing.field.paymentByCheck"));
                            hasCheck = true;
                            break;
                        case 2:
                            h.setStatusText(Utils.translate("billing.field.paymentByCreditCard"));
                            hasCreditCard = true;
                            break;
                        case 3:
                            h.setStatusText(Utils.translate("billing.field.paymentByEft"));
                            hasEft = true;
                            break;
                        case 4:
                            h.setStatusText(Utils.translate("billing.field.paymentByEdi"));
                            hasEdi = true;
                            break;
                        case 13:
                            h.setStatusText(Utils.translate("billing.field.paymentByACH"));
                            hasACH = true;
                            break;
                        default:
                            h.setStatusText("");
                            hasBlank = true;
                            break;
                    }
                }
            }

            buildFilterMethod(hasCash, hasCheck, hasCreditCard, hasEdi, hasEft, hasACH, hasBlank);

            // A null result becomes an empty list, so the form never holds null. Only a non-null
            // list is sorted on artransactionDate.
            if (payments != null) {
                WEBUtilities.sortCollection(payments, "artransactionDate", false);
            }
            else {
                payments = new ArrayList<ARTransaction>();
            }

            this.form.setPayments(payments);

            // An empty result sets both a global message and the table's no-data label.
            if (payments == null || payments.isEmpty()) {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                this.form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        }
        catch (Throwable t) {
            WEBUtilities.handleException("Retrieve payments", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * For each cash application of a payment, prepares the debit transaction for display. It
     * localises the transaction type description using the user and plant languages, replaces the
     * delivery customer link's name with a composed label, and sets the early-payment and
     * commission flags.
     */
    private void setInfoForDebitTransaction(WEBUser webUser, Plant plant, ARTransaction h) {
        Iterator<CashApplication> itt = h.getPayments().iterator();
        while (itt.hasNext()) {
            CashApplication cashApp = itt.next();
            ARTransaction debitTransaction = cashApp.getDebitARTransaction();

            WEBUtilities.prepareMLDescription(debitTransaction.getARTransactionType(), webUser.getLanguage(), plant.getLanguage(), null);

            // The name is overwritten in place with a label that is itself built from the current
            // name.
            if (debitTransaction.getDelToCustomerLink() != null) {
                ((CustomerLink) (Object) debitTransaction.getDelToCustomerLink()).setName(getDelToCustomerName(debitTransaction));
            }

            // Only a debit ("D") with a nonzero invoice number and transaction type number 1
            // counts as an invoice in early payment term. Its commission flag then comes from the
            // header. Every other debit transaction gets both flags set to false.
            if (debitTransaction.getInvoiceNumber() != 0L && "D".equals(debitTransaction.getDebitCredit()) &&
                    debitTransaction.getARTransactionType().getTypeNumber() == 1) {
                debitTransaction.setInvoiceInEarlyPaymentTerm(true);
                debitTransaction.setCommissionCalculated(isCommissionCalculated((InvoiceHeader) debitTransaction.getInvoiceHeader()));
            }
            else {
                debitTransaction.setCommissionCalculated(false);
                debitTransaction.setInvoiceInEarlyPaymentTerm(false);
            }
        }
    }

    /**
     * Returns true when the header's id differs from its parent id, and also when there is no
     * header. For example, id 11 with parent 10 gives true, while id 10 with parent 10 gives
     * false.
     */
    private boolean isCommissionCalculated(InvoiceHeader ih) {
        if (ih != null) {
            return ih.getID() != ih.getParentInvoiceHeaderID();
        }
        else {
            return true;
        }
    }

    /**
     * Builds "number name", then appends ", code desc" when the invoice header has a split-up
     * code, then ", city" when the delivery address has a non-empty city. For example, customer
     * 501 "North Yard" with split code A "Main" and city Lyon gives "501 North Yard, A Main,
     * Lyon".
     */
    private String getDelToCustomerName(ARTransaction arTransaction) {
        StringBuilder sb = new StringBuilder();
        CustomerLink delToCustomerLink = (CustomerLink) (Object) arTransaction.getDelToCustomerLink();

        sb.append(delToCustomerLink.getCustomerNumber() + " " + delToCustomerLink.getName());

        InvoiceHeader ih = (InvoiceHeader) arTransaction.getInvoiceHeader();

        if (ih != null && ih.getSplitUpCode() != null) {
            sb.append(", " + ih.getSplitUpCode() + " " + ih.getSplitUpDesc());
        }

        if (ih != null && ih.getDeliveryAddress() != null && !ABSStringUtils.isEmpty(ih.getDeliveryAddress().getCity())) {
            sb.append(", " + ih.getDeliveryAddress().getCity());
        }

        return sb.toString();
    }

    /**
     * Options appear in a fixed order: cash, check, credit card, EDI, EFT, ACH, then blank. Each
     * appears only if that method occurred in the last search.
     */
    private void buildFilterMethod(boolean hasCash, boolean hasCheck, boolean hasCreditCard, boolean hasEdi, boolean hasEft, boolean hasACH, boolean hasBlank) {

        this.filterMethodItems = new ArrayList<SelectItem>();

        if (hasCash) {
            this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCash"), Utils.translate("billing.field.paymentByCash")));
        }
        if (hasCheck) {
            this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCheck"), Utils.translate("billing.field.paymentByCheck")));
        }
        if (hasCreditCard) {
            this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCreditCard"), Utils.translate("billing.field.paymentByCreditCard")));
        }
        if (hasEdi) {
            this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByEdi"), Utils.translate("billing.field.paymentByEdi")));
        }
        if (hasEft) {
            this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByEft"), Utils.translate("billing.field.paymentByEft")));
        }
        if (hasACH) {
            this.filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByACH"), Utils.translate("billing.field.paymentByACH")));
        }
        if (hasBlank) {
            this.filterMethodItems.add(new SelectItem("", ""));
        }

        // Resets the selection because the set of options may have changed.
        this.filterMethodValue = "9999";
    }

    /**
     * Returns the length of the locale's date pattern string. A pattern of dd/MM/yyyy would allow
     * 10 characters.
     */
    public int getInvoiceDateFilterMaxLength() {
        return ABSDateUtils.getDatePattern(Utils.getLocale()).length();
    }

    public String printInvoice() {

        try {
            // The two sentinels differ (-2 and -1). When no cash application, debit transaction or
            // invoice header is found, the comparison below fails and the direct path runs, with
            // invoice number -1 if nothing was selected.
            long phId = -2;
            long invoiceId = -1;
            long invoiceNumber = -1;

            ARTransaction arInvoice = null;

            if (this.form.getCurrentCashApp() != null) {
                arInvoice = this.form.getCurrentCashApp().getDebitARTransaction();
            }

            if (arInvoice != null) {
                invoiceNumber = arInvoice.getInvoiceNumber();
                if (arInvoice.getInvoiceHeader() != null) {
                    invoiceId = arInvoice.getInvoiceHeader().getID();
                    phId = ((InvoiceHeader) arInvoice.getInvoiceHeader()).getParentInvoiceHeaderID();
                }
            }

            // A header that is its own parent prints through printInvoice with its ids. Any other
            // case prints directly by invoice number.
            if (phId == invoiceId) {
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0L, false, false);
            }
            else {
                PrintInvoiceReport.printDirectInvoice(invoiceNumber, true);
            }
        }
        catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance());
        }

        // Returning null keeps the user on the current view.
        return null;
    }

}
