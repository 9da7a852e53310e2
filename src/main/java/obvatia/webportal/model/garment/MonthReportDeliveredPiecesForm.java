/*
 * Backs a monthly delivered-pieces report form for the current customer. At view creation it
 * offers the previous 24 months as choices and fills the pick lists for product groups, products,
 * delivery points and activities from the application server; the inherited steps fill the rest.
 * The chosen month is stored only as an ID, and getYearMonth turns it back into a month bean by
 * building the month list again. Any exception during setup goes to WEBUtilities.handleException.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.YearMonthBean;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class MonthReportDeliveredPiecesForm extends AbstractDeliveredProductsForm {

	private int selectedYearMonthID;
	private List<SelectItem> yearMonthList;

	@PostConstruct
	public void postConstruct() {
		try {
			// The steps run in this order inside one try, so an exception in any step skips every
			// step after it and leaves those pick lists as they were.
			initYearMonths();
			initProductGroups();
			initProducts();
			initDepartments();
			initDeliveryPoints();
			initCostCenter();
			initActivities();
			initCustomerLevel();
			initProductLevel();
		} catch (Exception t) {
			WEBUtilities.handleException(t.getMessage(), t, FacesContext.getCurrentInstance());
		}
	}

	protected void initYearMonths() {
		yearMonthList = new ArrayList<>();
		List<YearMonthBean> yearMonths = Utils.getPrevious24Months(LocalDate.now());
		// Each month becomes an option whose value is its unique ID and whose label is its string
		// form; getYearMonth matches on the same ID.
		yearMonths.forEach(y -> yearMonthList.add(new SelectItem(y.getUniqueID(), y.toString())));
	}

	protected void initDeliveryPoints() throws Exception {
		List<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
				.getAllDeliveryPointsPerCustomer(Utils.getCurrentCustomer().getID(), "Y", false);
		// A null result from the server is treated as an empty list so that initialize always
		// receives a list.
		if (deliveryPoints == null) {
			deliveryPoints = new ArrayList<>();
		}

		deliveryPointPickListModel.initialize(deliveryPoints);
		for (AbsSelectItem item : deliveryPointPickListModel.getDualListModel().getSource()) {
			// Each source item's label is replaced with its value, which must be a String here or
			// the cast throws.
			item.setLabel((String) item.getValue());
		}
	}

	protected void initProductGroups() throws Exception {
		HttpSession session = Utils.getSession();
		// The customer comes from the "customer" session attribute, not from
		// Utils.getCurrentCustomer. If the attribute is absent, getID throws, and postConstruct's
		// catch handles it.
		Customer customer = (Customer) session.getAttribute("customer");
		List<ProductGroup> pg = ProxyAppServer.getInstance().getProductMgr(null)
				.getAllProductGroupsForCustomer(customer.getID(), Utils.getWebLanguagesDTO());
		if (pg == null) {
			pg = new ArrayList<>();
		}
		productGroupPickListModel.initialize(pg);
	}

	protected void initActivities() throws Exception {
		List<Activity> activities = ProxyAppServer.getInstance().getCustomerMgr(null)
				.getAllActiveActivitiesPerCustomer(Utils.getCurrentCustomer().getID(), Utils.getWebLanguagesDTO());
		// Unlike the delivery points and product groups, the server result goes to initialize as
		// returned, with no null check.
		activityPickListModel.initialize(activities);
	}

	protected void initProducts() throws Exception {
		List<Product> products = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductsPerCustomer(
				Utils.getCurrentCustomer().getID(), Utils.getWebLanguagesDTO(), false);
		productPickListModel.initialize(products);
	}

	public YearMonthBean getYearMonth() {
		// The list is rebuilt from today's date. The method returns null when no month's ID equals
		// selectedYearMonthID, for example before the user picks a month, unless some month
		// happens to have ID 0.
		List<YearMonthBean> yearMonths = Utils.getPrevious24Months(LocalDate.now());
		for (YearMonthBean y : yearMonths) {
			if (y.getUniqueID() == selectedYearMonthID) {
				return y;
			}
		}
		return null;
	}

	public List<SelectItem> getYearMonthList() {
		return yearMonthList;
	}

	public void setYearMonthList(List<SelectItem> yearMonthList) {
		this.yearMonthList = yearMonthList;
	}

	public int getSelectedYearMonthID() {
		return selectedYearMonthID;
	}

	public void setSelectedYearMonthID(int selectedYearMonthID) {
		this.selectedYearMonthID = selectedYearMonthID;
	}

}
