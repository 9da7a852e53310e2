/*
 * Drives the web page that moves a scanned residential item from its current client to another
 * client of the same customer. A scan is first validated, and the item is then loaded through the
 * ID held in the session attribute FOUND_UNIQUEITEM_ID. That fills the injected form with the
 * item's current client, product and finishing method, and rebuilds the pick lists of destination
 * clients and flags. The move sends the chosen client and optional flag to the PWB manager and
 * reports the outcome as a page or flash message. It also stores the returned label text as bytes
 * in the session for the download that printLabel starts. validIdCodeState drives the OK and error
 * images.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.MoveItemToClientForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.faces.model.SelectItem;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;

@Named
@RequestScoped
@AbsMainPage("/pages/pwbresidential/moveItemToClient")
public class MoveItemToClientAction extends AbstractMenuItemController {
	/**
	 * Values of validIdCodeState. The initial 0 matches neither, so both status images stay hidden
	 * until a scan has been checked.
	 */
	private static final int VALIDATION_STATE_OK = 1;
	private static final int VALIDATION_STATE_CANCEL = 2;
	/**
	 * All results of this bean are written into this request-scoped form rather than returned, so
	 * every method reads and updates it.
	 */
	@Inject
	private MoveItemToClientForm form;

	private int validIdCodeState = 0;

	/**
	 * Fills the take-out fields from values the caller already knows, then runs the normal scan
	 * check. The scan field is disabled first so that resetFields, which acts only while the field
	 * is enabled, leaves these values in place if the check fails. A successful lookup enables the
	 * field again. A null productDesc marks the item as unassigned and sets both product and
	 * finishing method to the translated label.
	 */
	public void verifyGivenIDCode(String clientStr, String productCode, String productDesc, String finishingMethodStr) {
		form.setDisabledScannedIDField(true);
		form.setTakeOutClientName(clientStr);
		if (productDesc != null) {
			form.setTakeOutProductDesc(isProductDescriptionOnly() ? productDesc : productCode + " " + productDesc);
			form.setTakeOutFinishingMethod(finishingMethodStr);
		} else {
			form.setTakeOutProductDesc(Utils.translate("residentialgarment.detail.unassigned"));
			form.setTakeOutFinishingMethod(Utils.translate("residentialgarment.detail.unassigned"));
		}
		verifyIDCode(null);

	}

	/**
	 * Validates the scanned code for the customer's default business unit, then loads the item
	 * whose ID was put in the session under FOUND_UNIQUEITEM_ID. On success the form is filled,
	 * the selection is cleared and the client and flag lists are rebuilt. A missing ID, an item
	 * that no longer loads, or any exception sets the cancel state, adds an error on scanMessage
	 * and empties the scanned ID.
	 */
	public void verifyIDCode(ActionEvent e) {
		HttpSession session = Utils.getSession();
		String scannedID = form.getScannedID();

		if (IDCodeResidentialValidator.validate(scannedID, Utils.getCurrentCustomer().getDefaultBU().getID(), IDCodeResidentialValidator.CODE_MOVEITEMTOCLIENT)) {

			try {
				Object verifResult = session.getAttribute("FOUND_UNIQUEITEM_ID");
				DTOUniqueResidentialItemWeb uri = null;
				if (verifResult != null) {
					uri = ProxyAppServer.getInstance().getPWBMgr(null).loadUniqueResidentialItemForWeb(
							(Long) verifResult, Utils.getWebLanguagesDTO());
					if (uri != null) {

						if (!uri.getClientName().isEmpty()) {
							form.setTakeOutClientName(uri.getClientName());
						} else {
							form.setTakeOutClientName("");

						}
						if (uri.getFinishingMethodDesc() != null) {
							form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
						} else {
							form.setTakeOutFinishingMethod(Utils.translate("moveitemtoclient.unnasignedlabel"));

						}
						if (uri.getProductDesc() != null) {
							form.setTakeOutProductDesc(isProductDescriptionOnly() ? uri.getProductDesc()
									: uri.getProductCode() + " " + uri.getProductDesc());

						} else {
							form.setTakeOutProductDesc(Utils.translate("moveitemtoclient.unnasignedlabel"));

						}
						form.setTakeOutClientID(uri.getClientID());
						// 0 is the placeholder option of the client list, so refreshButtonsEnable,
						// which must run after this reset, disables the move-next button.
						form.setSelectedClientID(0L);
						refreshButtonsEnable();
						prepareClients();
						prepareAddFlag();
						setValidIdCodeState(VALIDATION_STATE_OK);
						// Marks a verified scan in the session; a successful move removes it
						// together with FOUND_UNIQUEITEM_ID.
						session.setAttribute("scanOK", true);
						form.setDisabledScannedIDField(false);
					}
				}

				// Covers both cases: no ID in the session, and an ID whose item did not load.
				if (verifResult == null || uri == null) {
					setValidIdCodeState(VALIDATION_STATE_CANCEL);
					FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR,
							Utils.getMessageResourceString(
									FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
									"error.errorUINotExists", null,
									FacesContext.getCurrentInstance().getViewRoot().getLocale()),
							null);
					FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
					form.setScannedID("");
				}
			} catch (Exception t) {
				setValidIdCodeState(VALIDATION_STATE_CANCEL);
				logger.error("", t);
				form.setScannedID("");
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			}
		} else {
			// An invalid code leaves the page in cancel state. Fields are cleared only while the
			// scan field is enabled, so values set by verifyGivenIDCode survive.
			setValidIdCodeState(VALIDATION_STATE_CANCEL);
			if (!form.isDisabledScannedIDField()) {
				resetFields();
			}
		}
	}

	/**
	 * False when no web user is in the session. Otherwise the user's setting decides whether
	 * product text shows the description alone or the code followed by the description.
	 */
	public boolean isProductDescriptionOnly() {
		WEBUser webUser = Utils.getCurrentWebUser();
		return webUser != null && webUser.isProductDescriptionOnly();
	}

	/**
	 * Resolves the scanned code to an item ID for the customer and the user's plant, optionally
	 * adds a new flag, and asks the PWB manager to move the item to the selected client, receiving
	 * the label to print. When called from the residential garment dialog, the result goes into
	 * flash attributes for the view-client page on its garment tab; otherwise it is shown directly
	 * on scanMessage.
	 */
	public void moveItemToClient(boolean calledFromResidentialGarmentDialog) {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		long uniqueItemID = -1;

		try {
			uniqueItemID = ProxyAppServer.getInstance().getPWBMgr(null)
					.existsUniqueResidentialItemForIDcode(form.getScannedID(), Utils.getCurrentCustomer().getID(),
							false, webUser.getPlant().getID())
					.getID();
		} catch (NumberFormatException e) {
			ExceptionHandler.handle(e);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}

		long flagID = form.getSelectedFlagID();
		ArrayList<UniqueResidentialItemFlag> flagsToChange = new ArrayList<>();

		// A flag ID of 0 is the list placeholder, so no flag is added. The new row gets ID -1,
		// today's start date, the type, descriptions and code of the matching loaded flag, and db
		// flag 'I'.
		if (flagID > 0) {
			UniqueResidentialItemFlag uriFlag = new UniqueResidentialItemFlag(-1L);
			uriFlag.setUniqueResidentialItemID(uniqueItemID);
			uriFlag.setStartDate(Date.valueOf(LocalDate.now()));

			Flag flag = getFlagFormList(flagID);
			uriFlag.setFlagType(flag.getFlagType());
			uriFlag.setAllDescriptions(flag.getAllDescriptions());
			uriFlag.setCode(flag.getCode());

			uriFlag.setDbFlag('I');
			flagsToChange.add(uriFlag);
		}
		IPrintQueue labelToPrint = null;
		try {
			labelToPrint = ProxyAppServer.getInstance().getPWBMgr(null).moveUniqueResidentialItemFromWeb(
					form.getSelectedClientID(), uniqueItemID, flagID, flagsToChange, webUser.getLoginName(),
					form.isReprintLabel());
			session.removeAttribute("FOUND_UNIQUEITEM_ID");
			session.removeAttribute("scanOK");
			String destinationClient = "";
			// Finds the label of the chosen client to name it in the message; the list values are
			// the Long IDs built in prepareClients. The last matching entry wins.
			for (SelectItem si : form.getClients()) {
				if (((Long) si.getValue()).longValue() == form.getSelectedClientID()) {
					destinationClient = si.getLabel();
				}
			}
			String message = Utils.translate("message.moveItemToClient1") + " " + form.getScannedID() + " "
					+ Utils.translate("message.moveItemToClient2") + " " + destinationClient + ".";
			if (calledFromResidentialGarmentDialog) {
				Faces.setFlashAttribute("client", form.getTakeOutClientID());
				Faces.setFlashAttribute("client.tab", ViewClientAction.TAB_GARMENT);
				Faces.setFlashAttribute("viewClientAction.previous.move.client", message);
			} else {
				FacesContext.getCurrentInstance().addMessage("scanMessage",
						new FacesMessage(FacesMessage.SEVERITY_INFO, message, null));
			}
			Utils.logWebUserAction(WebEventType.MOVE_ITEM_TO_CLIENT, form.getScannedID());
			// Shows the flash message as a growl on viewClientActionGrowlMessage.
			String previousMessage = (String) Faces.getFlashAttribute("viewClientAction.previous.move.client");
			FacesContext.getCurrentInstance().addMessage("viewClientActionGrowlMessage",
					new FacesMessage(FacesMessage.SEVERITY_INFO, previousMessage, null));
			// Keeps the queued messages alive across a redirect, such as the navigation done by
			// printLabel.
			FacesContext.getCurrentInstance().getExternalContext().getFlash().setKeepMessages(true);
			form.setSaveAndMoveNextEnabled(false);
		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
		} finally {
			try {
				createBytesForPrintLabelServlet(labelToPrint);
			} catch (Exception ioe) {
				FacesContext.getCurrentInstance().addMessage("scanMessage", new FacesMessage(
						FacesMessage.SEVERITY_ERROR, ioe.getMessage(), null));
				logger.error("", ioe);
			}
		}
	}

	/**
	 * Starts the browser download from the /printLabels path only when the reprint option is both
	 * shown and checked, then returns to the view-client page.
	 */
	public void printLabel() {
		if (form.isReprintLabelVisible() && form.isReprintLabel()) {
			PrimeFaces.current().executeScript(
					"downloadLabel('" + FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath()
							+ "/printLabels');");
		}
		UtilsController.navigateFromPage("/pages/pwbresidential/client/viewClient");
	}

	/**
	 * Encodes the label text with the plant's export charset and stores the bytes in the session
	 * under labelsAsBytes. A null label throws an IOException with translated text. Other failures
	 * inside are only logged, which leaves any earlier bytes in the session.
	 */
	private synchronized void createBytesForPrintLabelServlet(IPrintQueue posToPrint) throws IOException {
		if (posToPrint == null) {
			throw new IOException(Utils.translate("error.generatelabelfile"));
		}
		HttpSession session = Utils.getSession();

		try {
			Plant plant = (Plant) session.getAttribute("plant");
			int chset = 0;
			try {
				// this setting might not have been set
				chset = (Integer) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, "EXPORTCHARSET");
			} catch (Exception ex) {
				logger.error("", ex);
				// 0 is passed to the charset lookup whenever the setting cannot be read.
				chset = 0;
			}

			String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);

			Charset exportCharset = Charset.forName(charsetName);
			StringBuilder sb = null;
			sb = posToPrint.getStringBuilderToPrint();

			byte[] bytes = sb.toString().getBytes(exportCharset);
			session.setAttribute("labelsAsBytes", bytes);
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
		}

	}

	/**
	 * Moves without the dialog path, then clears the form for the next scan. resetFields does
	 * nothing while the scan field is disabled.
	 */
	public void moveItemToClientAndMoveNext() {
		moveItemToClient(false);
		resetFields();
	}

	/**
	 * Rebuilds the destination list for the current take-out client. The rebuild is skipped when
	 * that client ID is -1, so the existing list stays. The first entry is the 0 placeholder, and
	 * each resident follows with its ID as value and "number, name" as label. On a load error only
	 * the placeholder remains.
	 */
	public void prepareClients() {
		final long clientID = form.getTakeOutClientID();

		if (clientID != -1) {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, Long.valueOf(Utils.getCurrentCustomer().getID()), 9);
			sc.addCondition("client_ID", 2, Long.valueOf(clientID).longValue(), 9);
			sc.addCondition("calledForMoveClientItem", 1, "Y", 9);
			sc.addCondition("clientType", 2, 1, 9);

			form.setClients(new ArrayList<SelectItem>());
			form.getClients().add(new SelectItem(0L, Utils.translate("option.pleaseSelect")));

			try {
				final List<ClientResident> clientResidents = ProxyAppServer.getInstance().getPWBMgr(null)
						.getAllResidentsForWeb(sc, null, Utils.getWebLanguagesDTO());

				if (clientResidents != null) {
					for (ClientResident cr : clientResidents) {
						form.getClients().add(new SelectItem(Long.valueOf(cr.getID()),
								cr.getClientNumber() + ", " + cr.getName()));
					}
				}
			} catch (Exception t) {
				logger.error("", t);
				MainServlet.logStackTrace(t);
			}
		}
	}

	/**
	 * Maps a selected flag ID back to the Flag kept by prepareAddFlag; returns null when the ID is
	 * not in that list.
	 */
	public Flag getFlagFormList(long flagID) {
		for (Flag flag : form.getFlagsList()) {
			if (flag.getID() == flagID) {
				return flag;
			}
		}
		return null;
	}

	/**
	 * Loads the flags marked for the web application, localises them to the user and plant
	 * languages and sorts them by description. Flags that are both auto and not selectable are
	 * left out. Option values are the flag IDs as strings, and the same flags are saved in
	 * flagsList for getFlagFormList.
	 */
	public void prepareAddFlag() {
		form.setFlags(new ArrayList<SelectItem>());
		form.getFlags().add(new SelectItem(0, Utils.translate("option.pleaseSelect")));
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("flagType", 1, 4L, 9);
		sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);

		try {
			WEBUser webUser = Utils.getCurrentWebUser();
			Plant plant = (Plant) Utils.getSessionAttribute("webuserPlant");
			List<Flag> uniflags = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Flag.class);
			WEBUtilities.prepareMLCollection(uniflags, webUser.getLanguage(), plant.getLanguage(), null);
			WEBUtilities.sortCollection(uniflags, "strDescription");
			ArrayList<Flag> flagsToAdd = new ArrayList<Flag>();
			for (Flag flag : uniflags) {
				if (flag.isAutoFlag() && flag.isAutoNotSelectableFlag()) {
					continue;
				}
				String flagDesc = Utils.getDescriptionBasedOnLanguage(flag);
				// Without a description the flag code is shown instead.
				if (flagDesc != null) {
					form.getFlags().add(new SelectItem(String.valueOf(flag.getID()), flagDesc));
					flagsToAdd.add(flag);
				} else {
					MainServlet.logInfo("Residential Garment Detail Action : Garment Flag Description NULL");
					form.getFlags().add(new SelectItem(String.valueOf(flag.getID()), flag.getCode()));
					flagsToAdd.add(flag);

				}
			}
			form.setFlagsList(flagsToAdd);
		} catch (Exception t) {
			logger.error("", t);
			MainServlet.logStackTrace(t);
		}
	}

	/**
	 * Enabled only when a real client, not the 0 placeholder, is selected.
	 */
	public void refreshButtonsEnable() {
		form.setSaveAndMoveNextEnabled(form.getSelectedClientID() > 0);
	}

	/**
	 * Clears the scan and take-out fields and both lists, but only while the scan field is
	 * enabled.
	 */
	private void resetFields() {
		if (!form.isDisabledScannedIDField()) {
			form.setSaveAndMoveNextEnabled(false);
			form.setScannedID("");
			form.setTakeOutClientName("");
			form.setTakeOutFinishingMethod("");
			form.setTakeOutProductDesc("");
			form.setClients(new ArrayList<SelectItem>());
			form.setFlags(new ArrayList<SelectItem>());
		}
	}

	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	/**
	 * Setting the cancel state also resets the fields, under the same enabled-field guard.
	 */
	public void setValidIdCodeState(int validIdCodeState) {
		if (validIdCodeState == VALIDATION_STATE_CANCEL) {
			resetFields();
		}
		this.validIdCodeState = validIdCodeState;
	}

	public MoveItemToClientForm getForm() {
		return form;
	}

	public void setForm(MoveItemToClientForm form) {
		this.form = form;
	}

	public boolean isOkImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_OK;
	}

	public boolean isErrorImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
	}

}
