/*
 * Keeps the report choices made on the page, with the print option and customer selection both
 * starting at 1. Only initCustomerSelection fills anything here: the customer pick list and the
 * two customer selection choices. The other pick lists start empty and are reached through their
 * getters. The class has no PostConstruct method, so until initCustomerSelection is called,
 * multipleCustomerSelectionVisible stays false and the choice list stays empty.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The choices of the planned data report: period, customers, cost centres, departments, distribution points, activities,
 * products and product groups, and the output (PDF, Excel, CSV).
 */
@Named
@ViewScoped
public class ReportPlannedDataForm extends AbstractBean {

	/**
	 * Both ends of the period start null and are set by the page.
	 */
	private LocalDate minDate;
	private LocalDate maxDate;
	@SaveProperty
	private int printOption = 1;
	@SaveProperty
	private int customerSelection = 1;
	/**
	 * printReport, exportToCSV and exportToXLS are separate flags, each set on its own through its
	 * setter.
	 */
	private boolean printReport;
	private boolean exportToCSV;
	private boolean exportToXLS;
	/**
	 * Starts as an empty string, not null.
	 */
	private String errorMessage = "";
	private int webReportCustomerSelection;
	private long webUserLanguageId;
	private boolean multipleCustomerSelectionVisible;
	/**
	 * Filled only by initCustomerSelection, which appends to it without clearing it first.
	 */
	private List<SelectItem> customerSelectionList = new ArrayList<>();

	/**
	 * Filled by initCustomerSelection even when only one customer is found, so it may hold that
	 * single customer.
	 */
	private PickListModel<Customer> customerPickListModel = new PickListModel<>();
	/**
	 * This and the pick lists below it start empty, and no code in this class fills them.
	 */
	private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
	private PickListModel<Activity> activityPickListModel = new PickListModel<>();
	private PickListModel<Product> productPickListModel = new PickListModel<>();
	private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
	private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
	private PickListModel<WearerFunction> functionPickListModel = new PickListModel<>();

	/**
	 * Offers the choice between the current customer and several customers (those with planned data) when the web user may
	 * report on more customers and has more than one.
	 */
	public void initCustomerSelection(WEBUser webUser) throws Exception {
		// A setting of 0 or less hides the choice and skips the lookup, leaving the customer pick
		// list empty.
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
		if (multipleCustomerSelectionVisible) {
			// Fetches the customers that have planned data for this web user.
			ArrayList<Customer> customers = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCustomersWithWebPlannedData(webUser.getID());
			// The choice becomes visible only with at least two customers. For example, one
			// customer still fills the pick list but adds no selection items.
			multipleCustomerSelectionVisible = customers.size() > 1;
			customerPickListModel.initialize(customers);
			if (multipleCustomerSelectionVisible) {
				// Value 1 stands for the current customer and 2 for several customers, matching
				// the customerSelection default of 1.
				customerSelectionList.add(new SelectItem(1, Utils.translate("report.plannedData.currentCustomer")));
				customerSelectionList.add(new SelectItem(2, Utils.translate("report.plannedData.multipleCustomers")));
			}
		}
	}

	public LocalDate getMinDate() {
		return minDate;
	}

	public void setMinDate(LocalDate minDate) {
		this.minDate = minDate;
	}

	public LocalDate getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(LocalDate maxDate) {
		this.maxDate = maxDate;
	}

	public int getPrintOption() {
		return printOption;
	}

	public void setPrintOption(int printOption) {
		this.printOption = printOption;
	}

	public int getCustomerSelection() {
		return customerSelection;
	}

	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}

	public boolean isPrintReport() {
		return printReport;
	}

	public void setPrintReport(boolean printReport) {
		this.printReport = printReport;
	}

	public boolean isExportToCSV() {
		return exportToCSV;
	}

	public void setExportToCSV(boolean exportToCSV) {
		this.exportToCSV = exportToCSV;
	}

	public boolean isExportToXLS() {
		return exportToXLS;
	}

	public void setExportToXLS(boolean exportToXLS) {
		this.exportToXLS = exportToXLS;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getWebReportCustomerSelection() {
		return webReportCustomerSelection;
	}

	public void setWebReportCustomerSelection(int webReportCustomerSelection) {
		this.webReportCustomerSelection = webReportCustomerSelection;
	}

	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}

	public boolean isMultipleCustomerSelectionVisible() {
		return multipleCustomerSelectionVisible;
	}

	public List<SelectItem> getCustomerSelectionList() {
		return customerSelectionList;
	}

	public PickListModel<Customer> getCustomerPickListModel() {
		return customerPickListModel;
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public PickListModel<Activity> getActivityPickListModel() {
		return activityPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public PickListModel<ProductGroup> getProductGroupPickListModel() {
		return productGroupPickListModel;
	}

	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	public PickListModel<WearerFunction> getFunctionPickListModel() {
		return functionPickListModel;
	}
}
