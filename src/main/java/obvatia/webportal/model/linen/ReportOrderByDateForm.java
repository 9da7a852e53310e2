/*
 * When the view is created, fills two pick lists for today's delivery date: the departments the
 * web user may see, and the customer's web orders with that delivery date. Both init methods can
 * be called again with other arguments, which replaces the pick list contents. showLevel and
 * pageBreakPerConsPoint start at 1 and true.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Department;
import obvatia.bl.product.WebOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The choices of the web orders by delivery date report: delivery date, its web orders and departments, level.
 */
@Named
@ViewScoped
public class ReportOrderByDateForm extends AbstractBean {

	/**
	 * Starts at today, the date the initial lists are built for.
	 */
	private LocalDate deliveryDate = LocalDate.now();
	@SaveProperty
	private int showLevel = 1;
	@SaveProperty
	private boolean pageBreakPerConsPoint = true;
	private boolean submitBtnDisabled;

	private PickListModel<WebOrder> orderPickListModel = new PickListModel<>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();

	@PostConstruct
	public void postConstruct() {
		try {
			// The allDepartments session attribute is unboxed to a boolean here. A missing
			// attribute throws NullPointerException, which the catch logs, and then neither list
			// is filled.
			initDepartments(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID(),
				(Boolean) Utils.getSessionAttribute("allDepartments"), deliveryDate);
			initWebOrders(Utils.getCurrentCustomer().getID(), deliveryDate);
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * The departments the web user may see (all of the customer's when he is not restricted to some).
	 */
	public void initDepartments(long customerId, long webUserId, boolean allDepartments, LocalDate date) throws Exception {
		// Asks the web portal manager for the departments by web user and customer ID, and copies
		// them into a new list for the pick list.
		List<Department> departments = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllDepartmentsPerWEBCustomer(webUserId, customerId);
		departmentPickListModel.initialize(new ArrayList<>(departments));
	}

	/**
	 * The customer's web orders for the delivery date.
	 */
	public void initWebOrders(long customerId, LocalDate date) throws Exception {
		ArrayList<WebOrder> orders = new ArrayList<>();
		// Fetches all the customer's web orders for the current web user's plant and keeps only
		// those that match the date.
		for (WebOrder order : ProxyAppServer.getInstance().getStockCountingMgr(null).getAllWebOrdersForOrderByDatePage(customerId,
			Utils.getWebLanguagesDTO(), Utils.getCurrentWebUser().getPlant().getID())) {
			// The date is turned into a java.sql.Date and compared with equals against the order's
			// delivery date. A null date keeps no orders, and an order with a null delivery date
			// never matches.
			if (date != null && Date.valueOf(date).equals(order.getDeliveryDate())) {
				orders.add(order);
			}
		}
		// Replaces the pick list with the filtered orders, which may be empty.
		orderPickListModel.initialize(orders);
	}

	public LocalDate getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(LocalDate deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getShowLevel() {
		return showLevel;
	}

	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}

	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}

	public PickListModel<WebOrder> getOrderPickListModel() {
		return orderPickListModel;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}
}
