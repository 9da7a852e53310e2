/*
 * Loads the customer's statements from a chosen date and prints the statements or invoices picked
 * from them. retrieveData, run by searchAction, queries statement headers for the session
 * customer. It then prepares each statement line for display and marks which lines can be printed
 * as invoices. printInvoice and printStatement act on the line or statement the page has stored in
 * the form.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.billing.StatementsForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/showstatements")
public class StatementsAction extends AbstractSearchController {

    @Inject
    private StatementsForm statementsForm;

    public StatementsForm getStatementsForm() {
        return statementsForm;
    }

    public void setStatementsForm(StatementsForm statementsForm) {
        this.statementsForm = statementsForm;
    }

    private void retrieveData() {

        HttpSession session = Utils.getSession();

        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");

        try {
            // A missing from date is passed into the criteria as null.
            Date date = (this.statementsForm.getFromDate() != null ? Date.valueOf(this.statementsForm.getFromDate()) : null);
            long customerID = customer.getID();

            SelectionCriteria sc = new SelectionCriteria();
            // Both conditions go into one criteria object: the customer id on debtor and the from
            // date on invoiceDate.
            sc.addCondition("debtor", 1, customerID, 9);
            sc.addCondition("invoiceDate", 4, date, 9);

            List<InvoiceHeader> data = ProxyAppServer.getInstance().getBillingMgr(null).getAllStatementsForWeb(sc);

            // A null result is replaced further down by an empty list.
            if (data == null) {
                // ok no statements
            }
            else {
                for (InvoiceHeader h : data) {
                    if (h.getInvoiceLines() != null) {
                        Iterator itt = h.getInvoiceLines().iterator();
                        while (itt.hasNext()) {
                            StatementLine l = (StatementLine) itt.next();
                            if (l.getDelToCustomer() != null) {
                                // Prefixes the delivery customer's number to its name, in place.
                                l.getDelToCustomer().setName(l.getDelToCustomer().getCustomerNumber() + " " + l.getDelToCustomer().getName());
                            }
                            WEBUtilities.prepareMLDescription(l.getTransaction(), webUser.getLanguage(), plant.getLanguage(), null);
                            // Every line starts as not an invoice before the test below.
                            l.setTypeInvoice(false);
                            // A line becomes an invoice only if it is a debit ("D") of transaction
                            // type 1 whose reference is non-blank and parses as a long. For
                            // example, "10045" qualifies and "INV-7" does not. The blank test
                            // trims the reference but the parse does not, so " 10045" fails the
                            // parse and stays false.
                            if ("D".equals(l.getDebitCredit()) && l.getTransaction() != null
                                    && l.getTransaction().getTypeNumber() == 1 && l.getTransactionReference() != null
                                    && !"".equals(l.getTransactionReference().trim())) {
                                try {
                                    Long.parseLong(l.getTransactionReference());
                                    l.setTypeInvoice(true);
                                }
                                catch (Exception ee) {
                                }
                            }
                        }
                    }
                }
            }

            // A null result becomes an empty list, so the form never stores null. Only real
            // results are sorted on invoiceDate.
            if (data != null) {
                WEBUtilities.sortCollection(data, "invoiceDate", false);
            }
            else {
                data = new ArrayList<>();
            }

            this.statementsForm.setStatements(data);

            // An empty result sets both the table's no-data label and a global message.
            if (data == null || data.isEmpty()) {
                this.statementsForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
            }
        }
        catch (Throwable t) {
            WEBUtilities.handleException("Retrieve statements", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public void searchAction() {
        retrieveData();
    }

    /**
     * Takes the selected line's reference as the invoice number. It falls back to -1 when there is
     * no line, the reference is blank or it is not numeric, and always prints directly by that
     * number.
     */
    public String printInvoice() {
        try {
            long invoiceNumber = -1;

            if (this.statementsForm.getStatementLine() != null && this.statementsForm.getStatementLine().getTransactionReference() != null &&
                    !"".equals(this.statementsForm.getStatementLine().getTransactionReference().trim())) {
                try {
                    invoiceNumber = Long.parseLong(this.statementsForm.getStatementLine().getTransactionReference());
                }
                catch (Exception ignored) {
                }
            }

            PrintInvoiceReport.printDirectInvoice(invoiceNumber, true);
        }
        catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    public String printStatement() {
        try {
            // Uses the invoice number of the statement the page set as current. A missing current
            // statement throws into the catch.
            PrintStatementReport.printStatement(this.statementsForm.getCurrentStatement().getInvoiceNumber());
        }
        catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing statement report", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

}
