/*
 * Handles the return from an approved card payment. Once the page supplies an AR transaction id in
 * the form, it asks the billing manager to record the payment for the session customer and web
 * user. It then copies the paid total, message and currency symbol into the form and re-renders
 * the result panel. returnToInvoices sends the user back to the invoice list only when the session
 * still carries a control key equal to its own id.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.billing.CardPaymentForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/cardpaymentaction")
public class CardPaymentAction extends AbstractController {

    @Inject
    private CardPaymentForm form;

    /**
     * Entry point for the incoming parameter. With no transaction id, the payment call is skipped
     * and only a message from the resource file is shown.
     */
    public void receiveParamArTransaction() {

        if (this.form.geteBizArTransId() != null) {
            processPayment();
        }
        else {
            FacesMessage messages = Utils.getMessageFromResourceFile("cardPayment.message.missingArTransaction");
            FacesContext.getCurrentInstance().addMessage(null, messages);
        }
    }

    public void processPayment() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        DTOPaymentInfo dtoPaymentInfo = null;

        try {
            // A non-numeric id, a missing web user or any billing error makes this throw into the
            // catch, which leaves dtoPaymentInfo null.
            dtoPaymentInfo = ProxyAppServer.getInstance().getBillingMgr(null).processEBIZPayment(customer, Long.parseLong(this.form.geteBizArTransId()), webUser.getID());
        }
        catch (Exception e) {
            logger.error("", e);
            WEBUtilities.handleException("Error processing EBiz payment", e, FacesContext.getCurrentInstance());
        }

        // This runs even after a failure, so the form then shows 0.0 paid and an empty message.
        setPaidInfo(dtoPaymentInfo);

        // Adds cardPaymentsProcess to the partial render so an AJAX request refreshes the result
        // area.
        FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add("cardPaymentsProcess");
    }

    private void setPaidInfo(DTOPaymentInfo dtoPaymentInfo) {

        this.form.setTotalPaidAmount((dtoPaymentInfo != null ? dtoPaymentInfo.getTotalPaidAmount() : 0.0));
        this.form.setPlantMessage((dtoPaymentInfo != null ? dtoPaymentInfo.getMessage() : ""));
        this.form.setCurrencySymbol(WEBUtilities.getCustomerCurrencySymbol());

    }

    public void returnToInvoices() {

        HttpSession session = Utils.getSession();

        // The key must exist and equal the current session id, ignoring case. A missing or
        // different key sends the user to login instead.
        if (session.getAttribute("eBiz_card_pay_control_key") != null &&
            session.getId().equalsIgnoreCase((String) session.getAttribute("eBiz_card_pay_control_key"))) {

            UtilsController.navigateFromPage("/pages/billing/showinvoices");
        }
        else {
            UtilsController.navigateFromPage("/login");
        }
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("cardPayment.approved.title");
    }
}
