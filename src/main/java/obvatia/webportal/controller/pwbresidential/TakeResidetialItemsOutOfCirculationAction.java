/*
 * Takes one scanned residential item out of circulation. verifyIDCode checks the scanned code with
 * IDCodeResidentialValidator against the ID of customer.getDefaultBU(), then loads the item whose
 * ID is in the session attribute FOUND_UNIQUEITEM_ID and shows its client, product and finishing
 * method. takeOutOfCirculation runs that verification again and, only when it ends in the OK
 * state, removes the session ID, calls the server, logs the web event and confirms to the user.
 * The validation state drives the ok and error images; because the bean is request scoped, it
 * starts as not scanned on each request.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.TakeResidetialItemsOutOfCirculationForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/pwbresidential/takeResidetialItemsOutOfCirculation")
public class TakeResidetialItemsOutOfCirculationAction extends AbstractMenuItemController {

    /**
     * The three values of validIdCodeState: nothing scanned yet, item found and loaded, or
     * rejected.
     */
    private static final int VALIDATION_STATE_NOT_SCANNED = 0;
    private static final int VALIDATION_STATE_OK = 1;
    private static final int VALIDATION_STATE_CANCEL = 2;
    @Inject
    private TakeResidetialItemsOutOfCirculationForm form;
    private int validIdCodeState = VALIDATION_STATE_NOT_SCANNED;

    /**
     * Fills the form with the given item details and verifies the ID code.
     *
     * @param clientStr    given clientName
     * @param productCode  given productCode
     * @param productDesc  given productDescription
     * @param finishingMethodStr given finishingMethodStr
     */
    public void verifyGivenIDCode(String clientStr, String productCode, String productDesc, String finishingMethodStr){
        // Locking the scanned ID field first makes resetFields do nothing, so the details set
        // below stay on screen even if verification fails.
        form.setDisabledScannedIDField(true);
        form.setTakeOutClientName(clientStr);
        if (productDesc != null) {
            // With the product-description-only setting off, code and description are joined by a
            // space, e.g. "P1" and "Shirt" give "P1 Shirt".
            form.setTakeOutProductDesc(isProductDescriptionOnly() ? productDesc : productCode + " " + productDesc);
            form.setTakeOutFinishingMethod(finishingMethodStr);
        } else {
            form.setTakeOutProductDesc(Utils.translate("residentialgarment.detail.unassigned"));
            form.setTakeOutFinishingMethod(Utils.translate("residentialgarment.detail.unassigned"));
        }
        verifyIDCode(null);
    }
    
    /**
     * Verify the scanned code
     *
     * @param e ActionEvent
     */
    public void verifyIDCode(ActionEvent e) {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        String scannedID = form.getScannedID();
        // Only a code the validator accepts reaches the session lookup; a rejected code sets the
        // cancel state without a message from this method.
        if (IDCodeResidentialValidator.validate(scannedID, customer.getDefaultBU().getID(), IDCodeResidentialValidator.CODE_TAKEOUTOFCIRCULATION)) {
            try {
                // The item ID comes from the session, not from the scanned text; when it is absent
                // the code is treated as unknown.
                if (session.getAttribute("FOUND_UNIQUEITEM_ID") != null) {
                    populateFormWithUniqueResidentialItemForWeb(session);
                } else {
                    setValidIdCodeState(VALIDATION_STATE_CANCEL);
                    resetFields();
                    FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils.getMessageResourceString(FacesContext.getCurrentInstance().
                            getApplication().getMessageBundle(), "error.errorUINotExists", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);
                    FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
                }
            } catch (Exception t) {
                setValidIdCodeState(VALIDATION_STATE_CANCEL);
                resetFields();
                logger.error("", t);
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
                FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
            }
        } else {
            setValidIdCodeState(VALIDATION_STATE_CANCEL);
            if (!form.isDisabledScannedIDField()) {
                resetFields();
            }
        }
    }

    /**
     * Load the found item and set its details in the form
     *
     * @param session HttpSession
     * @throws ServerArchipelException if something wrong occurs
     */
    private void populateFormWithUniqueResidentialItemForWeb(HttpSession session) throws ServerArchipelException {
        long idCode = (Long) session.getAttribute("FOUND_UNIQUEITEM_ID");
        DTOUniqueResidentialItemWeb uri = ProxyAppServer.getInstance().getPWBMgr(null).
                loadUniqueResidentialItemForWeb(idCode, Utils.getWebLanguagesDTO());
        if (uri != null) {

            // The client name is copied only when non-empty, and a null finishing method or
            // product description becomes an empty string.
            if (!uri.getClientName().isEmpty()) {
                form.setTakeOutClientName(uri.getClientName());
            } else {
                form.setTakeOutClientName("");
            }

            if (uri.getFinishingMethodDesc() != null) {
                form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
            } else {
                form.setTakeOutFinishingMethod("");
            }
            if (uri.getProductDesc() != null) {
                form.setTakeOutProductDesc(isProductDescriptionOnly() ? uri.getProductDesc() : uri.getProductCode() + " " + uri.getProductDesc());
            } else {
                form.setTakeOutProductDesc("");
            }

            // scanOK is set true only on this path; takeOutOfCirculation sets it back to false at
            // the end of every call.
            setValidIdCodeState(VALIDATION_STATE_OK);
            session.setAttribute("scanOK", true);
        } else {
            // A null item from the server is handled like an unknown code: cancel state, error
            // message and cleared fields.
            setValidIdCodeState(VALIDATION_STATE_CANCEL);
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().
                    getMessageBundle(), "error.errorUINotExists", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);
            FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
            resetFields();
        }
    }

    /**
     * Action for taking out of circulation
     */
    public void takeOutOfCirculation() {
        HttpSession session = Utils.getSession();
        WEBUser user = (WEBUser) session.getAttribute("webuser");
        // Verification is repeated so the action works on the current scanned code; in any state
        // other than OK nothing is sent to the server.
        verifyIDCode(null);
        if (getValidIdCodeState() == VALIDATION_STATE_OK) {
            try {
                long idCode = (Long) session.getAttribute("FOUND_UNIQUEITEM_ID");
                // The ID is removed before the server call, so it is gone even when that call
                // fails.
                session.removeAttribute("FOUND_UNIQUEITEM_ID");
                String scanStation = null;

                if (user.getLoginName() != null) {
                    // The scan station is the login name cut to at most 12 characters: a
                    // 15-character login keeps its first 12, an 8-character one is used whole, and
                    // a null login sends null.
                    scanStation = user.getLoginName().length() < 12 ? user.getLoginName() : user.getLoginName().substring(0, 12);
                }

                ProxyAppServer.getInstance().getPWBMgr(null).
                        takeUniqueResidentialItemOutOfCirculationForWeb(idCode, scanStation);
                // The scanned ID is read for the log entry and the message before resetFields can
                // clear it; swapping the order would log and show an empty code.
                Utils.logWebUserAction(WebEventType.TAKE_OUT_OF_CIRCULATION, form.getScannedID());

                String message = Utils.translate("message.takeoutofcirc1") + " " + form.getScannedID()
                        + " " + Utils.translate("message.takeoutofcirc2");
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO, message, null);
                FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
                resetFields();
                setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
            } catch (Exception t) {
                // On failure the state stays OK and the fields are not reset, so the loaded
                // details remain visible.
                logger.error("", t);
                WEBUtilities.handleException("Update residential garment flags", t,
                FacesContext.getCurrentInstance());
            }
        }
        // Runs whatever the outcome, so scanOK is false after every call of this action.
        session.setAttribute("scanOK", false);
    }

    /**
     * Clears the scanned ID and the three detail fields only while the scanned ID field is
     * enabled; once verifyGivenIDCode has locked it, this does nothing.
     */
    private void resetFields(){
        if(!form.isDisabledScannedIDField()){
            form.setScannedID("");
            form.setTakeOutClientName("");
            form.setTakeOutFinishingMethod("");
            form.setTakeOutProductDesc("");
        }
    }

    public int getValidIdCodeState() {
        return validIdCodeState;
    }

    public void setValidIdCodeState(int validIdCodeState) {
        this.validIdCodeState = validIdCodeState;
    }

    public TakeResidetialItemsOutOfCirculationForm getForm() {
        return form;
    }

    public void setForm(TakeResidetialItemsOutOfCirculationForm form) {
        this.form = form;
    }

    /**
     * The ok image visibility
     * @return true if ok image visible, false otherwise
     */
    public boolean isOkImageVisible() {
        return getValidIdCodeState() == VALIDATION_STATE_OK;
    }
    /**
     * The cancel image visibility
     * @return true if cancel image visible, false otherwise
     */
    public boolean isErrorImageVisible() {
        return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
    }

    /**
     * False when the session holds no web user, so product codes are then shown together with
     * descriptions.
     */
    public boolean isProductDescriptionOnly() {
        WEBUser user = (WEBUser) Utils.getSessionAttribute("webuser");
        return (user != null && user.isProductDescriptionOnly());
    }
    
}
