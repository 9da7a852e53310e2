/*
 * Builds a web order from scanned used OR packs. verifyIDCode checks the scanned code locally,
 * then has the scan manager validate the pack. On success it turns the pack into a WebOrderLine
 * and adds the pack and the line to the scanned and summary forms, which hold the scan state
 * between requests. removeOrderedUsedORPack deletes a pack on the server and takes it out of both
 * forms. submitOrder confirms the packs as web orders, mails a confirmation and clears both forms.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.scan.ScanException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.linen.ORScanningScannedForm;
import obvatia.webportal.model.linen.ORScanningSummaryForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.validator.IDCodeORScanningValidator;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;
import java.util.Locale;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/orScanning")
public class ORScanningAction extends AbstractMenuItemController {
	/**
	 * State of the last scan: not scanned shows no image, OK shows the ok image, cancel shows the
	 * error image.
	 */
	private static final int VALIDATION_STATE_NOT_SCANNED = 0;
	private static final int VALIDATION_STATE_OK = 1;
	private static final int VALIDATION_STATE_CANCEL = 2;
	private Language language;

	@Inject
	private ORScanningScannedForm orScanningFormScanned;

	@Inject
	private ORScanningSummaryForm orScanningFormSummary;

	/**
	 * Set to true only after confirmORPackForWeb succeeds in submitOrder.
	 */
	private boolean orderSubmited;
	private int validIdCodeState = VALIDATION_STATE_NOT_SCANNED;

	@PostConstruct
	public void postConstruct() {
		language = Utils.getCurrentWebUserLanguage();
		// Runs once per view, before any scan is validated.
		IDCodeORScanningValidator.getUniqueIdConfigurations();
	}

	public void verifyIDCode(ActionEvent e) {
		WEBUser webuser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		// Builds the locale from the language code: the first two characters, lowercased, are the
		// language, and everything from index 3 on, uppercased, is the country, so "nl-be" gives
		// nl and BE. The code must be at least three characters long.
		Locale locale = Locale.of(
				webuser.getLanguage().getCode().substring(0, 2).toLowerCase(),
				webuser.getLanguage().getCode().substring(3).toUpperCase());
		e.getComponent().getParent().getClientId();
		String scannedID = orScanningFormScanned.getScannedID();
		// A code that fails local validation sets the cancel state and clears the input without
		// calling the server.
		if (IDCodeORScanningValidator.validate(FacesContext.getCurrentInstance(), scannedID, customer.getDefaultBU().getID())) {
			OrderedUsedORPack ouorp = null;
			try {
				ouorp =	ProxyAppServer.getInstance().getScanMgr(null).validateOrderedUsedORPack(locale, scannedID,
						customer.getID(), customer.getDefaultBU(), webuser.getID(), webuser.getLoginName(), Utils.getWebLanguagesDTO());
				if (ouorp != null) {
					// The line copies the pack's product, size, finishing method and distribution
					// point, and the pack's department is set on that distribution point.
					WebOrderLine wol = new WebOrderLine();
					wol.setProduct(ouorp.getProduct());
					wol.setSizeDefinition(ouorp.getSizeDefinition());
					wol.setFinishingMethod(ouorp.getFinishingMethod());
					wol.setDistributionPoint(ouorp.getDistributionPoint());
					wol.getDistributionPoint().setDepartment(ouorp.getDepartment());
					// The current pack and line are set first, and only then are the parameterless
					// add methods called.
					orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
					orScanningFormSummary.setCurrentWebOrderLine(wol);
					orScanningFormScanned.addOrderedUsedORPackScanned();
					orScanningFormSummary.addWebOrderLine();
					setValidIdCodeState(VALIDATION_STATE_OK);
					// Clears the input so the next code can be scanned.
					orScanningFormScanned.setScannedID("");
				} else {
					// A null pack resets both forms and leaves the validation state unchanged.
					orScanningFormScanned.resetFields();
					orScanningFormSummary.resetFields();
				}
			} catch (ScanException se) {
				// box number -999 asks the user for a correction instead of reporting an error
				if (se.getBoxNumber() == -999) {
					setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
					PrimeFaces.current().executeScript("PF('correctionDialog').show()");
					// The exception came from the validate call, so ouorp was never assigned and
					// the current pack is set to null here.
					orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
				} else {
					// Any other scan error shows the cancel image and a fatal message at
					// scanMessage.
					setValidIdCodeState(VALIDATION_STATE_CANCEL);
					FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, se.getMessage(), null);
					FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
				}
			} catch (Exception t) {
				// Unexpected errors are handled like scan errors but are also logged.
				setValidIdCodeState(VALIDATION_STATE_CANCEL);
				logger.error("", t);
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			}
		} else {
			setValidIdCodeState(VALIDATION_STATE_CANCEL);
			orScanningFormScanned.setScannedID("");
		}
	}

	public void removeOrderedUsedORPack() {
		try {
			// Looks up the pack by the ID currently in the input. If no pack matches, nothing is
			// deleted and the forms are not changed.
			OrderedUsedORPack ouorp = orScanningFormScanned.getOrderedUsedORPackScanned(orScanningFormScanned.getScannedID());
			if (ouorp != null) {
				// The server delete runs before the forms change, so if it throws, the forms stay
				// as they were and a global error message is shown.
				ProxyAppServer.getInstance().getScanMgr(null).genericDelete(ouorp.getID(), OrderedUsedORPack.class);
				// Unlike in verifyIDCode, no department is set on the line's distribution point
				// here.
				WebOrderLine wol = new WebOrderLine();
				wol.setProduct(ouorp.getProduct());
				wol.setSizeDefinition(ouorp.getSizeDefinition());
				wol.setFinishingMethod(ouorp.getFinishingMethod());
				wol.setDistributionPoint(ouorp.getDistributionPoint());
				orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
				orScanningFormSummary.setCurrentWebOrderLine(wol);
				orScanningFormScanned.removeOrderedUsedORPackScanned();
				orScanningFormSummary.removeWebOrderLine();
				orScanningFormScanned.setScannedID("");
			}
		} catch (Exception e) {
			logger.error("", e);
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage(null, messages);
		}
	}

	public void submitOrder() {
		// Reset at the start, so a failed attempt leaves it false.
		orderSubmited = false;
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webuser = Utils.getCurrentWebUser();
		try {
			List<WebOrder> wos = ProxyAppServer.getInstance().getScanMgr(null).confirmORPackForWeb(webuser, customer);
			// Writes one log entry per created web order, with its number, delivery date and
			// customer reference separated by spaces.
			for (WebOrder wo : wos) {
				Utils.logWebUserAction(WebEventType.ADD_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " "
						+ wo.getCustomerReference());
			}
			orderSubmited = true;
			setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
		} catch (Exception t) {
			logger.error("", t);
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, t.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			orderSubmited = false;
		}
		// A failed mail does not undo the confirmed orders: the forms are still cleared and the
		// confirm dialog still appears.
		if (orderSubmited) {
			try {
				// The mail uses the packs still held in the form, which is why the form is cleared
				// only afterwards.
				ProxyAppServer.getInstance().getOrsMgr(null).sendMailToConfirmORPackForWeb(webuser, customer,
						orScanningFormScanned.getOrderedUsedORPacks());
			} catch (Exception t) {
				logger.error("", t);
				FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("confirmMessageErrors", message);
			}
			// Both forms are emptied so the next scanning session starts from nothing.
			orScanningFormScanned.setOrderedUsedORPacks(null);
			orScanningFormScanned.resetFields();
			orScanningFormScanned.setScannedID("");
			orScanningFormSummary.setWebOrderLines(null);
			orScanningFormSummary.resetFields();
			orScanningFormSummary.setScannedID("");
			PrimeFaces.current().executeScript("PF('confirmDialog').show()");
		}
	}

	public boolean isOrderSubmited() {
		return orderSubmited;
	}

	public void setOrderSubmited(boolean orderSubmited) {
		this.orderSubmited = orderSubmited;
	}

	public ORScanningScannedForm getOrScanningFormScanned() {
		return orScanningFormScanned;
	}

	public void setOrScanningFormScanned(ORScanningScannedForm orScanningFormScanned) {
		this.orScanningFormScanned = orScanningFormScanned;
	}

	public ORScanningSummaryForm getOrScanningFormSummary() {
		return orScanningFormSummary;
	}

	public void setOrScanningFormSummary(ORScanningSummaryForm orScanningFormSummary) {
		this.orScanningFormSummary = orScanningFormSummary;
	}

	public Language getLanguage() {
		return language;
	}

	/**
	 * The ok and error images depend only on validIdCodeState, so the not-scanned state hides
	 * both.
	 */
	public boolean isOkImageVisible() {
		return (getValidIdCodeState() == VALIDATION_STATE_OK);
	}

	public boolean isErrorImageVisible() {
		return (getValidIdCodeState() == VALIDATION_STATE_CANCEL);
	}

	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
	}
}
