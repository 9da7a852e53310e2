package obvatia.webportal.controller.linen;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.message.DTOReportWebOrderInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ConfirmStockOrderForm;
import obvatia.webportal.model.linen.ConfirmedStockOrderForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.primefaces.PrimeFaces;

/**
* 
* @purpose Action class responsible for the actions for page 'confirmstockcountorders'.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/confirmstockcountorders")
public class ConfirmStockOrderAction extends AbstractMenuItemController {

	@Inject
	private ConfirmStockOrderForm toConfirmForm;

	@Inject
	private ConfirmedStockOrderForm confirmedForm;

	private ArrayList<InternetOrder> ordersToConfirm = new ArrayList<>();

	private String serverTimeZoneStr;

	/**
	 * Post construct method of the controller class. Initializes the variable that keeps server timezone.
	 */
	@PostConstruct
	public void postConstruct() {
		HttpSession session = Utils.getSession();
		// The session must already hold serverTimezone when the view is created; if it is missing,
		// toString() fails with a NullPointerException.
		serverTimeZoneStr = session.getAttribute("serverTimezone").toString();
	}

	/**
	 * 
	 * @purpose Method that confirms the selected InternetOrders. If deadlines are shown to the customer, the deadline checks
	 *          depend on the system setting ALLOWWEBORDERPASTDEADLINE:
	 * 
	 *             <li><b>System setting is 0:</b> (=> Do not allow overdue count or wash orders) <br>
	 *             If any selected order is for yesterday or before or its ordering deadline time was reached, an error dialog is
	 *             shown and nothing is processed.
	 * 
	 *             <li><b>System setting is 1:</b> (=> Display warning to ask user whether he/she allows overdue order processing) <br>
	 *             If the deadline time of any selected order was reached, a warning dialog is shown instead of processing.
	 * 
	 *             <li><b>System setting is 2:</b> (Order the items for the next day no later than...) <br>
	 *             If any selected order is for yesterday or before, its extended deadline time was reached, or its deadline time
	 *             was reached without an extended deadline, an error dialog is shown and nothing is processed.
	 * 
	 *          <p>
	 *             When all checks pass, processCountOrders() is called.
	 */
	public void confirmOrders() {
		// This list lives as long as the view, so it is emptied here. Otherwise orders kept from
		// an earlier attempt would be sent again.
		ordersToConfirm.clear();
		HttpSession session = Utils.getSession();
		// Casting to boolean unboxes the value, so a missing attribute throws a
		// NullPointerException.
		boolean isShowCountDeadlineToCust = (boolean) session.getAttribute("SHOWCOUNTDEADLINESTOCUST");
		// Only selected orders with a status of at most 2 are confirmed; other orders are left out
		// without any message.
		List<InternetOrder> selectedInternetOrders = toConfirmForm.getInternetOrders().stream()
			.filter(io -> io.isSelected() && io.getStatus() <= 2)
			.collect(Collectors.toList());
		if (isShowCountDeadlineToCust) {
			// On false, a dialog has been shown and nothing is processed here. Orders accepted
			// before the failing one stay in the list until the next confirmation clears it.
			if (!checkOrderDeadLine(session, selectedInternetOrders)) {
				return;
			}
		} else {
			// When deadlines are not shown to the customer, no deadline check applies.
			ordersToConfirm.addAll(selectedInternetOrders);
		}
		// This runs even when no order was selected, so the server call gets an empty list.
		processCountOrders();
	}

	/**
	 * The method check the deadline time depending on system setting
	 * 
	 * @return true if the orders may be processed
	 */
	private boolean checkOrderDeadLine(HttpSession session, List<InternetOrder> selectedInternetOrders) {
		// The cast unboxes the value, so a missing attribute throws a NullPointerException.
		int systemsettingALLOWWEBORDERPASTDEADLINE = (int) session.getAttribute("ALLOWWEBORDERPASTDEADLINE");
		if (systemsettingALLOWWEBORDERPASTDEADLINE == 2) {
			return allowToOrderPastDeadLineWithGracePeriod(selectedInternetOrders);
		} else if (systemsettingALLOWWEBORDERPASTDEADLINE == 1) {
			return allowToOrderPastDeadLineWithConfirmation(selectedInternetOrders);
		} else if (systemsettingALLOWWEBORDERPASTDEADLINE == 0) {
			return doNotAllowPastDeadLine(selectedInternetOrders);
		}
		// Any other setting value refuses processing without showing a dialog.
		return false;
	}

	/**
	 * Setting systemsettingALLOWWEBORDERPASTDEADLINE == 0. Do not allow overdue count or wash orders
	 */
	private boolean doNotAllowPastDeadLine(List<InternetOrder> selectedInternetOrders) {
		// Stops at the first overdue order, so one late order blocks the whole selection.
		for (InternetOrder io : selectedInternetOrders) {
			if (io.isOrderYesterdayOrBefore() ||
				UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(), io.getDate())) {
				PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
				return false;
			} else {
				ordersToConfirm.add(io);
			}
		}
		return true;
	}

	/**
	 * Setting systemsettingALLOWWEBORDERPASTDEADLINE == 1. Display overdue count or wash orders warning
	 */
	private boolean allowToOrderPastDeadLineWithConfirmation(List<InternetOrder> selectedInternetOrders) {
		boolean atLeastOneCountConfirmedAfterDeadline = false;
		for (InternetOrder io : selectedInternetOrders) {
			// Every order is added, overdue or not. The list is therefore complete when the
			// warning is shown and can be used by a later processCountOrders() call.
			ordersToConfirm.add(io);
			// Once one overdue order is found, the flag skips the deadline check for the rest.
			if (!atLeastOneCountConfirmedAfterDeadline &&
				UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(), io.getDate())) {
				atLeastOneCountConfirmedAfterDeadline = true;
			}
		}
		if (atLeastOneCountConfirmedAfterDeadline) {
			PrimeFaces.current().executeScript("PF('overdueCountOrderWarningDlgVar').show()");
			// Returning false keeps confirmOrders() from processing; the filled list is kept.
			return false;
		}
		return true;
	}

	/**
	 * Setting systemsettingALLOWWEBORDERPASTDEADLINE == 2. Order the items for the next day no later than
	 */
	private boolean allowToOrderPastDeadLineWithGracePeriod(List<InternetOrder> selectedInternetOrders) {
		for (InternetOrder io : selectedInternetOrders) {
			if (io.isOrderYesterdayOrBefore()) {
				PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
				return false;
			} else {
				// The extended deadline is checked first; once it has passed, the order is always
				// rejected.
				if (UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingExtendedDeadlineTime(), io.getDate())) {
					PrimeFaces.current().executeScript("PF('errorOrderExtendedDeadline').show()");
					return false;
				} else {
					// A passed regular deadline is only rejected when there is no extended
					// deadline. While an extended deadline is still ahead, the order is accepted.
					if (UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(), io.getDate()) &&
						io.getOrderingExtendedDeadlineTime() == null) {
						PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
						return false;
					}
				}
				ordersToConfirm.add(io);
			}
		}
		return true;
	}

	/**
	 * @purpose Method that generates and processes the orders to confirm by calling stockCountingMgr.generateAndProcessInternetOrders()
	 *          of the Application Server. Afterwards the orders are optionally sent via e-mail and the web order report is printed.
	 */
	public void processCountOrders() {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		HttpSession session = Utils.getSession();
		// The cast unboxes the value, so a missing attribute throws a NullPointerException.
		int systemSettingDELOBSOLETEINTERNETORDERS =
			(int) session.getAttribute("DELOBSOLETEINTERNETORDERS");
		List<InternetOrder> processedOrders;

		try {
			processedOrders = ProxyAppServer.getInstance().getStockCountingMgr(null).generateAndProcessInternetOrders(
				ABSDateUtils.fromDateToLong(null), -1L, -1L, -1L, null, customer.getID(), toConfirmForm.getReference(),
				webUser.getID(), ordersToConfirm, systemSettingDELOBSOLETEINTERNETORDERS);
			Utils.logWebUserAction(WebEventType.CONFIRM_STOCK_COUNT, null);
			// The statuses shown on the page are taken from the orders returned by the server.
			toConfirmForm.setStatusses(processedOrders);
			FacesContext.getCurrentInstance().addMessage("errorprinting",
				Utils.getMessageFromResourceFile("prompt.confirmcountsorders.ordersprocessed"));

			// Mail failures are caught inside, so they never stop the report from being printed.
			sendInternetOrdersViaEmail(webUser, customer, processedOrders);

			ReportUtils.keepForNextPage();
			// Printing uses today's date and the value 2, the same as the mail date and value in
			// sendInternetOrdersViaEmail(); keep them aligned.
			RptOrderAction.printWebOrderReport(processedOrders, true, true, Date.valueOf(LocalDate.now()),
				2, true, true);
		} catch (Exception t) {
			WEBUtilities.handleException("No internet orders", t, FacesContext.getCurrentInstance());
			FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
		}

		// Messages are kept in the flash so they survive the navigation below.
		FacesContext.getCurrentInstance().getExternalContext().getFlash().setKeepMessages(true);
		UtilsController.navigateFromPage("/pages/linen/confirmstockcountorders");
	}

	/**
	 * The method sends the orders via email
	 */
	private void sendInternetOrdersViaEmail(WEBUser webUser, Customer customer, List<InternetOrder> processedOrders) {
		if (toConfirmForm.isSendEmail()) {
			try {
				// If useMessageAgent returns false, the mail is sent directly; otherwise only the
				// message details are filled in.
				if (!ProxyAppServer.getInstance().getMessageMgr(null).useMessageAgent(10, -1L)) {
					ProxyAppServer.getInstance().getGarmentMgr(null).sendInternetOrderViaEmail(customer, processedOrders, webUser.getID(),
						true, true, ABSDateUtils.fromDateToLong(Date.valueOf(LocalDate.now())), 2,
						true, true, webUser.isProductDescriptionOnly());
				} else {
					DTOReportWebOrderInfo reportWebOrderInfo = new DTOReportWebOrderInfo(ABSDateUtils.fromDateToLong(Date.valueOf(LocalDate.now())), 2,
							webUser.isProductDescriptionOnly());
					ProxyAppServer.getInstance().getMessageMgr(null).fillMessageDetailsForInternetOrder(customer, processedOrders,
							webUser.getID(), reportWebOrderInfo);
				}
			} catch (Exception t) {
				WEBUtilities.handleException("Error when sending mail", t, FacesContext.getCurrentInstance());
				FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
			}
		}
	}

	/**
	 * 
	 * @purpose Method that revokes InternetOrders.
	 */
	public void revokeOrders() {
		// Only selected orders with status 3 are revoked; an empty list is still sent to the
		// server.
		List<Long> ordersToRevokeIDs = confirmedForm.getInternetOrders().stream()
			.filter(io -> io.isSelected() && io.getStatus() == 3).map(PersistentObject::getID)
			.collect(Collectors.toList());
		try {
			ProxyAppServer.getInstance().getStockCountingMgr(null).revokeConfirmationPerInternetOrders(ordersToRevokeIDs,
				Utils.getCurrentWebUser().getID(), Utils.getCurrentCustomer().getID());
			Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION, null);
		} catch (Exception t) {
			WEBUtilities.handleException("Revoke orders failed", t, FacesContext.getCurrentInstance());
		}
		// Messages are kept in the flash so they survive the navigation below.
		FacesContext.getCurrentInstance().getExternalContext().getFlash().setKeepMessages(true);
		UtilsController.navigateFromPage("/pages/linen/confirmstockcountorders");
	}

	public ConfirmStockOrderForm getToConfirmForm() {
		return toConfirmForm;
	}

	public void setToConfirmForm(ConfirmStockOrderForm toConfirmForm) {
		this.toConfirmForm = toConfirmForm;
	}

	public ConfirmedStockOrderForm getConfirmedForm() {
		return confirmedForm;
	}

	public void setConfirmedForm(ConfirmedStockOrderForm confirmedForm) {
		this.confirmedForm = confirmedForm;
	}

	public String getServerTimeZoneStr() {
		return serverTimeZoneStr;
	}

}
