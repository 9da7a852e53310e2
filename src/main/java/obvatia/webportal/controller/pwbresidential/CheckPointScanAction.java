/*
 * View-scoped JSF controller for the checkpoint scan page. It validates a scanned ID code, then
 * loads the unique item whose ID is in the session attribute FOUND_UNIQUEITEM_ID and fills the
 * form with client name, finishing method and product description. It then sends the scan to the
 * application server, which returns the current item and its flags, and enables the Add button on
 * the shared flags controller. The form's validation state decides which status image the page
 * shows. A failed validation or any exception clears the form and disables the Add button.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.CheckPointScanForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/checkPointScan")
public class CheckPointScanAction extends AbstractMenuItemController {

	/**
	 * Compared with the form's validation state by the two image getters; any other value, such as
	 * an untouched initial state, shows neither image.
	 */
	private static final int VALIDATION_STATE_OK = 1;
	private static final int VALIDATION_STATE_CANCEL = 2;

	@Inject
	private CheckPointScanForm form;
	@Inject
	private ResidentialFlagsController flagsController;

	@PostConstruct
	public void postConstruct() {
		// The Add button starts disabled for each new view and is only enabled after a scan
		// completes without error.
		flagsController.setAddButtonActive(false);
	}

	public CheckPointScanForm getForm() {
		return form;
	}

	public void setForm(CheckPointScanForm form) {
		this.form = form;
	}

	/**
	 * @return true if image is visible, otherwise false
	 */
	public boolean isOkImageVisible() {
		return form.getValidIdCodeState() == VALIDATION_STATE_OK;
	}

	/**
	 * @return true if image is visible, otherwise false
	 */
	public boolean isErrorImageVisible() {
		return form.getValidIdCodeState() == VALIDATION_STATE_CANCEL;
	}

	public void verifyIDCode(ActionEvent e) {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		String scannedID = form.getScanID();
		// Validation uses the current customer's default business unit ID and the checkpoint-scan
		// code type; only a passing code reaches the item lookup.
		if (IDCodeResidentialValidator.validate(scannedID, Utils.getCurrentCustomer().getDefaultBU().getID(), IDCodeResidentialValidator.CODE_CHECKPOINTSCAN)) {
			try {
				Object verifResult = session.getAttribute("FOUND_UNIQUEITEM_ID");
				if (verifResult != null) {
					// The attribute must hold a Long; any other type throws ClassCastException,
					// which the catch-all below turns into a cleared form and a fatal message.
					long idCode = (Long) verifResult;
					DTOUniqueResidentialItemWeb uri = ProxyAppServer.getInstance().getPWBMgr(null).loadUniqueResidentialItemForWeb(idCode, Utils.getWebLanguagesDTO());
					form.setTakeOutClientName(uri.getClientName());
					// The finishing method is shown only when the item has a product code;
					// otherwise the translated unassigned label is used.
					if (uri.getProductCode() != null) {
						form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
					} else {
						form.setTakeOutFinishingMethod(Utils.translate("checkpointscan.unnasignedlabel"));
					}
					if (uri.getProductDesc() != null) {
						form.setTakeOutProductDesc(uri.getProductDesc());
					} else {
						form.setTakeOutProductDesc(Utils.translate("checkpointscan.unnasignedlabel"));
					}
					// get latest URI data and flags
					List list = ProxyAppServer.getInstance().getPWBMgr(null).processURIScanFromWebAndGetURIAndFlags(uri.getClientID(), scannedID, Utils.getWebLanguagesDTO(),
					        webUser.getLoginName());
					// The server's list holds the refreshed item at index 0 and its flag list at
					// index 1; a shorter list throws and lands in the catch block.
					form.setUniqueItemFlags((ArrayList) list.get(1));

					form.setCurrentGarment((DTOUniqueResidentialItemWeb) list.get(0));
					// active the Add button
					flagsController.initialize(form.getCurrentGarment().getID(), scannedID);

					// Enabled only after the flags controller has been initialised with this
					// garment's ID and the scanned code.
					flagsController.setAddButtonActive(true);

					// The client ID from the first lookup is copied onto the refreshed item
					// returned by the scan call.
					form.getCurrentGarment().setClientID(uri.getClientID());

					// Null washing process and colour descriptions become empty strings so the
					// page never renders null.
					if (form.getCurrentGarment().getWashingProcessDesc() != null) {
						form.getCurrentGarment().setWashingProcessDesc(form.getCurrentGarment().getWashingProcessDesc());
					}
					else {
						form.getCurrentGarment().setWashingProcessDesc("");
					}
					if (form.getCurrentGarment().getColorDesc() != null) {
						form.getCurrentGarment().setColorDesc(form.getCurrentGarment().getColorDesc());
					}
					else {
						form.getCurrentGarment().setColorDesc("");
					}
					// A zero price is replaced by -1, for example 0.0 becomes -1.0 while 12.5 is
					// kept.
					if (form.getCurrentGarment().getPrice() != 0d) {
						form.getCurrentGarment().setPrice(form.getCurrentGarment().getPrice());
					}
					else {
						form.getCurrentGarment().setPrice(-1d);
					}
					if (form.getCurrentGarment().getRemark() != null) {
						form.getCurrentGarment().setRemark(form.getCurrentGarment().getRemark());
					}

					// When the view has no residentialGarmentForm component, the scanned code is
					// shown as an info message attached to the triggering component's parent.
					UIComponent residentialGarmentForm = FacesContext.getCurrentInstance().getViewRoot().findComponent("residentialGarmentForm");
					if (residentialGarmentForm == null) {
						String message = form.getScanID();
						FacesContext.getCurrentInstance().addMessage(e.getComponent().getParent().getClientId(), new FacesMessage(FacesMessage.SEVERITY_INFO, message, message));
					}
					// Set only after every step above succeeded, so the OK image never shows for a
					// partly loaded item.
					form.setValidIdCodeState(VALIDATION_STATE_OK);
					Utils.logWebUserAction(WebEventType.CHECKPOINT_SCAN, form.getScanID());
				}
				else {
					// With no item ID in the session, only the scan ID is cleared; other form
					// fields and the Add button keep their previous values.
					form.setValidIdCodeState(VALIDATION_STATE_CANCEL);
					FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					        "error.errorUINotExists", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);
					FacesContext.getCurrentInstance().addMessage("scanMessage", messages);

					form.setScanID("");
				}
			}
			catch(Exception t)// NOTE CATCH ALL EX's FOR WEB UI
			{
				// Any failure resets every form field, logs the exception and shows its message as
				// a fatal message under scanMessage.
				form.setValidIdCodeState(VALIDATION_STATE_CANCEL);
				logger.error("", t);

				form.setScanID("");
				form.setTakeOutClientName("");
				form.setTakeOutFinishingMethod("");
				form.setTakeOutProductDesc("");
				form.setCurrentGarment(null);
				form.setUniqueItemFlags(new ArrayList<>());

				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
				flagsController.setAddButtonActive(false);
			}
		}
		else {
			// A failed validation clears the form without adding a message here.
			form.setValidIdCodeState(VALIDATION_STATE_CANCEL);

			form.setScanID("");
			form.setTakeOutClientName("");
			form.setTakeOutFinishingMethod("");
			form.setTakeOutProductDesc("");
			form.setCurrentGarment(null);
			form.setUniqueItemFlags(new ArrayList<>());

			flagsController.setAddButtonActive(false);
		}
	}

	public ResidentialFlagsController getFlagsController() {
		return flagsController;
	}

	public void setFlagsController(ResidentialFlagsController flagsController) {
		this.flagsController = flagsController;
	}

}
