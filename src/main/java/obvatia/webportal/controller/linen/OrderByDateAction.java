/*
 * Drives a three-page web order flow: a list of the customer's web orders, a header page where the
 * delivery date and department are chosen, and a per-department lines page where quantities are
 * entered. The view-scoped bean works through three injected forms, and setDialogType writes one
 * mode to both department forms: 0 creates an order, 1 edits one and 2 is read-only. Moving
 * between pages passes the order, department and mode through flash attributes. Late-order and
 * existing-order checks raise popups whose state lives on the header form, and the user's answer
 * resumes through continueAfterQ1, continueAfterQ2 or createNewAfterQ2, which save the order and
 * open the lines page.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ConfirmOrderByDateForm;
import obvatia.webportal.model.linen.OrderByDateAndDepartmentForm;
import obvatia.webportal.model.linen.OrderByDateAndDepartmentLinesForm;
import obvatia.webportal.model.linen.OrderByDateForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;
import org.primefaces.shaded.json.JSONObject;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/orderByDate")
public class OrderByDateAction extends AbstractMenuItemController implements IOrderByDateAction {

	/**
	 * Error types stored on the header form to pick the popup content; -1, set by the continuation
	 * methods, means no popup is pending. The two late-order codes follow the ALLOWLATEWEBORDERS
	 * setting: 0 gives the error and 2 the question.
	 */
	private static final int ERROR_LATEWEBORDER = 1;
	private static final int QUESTION_LATEWEBORDER = 2;
	private static final int QUESTION_CREATEORCONTINUEORDER = 3;

	@Inject
	private OrderByDateForm form;
	@Inject
	private OrderByDateAndDepartmentForm formByDepartment;
	@Inject
	private OrderByDateAndDepartmentLinesForm formByDepartmentLines;

	/**
	 * ID of the order already found for the chosen delivery date, set together with
	 * QUESTION_CREATEORCONTINUEORDER and loaded by continueAfterQ2 when the user continues that
	 * order; continueAfterQ1 resets it to -1 first.
	 */
	private long existingOrderID;
	/**
	 * Set by deliveryDateListener when the customer is not visited on the chosen date or the visit
	 * check throws ServerArchipelException, and passed to the lines page as the dateWarning flash
	 * attribute.
	 */
	private boolean showDateWarning;
	/**
	 * True when the chosen delivery date is before today; showOrderLines then shows the date
	 * dialog instead of going on, so it reflects the last deliveryDateListener run.
	 */
	private boolean showDateInThePastError;
	/**
	 * Loaded once in postConstruct; it stays null if that lookup fails, and getCustomerVisitScheme
	 * then returns an empty JSON object.
	 */
	private Locale serverLocale;

	private int settingWEBMAXORDERWARNING;
	private String settingLATEWEBORDERERRORMSG;
	private String settingLATEWEBORDERWARNING;
	private String serverTimeZoneStr;
	/**
	 * The department after the current one on the lines page, or null when the current one is
	 * last; recomputed by updateNextNotCountedDepartment.
	 */
	private DepartmentStockForWeb nextNotCountedDep;

	public OrderByDateForm getForm() {
		return form;
	}

	public void setForm(OrderByDateForm form) {
		this.form = form;
	}

	@PostConstruct
	public void postConstruct() {
		// The session must hold serverTimezone and WEBMAXORDERWARNING, since these reads sit
		// outside the try and a missing attribute fails the bean's construction through toString
		// or unboxing.
		HttpSession session = Utils.getSession();
		this.serverTimeZoneStr = session.getAttribute("serverTimezone").toString();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		this.settingWEBMAXORDERWARNING = (Integer) session.getAttribute("WEBMAXORDERWARNING");

		try {
			// Loads the orders for the list page and lets ConfirmOrderByDateForm set their
			// statuses before handing them to the form; a failure is logged and reported, and
			// construction goes on.
			ArrayList<WebOrder> webOrders = ProxyAppServer.getInstance().getStockCountingMgr(null)
					.getAllWebOrdersForOrderByDatePage(customer.getID(), Utils.getWebLanguagesDTO(),
							webUser.getPlant().getID());
			ConfirmOrderByDateForm.setStatusses(webOrders);
			form.setWebOrders(webOrders);
		} catch (Exception ex) {
			logger.error("", ex);
			WEBUtilities.handleException("OrderByDate init action", ex, FacesContext.getCurrentInstance());
		}
		// Fetched only when not already set; a failure is just logged, leaving the locale null.
		if (this.serverLocale == null)
			try {
				this.serverLocale = ProxyAppServer.getInstance().getDatabaseSettingsCache(null).getCustomerLocale();
			} catch (Exception ex) {
				logger.error("", ex);
			}
	}

	public String getServerTimeZoneStr() {
		return this.serverTimeZoneStr;
	}

	/**
	 * A negative ID selects a fresh empty department; a non-negative ID that matches no department
	 * in the list leaves the current department unchanged.
	 */
	private void setCurrentDepartment(long departmentID) {
		if (departmentID > -1) {
			for (int i = 0; i < this.formByDepartment.getDepartments().size(); i++) {
				DepartmentStockForWeb dep = this.formByDepartment.getDepartments().get(i);
				if (dep.getID() == departmentID) {
					this.formByDepartment.setCurrentDepartment(dep);
					return;
				}
			}
		} else {
			this.formByDepartment.setCurrentDepartment(new DepartmentStockForWeb());
		}
	}

	/**
	 * Opens the selected list row on the header page: read-only users get mode 2, others mode 1.
	 */
	public void showOrder() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		try {
			if (webUser.isReadOnly()) {
				setDialogType(2);
			} else {
				setDialogType(1);
			}
			Faces.setFlashAttribute("orderentry.order", this.form.getSelectedObject());
			Faces.setFlashAttribute("dlgType", this.formByDepartment.getDialogType());
			UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
		} catch (Exception ex) {
			WEBUtilities.handleException("Show Order action", ex, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Prepares an unsaved order for the header page with the next order number for the customer's
	 * default business unit, the next delivery date counted from today and that date's order
	 * deadline for the user's plant. The order is stored only later, by createNewAfterQ2 in mode
	 * 0.
	 */
	public void createOrder() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		try {
			setDialogType(0);
			WebOrder order = new WebOrder();
			order.setWebOrderNumber(ProxyAppServer.getInstance().getStockCountingMgr(null)
					.getNextIDForWebOrder(customer.getDefaultBU().getID()));
			java.sql.Date firstDeliveryDate = ABSDateUtils.fromLongToDate(ProxyAppServer.getInstance()
					.getContractMgr(null).getNextDeliveryDate(
							ABSDateUtils.fromDateToLong(java.sql.Date.valueOf(LocalDate.now())), customer.getID(), -1L,
							-1, true, false, 0L, -2L));
			order.setDeliveryDate(firstDeliveryDate);
			order.setDeadline(ABSDateUtils.fromLongToTimestamp(
					ProxyAppServer.getInstance().getDeliveryMgr(null).getOrderDeadLine(webUser.getPlant().getID(),
							ABSDateUtils.fromDateToLong(firstDeliveryDate))));
			Faces.setFlashAttribute("orderentry.order", order);
			Faces.setFlashAttribute("dlgType", Integer.valueOf(0));
			Faces.setFlashAttribute("firstDeliveryDate", firstDeliveryDate);
			UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
		} catch (Exception ex) {
			WEBUtilities.handleException("Show Order action", ex, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Returns to the order list when execute is true; false does nothing.
	 */
	public void chooseOrder(boolean execute) {
		if (execute)
			UtilsController.navigateFromPage("/pages/linen/orderByDate");
	}

	/**
	 * Runs when the user picks a department row on the header page. It sets the current
	 * department, then, unless the mode is 2, checks late ordering: ALLOWLATEWEBORDERS of 1 skips
	 * every check; otherwise a new packing note for the department's distribution point on the
	 * delivery date gives the error (setting 0) or the question (setting 2). Without such a note,
	 * a new order whose date already has an order for this customer and user raises the
	 * create-or-continue question.
	 */
	public void showOrderLines() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// Clearing the popup flag first means that checks which find nothing let the flow fall
		// through to createNewAfterQ2.
		setShowMessagePoopup(false);
		long selectedLineID = this.formByDepartment.getSelectedObject().getID();
		try {
			this.settingLATEWEBORDERERRORMSG = (String) session.getAttribute("LATEWEBORDERERRORMSG");
			this.settingLATEWEBORDERWARNING = (String) session.getAttribute("LATEWEBORDERWARNING");
			setCurrentDepartment(selectedLineID);
			if (this.formByDepartment.getDialogType() != 2) {
				Date deliveryDateSQL = Date.valueOf(this.formByDepartment.getDeliveryDate());
				// The cast unboxes, so the session must carry this setting whenever the mode is
				// not 2.
				int systemSettingALLOWLATEWEBORDERS = (Integer) session.getAttribute("ALLOWLATEWEBORDERS");
				if (systemSettingALLOWLATEWEBORDERS != 1) {
					boolean existsPN = ProxyAppServer.getInstance().getDeliveryMgr(null)
							.existsNewPackingNoteforDistribPoint(
									this.formByDepartment.getCurrentDepartment().getDistributionPointID(),
									ABSDateUtils.fromDateToLong(deliveryDateSQL));
					if (existsPN) {
						// With a packing note and a setting other than 0 or 2, no popup is raised
						// and the order goes on.
						if (systemSettingALLOWLATEWEBORDERS == 0) {
							setShowMessagePoopup(true);
							setErrorType(ERROR_LATEWEBORDER);
						} else if (systemSettingALLOWLATEWEBORDERS == 2) {
							setShowMessagePoopup(true);
							setErrorType(QUESTION_LATEWEBORDER);
						}
					} else if (this.formByDepartment.getDialogType() == 0) {
						long webOrderID = ProxyAppServer.getInstance().getStockCountingMgr(null)
								.getWebOrderIDForDeliveryDate(customer.getID(), webUser.getID(),
										ABSDateUtils.fromDateToLong(deliveryDateSQL));
						if (webOrderID != -1L) {
							setShowMessagePoopup(true);
							setErrorType(QUESTION_CREATEORCONTINUEORDER);
							setExistingOrderID(webOrderID);
						}
					}
				}
			}
			// The past-date dialog wins over any popup raised above; if neither shows, the order
			// is saved and the lines page opened at once.
			if (this.showDateInThePastError) {
				PrimeFaces.current().executeScript("PF('warningDateDlg').show()");
			} else if ((isShowMessagePoopup()) && (getErrorType() != -1)) {
				PrimeFaces.current().executeScript("PF('questionPopupDlg').show()");
			} else {
				createNewAfterQ2(true);
			}
		} catch (Exception ex) {
			WEBUtilities.handleException("Show WebOrder Lines action", ex, FacesContext.getCurrentInstance());
		}
	}

	private void forwardToOrderLines() {
		setFlasAttributesForForwardingToOrderLines();
		UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartmentLines");
	}

	/**
	 * Hands the header form's order, current department, department list, mode and date warning to
	 * the lines page through the flash scope; showWebOrderNext also calls it while staying on the
	 * lines page.
	 */
	private void setFlasAttributesForForwardingToOrderLines() {
		Faces.setFlashAttribute("orderentry.order", this.formByDepartment.getCurrentWebOrder());
		Faces.setFlashAttribute("currentDepartment", this.formByDepartment.getCurrentDepartment());
		Faces.setFlashAttribute("departments", this.formByDepartment.getDepartments());
		Faces.setFlashAttribute("dlgType", this.formByDepartment.getDialogType());
		Faces.setFlashAttribute("dateWarning", this.showDateWarning);
	}

	/**
	 * Runs after the user accepts the late-order question. A new order must still be checked for
	 * an existing order on its delivery date; if one exists the create-or-continue question is
	 * raised and the method stops, otherwise it saves and forwards as if no check had fired.
	 */
	public String continueAfterQ1() {
		setShowMessagePoopup(false);
		setErrorType(-1);
		setExistingOrderID(-1L);
		try {
			if (this.formByDepartment.getDialogType() == 0) {
				Date deliveryDateSQL = Date.valueOf(this.formByDepartment.getDeliveryDate());
				long webOrderID = ProxyAppServer.getInstance().getStockCountingMgr(null).getWebOrderIDForDeliveryDate(
						Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID(),
						ABSDateUtils.fromDateToLong(deliveryDateSQL));
				if (webOrderID != -1L) {
					setShowMessagePoopup(true);
					setExistingOrderID(webOrderID);
					setErrorType(QUESTION_CREATEORCONTINUEORDER);
					return null;
				}
			}
			createNewAfterQ2(true);
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action", ex, FacesContext.getCurrentInstance());
		}
		return null;
	}

	/**
	 * The user chose to continue the order found earlier: it is loaded by existingOrderID, put on
	 * both department forms, and the lines page opens with it instead of a new order.
	 */
	public void continueAfterQ2() {
		setShowMessagePoopup(false);
		setErrorType(-1);
		try {
			WebOrder wo = ProxyAppServer.getInstance().getDeliveryMgr(null)
					.genericLoad(this.existingOrderID, WebOrder.class);

			this.formByDepartment.setCurrentWebOrder(wo);
			this.formByDepartmentLines.setCurrentWebOrder(wo);

			forwardToOrderLines();
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action", ex, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Saves the header before the lines page opens. Mode 0 fills the new order with the delivery
	 * date, customer, default business unit, today's entry date, status 0 and the user, then
	 * creates it; mode 1 only sends the new date, user and customer reference for the existing
	 * order; mode 2 saves nothing. Passing false saves without navigating.
	 */
	public void createNewAfterQ2(boolean forward) {
		WEBUser webUser = Utils.getCurrentWebUser();
		setShowMessagePoopup(false);
		setErrorType(-1);
		// Saving is re-enabled for the lines page each time a header is saved.
		this.formByDepartmentLines.setSaveButtonDisabled(false);

		try {
			Date deliveryDateSQL = Date.valueOf(this.formByDepartment.getDeliveryDate());
			if (this.formByDepartment.getDialogType() == 0) {
				Customer customer = Utils.getCurrentCustomer();
				WebOrder wo = this.formByDepartment.getCurrentWebOrder();
				wo.setDeliveryDate(deliveryDateSQL);
				wo.setProcessingBusinessUnit(customer.getDefaultBU());
				wo.setCustomer(customer);
				wo.setOverruleDelStd("Y");
				wo.setOrderEntryDate(java.sql.Date.valueOf(LocalDate.now()));
				wo.setStatus(0);
				wo.setCreationWebUser(webUser);
				wo.setWebUser(webUser);
				// The order returned by the server replaces the local one on the form, so the
				// lines page receives that returned object.
				wo = ProxyAppServer.getInstance().getStockCountingMgr(null).createWebOrder(wo);
				this.formByDepartment.setCurrentWebOrder(wo);
				Utils.logWebUserAction(WebEventType.ADD_ORDER,
						wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
			} else if (this.formByDepartment.getDialogType() == 1) {
				WebOrder wo = this.formByDepartment.getCurrentWebOrder();
				wo.setDeliveryDate(deliveryDateSQL);
				wo.setWebUser(webUser);
				ProxyAppServer.getInstance().getStockCountingMgr(null).updateInfoForWebOrder(wo.getID(),
						webUser.getID(), ABSDateUtils.fromDateToLong(deliveryDateSQL), wo.getCustomerReference());
				Utils.logWebUserAction(WebEventType.EDIT_ORDER,
						wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
			}

			if (forward)
				forwardToOrderLines();
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action", ex, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Runs when the header page's delivery date changes: it refreshes the order deadline for the
	 * user's plant and sets both date flags. A date before today sets the past-date error; a date
	 * on which the customer is not visited, or a visit check throwing ServerArchipelException,
	 * sets the warning. Any other failure clears both flags, and the past-date dialog takes
	 * priority over the warning dialog.
	 */
	public void deliveryDateListener() {
		try {
			this.formByDepartment.getCurrentWebOrder()
					.setDeadline(ABSDateUtils.fromLongToTimestamp(ProxyAppServer.getInstance().getDeliveryMgr(null)
							.getOrderDeadLine(Utils.getCurrentWebUser().getPlant().getID(), ABSDateUtils
									.fromDateToLong(Date.valueOf(this.formByDepartment.getDeliveryDate())))));
			// For example, yesterday gives true while today gives false, since isBefore is strict.
			this.showDateInThePastError = this.formByDepartment.getDeliveryDate().isBefore(LocalDate.now());
			this.showDateWarning = false;
			boolean ok = ProxyAppServer.getInstance().getContractMgr(null).isCustomerVisited(
					ABSDateUtils.fromDateToLong(Date.valueOf(this.formByDepartment.getDeliveryDate())),
					Utils.getCurrentCustomer().getID(), true);
			this.showDateWarning = !ok;
		} catch (ServerArchipelException ex) {
			this.showDateWarning = true;
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action - delivery date listener", ex,
					FacesContext.getCurrentInstance());
			this.showDateWarning = false;
			this.showDateInThePastError = false;
		}
		if (this.showDateInThePastError) {
			PrimeFaces.current().executeScript("PF('warningDateDlg').show()");
		} else if (this.showDateWarning) {
			PrimeFaces.current().executeScript("PF('warningDateDlg2').show()");
		}
	}

	/**
	 * Saving is blocked in read-only mode and for an order whose status is 1.
	 */
	public boolean disableBtnSave() {
		return (this.formByDepartmentLines.getDialogType() == 2)
				|| (this.formByDepartmentLines.getCurrentWebOrder().getStatus() == 1);
	}

	/**
	 * Each call also recomputes nextNotCountedDep and the lines form's save flag, so every render
	 * keeps them current.
	 */
	public boolean disableBtnSaveNext() {
		updateSaveButtonDisabled();
		return (this.formByDepartmentLines.isSaveButtonDisabled()) || (disableBtnSave());
	}

	/**
	 * Builds the visit scheme for the delivery date's year and the year after, as JSON for the
	 * page. The year comes from ABSDateUtils.getYearNumberOfWeek with the server locale; a failed
	 * lookup is reported and the empty map is serialised, giving {}.
	 */
	public String getCustomerVisitScheme() {
		if (this.serverLocale != null) {
			int currentYear = ABSDateUtils.getYearNumberOfWeek(this.formByDepartment.getDeliveryDate(),
					this.serverLocale);
			Map<Integer, Map<Integer, List<Integer>>> deliveryDays = new HashMap<Integer, Map<Integer, List<Integer>>>();
			try {
				deliveryDays = ProxyAppServer.getInstance().getContractMgr(null).calculateVisitScheme(
						List.of(Integer.valueOf(currentYear), Integer.valueOf(currentYear + 1)),
						Utils.getCurrentCustomer());
			} catch (Exception e) {
				WEBUtilities.handleException("Order By Date action - get customer visit scheme", e,
						FacesContext.getCurrentInstance());
			}
			return new JSONObject(deliveryDays).toString();
		}
		return new JSONObject().toString();
	}

	/**
	 * Saves the current department's lines, then opens the next department in the header list and
	 * reloads its lines, or returns to the header page after the last department. Nothing past the
	 * save runs if it fails.
	 */
	public void showWebOrderNext() {
		if (saveWebOrderLines())
			try {
				this.formByDepartmentLines.setSaveButtonDisabled(false);

				setFlasAttributesForForwardingToOrderLines();
				updateSaveButtonDisabled();

				// The second updateSaveButtonDisabled call runs after the switch, so the next
				// department and save flag are computed from the department just opened.
				if (this.nextNotCountedDep != null) {
					this.formByDepartmentLines.setCurrentDepartment(nextNotCountedDep);
					updateSaveButtonDisabled();
					this.formByDepartmentLines.loadLines();
				} else {
					forwardToDepartmentsPage(true);
				}
			} catch (Exception ex) {
				WEBUtilities.handleException("Order By Date action - show next department", ex,
						FacesContext.getCurrentInstance());
			}
	}

	/**
	 * The save-and-next flag is disabled when the current department is the last one, or when the
	 * lines form is in neither add nor edit mode.
	 */
	private void updateSaveButtonDisabled() {
		updateNextNotCountedDepartment();
		this.formByDepartmentLines.setSaveButtonDisabled((nextNotCountedDep == null) || (((!this.formByDepartmentLines.isAddMode()) && (!this.formByDepartmentLines.isEditMode()))));
	}

	/**
	 * Finds the department after the lines form's current department in the header list. With
	 * three departments and the current one at index 1, the next is index 2; at index 2 the next
	 * index is 3, equal to the size, so there is none. A department not found gives index -1, and
	 * the increment then selects the first one.
	 */
	private void updateNextNotCountedDepartment() {
		ArrayList<DepartmentStockForWeb> departmentList = formByDepartment.getDepartments();
		int indexOfCurrentDepartment = departmentList.indexOf(this.formByDepartmentLines.getCurrentDepartment());
		indexOfCurrentDepartment++;
		int indexOfNextDepartment = indexOfCurrentDepartment;
		if (indexOfNextDepartment < departmentList.size()) {
			this.nextNotCountedDep = departmentList.get(indexOfNextDepartment);
		} else {
			// the current department is the last one
			this.nextNotCountedDep = null;
		}
	}

	/**
	 * Stays on the lines page when saving fails, the error having already been reported.
	 */
	public String saveWebOrderLinesAndClose() {
		if (saveWebOrderLines())
			forwardToDepartmentsPage(true);
		return null;
	}

	/**
	 * Returns to the header page carrying the lines form's order, mode and current department;
	 * false does nothing.
	 */
	public void forwardToDepartmentsPage(boolean execute) {
		if (execute) {
			Faces.setFlashAttribute("orderentry.order", this.formByDepartmentLines.getCurrentWebOrder());
			Faces.setFlashAttribute("dlgType", this.formByDepartmentLines.getDialogType());
			Faces.setFlashAttribute("currentDepartment", this.formByDepartmentLines.getCurrentDepartment());
			UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
		}
	}

	/**
	 * Sets the quantity to 0 on each line whose ID matches the form's current line, which
	 * showQtyWarning sets; with no current line nothing changes.
	 */
	public void clearOrderedQtyForCurrentRow() {
		if (this.formByDepartmentLines.getCurrentWebOrderLine() != null) {
			for (WebOrderLine wol : this.formByDepartmentLines.getWebOrderLines()) {
				if (wol.getID() == this.formByDepartmentLines.getCurrentWebOrderLine().getID())
					wol.setIntegerQuantity(String.valueOf(0));
			}
		}
	}

	/**
	 * Stamps every line with the current user and sends the whole list in one server call. After a
	 * successful save a department with status 1 moves to status 2, and the action is logged as an
	 * add in mode 0 or an edit in mode 1. Returns false when any step throws, after the error is
	 * reported.
	 */
	public boolean saveWebOrderLines() {
		try {
			ArrayList<WebOrderLine> lines = this.formByDepartmentLines.getWebOrderLines();
			for (WebOrderLine line : lines) {
				line.setWebUser(Utils.getCurrentWebUser());
			}
			ProxyAppServer.getInstance().getStockCountingMgr(null).updateWebOrdersByDate(lines);
			if (this.formByDepartmentLines.getCurrentDepartment().getStatus() == 1) {
				this.formByDepartmentLines.getCurrentDepartment().setStatus(2);
			}
			if (this.formByDepartmentLines.getDialogType() == 0) {
				Utils.logWebUserAction(WebEventType.ADD_ORDER, this.formByDepartmentLines.getCurrentWebOrder()
						.getWebOrderNumber()
						+ " " + this.formByDepartmentLines.getCurrentWebOrder().getDeliveryDate() + " "
						+ this.formByDepartmentLines.getCurrentWebOrder().getCustomerReference());
			} else if (this.formByDepartmentLines.getDialogType() == 1) {
				Utils.logWebUserAction(WebEventType.EDIT_ORDER, this.formByDepartmentLines.getCurrentWebOrder()
						.getWebOrderNumber()
						+ " " + this.formByDepartmentLines.getCurrentWebOrder().getDeliveryDate() + "  "
						+ this.formByDepartmentLines.getCurrentWebOrder().getCustomerReference());
			}
			return true;
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action - save order lines", ex,
					FacesContext.getCurrentInstance());
		}
		return false;
	}

	/**
	 * Always returns false; its work is the side effect. When a maximum above 0 is set and the
	 * value exceeds it, the line becomes the form's current line and the quantity dialog opens:
	 * value "12" with maximum 10 opens it, while maximum 0 never does. The value must be a string
	 * holding an integer, or parsing throws.
	 */
	public boolean showQtyWarning(Object value, long maxQtyToDeliver, WebOrderLine orderLine) {
		if ((maxQtyToDeliver > 0L) && (value != null) && (Integer.parseInt((String) value) > maxQtyToDeliver)) {
			if (orderLine != null) {
				this.formByDepartmentLines.setCurrentWebOrderLine(orderLine);
				PrimeFaces.current().executeScript("PF('warningQtyDlg').show()");
			}
		}
		return false;
	}

	/**
	 * Applies a delivery date chosen in a dialog: the order's and the form's date are set, then
	 * the deadline is refreshed for the user's plant; a failed lookup is reported and leaves the
	 * dates already set.
	 */
	public void continueWithDeliveryDate(Date deliveryDate) {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");

		try {
			this.formByDepartment.getCurrentWebOrder().setDeliveryDate(deliveryDate);
			this.formByDepartment.setDeliveryDate(deliveryDate.toLocalDate());
			this.formByDepartment.getCurrentWebOrder()
					.setDeadline(ABSDateUtils.fromLongToTimestamp(ProxyAppServer.getInstance().getDeliveryMgr(null)
							.getOrderDeadLine(webUser.getPlant().getID(), ABSDateUtils.fromDateToLong(deliveryDate))));
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action - continueWithDeliveryDate", ex,
					FacesContext.getCurrentInstance());
		}
	}

	/**
	 * True only when the WEBMAXORDERWARNING setting read in postConstruct is 1.
	 */
	public boolean isSystemSettingWebMaxOrderWarningValueOne() {
		return this.settingWEBMAXORDERWARNING == 1;
	}

	public OrderByDateAndDepartmentForm getFormByDepartment() {
		return this.formByDepartment;
	}

	public void setFormByDepartment(OrderByDateAndDepartmentForm formByDepartment) {
		this.formByDepartment = formByDepartment;
	}

	/**
	 * Both department forms keep the same mode, since the header and lines pages each read their
	 * own form.
	 */
	public void setDialogType(int dialogType) {
		this.formByDepartment.setDialogType(dialogType);
		this.formByDepartmentLines.setDialogType(dialogType);
	}

	public OrderByDateAndDepartmentLinesForm getFormByDepartmentLines() {
		return this.formByDepartmentLines;
	}

	public void setFormByDepartmentLines(OrderByDateAndDepartmentLinesForm formByDepartmentLines) {
		this.formByDepartmentLines = formByDepartmentLines;
	}

	public long getExistingOrderID() {
		return this.existingOrderID;
	}

	public void setExistingOrderID(long existingOrderID) {
		this.existingOrderID = existingOrderID;
	}

	/**
	 * The popup flag and error type live on the header form rather than on this bean.
	 */
	public boolean isShowMessagePoopup() {
		return this.formByDepartment.isShowMessagePoopup();
	}

	public void setShowMessagePoopup(boolean showMessagePoopup) {
		this.formByDepartment.setShowMessagePoopup(showMessagePoopup);
	}

	public int getErrorType() {
		return this.formByDepartment.getErrorType();
	}

	public void setErrorType(int errorType) {
		this.formByDepartment.setErrorType(errorType);
	}

	public boolean isShowDateWarning() {
		return this.showDateWarning;
	}

	public void setShowDateWarning(boolean showDateWarning) {
		this.showDateWarning = showDateWarning;
	}

	public boolean isShowDateInThePastError() {
		return this.showDateInThePastError;
	}

	public void setShowDateInThePastError(boolean showDateInThePastError) {
		this.showDateInThePastError = showDateInThePastError;
	}

	public String getSettingLATEWEBORDERERRORMSG() {
		return this.settingLATEWEBORDERERRORMSG;
	}

	public void setSettingLATEWEBORDERERRORMSG(String settingLATEWEBORDERERRORMSG) {
		this.settingLATEWEBORDERERRORMSG = settingLATEWEBORDERERRORMSG;
	}

	public String getSettingLATEWEBORDERWARNING() {
		return this.settingLATEWEBORDERWARNING;
	}

	public void setSettingLATEWEBORDERWARNING(String settingLATEWEBORDERWARNING) {
		this.settingLATEWEBORDERWARNING = settingLATEWEBORDERWARNING;
	}

	public Locale getServerLocale() {
		return this.serverLocale;
	}

	/**
	 * From the header page it always returns to the list. From the lines page it returns straight
	 * to the header page only when nothing can be saved, in read-only mode or for status 1;
	 * otherwise it shows a dialog first. Other pages do nothing.
	 */
	@Override
	public void navigateToPreviousPage() {
		String previousPage = null;
		switch (getCurrentPage()) {
		case "/pages/linen/orderByDateAndDepartment":
			previousPage = "/pages/linen/orderByDate";
			UtilsController.navigateFromPage(previousPage);
			break;
		case "/pages/linen/orderByDateAndDepartmentLines":
			if ((this.formByDepartmentLines.getDialogType() == 2)
					|| (this.formByDepartmentLines.getCurrentWebOrder().getStatus() == 1)) {
				forwardToDepartmentsPage(true);
			} else {
				PrimeFaces.current().executeScript("PF('warningChooseDepartmentDlg').show()");
			}
			break;
		}
	}

	/**
	 * The back button shows only on the header and lines pages.
	 */
	@Override
	public boolean isBackButtonVisible() {

		boolean isBackButtonVisible;
		switch (getCurrentPage()) {
		case "/pages/linen/orderByDate":
			isBackButtonVisible = false;
			break;

		case "/pages/linen/orderByDateAndDepartment":
			isBackButtonVisible = true;
			break;

		case "/pages/linen/orderByDateAndDepartmentLines":
			isBackButtonVisible = true;
			break;

		default:
			isBackButtonVisible = false;
		}
		return isBackButtonVisible;
	}

	/**
	 * The list page keeps the superclass title, both order pages share one translated title, and
	 * any other page gets an empty title.
	 */
	@Override
	public String getPageTitle() {
		if (getCurrentPage().equals("/pages/linen/orderByDate"))
			return super.getPageTitle();
		if (getCurrentPage().equals("/pages/linen/orderByDateAndDepartment"))
			return Utils.translate("orderbydate.main.title");
		if (getCurrentPage().equals("/pages/linen/orderByDateAndDepartmentLines"))
			return Utils.translate("orderbydate.main.title");
		return "";
	}

	/**
	 * Fills the matching line's quantity with its own maximum order quantity, the counterpart of
	 * clearOrderedQtyForCurrentRow.
	 */
	public void setOrderedQtyToMaxForCurrentRow() {
		if (this.formByDepartmentLines.getCurrentWebOrderLine() != null) {
			for (WebOrderLine wol : this.formByDepartmentLines.getWebOrderLines()) {
				if (wol.getID() == this.formByDepartmentLines.getCurrentWebOrderLine().getID())
					wol.setIntegerQuantity(String.valueOf(wol.getMaxOrderQty()));
			}
		}
	}
}
