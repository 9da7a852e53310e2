/*
 * Drives a two-page stock count flow. The overview page lists count dates in the next seven days
 * and the departments to count on the selected date, and the lines page edits the counted
 * quantities of one department's stock count order. postConstruct builds the date list from the
 * customer's count days and loads the departments. loadDepartments has the stock counting manager
 * generate and return the orders for the date, and openDepartment loads one order with its lines
 * into the injected form and the session. saveStockLevels validates and stores the counts and
 * marks the department counted. State is shared between this view-scoped bean, the form and
 * session attributes.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.StockCountInternetOrderLinesForm;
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

/**
 * @purpose Action class responsible for counting the stock of the departments for a count date ('stockCountOrder') and
 *          entering the counted quantities of a department ('stockCountOrderLines').
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/stockCountOrder")
public class StockCountOrderAction extends AbstractMenuItemController {

	/**
	 * This path is used for navigation and also to recognise the lines page in postConstruct and
	 * in the back-button check.
	 */
	private static final String LINES_PAGE = "/pages/linen/stockCountOrderLines";

	@Inject
	private StockCountInternetOrderLinesForm form;

	/**
	 * Holds one entry per matching date in the next seven days. Each entry's id is the date
	 * converted to long, and selectedStockLineID refers to that id.
	 */
	private List<StockCountScheduleWeb> stockLines = new ArrayList<>();
	/**
	 * Stays 0 until a date is chosen or defaulted in postConstruct.
	 */
	private long selectedStockLineID;
	/**
	 * Filled in the same order as orders, with one entry per order.
	 */
	private ArrayList<DepartmentStockForWeb> departments = new ArrayList<>();
	/**
	 * Holds the orders of the selected date; openDepartment searches this list by distribution
	 * point.
	 */
	private List<InternetOrder> orders = new ArrayList<>();
	/**
	 * Holds the row picked on the overview page; showStockLevels does nothing while it is null.
	 */
	private DepartmentStockForWeb selectedDepartment;

	/**
	 * The count dates of the coming week and the departments of the first one.
	 */
	@PostConstruct
	public void postConstruct() {
		Customer customer = Utils.getCurrentCustomer();
		try {
			List<Day> countDays = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCountDaysForCustomer(customer.getID());
			// Checks today and the next six days. Each date whose ABS weekday equals a count day's
			// number becomes a line. For example, with one count day matching the weekday two days
			// ahead, exactly one line is added. If two Day entries share a number, that date is
			// added twice.
			for (int i = 0; i < 7; i++) {
				Date date = Date.valueOf(LocalDate.now().plusDays(i));
				for (Day day : countDays) {
					if (day.getDayNumber() == ABSDateUtils.getABSDayOfWeek(date)) {
						StockCountScheduleWeb line = new StockCountScheduleWeb();
						line.setID(ABSDateUtils.fromDateToLong(date));
						line.setCountDate(date);
						line.setDayDescription(Utils.getDayDescription(date));
						stockLines.add(line);
					}
				}
			}
			// A stock line already held by the form takes precedence; otherwise the first date is
			// used. With no dates at all the id stays 0, and loadDepartments then finds no line.
			if (form.getSelectedStockLine() != null) {
				selectedStockLineID = form.getSelectedStockLine().getID();
			} else if (!stockLines.isEmpty()) {
				selectedStockLineID = stockLines.get(0).getID();
			}
			loadDepartments();
			// The session value is unboxed from the cast, and a value of 1 switches auto-confirm
			// on.
			form.setAutoConfirm((int) Utils.getSessionAttribute("AUTOCONFIRMWEBORDER") == 1);
			// On the lines page the editable lines are rebuilt as a fresh copy from the order the
			// form already holds.
			if (LINES_PAGE.equals(getCurrentPage()) && form.getOrder() != null) {
				form.setOrderLines(new ArrayList<>(form.getOrder().getInternetOrderLines()));
			}
		} catch (Exception e) {
			logger.error("", e);
			WEBUtilities.handleException("Stock count order", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * The departments (distribution points) of the chosen count date with their stock count orders: counted (2) when the
	 * order was counted or confirmed, else not counted (1).
	 */
	public void loadDepartments() {
		HttpSession session = Utils.getSession();
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		Plant plant = (Plant) session.getAttribute("plant");
		// Both lists are reset first, so an unmatched date or a failed call leaves no departments
		// instead of those of the previous date.
		departments = new ArrayList<>();
		orders = new ArrayList<>();
		StockCountScheduleWeb line = getSelectedStockLine();
		if (line == null) {
			return;
		}
		try {
			// The count date is passed as a long together with the customer id, the customer and
			// plant language ids and the web user id. The remaining arguments are passed as given.
			orders = ProxyAppServer.getInstance().getStockCountingMgr(null).generateAndGetAllInternetOrders(
				ABSDateUtils.fromDateToLong(line.getCountDate()), customer.getID(), -1, -1, true, true, customer.getLanguage().getID(),
				plant.getLanguage().getID(), false, webUser.getID(), false, true, -1L);
			for (InternetOrder order : orders) {
				DepartmentStockForWeb dep = new DepartmentStockForWeb();
				dep.setID(order.getDistributionPoint().getID());
				dep.setNumber(order.getDistributionPoint().getDepartment().getNumber());
				dep.setDescription(order.getDistributionPoint().getDepartment().getDescription());
				dep.setDistributionPointID(order.getDistributionPoint().getID());
				dep.setDistributionPointDescription(order.getDistributionPoint().getDescription());
				// Any order status of 2 or higher shows as counted (2), and anything lower shows
				// as not counted (1); for example, status 3 becomes 2 and status 0 becomes 1.
				dep.setStatus(order.getStatus() >= 2 ? 2 : 1);
				departments.add(dep);
			}
		} catch (Exception e) {
			logger.error("", e);
			WEBUtilities.handleException("Stock count order departments", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Opens the counted quantities of the chosen department.
	 */
	public void showStockLevels() {
		if (selectedDepartment == null) {
			return;
		}
		// The order and lines are loaded before navigating, so the lines page opens with the form
		// already filled.
		openDepartment(selectedDepartment);
		UtilsController.navigateFromPage(LINES_PAGE);
	}

	/**
	 * Looks up the order for the department's distribution point and reloads it with its lines. It
	 * then publishes the department list, order, date and department in the session and on the
	 * form. When nothing matches, the order is null and the form gets an empty line list.
	 */
	private void openDepartment(DepartmentStockForWeb department) {
		HttpSession session = Utils.getSession();
		try {
			InternetOrder order = null;
			// The loop does not stop at a match, so if several orders share a distribution point
			// the last one is the order loaded.
			for (InternetOrder o : orders) {
				if (o.getDistributionPoint().getID() == department.getDistributionPointID()) {
					order = ProxyAppServer.getInstance().getStockCountingMgr(null).getInternetOrderWithLines(o.getID());
				}
			}
			session.setAttribute("stockdepartments", departments);
			session.setAttribute("order", order);
			session.setAttribute("selectedStockLine", getSelectedStockLine());
			session.setAttribute("selectedDepartment", department);
			form.setOrder(order);
			form.setSelectedDepartment(department);
			// The form receives a copy of the lines; page edits change that copy, which
			// saveStockLevels writes back into the order.
			form.setOrderLines(order == null ? new ArrayList<>() : new ArrayList<>(order.getInternetOrderLines()));
		} catch (Exception e) {
			logger.error("", e);
			WEBUtilities.handleException("Stock count order lines", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Saves the counted quantities and returns to the departments.
	 */
	public void confirmStockLevelsAndClose() {
		// Navigation happens only after a successful save; otherwise the lines page stays open
		// with its error message.
		if (saveStockLevels()) {
			UtilsController.navigateFromPage("/pages/linen/stockCountOrder");
		}
	}

	/**
	 * Saves the counted quantities and opens the next department that was not counted yet.
	 */
	public void showStockLevelsNext() {
		if (!saveStockLevels()) {
			return;
		}
		// indexOf compares with equals. If the department is not in the list it returns -1, and
		// the scan below then starts at the first department.
		int index = departments.indexOf(form.getSelectedDepartment());
		// Only departments after the current one are searched, so earlier uncounted ones are not
		// revisited. When none remain, the flow returns to the overview.
		for (int i = index + 1; i < departments.size(); i++) {
			if (departments.get(i).getStatus() == 1) {
				openDepartment(departments.get(i));
				return;
			}
		}
		UtilsController.navigateFromPage("/pages/linen/stockCountOrder");
	}

	/**
	 * Works in two phases. First, each line with a non-blank quantity is checked through the form,
	 * stopping at the first violation with a translated message that names the product code. Then
	 * the order is saved. It returns true only when the save succeeds.
	 */
	private boolean saveStockLevels() {
		WEBUser webUser = Utils.getCurrentWebUser();
		InternetOrder order = form.getOrder();
		for (InternetOrderLine line : form.getOrderLines()) {
			// Blank quantities are skipped by the check but are still written back with the other
			// lines.
			if (line.getIntegerQuantity() == null || line.getIntegerQuantity().isBlank()) {
				continue;
			}
			// The form verifies its current line, so the line must be set before each check.
			form.setCurrentInternetOrderLine(line);
			if (!form.verifyCurrentLineQuantities()) {
				FacesContext.getCurrentInstance().addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("stockcount.error.maxOrderQty", line.getProductListPerDistrPoint().getProduct().getCode()), null));
				return false;
			}
		}
		try {
			order.setInternetOrderLines(form.getOrderLines());
			InternetOrder saved = ProxyAppServer.getInstance().getStockCountingMgr(null).saveInternetOrderCounts(order, webUser.getID(),
				form.isAutoConfirm());
			// Both the form's department and the list entry with the same id are marked counted,
			// because they may be separate objects.
			form.getSelectedDepartment().setStatus(2);
			for (DepartmentStockForWeb dep : departments) {
				if (dep.getID() == form.getSelectedDepartment().getID()) {
					dep.setStatus(2);
				}
			}
			// An auto-confirmed save is logged as a stock count confirmation, and any other save
			// is logged as a data save.
			Utils.logWebUserAction(form.isAutoConfirm() ? WebEventType.CONFIRM_STOCK_COUNT : WebEventType.SAVE_DATA,
				form.getSelectedDepartment().getNumber() + " " + form.getSelectedDepartment().getDescription());
			// The email is sent only when auto-confirm and sending are both on. It uses the order
			// returned by the save, not the local one.
			if (form.isAutoConfirm() && form.isSendEmail()) {
				List<InternetOrder> confirmed = new ArrayList<>();
				confirmed.add(saved);
				ProxyAppServer.getInstance().getGarmentMgr(null).sendInternetOrderViaEmail(Utils.getCurrentCustomer(), confirmed,
					webUser.getID(), true, true, ABSDateUtils.fromDateToLong(order.getDate()), 2, true, true, webUser.isProductDescriptionOnly());
			}
			return true;
		} catch (Exception e) {
			logger.error("", e);
			WEBUtilities.handleException("Save stock count order", e, FacesContext.getCurrentInstance());
			return false;
		}
	}

	/**
	 * Searches the lines by id and returns null when no date matches, for example when no count
	 * day falls in the coming week.
	 */
	public StockCountScheduleWeb getSelectedStockLine() {
		for (StockCountScheduleWeb line : stockLines) {
			if (line.getID() == selectedStockLineID) {
				return line;
			}
		}
		return null;
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/linen/stockCountOrder");
	}

	@Override
	public boolean isBackButtonVisible() {
		// The back button shows only on the lines page, and it leads to the overview.
		return LINES_PAGE.equals(getCurrentPage());
	}

	public StockCountInternetOrderLinesForm getForm() {
		return form;
	}

	public List<StockCountScheduleWeb> getStockLines() {
		return stockLines;
	}

	public long getSelectedStockLineID() {
		return selectedStockLineID;
	}

	public void setSelectedStockLineID(long selectedStockLineID) {
		this.selectedStockLineID = selectedStockLineID;
	}

	public ArrayList<DepartmentStockForWeb> getDepartments() {
		return departments;
	}

	public DepartmentStockForWeb getSelectedDepartment() {
		return selectedDepartment;
	}

	public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
		this.selectedDepartment = selectedDepartment;
	}
}
