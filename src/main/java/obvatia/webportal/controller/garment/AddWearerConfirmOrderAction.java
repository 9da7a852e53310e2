/*
 * A view-scoped JSF controller for the confirm-order step of adding a wearer. It loads the
 * inventory lines of the selected wearer employment and fills the injected order form with reason
 * codes, the email option, delivery dates, a product summary and the required budget. It then
 * generates either a normal or a replacement work order. loadCreateWorkOrderLists must run first,
 * because it sets wearerInventoryList, which buildProductDescription, getFutureDate and
 * buildReplaceData read. generateWorkOrder checks the budget and calls processReplacement, which
 * picks replacement generation when buildReplaceData has stored replace data in the form. It then
 * reloads inventories into the shared inventory form and refreshes WearerOrdersAction.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.dto.DTONumber;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.garment.DTOWoGenerationWeb;
import obvatia.dto.garment.DTOWoReplacementInfo;
import obvatia.dto.garment.DTOWorkOrderGenerationInfoForWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.CustomInformationAction;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerConfirmOrderAction extends AbstractSearchController {
	/**
	 * Message keys whose texts generateWorkOrder joins with the required and the available budget,
	 * in the order 1, required, 2, available, 3.
	 */
	private static final String ERROR_WEARER_INVENTORY_BUDGET_EXCEEDED1 = "error.wearerInventory.budgetExcedeed1";
	private static final String ERROR_WEARER_INVENTORY_BUDGET_EXCEEDED2 = "error.wearerInventory.budgetExcedeed2";
	private static final String ERROR_WEARER_INVENTORY_BUDGET_EXCEEDED3 = "error.wearerInventory.budgetExcedeed3";

	// Common bindings used for the workorder creation
	@Inject
	private AddWearerConfirmOrderForm addWearerConfirmOrderForm;

	/**
	 * Shared inventory view form; reloadWearerInventoriesFromDB replaces its inventories after an
	 * order so the other page shows the new state.
	 */
	@Inject
	private ViewWearerInventoryForm inventoryForm;

	/**
	 * Its orders are re-initialized for the employment after an order succeeds, or after an order
	 * whose email was not requested.
	 */
	@Inject
	private WearerOrdersAction wearerOrdersAction;

	private Wearer wearer;

	/**
	 * Selected employment; loading, budget checking and DTO filling all dereference it, so it must
	 * be set before any of them run.
	 */
	private WearerEmployment wearerEmployment;

	/**
	 * Inventory lines of the current wearer employment
	 */
	private ArrayList<WearerInventory> wearerInventoryList;

	/**
	 * The session attribute is unboxed, so a missing attribute throws a NullPointerException
	 * instead of yielding false.
	 */
	public boolean isWearerGarmentBudget() {
		return (Boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
	}

	/**
	 * Checks whether the wearer garment budget setting is active and the current
	 * webuser is allowed to create budget transactions (Garment).
	 * 
	 * @return true if both the wearer garment budget is set and the webuser may
	 *         create budget transactions
	 */
	public boolean isAllowWearerGarmentBudgetTrans() {

		// The && short-circuits, so the current web user is only fetched when the budget flag is
		// true; the user permission counts only when it equals exactly 1.
		return (boolean) Utils.getSessionAttribute("wearerGarmentsBudget")
				&& Utils.getCurrentWebUser().getAllowCreateBudgetTransactions() == 1;

	}

	/**
	 * retrieves the WorkOrderLines for creating the work order gui
	 */
	public void loadCreateWorkOrderLists() {
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
		try {
			// Fills the list every later step reads; if this returns null, buildProductDescription
			// fails and the outer catch reports the error.
			wearerInventoryList = proxyAppServer.getWebPortalMgr(null)
					.getAllWearerInventoriesForWEB(getWearerEmployment().getID(), languages,
							webUser.isShowParentProduct());
			// Besides filling the form's product summary, the returned map is only tested for
			// emptiness below.
			HashMap<String, Integer> map = buildProductDescription();

			addWearerConfirmOrderForm.setShowDeliveryTerms(false);
			// Phased delivery is switched off when the customer's phased-delivery setting is 2.
			addWearerConfirmOrderForm.setDisabledPhaseDelivery(customer.getPhasedDeliveryWO() == 2);

			// The last argument is true when replace data already exists, so the offered reason
			// codes differ between replacement and normal orders.
			ArrayList<ReasonCode> reasons = proxyAppServer.getWebPortalMgr(null).getAllReasonCodesForWEB(languages,
					webUser.isAllowSales(), addWearerConfirmOrderForm.getReplaceData() != null);
			addWearerConfirmOrderForm.setReasons(new ArrayList<SelectItem>());
			for (int i = 0; i < reasons.size(); i++) {
				ReasonCode reasonCode = reasons.get(i);
				// Reasons without a description are left out; each item's value is the reason ID,
				// which is later sent as the selected reason.
				if (reasonCode.getStrDescription() != null) {
					addWearerConfirmOrderForm.getReasons().add(new SelectItem(reasonCode.getID(), reasonCode.getStrDescription()));
				}
			}
			// Check if send email button should be disabled
			boolean isValid = ABSStringUtils.isValidEmail(webUser.getEmailAddress());
			// Sending email is offered, and preselected, only when the user's address is valid and
			// at least one email setting matches the criteria; the settings are not queried for
			// invalid addresses.
			boolean isSendEmail = false;
			if (isValid) {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("documentType", 1, 5L, 9);
				List<EmailSetting> list = ProxyAppServer.getInstance().getWebPortalMgr(null)
						.genericGetAll(sc, EmailSetting.class);
				isSendEmail = (list != null && !list.isEmpty());
			}
			addWearerConfirmOrderForm.setValidEmail(isValid && isSendEmail);
			addWearerConfirmOrderForm.setSendEmail(isValid && isSendEmail);
			// Uses the same path as downloadDeliveryTermsFile, so the download option appears only
			// when that file exists.
			String path = CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance().getDocumentFilePath())
			+ "GarmentDeliveryTerms.pdf";
			File deliveryTermsFile = new File(path);
			if (deliveryTermsFile.exists()) {
				addWearerConfirmOrderForm.setShowDeliveryTerms(true);
			}
			// The earliest future activation date among the lines seeds the server's needed-date
			// calculation; the result sets both the requested and the initial date, or null when
			// no date comes back.
			Date nextDeliveryDate = ABSDateUtils
					.fromLongToDate(proxyAppServer.getDeliveryMgr(null).getNeededDateForWOrkOrderGeneration(
							ABSDateUtils.fromDateToLong(getFutureDate()), customer.getID(), -1L, 2,
							true, -1L, -1L, -1));
			addWearerConfirmOrderForm.setRequestedDeliveryDate(
					nextDeliveryDate != null ? nextDeliveryDate.toLocalDate() : null);
			addWearerConfirmOrderForm.setInitialDeliveryDate(
					nextDeliveryDate != null ? nextDeliveryDate.toLocalDate() : null);
			// Reason, reference and remark are reset on every load so values from an earlier order
			// do not carry over.
			addWearerConfirmOrderForm.setSelectedReasonID(0);
			addWearerConfirmOrderForm.setReferenceStr("");
			addWearerConfirmOrderForm.setRemark("");
			// Required budget is the sum of PLPC budget times quantity over orderable lines only,
			// for example 20×2 plus 15×1 with a third, non-orderable line gives 55.
			int budget = 0;
			if (wearerInventoryList != null && !wearerInventoryList.isEmpty()) {
				WearerInventory wi = null;
				for (int i = 0; i < wearerInventoryList.size(); i++) {
					wi = wearerInventoryList.get(i);
					budget += wi.canBeOrdered() ? (wi.getActualBudgetFromPLPC() * wi.getToBeOrdered()) : 0;
				}
			}
			addWearerConfirmOrderForm.setRequiredBudget(budget);

			// Counts lines with a positive quantity whose inactive date is later than today; with
			// two or more such lines the save question is shown. The flag is only ever set here,
			// never cleared.
			int totalIncreasedWearerInventoryLines = 0;
			if (wearerInventoryList != null && !wearerInventoryList.isEmpty()) {
				if (!map.isEmpty()) {
					Date today = Date.valueOf(LocalDate.now());
					for (WearerInventory wi : wearerInventoryList) {
						if (wi.getToBeOrdered() > 0) {
							if (ABSDateUtils.compareSQLDates(today, wi.getDateInActive()) < 0) {
								totalIncreasedWearerInventoryLines++;
							}
						}
					}
					if (totalIncreasedWearerInventoryLines > 1) {
						addWearerConfirmOrderForm.setShowSaveWorkOrderQuestion(true);
					}
				}
			}

		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Show Add Wearer Workorder Form", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Groups orderable lines with positive quantity by a text key made of code, description and
	 * size, summing quantities. Two lines of the same product and size with 2 and 3 pieces become
	 * one entry "5 <pieces> key". The summary follows HashMap order, so its order is not stable.
	 */
	public HashMap<String, Integer> buildProductDescription() {
		Language webUserLanguage = Utils.getCurrentWebUserLanguage();
		boolean isProductDescriptionOnly = Utils.getCurrentWebUser().isProductDescriptionOnly();
		WearerInventory wi = null;
		HashMap<String, Integer> map = new HashMap<>();
		for (Iterator<WearerInventory> it = getWearerInventoryList().iterator(); it.hasNext();) {
			wi = it.next();
			// The code prefix is omitted for users who want descriptions only; product and size
			// definition must be non-null on every line, orderable or not.
			String codeDescription = (isProductDescriptionOnly ? "" : wi.getProduct().getCode() + " ")
					+ wi.getProduct().getDescriptionBestCasePossible(true, webUserLanguage) + " "
					+ wi.getSizeDefinition().getDescriptionBestCasePossible(true, webUserLanguage);
			// only orderable wearer inventories with quantities>0
			if (wi.getToBeOrdered() > 0 && wi.canBeOrdered()) {
				if (map.containsKey(codeDescription)) {
					Integer numberOfProds = map.get(codeDescription);
					map.put(codeDescription, Integer.valueOf(numberOfProds.intValue() + wi.getToBeOrdered()));
				} else {
					map.put(codeDescription, Integer.valueOf(wi.getToBeOrdered()));
				}
			}
		}
		Iterator<Entry<String, Integer>> it = map.entrySet().iterator();
		addWearerConfirmOrderForm.setProductDescription(new ArrayList<>());
		while (it.hasNext()) {
			Map.Entry<String, Integer> entry = it.next();
			Integer val = entry.getValue();
			addWearerConfirmOrderForm.getProductDescription()
					.add(val + " " + Utils.translate("prompt.workorder.pieces") + " " + entry.getKey());
		}
		return map;
	}

	/**
	 * Returns first date in the future among all inventoryLines
	 */
	public Date getFutureDate() {
		// Returns the earliest activation date strictly after today's truncated date, or null when
		// the list is null or holds no future date. Example: lines active in 5 days, in 3 days and
		// yesterday give the one in 3 days.
		Date today = ABSDateUtils.getTruncSysdate();
		Date date = null;
		if (wearerInventoryList != null) {
			for (int i = 0; i < wearerInventoryList.size(); i++) {
				WearerInventory wearerInv = wearerInventoryList.get(i);
				if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), today) > 0) {
					if (date == null || ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), date) < 0) {
						date = wearerInv.getDateActive();
					}
				}
			}
		}
		return date;
	}

	/**
	 * Returns the delivery terms file
	 */
	public StreamedContent downloadDeliveryTermsFile() {
		// Builds the same document-folder path that loadCreateWorkOrderLists checks for existence.
		String documentPath = CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance().getDocumentFilePath())
		+ "GarmentDeliveryTerms.pdf";
		StreamedContent file = null;
		logger.debug("initialize StreamedContent for {}", documentPath);
		Path path = Paths.get(documentPath);
		String contentType = "application/octet-stream";
		try {
			// Octet-stream stays only if probing throws; Files.probeContentType may instead return
			// null when the type cannot be determined.
			contentType = Files.probeContentType(path);
		} catch (IOException e) {
			logger.error("Unable to get content type for path {}", path, e);
		}
		try {
			// The stream supplier opens the file only when the content is read; a missing file
			// then logs and supplies null instead of throwing here.
			file = DefaultStreamedContent.builder().stream(() -> {
				try {
					return new FileInputStream(new File(documentPath));
				} catch (FileNotFoundException e) {
					logger.error("", e);
					return null;
				}
			}).contentType(contentType).name(path.getFileName().toString()).build();
		} catch (Exception e) {
			// A builder failure is logged and the method returns null.
			logger.error("", e);
		}
		logger.debug("\treturns {}", file);
		return file;
	}

	/**
	 * Navigate to wearers page
	 */
	public void navigateToWearersPage() {
		UtilsController.navigateFromPage("/pages/garment/searchWearer");
	}

	/**
	 * This Method is used for go back to Wearers list.
	 */

	@Override
	public void navigateToPreviousPage() {
		// Navigates only from the add-wearer page; on any other page the call does nothing.
		if (getCurrentPage().equals("/pages/garment/addWearer")) {
			UtilsController.navigateFromPage("/pages/garment/searchWearer");
		}
	}

	/**
	 * No search is performed on this page.
	 */
	@Override
	public void searchAction() {

	}

	/**
	 * Generates the work order (or a replacement if replace data is present)
	 * after checking the available budget.
	 */

	public boolean generateWorkOrder() {
		boolean sent;
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		try {
			WearerEmployment wEmp = getWearerEmployment();

			// Uses the required budget computed at load time, not a fresh sum; available 50 and
			// required 55 give -5, so a fatal message is shown and false is returned, while equal
			// amounts pass.
			if (wEmp.getActualBudget() - addWearerConfirmOrderForm.getRequiredBudget() < 0) {

				MainServlet.logInfo(" The needed budget exceeds the available budget, Please amend the entry!");

				String messageText = Utils.getMessageResourceString(
						FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
						ERROR_WEARER_INVENTORY_BUDGET_EXCEEDED1, null,
						FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " "
						+ addWearerConfirmOrderForm.getRequiredBudget() + " " + Utils.getMessageResourceString(
								FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
								ERROR_WEARER_INVENTORY_BUDGET_EXCEEDED2, null,
								FacesContext.getCurrentInstance().getViewRoot().getLocale())
						+ " " + wEmp.getActualBudget() + " " + Utils.getMessageResourceString(
								FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
								ERROR_WEARER_INVENTORY_BUDGET_EXCEEDED3, null,
								FacesContext.getCurrentInstance().getViewRoot().getLocale());

				FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL, messageText, null);
				FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
				return false;
			} else {
				sent = processReplacement(proxyAppServer, webUser, customer, wEmp);
				// processReplacement returns false both when the email was not sent and on
				// failure; failure is told apart by a message of error severity or higher in the
				// context, which stops here before any reload.
				if (!sent && FacesContext.getCurrentInstance().getMaximumSeverity() != null && FacesContext.getCurrentInstance().getMaximumSeverity().compareTo(FacesMessage.SEVERITY_ERROR) >= 0) return false;
			}

			// Past this point the order exists, so the session entry is dropped and inventories
			// are reloaded whether or not the email went out.
			Utils.getSession().removeAttribute("SWINGSUITDELIVERY");
			reloadWearerInventoriesFromDB(webUser);
			if (sent) {
				wearerOrdersAction.initializeOrders(wEmp.getID());
				return true;
			} else {
				// check if we should show email warning. If sendEmail is false it means
				// that workorder should not be sent via e-mail so no warinnig
				if (!addWearerConfirmOrderForm.isSendEmail()) {
					wearerOrdersAction.initializeOrders(wEmp.getID());
					return true;
				} else {
					FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_INFO,
							Utils.translate("error.workorder.sendemail"), null);
					FacesContext.getCurrentInstance().addMessage(null, messageObj);
					return false;
				}
			}
		} catch (Exception t) {
			// Unexpected errors are logged, reported and give false.
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Save Workorder", t, FacesContext.getCurrentInstance());
			return false;
		}
	}

	private boolean processReplacement(ProxyAppServer proxyAppServer, WEBUser webUser, Customer customer,
			WearerEmployment wEmp) {
		boolean sent = false;
		// if replace data is present a replacement work order is generated,
		// else a DTOWoGenerationWeb is filled and a normal work order is generated
		try {
			DTOWorkOrderGenerationInfoForWeb results;
			// Replace data, set by buildReplaceData, switches to the replacement call; otherwise
			// the normal generation DTO is filled from the form.
			if (addWearerConfirmOrderForm.getReplaceData() != null) {
				DTOWoReplacementInfo replacementData = fillReplacementInfo();
				results = proxyAppServer.getGarmentMgr(null).replacementRenewalforWEB(customer.getID(),
						wEmp.getWearer().getID(), addWearerConfirmOrderForm.getReplaceData(), replacementData,
						webUser.getLoginName(), webUser.getID(), customer.getDefaultBU());
			} else {
				DTOWoGenerationWeb dto = fillDTOForWoGenerationWeb(customer, webUser);
				results = proxyAppServer.getGarmentMgr(null).generateWorkOrderAndSendEmail(dto);
			}
			// The email-sent flag is what this method returns on success, which generateWorkOrder
			// uses to decide on the email warning.
			sent = results.isEmailSent();
			// Only the first generated work order ID is loaded and logged.
			boolean isWoRetrieved = retrieveWorkOrderForWeb(proxyAppServer, webUser, customer.getID(),
					results.getMessage(), (Long) results.getWorkOrdersIDs().get(0));
			if (!isWoRetrieved) {
				return false;
			}
			// Replace data is cleared only after a successful retrieval, so the next order from
			// this view is a normal one.
			addWearerConfirmOrderForm.setReplaceData(null);
		} catch (WorkOrderNotCompleteException woe) {
			MainServlet.logStackTrace(woe);
			woe.printStackTrace();
			FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL,
					Utils.translate("error.workorder.inventoryincomplete"), null);
			FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
			return false;
		} catch (Exception thr) {
			MainServlet.logStackTrace(thr);
			logger.error(thr.getMessage(), thr);
			// Other failures are reported with fatal severity against the submit button, which
			// makes generateWorkOrder stop through its severity check.
			WEBUtilities.handleException("Generate Work Order", thr, FacesContext.getCurrentInstance(), null,
					"workorderform:woSubmitButton", FacesMessage.SEVERITY_FATAL);
			return false;

		}
		return sent;

	}

	/**
	 * Copies the form into the replacement DTO; the requested delivery date must be set, since
	 * Date.valueOf throws on a null LocalDate.
	 */
	private DTOWoReplacementInfo fillReplacementInfo() {
		DTOWoReplacementInfo replacementInfo = new DTOWoReplacementInfo();
		replacementInfo.setReference(addWearerConfirmOrderForm.getReferenceStr());
		replacementInfo.setLRequestedDate(
				ABSDateUtils.fromDateToLong(Date.valueOf(addWearerConfirmOrderForm.getRequestedDeliveryDate())));
		replacementInfo.setReasonCodeID(addWearerConfirmOrderForm.getSelectedReasonID());
		replacementInfo.setRemark(addWearerConfirmOrderForm.getRemark());
		replacementInfo.setSendEmail(addWearerConfirmOrderForm.isSendEmail());

		return replacementInfo;
	}

	/**
	 * Loads the first generated work order for WEB and logs its creation; shows
	 * an error message if no work order was generated.
	 */
	private static boolean retrieveWorkOrderForWeb(ProxyAppServer proxyAppServer, WEBUser webUser, long customerId,
			String message, Long firstID) {
		try {
			// A positive ID means an order was created: it is loaded and the web user action is
			// logged with the wearer number and work order number. Otherwise the server message is
			// appended to a fatal error.
			if (firstID > 0) {
				WorkOrder wo = proxyAppServer.getWebPortalMgr(null).getWorkOrderForWEB(customerId, firstID,
						Utils.getWebLanguagesDTO(), webUser.isShowParentProduct(), webUser.isProductDescriptionOnly());
				Utils.logWebUserAction(WebEventType.WORKORDER_CREATE,
						wo.getWearerEmployment().getWearer().getWearerNumber() + " " + wo.getWorkOrderNumber());
			} else {
				FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL,
						Utils.translate("error.generateworkorders.general") + message, null);
				FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
				return false;
			}
		} catch (Exception e) {
			// Exceptions give false without a message of their own, so generateWorkOrder treats
			// the result as a non-sent order unless an error message already exists.
			MainServlet.logStackTrace(e);
			return false;
		}
		return true;
	}

	/**
	 * Reloads the wearerInventories after the order is placed so that changes in
	 * inventories are shown to the user.
	 * 
	 * @param webUser
	 */
	private void reloadWearerInventoriesFromDB(WEBUser webUser) {
		// Writes to the shared inventory form only; this controller's own wearerInventoryList is
		// left unchanged.
		try {
			ArrayList<WearerInventory> inventories = ProxyAppServer.getInstance().getWebPortalMgr(null)
					.getAllWearerInventoriesForWEB(getWearerEmployment().getID(), Utils.getWebLanguagesDTO(),
							webUser.isShowParentProduct());
			inventoryForm.setInventories(inventories);
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading wearer inventory", e, FacesContext.getCurrentInstance());
		}
	}

	private DTOWoGenerationWeb fillDTOForWoGenerationWeb(Customer customer, WEBUser webUser) {
		DTOWoGenerationWeb dto = new DTOWoGenerationWeb();
		// Reads the field directly rather than through getWearerEmployment.
		dto.setWearerEmpID(wearerEmployment.getID());
		dto.setReasonCodeID(addWearerConfirmOrderForm.getSelectedReasonID());
		dto.setRequestedDate(addWearerConfirmOrderForm.getRequestedDeliveryDate());
		dto.setReference(addWearerConfirmOrderForm.getReferenceStr());
		dto.setAllowPhasedDelivery(addWearerConfirmOrderForm.isPhasedDelivery());
		// The session attribute is unboxed, so it must be present; function obligation holds only
		// when the customer uses garment functions and this attribute is 0.
		int wearerFunctionWebPortal = (Integer) Utils.getSessionAttribute("WEARERFUNCTIONWEBPORTAL");
		dto.setGarmentFunctionObligated(
				customer.getCustomerInternetOptions().isGarmentsUseFunctions() && wearerFunctionWebPortal == 0);
		dto.setWebUserLoginName(webUser.getLoginName());
		dto.setWebUserID(webUser.getID());
		dto.setSendWorkOrdersViaEMail(addWearerConfirmOrderForm.isSendEmail());
		dto.setRemark(addWearerConfirmOrderForm.getRemark());

		// attach the product and size chosen for generating the work order, if both
		// are set
		long productId = addWearerConfirmOrderForm.getProductForGeneratingWorkOrder() != null
				? addWearerConfirmOrderForm.getProductForGeneratingWorkOrder().getID()
				: -1;
		long sizeId = addWearerConfirmOrderForm.getSizeForGeneratingWorkOrder() != null
				? addWearerConfirmOrderForm.getSizeForGeneratingWorkOrder().getID()
				: -1;
		// Product and size are sent only as a pair, and only when both IDs are positive; an absent
		// object yields -1 and so skips the pair.
		if (productId > 0 && sizeId > 0) {
			dto.setProductAndSizeIds(new DTONumber(productId, sizeId));
		}
		dto.setStartedFromWearerPortal(true);
		return dto;
	}

	/**
	 * Needs at least two lines, otherwise nothing changes and any earlier replace data stays. The
	 * list holds 17 entries in this order: the first line's ID, product, size, finishing, max
	 * inventory, changes per week, emblem template, a list of three modification IDs and the
	 * active date as long, then the same fields except ID for the second line. Missing parts
	 * become -1, and the positions define what the replacement call receives.
	 */
	public void buildReplaceData() {
		// This method builds all data needed for a replace work order
		// from the first line of wearerinventorylist and the second line,
		// which is the line to be replaced
		if (wearerInventoryList != null && wearerInventoryList.size() > 1) {
			WearerInventory wi = wearerInventoryList.get(0);
			WearerInventory replaceWi = wearerInventoryList.get(1);
			ArrayList<Object> replaceObjects = new ArrayList<>();
			replaceObjects.add(wi.getID());
			// product
			replaceObjects.add(wi.getProduct() != null ? wi.getProduct().getID() : -1);
			// size
			replaceObjects.add(wi.getSizeDefinition() != null ? wi.getSizeDefinition().getID() : -1);
			// finishing
			replaceObjects.add(wi.getFinishingMethod() != null ? wi.getFinishingMethod().getID() : -1);
			replaceObjects.add(Long.valueOf(wi.getMaxInventory()));
			replaceObjects.add(Long.valueOf(wi.getChangesPerWeek()));
			// Emblem template
			replaceObjects.add(wi.getEmblemTemplate() != null ? wi.getEmblemTemplate().getID() : -1);
			// Modification slots 1 to 3 are always present, with -1 for an empty slot, so the list
			// length stays three.
			ArrayList<Long> modifs = new ArrayList<>(3);
			WearerInventoryModification m1 = wi.getModification((short) 1);
			WearerInventoryModification m2 = wi.getModification((short) 2);
			WearerInventoryModification m3 = wi.getModification((short) 3);
			modifs.add(m1 != null ? m1.getID() : -1);
			modifs.add(m2 != null ? m2.getID() : -1);
			modifs.add(m3 != null ? m3.getID() : -1);
			replaceObjects.add(modifs);
			replaceObjects.add(ABSDateUtils.fromDateToLong(wi.getDateActive()));

			// data from the inventory line that needs to be replaced
			replaceObjects.add(replaceWi.getProduct() != null ? replaceWi.getProduct().getID() : -1);
			// size
			replaceObjects.add(replaceWi.getSizeDefinition() != null ? replaceWi.getSizeDefinition().getID() : -1);
			// finishing
			replaceObjects.add(replaceWi.getFinishingMethod() != null ? replaceWi.getFinishingMethod().getID() : -1);
			replaceObjects.add(Long.valueOf(replaceWi.getMaxInventory()));
			replaceObjects.add(Long.valueOf(replaceWi.getChangesPerWeek()));
			// Emblem template
			replaceObjects.add(replaceWi.getEmblemTemplate() != null ? replaceWi.getEmblemTemplate().getID() : -1);
			ArrayList<Long> replaceModifs = new ArrayList<>(3);
			WearerInventoryModification rm1 = replaceWi.getModification((short) 1);
			WearerInventoryModification rm2 = replaceWi.getModification((short) 2);
			WearerInventoryModification rm3 = replaceWi.getModification((short) 3);
			replaceModifs.add(rm1 != null ? rm1.getID() : -1);
			replaceModifs.add(rm2 != null ? rm2.getID() : -1);
			replaceModifs.add(rm3 != null ? rm3.getID() : -1);
			replaceObjects.add(replaceModifs);
			replaceObjects.add(ABSDateUtils.fromDateToLong(replaceWi.getDateActive()));

			// The product and size of the line to be replaced are also stored as the product and
			// size for generating the work order.
			addWearerConfirmOrderForm.setReplaceData(replaceObjects);
			addWearerConfirmOrderForm
					.setProductForGeneratingWorkOrder(replaceWi.getProduct() != null ? replaceWi.getProduct() : null);
			addWearerConfirmOrderForm.setSizeForGeneratingWorkOrder(
					replaceWi.getSizeDefinition() != null ? replaceWi.getSizeDefinition() : null);
		}
	}

	public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
		return addWearerConfirmOrderForm;
	}

	public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
		this.addWearerConfirmOrderForm = addWearerConfirmOrderForm;
	}

	public ArrayList<WearerInventory> getWearerInventoryList() {
		return wearerInventoryList;
	}

	public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
		this.wearerInventoryList = wearerInventoryList;
	}

	public Wearer getWearer() {
		return wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

}
