/*
 * Backs a financial summary view for the customer held in the HTTP session. On construction,
 * postConstruct asks the billing manager for that customer's aged receivable totals and last
 * collected transaction. It copies them into the bucket fields and a LastPayment holder, then
 * looks up the payment terms text in the web user's language. The page reads all of this through
 * plain getters, with getAmtTotalOpen deriving the open balance and LastPayment.getPaymentByStr
 * turning the stored type code into a translated label. Any failure during loading goes to
 * WEBUtilities.handleException instead of propagating.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.sql.Date;

@Named
@ViewScoped
public class FinancialInfoBean extends AbstractBean {

    /**
     * Aging buckets filled by populateAgeAmountsFromDTO; getAmtTotalOpen adds the five day buckets
     * and subtracts amtUnapplied.
     */
    private double amtCurrent;
    private double amtDays30;
    private double amtDays60;
    private double amtDays90;
    private double amtDays120;
    private double amtUnapplied;
    /**
     * Null when the billing manager finds no collected transaction; isLastPaymentPresent reports
     * this so the page can tell the two cases apart.
     */
    private LastPayment lastPayment;
    private String paymentTermsDesc;

    /**
     * Snapshot of the last collected AR transaction, copied field by field in postConstruct; it is
     * Serializable, like the view-scoped bean that holds it.
     */
    public static class LastPayment implements Serializable {

        private double lastPaymentAmount;
        private java.sql.Date lastPaymentDate;
        /**
         * Raw payment type code from the transaction, turned into a label only in getPaymentByStr.
         */
        private int lastPaymentBy;
        private String lastPaymentReference;
        /**
         * Debit/credit flag; only the exact value "D" counts as debit, so null or any other value
         * is treated as credit.
         */
        private String lastPaymentDebitCredit;

        public LastPayment() {
            // This constructor is intentionally empty. Nothing special is needed here.
        }

        public String getLastPaymentReference() {
            return lastPaymentReference;
        }

        public void setLastPaymentReference(String lastPaymentReference) {
            this.lastPaymentReference = lastPaymentReference;
        }

        public String getLastPaymentDebitCredit() {
            return lastPaymentDebitCredit;
        }

        public void setLastPaymentDebitCredit(String lastPaymentDebitCredit) {
            this.lastPaymentDebitCredit = lastPaymentDebitCredit;
        }

        public double getLastPaymentAmount() {
            return lastPaymentAmount;
        }

        public void setLastPaymentAmount(double lastPaymentAmount) {
            this.lastPaymentAmount = lastPaymentAmount;
        }

        public Date getLastPaymentDate() {
            return lastPaymentDate;
        }

        public void setLastPaymentDate(Date lastPaymentDate) {
            this.lastPaymentDate = lastPaymentDate;
        }

        public int getLastPaymentBy() {
            return lastPaymentBy;
        }

        public void setLastPaymentBy(int lastPaymentBy) {
            this.lastPaymentBy = lastPaymentBy;
        }

        /**
         * Picks a translation key from the debit flag and the type code. For a debit, code 1 gives
         * the charge label and every other code gives the COD label. For a credit, codes 1, 2, 3,
         * 4 and 13 map to check, credit card, EFT, EDI and ACH, and anything else falls to cash.
         * Example: flag "C" with code 13 yields the ACH key, while flag "D" with code 13 yields
         * COD.
         */
        public String getPaymentByStr() {
            boolean isDebit = false;
            int paymentBy = lastPaymentBy;
            if (lastPaymentDebitCredit != null) {
                isDebit = "D".equals(lastPaymentDebitCredit);
            }
            String paymentByStr = "";
            if (isDebit) {
                if (paymentBy == 1) {
                    paymentByStr = Utils.translate("billing.field.paymentByCharge");
                } else {
                    paymentByStr = Utils.translate("billing.field.paymentByCod");
                }
            } else {
                switch (paymentBy) {
                    case 1:
                        paymentByStr = Utils.translate("billing.field.paymentByCheck");
                        break;
                    case 2:
                        paymentByStr = Utils.translate("billing.field.paymentByCreditCard");
                        break;
                    case 3:
                        paymentByStr = Utils.translate("billing.field.paymentByEft");
                        break;
                    case 4:
                        paymentByStr = Utils.translate("billing.field.paymentByEdi");
                        break;
                    case 13:
                        paymentByStr = Utils.translate("billing.field.paymentByACH");
                        break;
                    default:
                        paymentByStr = Utils.translate("billing.field.paymentByCash");
                }
            }
            return paymentByStr;
        }
    };

    public LastPayment getLastPayment() {
        return lastPayment;
    }

    public void setLastPayment(LastPayment lastPayment) {
        this.lastPayment = lastPayment;
    }

    public boolean isLastPaymentPresent() {
        return lastPayment != null;
    }

    public double getAmtCurrent() {
        return amtCurrent;
    }

    public void setAmtCurrent(double amtCurrent) {
        this.amtCurrent = amtCurrent;
    }

    public double getAmtDays30() {
        return amtDays30;
    }

    public void setAmtDays30(double amtDays30) {
        this.amtDays30 = amtDays30;
    }

    public double getAmtDays60() {
        return amtDays60;
    }

    public void setAmtDays60(double amtDays60) {
        this.amtDays60 = amtDays60;
    }

    public double getAmtDays90() {
        return amtDays90;
    }

    public void setAmtDays90(double amtDays90) {
        this.amtDays90 = amtDays90;
    }

    public double getAmtDays120() {
        return amtDays120;
    }

    public void setAmtDays120(double amtDays120) {
        this.amtDays120 = amtDays120;
    }

    public double getAmtUnapplied() {
        return amtUnapplied;
    }

    public void setAmtUnapplied(double amtUnapplied) {
        this.amtUnapplied = amtUnapplied;
    }

    public String getPaymentTermsDesc() {
        return paymentTermsDesc;
    }

    public void setPaymentTermsDesc(String paymentTermsDesc) {
        this.paymentTermsDesc = paymentTermsDesc;
    }

    /**
     * Open balance is the sum of the five aging buckets minus unapplied cash. Example: current
     * 100, 30-day 50, the other buckets 0 and unapplied 20 give 130; with no aging data loaded
     * every field stays 0 and so does the result.
     */
    public double getAmtTotalOpen() {
        return amtCurrent + amtDays30 + amtDays60 + amtDays90 + amtDays120 - amtUnapplied;
    }

    /**
     * Overwrites all six amounts from the DTO; a null DTO throws here, which inside postConstruct
     * lands in its catch block.
     */
    public void populateAgeAmountsFromDTO(ARAgingControlDTO arAgingControlDTO) {
        amtCurrent = arAgingControlDTO.getAmountCurrent();
        amtDays30 = arAgingControlDTO.getAmount30();
        amtDays60 = arAgingControlDTO.getAmount60();
        amtDays90 = arAgingControlDTO.getAmount90();
        amtDays120 = arAgingControlDTO.getAmount120();
        amtUnapplied = arAgingControlDTO.getAmountUnapplied();
    }

    @PostConstruct
    public void postConstruct() {
        // Reads the "customer" and "webuser" attributes without checking them; if either is
        // absent, its first use inside the try throws and is reported through handleException.
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try {
            // Aging is limited by three conditions: open, this customer's ID, and
            // not_child_consolid.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("open", 1, "null", 9);
            sc.addCondition("customer", 1, customer.getID(), 9);
            sc.addCondition("not_child_consolid", 1, "null", 9);
            ARAgingControlDTO arAgingControlDTO = ProxyAppServer.getInstance().getBillingMgr(null).getFinancialAggingInformation(sc);
            populateAgeAmountsFromDTO(arAgingControlDTO);

            // Second billing manager call; a null result leaves the view with no last payment, so
            // isLastPaymentPresent returns false.
            ARTransaction lastPayment = ProxyAppServer.getInstance().getBillingMgr(null).getLastCollectedARTransaction(customer.getID());
            if (lastPayment == null) {
                setLastPayment(null);
            } else {
                LastPayment py = new LastPayment();
                py.setLastPaymentAmount(lastPayment.getAmount());
                py.setLastPaymentBy(lastPayment.getPaymenttype());
                py.setLastPaymentDate(lastPayment.getArtransactionDate());
                py.setLastPaymentReference(lastPayment.getRemitIdentification());
                py.setLastPaymentDebitCredit(lastPayment.getDebitCredit());
                setLastPayment(py);
            }

            // The description lookup for the user's language may return null, in which case the
            // page gets an empty string instead of null; the lookup runs once for the check and
            // again for the value.
            if (customer.getCustomerBillingInfo().getPaymentTerms().getDescription(webUser.getLanguage()) != null) {
                setPaymentTermsDesc(customer.getCustomerBillingInfo().getPaymentTerms().getDescription(webUser.getLanguage()).getDescription());
            } else {
                setPaymentTermsDesc("");
            }
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve Financial Information", t, FacesContext.getCurrentInstance());
        }
    }
}
