/*
 * Drives the invoice list page in one of two modes picked by the Boolean session flag
 * SHOWARINFOONWEB: when true it lists AR transactions through ShowInvoicesForm and the ...ForUS
 * methods, otherwise invoice headers through ShowEUInvoicesForm and the ...ForEU methods. Searches
 * load rows through the application-server proxy, then add display names, status texts and the
 * children of consolidated invoices before handing the list to the form; print actions pass the
 * current row's ids to the report helpers. To pay selected rows, the CREDITCARDGATEWAY session
 * value picks either a redirect to a server-supplied web form (1) or an in-page tokenizer with
 * saved card or bank details (3). The payment request is built when the payment popup opens and
 * completed on submit, and the session key eBiz_card_pay_control_key makes the next construction
 * of this bean reload the list.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.DTOCardPaymentInfo;
import obvatia.bl.billing.DTOCardPaymentRequest;
import obvatia.bl.billing.DTOCustomerPaymentInfo;
import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.bl.plant.PlantPaymentCredentials;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSAES128Encryption;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.billing.AbstractShowInvoicesBean;
import obvatia.webportal.model.billing.ShowEUInvoicesForm;
import obvatia.webportal.model.billing.ShowInvoicesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.primefaces.PrimeFaces;
import org.primefaces.event.data.FilterEvent;

/**
 * View-scoped, so one instance and its fields (selection state, payment request, tab, iframe
 * response) last while the user stays on the same view; a redirect away and back creates a new
 * instance and runs postConstruct again.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/billing/showinvoices")
public class InvoicesAction extends AbstractSearchController {
    /**
     * Tab indexes of the gateway-3 payment dialog; arePaymentDetailsSet, proceedPaymentCardConnect
     * and getPaymentMethodButtonLabel compare tabIndex against these, and the view reads them
     * through getTabPayByCreditCard and getTabPayByBankAccount.
     */
    private static final int TAB_PAY_BY_CREDIT_CARD = 0;
    private static final int TAB_PAY_BY_BANK_ACCOUNT = 1;

    @Inject
    private ShowEUInvoicesForm showEUInvoicesForm;

    @Inject
    private ShowInvoicesForm showInvoicesForm;

    /**
     * Points at whichever of the two injected beans matches SHOWARINFOONWEB; it stays null until
     * loadInvoiceAppendixes or filterInvoiceAppendixes assigns it, and printInvoiceAppendix reads
     * its current appendix.
     */
    private AbstractShowInvoicesBean form;

    /**
     * Transient, so Java serialization of the view-scoped bean leaves it out; it is loaded in
     * postConstruct and read by getPaymentMethodButtonLabel and updateCustomerToken.
     */
    private transient ABSResourceBundle res;
    /**
     * The value "0", null or an empty string means no status filter in filterStatusColumn;
     * buildFilterPaid resets it to "0" after each AR search.
     */
    private String filterStatusValue = "0";
    private List<SelectItem> filterStatusItems = new ArrayList<>();
    private boolean showInvoiceChild;

    /**
     * Created by calculatePayElemsOnShowPopup with the customer, web user and selected rows, then
     * completed by proceedPayEBiz or proceedPaymentCardConnect, so the popup must have been opened
     * before either submit runs.
     */
    private DTOCardPaymentRequest dtoCardPaymentRequest;

    private boolean visiblePayNow;

    /**
     * Decimal places used by calculatePayDetailsElems and proceedPayEBiz for rounding; it is 0
     * until calculatePayElemsOnShowPopup copies the customer currency's invoice amount decimals
     * into it.
     */
    private int noOfDigits;
    private boolean visibleActivityPerInvoice;

    /**
     * Current tab of the gateway-3 dialog, compared against TAB_PAY_BY_CREDIT_CARD and
     * TAB_PAY_BY_BANK_ACCOUNT.
     */
    private int tabIndex;
    private boolean newPaymentMethod;
    /**
     * Together with expiry and iFrameErrorMessage, filled from request parameters by
     * updateIFrameResponse and consumed by updateCustomerToken, so the former must run first in
     * the same view.
     */
    private String token;
    private String expiry;
    private String iFrameErrorMessage;
    /**
     * Base tokenizer address, loaded for gateway 3 in checkPayNowVisibility; getIFrameURL appends
     * its fixed query to it.
     */
    private String cardConnectTokenURL;

    /**
     * Runs once per new view instance. The visibility checks unbox session attributes, so the
     * session must already hold the Boolean and Integer values they cast.
     */
    @PostConstruct
    public void postConstruct() {
        // Blank no-data labels until a search finds nothing; each search then sets the translated
        // message on its own form.
        showEUInvoicesForm.setNoDataLabel("");
        showInvoicesForm.setNoDataLabel("");
        res = ABSResourceBundle.getBundle("WebApplicationResources_Res");

        checkPayNowVisibility();
        showInvoicesAfterEbizResponse();
        checkInvoicePerActivityVisibility();
    }

    private void checkInvoicePerActivityVisibility() {
        HttpSession session = Utils.getSession();
        // The unboxing cast needs a Boolean under this key; a missing attribute makes it fail with
        // a NullPointerException. The flag is only switched on here and never reset to false.
        boolean hasModuleInvoicePerActivity = (boolean) session
                .getAttribute(Constants.KEY_INVOICEPERACTIVITY_MODULE);
        if (hasModuleInvoicePerActivity) {
            visibleActivityPerInvoice = true;
        }
    }

    /**
     * Reloads the AR transaction list only when the stored key equals the current session id, then
     * clears the key so a later construction of the bean does not reload again; the key is written
     * by proceedPayEBiz and proceedPaymentCardConnect.
     */
    public void showInvoicesAfterEbizResponse() {
        HttpSession session = Utils.getSession();
        if (session.getAttribute("eBiz_card_pay_control_key") != null &&
                session.getId().equalsIgnoreCase(
                        (String) session.getAttribute("eBiz_card_pay_control_key"))) {

            // Always the AR transaction search, whatever SHOWARINFOONWEB says, because both
            // payment flows pay rows of that list.
            searchActionForUS();
            session.setAttribute("eBiz_card_pay_control_key", null);
        }
    }

    /**
     * Leaves visiblePayNow false unless the credit card interface module is on and the
     * gateway-specific conditions hold; a gateway value other than 1 or 3 keeps it false, and a
     * failed load is logged and also keeps it false.
     */
    private void checkPayNowVisibility() {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        boolean hasModuleCreditCardInterface = (boolean) session
                .getAttribute(Constants.KEY_CREDITCARDINTERFACE_MODULE);
        boolean hasSystemSetting = (boolean) session.getAttribute("NEWWEBAPPLICATION");
        int ssCreditCardGateway = (int) session
                .getAttribute("CREDITCARDGATEWAY");

        PlantCreditCardEBC plantCreditCardEBC = null;
        if (hasModuleCreditCardInterface) {
            // Gateway 1 needs the plant's card configuration, the user's pay-invoices right, the
            // NEWWEBAPPLICATION setting and a complete credential set for the configured
            // environment; e.g. environment 0 with test user, test password and test security id
            // all present passes, while environment 0 with only the live credentials does not.
            if (ssCreditCardGateway == 1) {
                try {
                    plantCreditCardEBC = ProxyAppServer.getInstance().getApplicationAccessMgr(null)
                            .genericLoad(webUser.getPlant().getID(), PlantCreditCardEBC.class, false);
                } catch (ServerArchipelException e) {
                    logger.error("No data in PlantCreditCardEBC", e);
                }

                if (plantCreditCardEBC != null &&
                        webUser.isPayInvoices() &&
                        hasSystemSetting &&
                        (isTestEnvironmentSet(plantCreditCardEBC) || isLiveEnvironmentSet(plantCreditCardEBC))) {

                    visiblePayNow = true;
                }
            } else {
                PlantPaymentCredentials ppc = null;
                // Gateway 3 needs only the plant payment credentials and the pay-invoices right;
                // the tokenizer URL is stored whenever the credentials carry one, so getIFrameURL
                // can build the iframe address.
                if (ssCreditCardGateway == 3) {
                    try {
                        ppc = ProxyAppServer.getInstance().getApplicationAccessMgr(null)
                                .genericLoad(webUser.getPlant().getID(), PlantPaymentCredentials.class,
                                        false);
                        if (ppc != null && ppc.getTokenizerUrl() != null) {
                            setCardConnectTokenURL(ppc.getTokenizerUrl());
                        }
                    } catch (ServerArchipelException e) {
                        logger.error("No data in PlantPaymentCredentials", e);
                    }
                    if (ppc != null &&
                            webUser.isPayInvoices()) {
                        visiblePayNow = true;
                    }
                }
            }
        }
    }

    public List<SelectItem> getFilterStatusItems() {
        return filterStatusItems;
    }

    public void setFilterStatusItems(List<SelectItem> filterStatusItems) {
        this.filterStatusItems = filterStatusItems;
    }

    @Override
    public String getCurrentPage() {
        // the EU invoice list is opened by the Invoices menu item, whose title is kept under the page of the invoice list
        return super.getCurrentPage().replace("/showeuinvoices", "/showinvoices");
    }

    /**
     * Static navigation outcome for the invoices entry point: a redirect to the AR transaction
     * page when SHOWARINFOONWEB is true, otherwise to the EU invoice page; a missing attribute
     * makes the Boolean unboxing fail.
     */
    public static final String initDefault() {
        if ((Boolean) Utils.getSessionAttribute("SHOWARINFOONWEB"))
            return MainServlet.navigateRedirect("/pages/billing/showinvoices");
        else
            return MainServlet.navigateRedirect("/pages/billing/showeuinvoices");
    }

    public ShowEUInvoicesForm getShowEUInvoicesForm() {
        return showEUInvoicesForm;
    }

    public void setShowEUInvoicesForm(ShowEUInvoicesForm showEUInvoicesForm) {
        this.showEUInvoicesForm = showEUInvoicesForm;
    }

    public ShowInvoicesForm getShowInvoicesForm() {
        return showInvoicesForm;
    }

    public void setShowInvoicesForm(ShowInvoicesForm showInvoicesForm) {
        this.showInvoicesForm = showInvoicesForm;
    }

    /**
     * Removes appendixes of report type 2 and sets the sorted rest on the current form.
     */
    protected void filterInvoiceAppendixes(List<CustomerInvoiceAppendix> appendixes) {
        List<InvoiceAppendix> invoiceAppendixes = null;

        // Null or empty input gives a new empty list, so the form never receives null.
        if (appendixes == null || appendixes.isEmpty())
            invoiceAppendixes = new ArrayList<>();
        else {
            invoiceAppendixes = new ArrayList<>();
            for (CustomerInvoiceAppendix cia : appendixes) {
                if ((cia != null) && cia.getReportType() == 2)
                    continue;

                invoiceAppendixes.add(cia);
            }
        }
        // Sorted by the description property before either form gets the list.
        WEBUtilities.sortCollection(invoiceAppendixes, "description");

        // check SHOWARINFOONWEB setting and set the appendixes
        // list on the correct bean
        HttpSession session = Utils.getSession();
        // Also assigns form here, which lets printInvoiceAppendix work after
        // loadInvoiceAppendixesForSubInvoice, since that method does not set form itself.
        boolean isSHOWARINFOONWEB = (boolean) session.getAttribute("SHOWARINFOONWEB");
        boolean isEU = !isSHOWARINFOONWEB;
        if (isEU) {
            form = showEUInvoicesForm;
            showEUInvoicesForm.setInvoiceAppendixes(invoiceAppendixes);
        } else {
            showInvoicesForm.setInvoiceAppendixes(invoiceAppendixes);
            form = showInvoicesForm;
        }
    }

    // load the invoice appendixes from the server
    public String loadInvoiceAppendixes() {
        try {
            long delToID = -1;
            boolean isEU = false;

            // check SHOWARINFOONWEB setting and get the correct delivery to id
            boolean isSHOWARINFOONWEB = (boolean) Utils.getSessionAttribute("SHOWARINFOONWEB");
            if (isSHOWARINFOONWEB) {
                isEU = false;
                form = showInvoicesForm;
            } else {
                isEU = true;
                form = showEUInvoicesForm;
            }

            if (isEU)
                delToID =
                        ((ShowEUInvoicesForm) form).getCurrentInvoice().getCustomer() != null
                           && ((ShowEUInvoicesForm) form).getCurrentInvoice().getCustomer().getID() != -1
                           ? ((ShowEUInvoicesForm) form).getCurrentInvoice().getCustomer().getID()
                           : Utils.getCurrentCustomer().getID();
            if (!isEU) {
                // In AR mode the customer comes from the invoice header attached to the current
                // transaction, not from the transaction itself, so a transaction without a header
                // ends in the catch block.
                InvoiceHeader ih = (InvoiceHeader) (((ShowInvoicesForm) form).getCurrentArTransaction())
                        .getInvoiceHeader();
                delToID = ih.getCustomer() != null && ih.getCustomer().getID() != -1 ? ih.getCustomer().getID()
                        : Utils.getCurrentCustomer().getID();
            }
            setAppendixesForCustomer(delToID);
        } catch (Exception t) {
            WEBUtilities.handleException("Retrieve invoice appendixes", t,
                    FacesContext.getCurrentInstance());
        }
        return null;
    }

    private void setAppendixesForCustomer(long delToCustomerId) throws ServerArchipelException {
        // get all appendixes for debtor/delTo with both autoprint yes/no
        List<CustomerInvoiceAppendix> custInvoiceAppendixes = ProxyAppServer.getInstance()
                .getWebPortalMgr(null).loadAllCustomerInvoiceAppendixes(delToCustomerId);

        filterInvoiceAppendixes(custInvoiceAppendixes);
    }

    /**
     * Same fallback rule as loadInvoiceAppendixes, but always applied to the current sub-invoice
     * of the EU form.
     */
    public String loadInvoiceAppendixesForSubInvoice() {
        try {
            long delToID =
                    showEUInvoicesForm.getCurrentSubInvoice().getCustomer() != null
                    && showEUInvoicesForm.getCurrentSubInvoice().getCustomer().getID() != -1
                            ? showEUInvoicesForm.getCurrentSubInvoice().getCustomer().getID()
                            : Utils.getCurrentCustomer().getID();
            setAppendixesForCustomer(delToID);
        } catch (Exception t) {
            WEBUtilities.handleException("Retrieve invoice appendixes", t,
                    FacesContext.getCurrentInstance());
        }
        return null;
    }

    /**
     * True only when the current transaction has an invoice header with at least one line; for
     * consolidated headers those lines are the sub-invoices set by searchActionForUS.
     */
    public boolean isPrintChildInvoiceButtonEnabled() {
        InvoiceHeader ih = null;
        if (showInvoicesForm.getCurrentArTransaction() != null)
            ih = (InvoiceHeader) showInvoicesForm.getCurrentArTransaction().getInvoiceHeader();
        return ih != null && ih.getInvoiceLines() != null && !ih.getInvoiceLines().isEmpty();
    }

    protected long getInvoiceId(long poIdParameter) {
        return poIdParameter;
    }

    // print the selected invoice appendix
    public String printInvoiceAppendix() {
        boolean isEU = !(boolean) Utils.getSessionAttribute("SHOWARINFOONWEB");
        try {
            int type = -1;
            long invoiceId = -1;

            if (form.getCurrentAppendix() == null) return null;

            type = form.getCurrentAppendix().getInvoiceAppendixType();
            // The current sub-invoice is used only when showInvoiceChild is set and a sub-invoice
            // exists; otherwise the current EU invoice. In AR mode the id is that of the header of
            // the current transaction.
            if (isEU)
                invoiceId = showInvoiceChild && showEUInvoicesForm.getCurrentSubInvoice() != null
                        ? showEUInvoicesForm.getCurrentSubInvoice().getID()
                        : showEUInvoicesForm.getCurrentInvoice().getID();
            else
                invoiceId = showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getID();

            return PrintInvoiceAppendix.printInvoiceAppendixReport(invoiceId, type);
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing invoice appendix report", t,
                    FacesContext.getCurrentInstance());
        }
        return null;
    }

    public AbstractShowInvoicesBean getForm() {
        return form;
    }

    public void setForm(AbstractShowInvoicesBean form) {
        this.form = form;
    }

    /**
     * Perform search action for Europe
     */
    private void searchActionForEU() {
        // A customer is its own debtor when it has no debtor or the debtor's id equals its own;
        // the flag goes to the server query together with the from date and the web user id.
        Customer customer = Utils.getCurrentCustomer();
        boolean isCustomerOwnDebtor =
                customer.getDebtor() == null || (customer.getID() == customer.getDebtor().getID());

        try {
            ArrayList<InvoiceHeader> invoices = ProxyAppServer.getInstance().getWebPortalMgr(null)
                    .getEUInvoicesForWEB(customer.getID(),
                            ABSDateUtils.fromLocalDateToLong(showEUInvoicesForm.getFromDate()), isCustomerOwnDebtor,
                            Utils.getCurrentWebUser().getID());

            if (invoices != null) {

                for (Iterator<InvoiceHeader> it = invoices.iterator(); it.hasNext();) {
                    InvoiceHeader ih = it.next();

                    /**
                     * Prefix the customer's name with the customer's number
                     */
                    ih.getCustomer().setName((ih.getCustomer().getID() < 0 ? ""
                            : ih.getCustomer().getNumber() + " ") + ih.getCustomer().getName());

                    // The renaming happens on the loaded objects, so the form shows the changed
                    // names; e.g. number 1001 and name N give "1001 N", and with split-up code A,
                    // description D and delivery city C the result is "1001 N, A D, C". A negative
                    // customer id keeps the bare name.
                    if (ih.getSplitUpCode() != null)
                        ih.getCustomer().setName(ih.getCustomer().getName() + ", " + ih.getSplitUpCode()
                                + " " + ih.getSplitUpDesc() + ", " + ih.getDeliveryAddress().getCity());

                    // A header whose id equals its parent header id is treated as consolidated
                    // (special), and only such headers get their children loaded into their
                    // invoice lines, one server call per consolidated header.
                    ih.setSpecial(ih.getID() == ih.getParentInvoiceHeaderID());

                    if (ih.isSpecial()) {
                        ih.setInvoiceLines(getSubInvoices(ih.getID()));
                    }
                }
            }

            // Newest invoice date first. The list is set on the form even when null or empty, so
            // an earlier result is replaced, and then the no-information message is raised.
            if (invoices != null)
                WEBUtilities.sortCollection(invoices, "invoiceDate", false);

            showEUInvoicesForm.setInvoices(invoices);
            if (invoices == null || invoices.isEmpty()) {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                showEUInvoicesForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Retrieve invoices", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Prints the current EU invoice with both trailing flags true; with no current invoice it
     * passes -1, -1 and -2.
     */
    public String printChildInvoices() {
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            InvoiceHeader ih = null;

            ih = showEUInvoicesForm.getCurrentInvoice();

            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = showEUInvoicesForm.getCurrentInvoice().getInvoiceNumber();
            }
            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0, true, true);
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing subinvoices report", t,
                    FacesContext.getCurrentInstance());
        }
        return null;
    }

    /**
     * Chooses one of three report calls: if the parent header id equals the invoice id it prints
     * as a consolidated parent; else if both the invoice frequency number and the customer's are
     * non-zero it prints with the frequency; otherwise it prints directly by invoice number. A
     * missing customer or customer frequency counts as -1, which is non-zero.
     */
    public String printInvoiceUS() {
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            long invoiceFrequencyNumber = 0;

            try {
                if (showInvoicesForm.getCurrentArTransaction() != null) {
                    invoiceId = showInvoicesForm.getCurrentArTransaction().getID();
                    invoiceNumber = showInvoicesForm.getCurrentArTransaction().getInvoiceNumber();

                    if (showInvoicesForm.getCurrentArTransaction().getInvoiceHeader() != null) {
                        // The transaction id is replaced by its header id when a header exists;
                        // without a header phId stays -2 and cannot match the invoice id.
                        invoiceId = ((InvoiceHeader) showInvoicesForm.getCurrentArTransaction()
                                .getInvoiceHeader()).getID();

                        phId = ((InvoiceHeader) (showInvoicesForm.getCurrentArTransaction()
                                .getInvoiceHeader())).getParentInvoiceHeaderID();
                    } else
                        phId = -2;

                    if (showInvoicesForm.getCurrentArTransaction().getInvoiceHeader() != null &&
                            ((InvoiceHeader) (showInvoicesForm
                                    .getCurrentArTransaction().getInvoiceHeader())).getInvoiceFrequency() != null)
                        invoiceFrequencyNumber = ((InvoiceHeader) (showInvoicesForm
                                .getCurrentArTransaction().getInvoiceHeader())).getInvoiceFrequency()
                                        .getInvoiceFrequencyNumber();
                }
            } catch (Exception e) {
                // Resets every value to its default, e.g. a header of an unexpected type leads to
                // -1, -1, -2 and 0, which reaches printDirectInvoice(-1, false) because -2 differs
                // from -1 and the frequency is 0.
                invoiceId = -1;
                invoiceNumber = -1;
                phId = -2;
                invoiceFrequencyNumber = 0;
            }

            Customer customer = Utils.getCurrentCustomer();
            long customerInvoiceFrequency = customer != null && customer.getInvoiceFrequency() != null
                    ? customer.getInvoiceFrequency().getInvoiceFrequencyNumber()
                    : -1;

            if (phId == invoiceId)
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, invoiceFrequencyNumber, false,
                        false);
            else if (invoiceFrequencyNumber != 0 && customerInvoiceFrequency != 0)
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, invoiceFrequencyNumber, false,
                        false);
            else
                PrintInvoiceReport.printDirectInvoice(invoiceNumber, false);
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing invoice report", t,
                    FacesContext.getCurrentInstance());
        }
        return null;
    }

    /**
     * Passes frequency -1 when the header has no invoice frequency; with no current invoice all
     * ids keep their defaults.
     */
    public String printInvoice() {
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            int freqNr = -1;

            InvoiceHeader ih = showEUInvoicesForm.getCurrentInvoice();
            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = showEUInvoicesForm.getCurrentInvoice().getInvoiceNumber();
                freqNr = ih.getInvoiceFrequency() != null ? ih.getInvoiceFrequency().getInvoiceFrequencyNumber() : -1;
            }
            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, freqNr, false, false);
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing invoice report", t,
                    FacesContext.getCurrentInstance());
        }
        return null;
    }

    /**
     * Same as printInvoice but for the current sub-invoice, with the fifth argument true.
     */
    public String printSubInvoice() {
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            int freqNr = -1;

            InvoiceHeader ih = showEUInvoicesForm.getCurrentSubInvoice();
            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = showEUInvoicesForm.getCurrentSubInvoice().getInvoiceNumber();
                freqNr = ih.getInvoiceFrequency() != null ? ih.getInvoiceFrequency().getInvoiceFrequencyNumber() : -1;
            }
            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, freqNr, true, false);
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing invoice report", t,
                    FacesContext.getCurrentInstance());
        }
        return null;
    }

    /**
     * Perform search action
     */
    @Override
    public void searchAction() {
        // The same session flag chooses the form elsewhere, so the populated form always matches
        // the page mode.
        boolean showARInfoOnWeb = (boolean) Utils.getSessionAttribute("SHOWARINFOONWEB");

        // get invoices on the basis of the ShowARInfoOnWeb Setting
        if (showARInfoOnWeb)
            searchActionForUS();
        else
            searchActionForEU();
    }

    /**
     * Perform search action for US
     */
    private void searchActionForUS() {
        InvoiceHeader ih = null;
        DescriptionObject dObj = null;
        Customer customer = Utils.getCurrentCustomer();

        try {
            LocalDate startDate = null;
            // The from date is sent only when the type filter is -1; for any other type startDate
            // stays null, matching refreshDateSelection, which clears the date in that case.
            if (showInvoicesForm.getFromDate() != null && showInvoicesForm.getType() == -1) {
                startDate = showInvoicesForm.getFromDate();
            }
            List<ARTransaction> invoices = ProxyAppServer.getInstance().getBillingMgr(null).getDebitARTransactionsForWEB(
                    customer.getID(),
                    ABSDateUtils.fromLocalDateToLong(startDate),
                    showInvoicesForm.getType(), customer.getLanguage().getID(),
                    Utils.getCurrentWebUser().getID());

            boolean hasPaidInvoices = false;
            boolean hasOpenInvoices = false;
            boolean hasPartlyPaidInvoices = false;

            if (invoices == null)
                invoices = new ArrayList<>();
            else {
                // Status per row: a closed transaction is paid, an open one with an applied total
                // of exactly 0.0 is open, one with a positive applied total is partly paid. An
                // open row with a negative applied total gets no status text and sets no flag. The
                // three flags decide which options buildFilterPaid offers.
                for (ARTransaction art : invoices) {
                    /**
                     * Set invoice's status
                     */
                    if (!art.isIsOpen_YN()) {
                        art.setStatusText(Utils.translate("status.invoice.paid"));
                        hasPaidInvoices = true;
                    } else if (art.getTotalAppliedAmount() == 0.0) {
                        art.setStatusText(Utils.translate("status.invoice.open"));
                        hasOpenInvoices = true;
                    } else if (art.getTotalAppliedAmount() > 0.0) {
                        art.setStatusText(Utils.translate("status.invoice.partly"));
                        hasPartlyPaidInvoices = true;
                    }

                    // The delivery-to link's name is overwritten with the composed display name
                    // from getDelToCustomerName.
                    if (art.getDelToCustomerLink() != null) {
                        ((CustomerLink) art.getDelToCustomerLink()).setName(getDelToCustomerName(art));

                    }
                    ih = (InvoiceHeader) art.getInvoiceHeader();

                    if (ih != null) {
                        // Same consolidated test as the EU search; the header is written back to
                        // the transaction and, when consolidated, gets its children as invoice
                        // lines, which isPrintChildInvoiceButtonEnabled later checks.
                        ih.setSpecial(ih.getID() == ih.getParentInvoiceHeaderID());

                        art.setInvoiceHeader(ih);
                        if (ih.isSpecial()) {
                            ((InvoiceHeader) art.getInvoiceHeader()).setInvoiceLines(getSubInvoices(ih.getID()));
                        }
                    }

                    if (art.getPayments() != null) {
                        ARTransaction art1 = null;

                        // Each payment's credit transaction type gets its description in the
                        // customer's language stored in the factory description field, keeping the
                        // factory description already there when no translation exists.
                        for (Iterator<CashApplication> it1 = art.getPayments().iterator(); it1.hasNext();) {
                            CashApplication cash = it1.next();
                            art1 = cash.getCreditARTransaction();

                            // Set the description of the related ARTransactionType
                            dObj = art1.getARTransactionType().getDescription(customer.getLanguage());
                            String description = null;

                            if (dObj == null)
                                description = art1.getARTransactionType().getFactoryDescription();
                            else
                                description = dObj.getDescription();
                            art1.getARTransactionType().setFactoryDescription(description);
                        }
                        // An empty payments list is replaced by null, so callers see either null
                        // or a non-empty list.
                        if (art.getPayments().isEmpty())
                            art.setPayments(null);
                    }
                }
            }

            // Called even when the search returns no rows; then every flag is false and the item
            // list ends empty.
            buildFilterPaid(hasPaidInvoices, hasOpenInvoices, hasPartlyPaidInvoices);

            showInvoicesForm.setInvoices(invoices);
            // A null server result was already turned into an empty list, so only the empty test
            // decides the message here.
            if (invoices == null || invoices.isEmpty()) {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                showInvoicesForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Retrieve invoices", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Retrieves the children of a consolidated invoice, sets their customer names
     * and sorts them by invoice date, newest first.
     */
    private List<InvoiceHeader> getSubInvoices(long invoiceHeaderID) throws ServerArchipelException {
        List<InvoiceHeader> subInvoices =
                ProxyAppServer.getInstance().getWebPortalMgr(null).getChildrenForConsolidatedInvoicesForWeb(invoiceHeaderID);

        // Replaces each child's customer name in place with the composed name from
        // getCustomerNameForChildInvoice.
        subInvoices.forEach(ih -> ih.getCustomer().setName(getCustomerNameForChildInvoice(ih)));

        WEBUtilities.sortCollection(subInvoices, "invoiceDate", false);
        return subInvoices;
    }

    /**
     * Unlike the EU list, a child whose customer id is negative gets no number or name at all, so
     * with a split-up code the text starts with ", " followed by code, description and city;
     * otherwise number 1001, name N, code A, description D and city C give "1001 N, A D, C".
     */
    private String getCustomerNameForChildInvoice(InvoiceHeader invoiceHeader) {
        StringBuilder sb = new StringBuilder();
        sb.append(invoiceHeader.getCustomer().getID() < 0 ? ""
                : invoiceHeader.getCustomer().getNumber() + " " + invoiceHeader.getCustomer().getName());

        if (invoiceHeader.getSplitUpCode() != null)
            sb.append(", " + invoiceHeader.getSplitUpCode() + " "
                    + invoiceHeader.getSplitUpDesc() + ", " + invoiceHeader.getDeliveryAddress().getCity());

        return sb.toString();
    }

    /**
     * Adds options in the fixed order open, paid, partly paid, each only when a row of that status
     * was seen; every option uses the translated status text as both value and label.
     */
    private void buildFilterPaid(
            boolean hasPaidInvoices,
            boolean hasOpenInvoices,
            boolean hasPartlyPaidInvoices
    ) {
        filterStatusItems = new ArrayList<>();

        if (hasOpenInvoices) {
            filterStatusItems.add(new SelectItem(Utils.translate("status.invoice.open"),
                    Utils.translate("status.invoice.open")));
        }
        if (hasPaidInvoices) {
            filterStatusItems.add(new SelectItem(Utils.translate("status.invoice.paid"),
                    Utils.translate("status.invoice.paid")));
        }
        if (hasPartlyPaidInvoices) {
            filterStatusItems.add(new SelectItem(Utils.translate("status.invoice.partly"),
                    Utils.translate("status.invoice.partly")));
        }
        setFilterStatusValue("0");
    }

    public String getFilterStatusValue() {
        return filterStatusValue;
    }

    public void setFilterStatusValue(String filterStatusValue) {
        this.filterStatusValue = filterStatusValue;
    }

    public void refreshDateSelection() {
        // Type -1 is the only type for which searchActionForUS sends the from date, so other types
        // clear it.
        if (showInvoicesForm.getType() == -1) {
            // with January 1st of the current week's year
            showInvoicesForm.setFromDate(LocalDate.of(ABSDateUtils.getYearNumberOfWeek(LocalDate.now()), Month.JANUARY, 1));
        } else {
            showInvoicesForm.setFromDate(null);
        }
    }

    /**
     * A null method disables Pay Now, "CC" or "ACH" enables it, and any other value leaves the
     * flag as it was; the charged amount is recomputed in every case as amount to pay plus
     * surcharge.
     */
    public void refreshPaymentMethod() {
        if (showInvoicesForm.getPaymentMethod() == null) {
            showInvoicesForm.setPayNowEnabled(false);
        } else if (showInvoicesForm.getPaymentMethod().equals("CC")
                || showInvoicesForm.getPaymentMethod().equals("ACH")) {
            showInvoicesForm.setPayNowEnabled(true);
        }
        showInvoicesForm.setAmountCharged(showInvoicesForm.getPayThisAmount() + showInvoicesForm.getSurcharge());
    }

    /**
     * When the header's parent id equals its id the consolidated report is printed with both flags
     * true; otherwise a direct print by number. With a transaction but no header, -1 and -2 differ
     * and printDirectInvoice gets the transaction's number; with no transaction it gets -1.
     */
    public String printChildInvoicesUS() {
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            InvoiceHeader ih = null;

            if (showInvoicesForm.getCurrentArTransaction() != null) {
                ih = (InvoiceHeader) showInvoicesForm.getCurrentArTransaction().getInvoiceHeader();
                if (ih != null) {
                    invoiceId = ih.getID();
                    phId = ih.getParentInvoiceHeaderID();
                }
                invoiceNumber = showInvoicesForm.getCurrentArTransaction().getInvoiceNumber();
            }
            if (phId == invoiceId)
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0, true, true);
            else
                PrintInvoiceReport.printDirectInvoice(invoiceNumber, false);
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Error printing subinvoices report", t,
                    FacesContext.getCurrentInstance());
        }
        return null;
    }

    /**
     * Row filter for the status column: with no filter every row passes; otherwise a closed row
     * matches only "2", an open row with applied total 0 matches only "1", and any other open row
     * matches only "3". E.g. filter "3" keeps an open row with 40.0 applied and hides a closed
     * one.
     */
    public boolean filterStatusColumn(Object current) {
        ARTransaction ar = (ARTransaction) current;
        if (filterStatusValue != null && filterStatusValue.length() != 0 && !"0".equals(filterStatusValue)) {
            if (!ar.isIsOpen_YN())
                return "2".equals(filterStatusValue);
            if (ar.getTotalAppliedAmount() == 0)
                return "1".equals(filterStatusValue);

            return "3".equals(filterStatusValue);
        } else
            return true;

    }

    public boolean isShowInvoiceChild() {
        return showInvoiceChild;
    }

    public void setShowInvoiceChild(boolean showInvoiceChild) {
        this.showInvoiceChild = showInvoiceChild;
    }

    /**
     * String form of the number for export; a null argument yields the text "null".
     */
    public String exportInvoiceNr(Long invoiceNr) {
        return invoiceNr + "";
    }

    public boolean isVisiblePayNow() {
        return visiblePayNow;
    }

    public void setVisiblePayNow(boolean visiblePayNow) {
        this.visiblePayNow = visiblePayNow;
    }

    /**
     * Clears the selection of every row, including rows the new filter hides, and the header
     * checkbox; calculatePayElemsOnShowPopup collects selected rows from the full list, so no
     * hidden row stays selected for payment.
     */
    public void filterListener(FilterEvent filterEvent) {
        showInvoicesForm.getInvoices().forEach(f -> f.setSelectRow(false));
        showInvoicesForm.setHdrSelectRow(false);
    }

    /**
     * Applies the header checkbox value to the filtered rows when a filter produced a non-empty
     * result, else to all rows, so an empty filter result makes the checkbox act on every row.
     */
    public void selectUnselectAll() {
        List<ARTransaction> selectedInvoices = null;
        if (showInvoicesForm.getFilteredInvoices() != null && !showInvoicesForm.getFilteredInvoices().isEmpty()) {
            selectedInvoices = showInvoicesForm.getFilteredInvoices();
        } else {
            selectedInvoices = showInvoicesForm.getInvoices();
        }
        selectedInvoices.forEach(f -> f.setSelectRow(showInvoicesForm.isHdrSelectRow()));
    }

    /**
     * Clears only the header checkbox; the rows keep their selection.
     */
    public void cleanSelectionRm() {
        showInvoicesForm.setHdrSelectRow(false);
    }

    /**
     * The first pass computes totalToPay so the default amount to pay can be set to it; the
     * balance is then total minus amount, which is 0 here, and the charged amount adds the
     * surcharge.
     */
    public void calculateVarsAfterSelect() {
        calculatePayDetailsElems();
        showInvoicesForm.setPayThisAmount(showInvoicesForm.getTotalToPay());
        calculatePayDetailsElems(); // validate the amount now shown
        showInvoicesForm.setOutstandingBalance(showInvoicesForm.getTotalToPay() - showInvoicesForm.getPayThisAmount());
        showInvoicesForm.setAmountCharged(showInvoicesForm.getPayThisAmount() + showInvoicesForm.getSurcharge());
    }

    /**
     * Rounds the typed amount HALF_UP through its decimal string to the session customer's
     * currency decimals, e.g. 12.345 with 2 decimals becomes 12.35, then revalidates and
     * recomputes balance and charged amount; calculatePayDetailsElems itself rounds with
     * noOfDigits instead.
     */
    public void calculateVarsAfterInput() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        Integer noDigits = customer.getCurrency().getInvoiceAmountDecimals();
        showInvoicesForm.setPayThisAmount(
                new BigDecimal(showInvoicesForm.getPayThisAmount().toString()).
                        setScale(noDigits, RoundingMode.HALF_UP).doubleValue());

        calculatePayDetailsElems();
        showInvoicesForm.setOutstandingBalance(showInvoicesForm.getTotalToPay() - showInvoicesForm.getPayThisAmount());
        showInvoicesForm.setAmountCharged(showInvoicesForm.getPayThisAmount() + showInvoicesForm.getSurcharge());
    }

    /**
     * Total to pay is total amount minus payment discount, and also minus open credits when the
     * cash balance is used, e.g. 120 - 20 - 5 = 95 with the balance and 115 without. An empty
     * validation message marks a valid amount.
     */
    private void calculatePayDetailsElems() {
        if (showInvoicesForm.isUseCashBalance()) {
            showInvoicesForm.setTotalToPay(showInvoicesForm.getTotalAmount() - showInvoicesForm.getOpenCredits() - showInvoicesForm.getPaymentDiscount());
        } else {
            showInvoicesForm.setTotalToPay(showInvoicesForm.getTotalAmount() - showInvoicesForm.getPaymentDiscount());
        }

        // round the total to the currency's decimals
        showInvoicesForm.setTotalToPay(BigDecimal.valueOf(showInvoicesForm.getTotalToPay()).setScale(noOfDigits, RoundingMode.HALF_UP).doubleValue());

        // noOfDigits is 0 until the popup has set it, so earlier calls round to whole units, e.g.
        // 95.5 becomes 96.
        BigDecimal totalToPayRounded = BigDecimal.valueOf(showInvoicesForm.getTotalToPay()).setScale(noOfDigits, RoundingMode.HALF_UP);
        BigDecimal minPayAmountRounded = BigDecimal.valueOf(showInvoicesForm.getMinPayAmount()).setScale(noOfDigits, RoundingMode.HALF_UP);
        String currencySymbol = WEBUtilities.getCustomerCurrencySymbol();
        BigDecimal payThisAmountRounded = BigDecimal.valueOf(showInvoicesForm.getPayThisAmount()).setScale(noOfDigits, RoundingMode.HALF_UP);
        // Valid when minimum ≤ amount ≤ total after rounding; e.g. minimum 10 and total 95 with 2
        // digits accept 95 and reject 100, which sets the translated message with the currency
        // symbol before 10.00 and 95.00.
        if (payThisAmountRounded.compareTo(minPayAmountRounded) >= 0 && payThisAmountRounded.compareTo(totalToPayRounded) <= 0) {
            showInvoicesForm.setValidationPayThisAmtMessage("");
        } else {
            showInvoicesForm.setValidationPayThisAmtMessage(
                    Utils.translate("cardPayment.validation.invalidPayThisAmountTransaction",
                            new Object[] {
                                    currencySymbol + minPayAmountRounded,
                                    currencySymbol + totalToPayRounded
                            }
                    )
            );
        }
    }

    /**
     * Returns null when the server call fails, after logging and reporting; the caller then keeps
     * the zeroed amounts.
     */
    private DTOCardPaymentInfo getPaymentInfo() {
        DTOCardPaymentInfo result = null;
        try {
            result = ProxyAppServer.getInstance().getBillingMgr(null)
                    .getPaymentInfo(dtoCardPaymentRequest);
        } catch (ServerArchipelException e) {
            logger.error("", e);
            WEBUtilities.handleException("Error invoking method getPaymentInfo", e,
                    FacesContext.getCurrentInstance());
        }
        return result;
    }

    /**
     * Runs only when Pay Now is visible and the pay button is enabled. It zeroes every amount and
     * clears method, reference and the enable flag so nothing from an earlier popup remains, then,
     * when rows exist, asks the server for totals of the selected rows and derives total, amount,
     * balance and charged amount the same way calculateVarsAfterSelect does.
     */
    public void calculatePayElemsOnShowPopup() {
        if (visiblePayNow && !showInvoicesForm.isBtnPayEbizDisabled()) {
            HttpSession session = Utils.getSession();
            Customer customer = (Customer) session.getAttribute("customer");

            showInvoicesForm.setTotalAmount(0.0);
            showInvoicesForm.setOpenCredits(0.0);
            showInvoicesForm.setPaymentDiscount(0.0);
            showInvoicesForm.setTotalToPay(0.0);
            showInvoicesForm.setPayThisAmount(0.0);
            showInvoicesForm.setOutstandingBalance(0.0);
            showInvoicesForm.setMinPayAmount(0.0);
            showInvoicesForm.setAmountCharged(0.0);
            showInvoicesForm.setUseCashBalance(false);

            showInvoicesForm.setPaymentMethod("");
            showInvoicesForm.setPayNowEnabled(false);
            showInvoicesForm.setPaymentReference("");

            if (showInvoicesForm.getInvoices() != null && !showInvoicesForm.getInvoices().isEmpty()) {
                WEBUser webUser = (WEBUser) session.getAttribute("webuser");

                // A new request each time the popup opens; the submit methods add the remaining
                // fields to this same object.
                dtoCardPaymentRequest = new DTOCardPaymentRequest();
                dtoCardPaymentRequest.setCustomerID(customer.getID());
                dtoCardPaymentRequest.setWebUserID(webUser.getID());
                dtoCardPaymentRequest.setWebUserName(webUser.getLoginName());

                // Only rows with isSelectRow set are sent, taken from the full list rather than
                // the filtered one; with none selected the request carries an empty list.
                dtoCardPaymentRequest
                        .setArTransactions(showInvoicesForm
                                .getInvoices()
                                .stream()
                                .filter(ARTransaction::isSelectRow)
                                .collect(Collectors.toList()));

                DTOCardPaymentInfo result = getPaymentInfo();
                if (result != null) {
                    showInvoicesForm.setTotalAmount(result.getTotalAmount());
                    showInvoicesForm.setOpenCredits(result.getOpenCredits());
                    showInvoicesForm.setPaymentDiscount(result.getPaymentDiscount());
                    showInvoicesForm.setMinPayAmount(result.getMinPayAmount());
                    showInvoicesForm.setSurchargePercentage(result.getSurchargePercentage());
                    showInvoicesForm.setMaxSurchargeAmount(result.getMaxSurchargeAmount());
                }

                // Must be set before calculatePayDetailsElems so its rounding uses the currency
                // decimals.
                noOfDigits = customer.getCurrency().getInvoiceAmountDecimals();
                calculatePayDetailsElems();
                showInvoicesForm.setPayThisAmount(showInvoicesForm.getTotalToPay());
                calculatePayDetailsElems(); // validate the amount now shown
                showInvoicesForm.setOutstandingBalance(showInvoicesForm.getTotalToPay() - showInvoicesForm.getPayThisAmount());
                showInvoicesForm.setAmountCharged(showInvoicesForm.getPayThisAmount() + showInvoicesForm.getSurcharge());
            }

            // For gateway 3 the saved card or bank details are loaded into the form, and Pay Now
            // depends on the active tab having them; the cast needs an Integer under this key.
            if ((Integer) Utils.getSession().getAttribute("CREDITCARDGATEWAY") == 3) {
                setPaymentDetailsOnForm(customer);
                showInvoicesForm.setPayNowEnabled(arePaymentDetailsSet());
            }
        }
    }

    /**
     * && binds tighter than ||, so this is true when the card tab is active with a token, or the
     * bank tab is active with both routing and account numbers; the other tab's data is ignored.
     */
    public boolean arePaymentDetailsSet() {
        return getTabIndex() == TAB_PAY_BY_CREDIT_CARD && !ABSStringUtils.isEmpty(showInvoicesForm.getToken()) ||
                getTabIndex() == TAB_PAY_BY_BANK_ACCOUNT && !ABSStringUtils.isEmpty(showInvoicesForm.getRoutingNumber()) &&
                        !ABSStringUtils.isEmpty(showInvoicesForm.getAccountNumber());
    }

    /**
     * Keeps only the last four characters of a saved token on the form, while the bank numbers are
     * decrypted through ABSAES128Encryption and shown in full. A decryption failure is reported
     * and leaves the bank fields as they were; a null info object changes nothing.
     */
    private void setPaymentDetailsOnForm(Customer customer) {
        DTOCustomerPaymentInfo customerPaymentInfo = getCustomerPaymentInfo(customer);
        if (customerPaymentInfo != null) {
            String tokenValue = customerPaymentInfo.getToken();
            if (tokenValue != null && !tokenValue.isEmpty()) {
                showInvoicesForm.setToken(getLastFourDigitsFromToken(tokenValue));
            }

            if (customerPaymentInfo.getRoutingNumber() != null && customerPaymentInfo.getAccountNumber() != null) {
                try {
                    ABSAES128Encryption absAESEncryption = ABSAES128Encryption.getInstance();
                    showInvoicesForm
                            .setRoutingNumber(absAESEncryption.decrypt(customerPaymentInfo.getRoutingNumber(),
                                    "ENCRYPTION_KEY_PLACEHOLDER", false));
                    showInvoicesForm
                            .setAccountNumber(absAESEncryption.decrypt(customerPaymentInfo.getAccountNumber(),
                                    "ENCRYPTION_KEY_PLACEHOLDER", false));
                } catch (Exception e) {
                    logger.error(e);
                    WEBUtilities.handleException("Unable to decrypt ACH payment details", e,
                            FacesContext.getCurrentInstance());
                }
            }
        }
    }

    /**
     * Static helper that returns null after logging and reporting when the server call fails.
     */
    private static DTOCustomerPaymentInfo getCustomerPaymentInfo(Customer customer) {
        DTOCustomerPaymentInfo dtoCustomerPaymentInfo = null;
        try {
            dtoCustomerPaymentInfo = ProxyAppServer.getInstance().getWebPortalMgr(null)
                    .getCustomerPaymentInfo(customer.getID());
        } catch (ServerArchipelException e) {
            logger.error(e);
            WEBUtilities.handleException("Error invoking method getCustomerPaymentInfo", e,
                    FacesContext.getCurrentInstance());
        }
        return dtoCustomerPaymentInfo;
    }

    public void proceedPayEBiz() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request =
                (HttpServletRequest) facesContext.getExternalContext().getRequest();
        HttpSession session = request.getSession();

        try {
            dtoCardPaymentRequest.setRemark(showInvoicesForm.getPaymentReference());

            // Open credits are processed (1) only when the cash-balance checkbox is set, otherwise
            // 0.
            byte processOpenCredits = showInvoicesForm.isUseCashBalance()
                    ? (byte) 1
                    : (byte) 0;
            dtoCardPaymentRequest.setProcessOpenCredits(processOpenCredits);
            dtoCardPaymentRequest.setWebPortalAppContextPath(request.getScheme() + "://"
                    + request.getServerName() + ":" + request.getServerPort() + request
                            .getContextPath());
            dtoCardPaymentRequest.setPaidAmount(showInvoicesForm.getPayThisAmount());
            dtoCardPaymentRequest
                    .setSurcharge(BigDecimal.valueOf(showInvoicesForm.getSurcharge()).
                            setScale(noOfDigits, RoundingMode.HALF_UP).doubleValue());
            dtoCardPaymentRequest.setPayByType(showInvoicesForm.getPaymentMethod());

            DTONumber result = ProxyAppServer.getInstance().getBillingMgr(null)
                    .getEbizWebFormURL(dtoCardPaymentRequest);
            String ebizWebFormURL = result.getName();

            // ExternalContext.redirect does not end the method, so the control key is still stored
            // in this request and the next postConstruct after the return reloads the list.
            externalContext.redirect(ebizWebFormURL);
            session.setAttribute("eBiz_card_pay_control_key", session.getId());
        } catch (Exception exc) {
            logger.error("", exc);
            WEBUtilities.handleException("Error invoking getEbizWebFormURL() method", exc, facesContext);
        }
    }

    /**
     * Counts as live only with environment 1 and user id, password and security id all non-null.
     */
    private boolean isLiveEnvironmentSet(PlantCreditCardEBC plantCreditCardEBC) {
        return plantCreditCardEBC.getEnvironment() == 1 && plantCreditCardEBC.getUserID() != null &&
                plantCreditCardEBC.getPassword() != null && plantCreditCardEBC.getSecurityID() != null;
    }

    /**
     * Counts as test only with environment 0 and all three test credentials non-null; any other
     * environment value satisfies neither check.
     */
    private boolean isTestEnvironmentSet(PlantCreditCardEBC plantCreditCardEBC) {
        return plantCreditCardEBC.getEnvironment() == 0 && plantCreditCardEBC.getTestUserID() != null &&
                plantCreditCardEBC.getTestPassword() != null && plantCreditCardEBC.getTestSecurityID() != null;
    }

    /**
     * Composes "number name", then ", code description" when a split-up code exists and ", city"
     * when the delivery city is non-empty; e.g. 1001, N, code A, description D and city C give
     * "1001 N, A D, C", and without a city "1001 N, A D".
     */
    private String getDelToCustomerName(ARTransaction arTransaction) {
        StringBuilder sb = new StringBuilder();
        CustomerLink delToCustomerLink = (CustomerLink) arTransaction.getDelToCustomerLink();
        sb.append(
                delToCustomerLink.getCustomerNumber() + " " + delToCustomerLink.getName());

        InvoiceHeader ih = (InvoiceHeader) arTransaction.getInvoiceHeader();
        if (ih != null) {
            if (ih.getSplitUpCode() != null) {
                sb.append(", " + ih.getSplitUpCode() + " " + ih.getSplitUpDesc());
            }

            if (ih.getDeliveryAddress() != null && !ABSStringUtils.isEmpty(ih.getDeliveryAddress().getCity())) {
                sb.append(", " + ih.getDeliveryAddress().getCity());
            }
        }
        return sb.toString();
    }

    public boolean isVisibleActivityPerInvoice() {
        return visibleActivityPerInvoice;
    }

    public void setVisibleActivityPerInvoice(boolean visibleActivityPerInvoice) {
        this.visibleActivityPerInvoice = visibleActivityPerInvoice;
    }

    /**
     * Opens the PrimeFaces dialog widget for gateway 1 or 3; any other value opens nothing.
     */
    public void showPaymentDialog() {

        int ssCreditCardGateway = (Integer) Utils.getSession().getAttribute("CREDITCARDGATEWAY");
        if (ssCreditCardGateway == 1) {
            PrimeFaces.current().executeScript("PF('creditCardPaymentsW').show()");
        } else if (ssCreditCardGateway == 3) {
            PrimeFaces.current().executeScript("PF('creditCardPaymentsCardConnect').show()");
        }
    }

    /**
     * Gateway-3 submit on the request built when the popup opened. It sends "2" as pay-by type on
     * the card tab and "12" on any other tab, along with remark, base address, open-credit flag
     * and amount.
     */
    public void proceedPaymentCardConnect() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request =
                (HttpServletRequest) facesContext.getExternalContext().getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            dtoCardPaymentRequest.setRemark(showInvoicesForm.getPaymentReference());
            dtoCardPaymentRequest.setWebPortalAppContextPath(request.getScheme() + "://"
                    + request.getServerName() + ":" + request.getServerPort() + request
                            .getContextPath());
            dtoCardPaymentRequest.setProcessOpenCredits(showInvoicesForm.isUseCashBalance() ?
                    (byte) 1 : (byte) 0);

            dtoCardPaymentRequest.setPaidAmount(showInvoicesForm.getPayThisAmount());
            dtoCardPaymentRequest.setPayByType(getTabIndex() == TAB_PAY_BY_CREDIT_CARD ?
                    String.valueOf(2) :
                    String.valueOf(12));

            DTOPaymentInfo dTOPaymentInfo = ProxyAppServer.getInstance().getBillingMgr(null)
                    .proceedToPaymentCardConnectFromWeb(dtoCardPaymentRequest, customer);

            // Stored before the result is checked, so whatever the outcome the next construction
            // of this bean reloads the list once.
            session.setAttribute("eBiz_card_pay_control_key", session.getId());

            if (dTOPaymentInfo != null) {
                // Status 1 shows a success message, closes the dialog, reloads the AR list, clears
                // the header checkbox and refreshes the grid; any other status shows the server's
                // message inside the dialog, and a null result shows nothing.
                if (dTOPaymentInfo.getStatus() == 1) {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Payment authorized", null));
                    PrimeFaces.current().executeScript("PF('creditCardPaymentsCardConnect').hide()");
                    PrimeFaces.current().ajax().update("idFormPayInputsCardConnect:panelCreditCard");
                    searchActionForUS();
                    cleanSelectionRm();
                    PrimeFaces.current().ajax().update("searchForm:allInvoicesGrid");
                } else {
                    FacesContext.getCurrentInstance().addMessage("idFormPayInputsCardConnect:paymentMessage",
                            new FacesMessage(FacesMessage.SEVERITY_ERROR, "Payment failed with message: " + dTOPaymentInfo.getMessage(), null));
                }
            }
        } catch (ServerArchipelException exc) {
            logger.error("", exc);
            WEBUtilities.handleException("Error invoking proceedPaymentCardConnect method ", exc, facesContext);
        }
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getTabPayByCreditCard() {
        return TAB_PAY_BY_CREDIT_CARD;
    }

    public int getTabPayByBankAccount() {
        return TAB_PAY_BY_BANK_ACCOUNT;
    }

    /**
     * The card tab gets the new-card label; every other index gets the add-account label.
     */
    public String getPaymentMethodButtonLabel() {
        if (tabIndex == TAB_PAY_BY_CREDIT_CARD) {
            return res.getString("payment.cardconnect.btnNewCard");
        } else {
            return res.getString("payment.cardconnect.btnAddAccount");
        }
    }

    public boolean isNewPaymentMethod() {
        return newPaymentMethod;
    }

    public void setNewPaymentMethod(boolean newPaymentMethod) {
        this.newPaymentMethod = newPaymentMethod;
    }

    /**
     * Reads the tokenizer result from the request parameters tokenMessage, expiry and
     * errorMessage; a missing parameter leaves its field null.
     */
    public void updateIFrameResponse() {
        token = FacesContext
                .getCurrentInstance()
                .getExternalContext()
                .getRequestParameterMap()
                .get("tokenMessage");
        expiry = FacesContext
                .getCurrentInstance()
                .getExternalContext()
                .getRequestParameterMap()
                .get("expiry");
        iFrameErrorMessage = FacesContext
                .getCurrentInstance()
                .getExternalContext()
                .getRequestParameterMap()
                .get("errorMessage");
    }

    /**
     * An error message from the iframe takes precedence, then a null or blank token is rejected;
     * only a non-blank token is saved.
     */
    public void updateCustomerToken() {
        if (!ABSStringUtils.isEmpty(iFrameErrorMessage)) {
            FacesContext.getCurrentInstance().addMessage("idFormPayInputsCardConnect:paymentMessage",
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, iFrameErrorMessage, null));
            logger.error(iFrameErrorMessage);
        } else if (token == null || token.isBlank()) {
            FacesContext.getCurrentInstance().addMessage("idFormPayInputsCardConnect:paymentMessage",
                    new FacesMessage(FacesMessage.SEVERITY_ERROR,
                            res.getString("msg.payment.details.should.be.filled"), null));
        } else {
            setNewPaymentMethod(false);
            // The form gets just the last four characters, while the full token and expiry go to
            // the server; Pay Now is recomputed in finally whether or not saving succeeds.
            showInvoicesForm.setToken(getLastFourDigitsFromToken(token));
            PrimeFaces.current().ajax().update("idFormPayInputsCardConnect:addCardButtonsPanel");
            PrimeFaces.current().ajax().update("idFormPayInputsCardConnect:panelCreditCard");
            try {
                ProxyAppServer.getInstance().getCustomerMgr(null)
                        .updateOrCreateCustomerCreditCardDetails(Utils.getCurrentCustomer().getID(), token,
                                expiry);
            } catch (ServerArchipelException e) {
                logger.error(FacesContext
                        .getCurrentInstance()
                        .getExternalContext()
                        .getRequestParameterMap()
                        .get("errorMessage"));
                WEBUtilities.handleException("Unable to save customer payment info", e,
                        FacesContext.getCurrentInstance());
            } finally {
                showInvoicesForm.setPayNowEnabled(arePaymentDetailsSet());
            }
        }
    }

    /**
     * Needs at least four characters, since a shorter string makes substring throw; e.g. a
     * 16-character token yields characters 13 to 16.
     */
    private static String getLastFourDigitsFromToken(String token) {
        return token.substring(token.length() - 4, token.length());
    }

    /**
     * Encrypts both new numbers and saves them for the current customer before the plain values
     * are shown on the form, so a failed save leaves the shown numbers unchanged. The new-number
     * inputs are cleared and Pay Now recomputed in every case.
     */
    public void updateCustomerACHDetails() {
        setNewPaymentMethod(false);

        String encryptedAccountNumber = "";
        String encryptedRoutingNumber = "";

        ABSAES128Encryption absAESEncryption = ABSAES128Encryption.getInstance();

        try {
            encryptedAccountNumber = absAESEncryption.encrypt(showInvoicesForm.getNewAccountNumber(),
                    "ENCRYPTION_KEY_PLACEHOLDER", false);
            encryptedRoutingNumber = absAESEncryption.encrypt(showInvoicesForm.getNewRoutingNumber(),
                    "ENCRYPTION_KEY_PLACEHOLDER", false);
            ProxyAppServer.getInstance().getCustomerMgr(null)
                    .updateOrCreateCustomerACHDetails(Utils.getCurrentCustomer().getID(),
                            encryptedAccountNumber, encryptedRoutingNumber);
            showInvoicesForm.setAccountNumber(showInvoicesForm.getNewAccountNumber());
            showInvoicesForm.setRoutingNumber(showInvoicesForm.getNewRoutingNumber());
        } catch (Exception e) {
            WEBUtilities.handleException("Unable to save customer ACH payment info", e,
                    FacesContext.getCurrentInstance());
        } finally {
            showInvoicesForm.setNewAccountNumber("");
            showInvoicesForm.setNewRoutingNumber("");
            showInvoicesForm.setPayNowEnabled(arePaymentDetailsSet());
        }
    }

    // URL-encoded CSS passed to the card tokenizer iFrame
    public String getiFrameCSSStyle() {
        // Builds CSS rules for input, label, option and select elements and URL-encodes them as
        // UTF-8 so they can follow css= in getIFrameURL; on an encoding failure the empty string
        // is returned.
        String urlEncodedCss = "";
        try {
            urlEncodedCss =
                    URLEncoder.encode("input {" +
                            "    width: 100.0%;" +
                            "    box-sizing: border-box;" +
                            "    font-weight: normal;" +
                            "    font-family: 'OpenSans', sans-serif;" +
                            "    background-color: transparent;" +
                            "    line-height: 33px;" +
                            "    height: 33px;" +
                            "    color: #778d9b;" +
                            "    font-size: 14px;" +
                            "    border: solid 1px #c6d6df;" +
                            "    margin: 0;" +
                            "    outline: medium none;" +
                            "}"
                            .trim()
                            +
                            "label {" +
                            "    font-size: 14px;" +
                            "    font-family: 'OpenSans', sans-serif;" +
                            "    line-height: 33px;" +
                            "    color: #778d9b;" +
                            "    font-weight: bold !important;" +
                            "    white-space: nowrap;" +
                            "    text-align: left;" +
                            "    max-width: 70.0%;" +
                            "}"
                            .trim()
                            +
                            "option {" +
                            "    font-size: 14px;" +
                            "    padding: 6px;" +
                            "    font-family: 'OpenSansRegular', sans-serif;" +
                            "    color: #778d9b;" +
                            "    font-weight: normal;" +
                            "    line-height: 33px;" +
                            "    border-bottom: solid 1px #778d9b;" +
                            "    text-align: left;" +
                            "}"
                            .trim()
                            +
                            "select {" +
                            "    font-family: 'OpenSans', sans-serif;" +
                            "    text-align: start;" +
                            "    border-width: 1px;" +
                            "    font-size: 16px;" +
                            "    font-weight: normal;" +
                            "    border-color: #c6d6df;" +
                            "    color: #778D9B;" +
                            "    border-style: solid;" +
                            "    font-style: normal;" +
                            "}"
                            .trim(),
                            StandardCharsets.UTF_8.toString()
                    );
        } catch (UnsupportedEncodingException e) {
            WEBUtilities.handleException("Unable to apply css format to iFrame", e, FacesContext.getCurrentInstance());
        }
        return urlEncodedCss;
    }

    /**
     * The fixed query sets each listed tokenizer option to true and ends with css=, so the encoded
     * style text is appended as that parameter's value. cardConnectTokenURL must have been loaded
     * by checkPayNowVisibility; a malformed URL is reported and yields an empty string.
     */
    public String getIFrameURL() {
        URI a = URI.create(cardConnectTokenURL +
                "?invalidcreditcardevent=true&invalidcvvevent=true&invalidexpiryevent=true&useexpiry=true&usecvv=true&unique=true&enhancedresponse=true&cardnumbernumericonly=true&css=");
        try {
            return a.toURL().toString() + getiFrameCSSStyle();
        } catch (MalformedURLException e) {
            WEBUtilities.handleException("Unable to create IFrame URL", e, FacesContext.getCurrentInstance());
            return "";
        }
    }

    public String getCardConnectTokenURL() {
        return cardConnectTokenURL;
    }

    public void setCardConnectTokenURL(String cardConnectTokenURL) {
        this.cardConnectTokenURL = cardConnectTokenURL;
    }

    /**
     * Called on a tab change; Pay Now follows the new tab's saved details at once.
     */
    public void switchTab(int tabIndex) {
        setTabIndex(tabIndex);
        showInvoicesForm.setPayNowEnabled(arePaymentDetailsSet());
    }

    /**
     * Disabled when open credits cover the total, e.g. total 50 and credits 60 give -10 and total
     * 50 with credits 50 gives 0, both disabling the checkbox.
     */
    public boolean isUseCacheBalanceDisabled() {
        return showInvoicesForm.getTotalAmount() - showInvoicesForm.getOpenCredits() <= 0;
    }
}
