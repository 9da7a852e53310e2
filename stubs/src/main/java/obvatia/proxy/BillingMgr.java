// Stand-in for the ERP application server: the billing manager; its card payment gateway declines every payment.
package obvatia.proxy;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.DTOCardPaymentInfo;
import obvatia.bl.billing.DTOCardPaymentRequest;
import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BillingMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    private static final String DECLINED = "The card payment was declined; no invoice has been paid.";

    BillingMgr(Store store) {
        super(store);
    }

    /**
     * Books the card payment of the gateway transaction: declined, nothing is paid.
     */
    public DTOPaymentInfo processEBIZPayment(Customer customer, long eBizArTransId, long webUserId) throws ServerArchipelException {
        logger.warn("Card payment {} of customer {} by web user {} declined", eBizArTransId, customer == null ? null : customer.getNumber(), webUserId);
        return new DTOPaymentInfo(0.0, DECLINED);
    }

    /**
     * Records the failed card payment of the gateway transaction: nothing is paid.
     */
    public DTOPaymentInfo processEBIZPaymentFailed(Customer customer, long eBizArTransId, long tranRefNum, double authAmount)
            throws ServerArchipelException {
        logger.warn("Card payment {} (reference {}, amount {}) of customer {} failed", eBizArTransId, tranRefNum, authAmount,
                customer == null ? null : customer.getNumber());
        return new DTOPaymentInfo(0.0, DECLINED);
    }

    private static final double CENT = 0.005;

    /**
     * The customer's debit transactions (invoices) dated on or after fromDate (no date: all; type 0: only the open ones), with
     * their cash applications, the amount applied to them and whether they are still open.
     */
    public List<ARTransaction> getDebitARTransactionsForWEB(long customerId, long fromDate, int type, long languageId, long webUserId)
            throws ServerArchipelException {
        List<ARTransaction> result = new ArrayList<>();
        for (ARTransaction art : transactions(customerId, "D", fromDate)) {
            ARTransaction copy = Store.copy(art);
            copy.setPayments(cashApplications(art.getID(), true));
            double applied = copy.getPayments().stream().mapToDouble(CashApplication::getAppliedAmount).sum();
            copy.setTotalAppliedAmount(applied);
            copy.setIsOpen_YN(art.getAmount() - applied > CENT);
            if (type != 0 || copy.isIsOpen_YN()) {
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * The customer's credit transactions (payments) dated on or after fromDate, with the invoices they were applied to.
     */
    public List<ARTransaction> getFromDateCreditARTransactionsForWeb(long customerId, long fromDate) throws ServerArchipelException {
        List<ARTransaction> result = new ArrayList<>();
        for (ARTransaction art : transactions(customerId, "C", fromDate)) {
            ARTransaction copy = Store.copy(art);
            copy.setPayments(cashApplications(art.getID(), false));
            result.add(copy);
        }
        return result;
    }

    /**
     * The statements that meet the criteria (debtor, invoiceDate from; a null date means no date condition).
     */
    public List<InvoiceHeader> getAllStatementsForWeb(SelectionCriteria sc) throws ServerArchipelException {
        List<InvoiceHeader> result = new ArrayList<>();
        for (InvoiceHeader ih : store.all(InvoiceHeader.class)) {
            if (ih.isStatement() && matchesSet(ih, sc)) {
                InvoiceHeader copy = Store.copy(ih);
                copy.getInvoiceLines().replaceAll(Store::copy);
                result.add(copy);
            }
        }
        return result;
    }

    private boolean matchesSet(Object bean, SelectionCriteria sc) {
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            if (c.value() != null && !matches(bean, c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The open amounts of the customer's invoices by age (under 30 days, 30, 60, 90, 120 days and more) and its unapplied credit.
     */
    public ARAgingControlDTO getFinancialAggingInformation(SelectionCriteria sc) throws ServerArchipelException {
        long customerId = -1;
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            if ("customer".equals(c.field())) {
                customerId = ((Number) c.value()).longValue();
            }
        }
        ARAgingControlDTO dto = new ARAgingControlDTO();
        LocalDate today = LocalDate.now();
        for (ARTransaction art : transactions(customerId, "D", ABSDateUtils.fromLocalDateToLong(null))) {
            double open = art.getAmount() - applied(art.getID(), true);
            if (open <= CENT) {
                continue;
            }
            long days = ChronoUnit.DAYS.between(art.getArtransactionDate().toLocalDate(), today);
            if (days < 30) {
                dto.setAmountCurrent(dto.getAmountCurrent() + open);
            } else if (days < 60) {
                dto.setAmount30(dto.getAmount30() + open);
            } else if (days < 90) {
                dto.setAmount60(dto.getAmount60() + open);
            } else if (days < 120) {
                dto.setAmount90(dto.getAmount90() + open);
            } else {
                dto.setAmount120(dto.getAmount120() + open);
            }
        }
        dto.setAmountUnapplied(unappliedCredit(customerId));
        return dto;
    }

    /**
     * The customer's latest payment, or null when it has paid nothing.
     */
    public ARTransaction getLastCollectedARTransaction(long customerId) throws ServerArchipelException {
        return transactions(customerId, "C", ABSDateUtils.fromLocalDateToLong(null)).stream()
                .max(Comparator.comparing(ARTransaction::getArtransactionDate).thenComparing(ARTransaction::getID))
                .map(Store::copy).orElse(null);
    }

    /**
     * The figures of paying the selected invoices: their open total, the customer's unapplied credit and the card payment
     * settings (minimum amount, surcharge percentage and maximum).
     */
    public DTOCardPaymentInfo getPaymentInfo(DTOCardPaymentRequest request) throws ServerArchipelException {
        DTOCardPaymentInfo info = new DTOCardPaymentInfo();
        double total = 0;
        for (ARTransaction selected : request.getArTransactions()) {
            ARTransaction art = store.get(ARTransaction.class, selected.getID());
            if (art != null) {
                total += art.getAmount() - applied(art.getID(), true);
            }
        }
        Plant plant = store.getWebServerPlant();
        info.setTotalAmount(total);
        info.setOpenCredits(unappliedCredit(request.getCustomerID()));
        info.setMinPayAmount(number(store.getSetting(plant, "CREDITCARDMINPAYMENT")));
        info.setSurchargePercentage(number(store.getSetting(plant, "CREDITCARDSURCHARGE")));
        info.setMaxSurchargeAmount(number(store.getSetting(plant, "CREDITCARDMAXSURCHARGE")));
        return info;
    }

    /**
     * Registers the pending eBiz payment; the gateway's hosted form answers on the portal's error page, as it declines it.
     */
    public DTONumber getEbizWebFormURL(DTOCardPaymentRequest request) throws ServerArchipelException {
        DTONumber number = new DTONumber();
        number.setNumber(store.nextID());
        number.setName(request.getWebPortalAppContextPath() + "/pages/billing/cardpaymenterror.xhtml?eBizArTransId=" + number.getNumber()
                + "&tranRefNum=0&authAmount=" + request.getPaidAmount());
        logger.warn("eBiz payment {} of customer {} for {} declined", number.getNumber(), request.getCustomerID(), request.getPaidAmount());
        return number;
    }

    /**
     * Charges the stored card or bank account: declined, nothing is paid.
     */
    public DTOPaymentInfo proceedToPaymentCardConnectFromWeb(DTOCardPaymentRequest request, Customer customer) throws ServerArchipelException {
        logger.warn("CardConnect payment of customer {} for {} declined", customer == null ? null : customer.getNumber(), request.getPaidAmount());
        DTOPaymentInfo info = new DTOPaymentInfo(0.0, DECLINED);
        info.setStatus(0);
        return info;
    }

    private List<ARTransaction> transactions(long customerId, String debitCredit, long fromDate) {
        LocalDate from = ABSDateUtils.fromLongToLocalDate(fromDate);
        List<ARTransaction> result = new ArrayList<>();
        for (ARTransaction art : store.all(ARTransaction.class)) {
            if (art.getCustomer() != null && art.getCustomer().getID() == customerId && debitCredit.equals(art.getDebitCredit())
                    && (from == null || !art.getArtransactionDate().toLocalDate().isBefore(from))) {
                result.add(art);
            }
        }
        return result;
    }

    private ArrayList<CashApplication> cashApplications(long transactionId, boolean debit) {
        ArrayList<CashApplication> result = new ArrayList<>();
        for (CashApplication ca : store.all(CashApplication.class)) {
            ARTransaction art = debit ? ca.getDebitARTransaction() : ca.getCreditARTransaction();
            if (art != null && art.getID() == transactionId) {
                result.add(ca);
            }
        }
        return Store.copy(result);
    }

    private double applied(long transactionId, boolean debit) {
        return cashApplications(transactionId, debit).stream().mapToDouble(CashApplication::getAppliedAmount).sum();
    }

    private double unappliedCredit(long customerId) {
        double unapplied = 0;
        for (ARTransaction credit : transactions(customerId, "C", ABSDateUtils.fromLocalDateToLong(null))) {
            unapplied += credit.getAmount() - applied(credit.getID(), false);
        }
        return unapplied;
    }

    private static double number(Object value) {
        return value instanceof Number n ? n.doubleValue() : 0.0;
    }
}
