/*
 * Backs the scans-per-wearer report form as a view-scoped JSF bean. On construction it reads the
 * customer, web user and plant from the HTTP session and sets both dates to today. It then loads
 * pick lists of cost centers, departments, delivery points, wearer functions, wearer-inventory
 * products and transaction types. Lookups go through the application server proxy, and transaction
 * descriptions are prepared for the user and plant languages. errorMessage is cleared only after
 * every loader succeeds, and validateForm turns a non-empty errorMessage into a faces error and
 * returns false. Setup exceptions are reported to the page and logged.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.scan.TransactionType;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class RptScansPerWearerForm extends AbstractBean {
	private boolean departmentPickListDisabled;
	/**
	 * Exposed to the view for enabling the submit button; in this class only postConstruct sets
	 * it, to false.
	 */
	private boolean submitBtnDisabled;
	/**
	 * An empty string means no error. validateForm reports any other text as a faces error
	 * message.
	 */
	private String errorMessage;
	// Filters
	private transient LocalDate fromDate = LocalDate.now();
	/**
	 * Transient, so the dates are left out of Java serialization of the bean; initDateFields
	 * resets both to today.
	 */
	private transient LocalDate toDate = LocalDate.now();
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
	protected PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
	protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<WearerFunction>();
	protected PickListModel<Product> productPickListModel = new PickListModel<Product>();
	protected PickListModel<TransactionType> transactionPickListModel = new PickListModel<TransactionType>();
	@SaveProperty
	private boolean printSelection;
	private long wearerID;

	@PostConstruct
	public void postConstruct() {
		try {
			HttpSession session = Utils.getSession();
			Customer customer = (Customer) session.getAttribute("customer");
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
			Plant plant = (Plant) session.getAttribute("plant");
			// Submit is enabled before any lookup runs, so a later failure does not change the
			// button state.
			this.setSubmitBtnDisabled(false);
			this.initDateFields();
			this.initCostCenter(customer.getID());
			this.initDepartments();
			this.initDeliveryPoints(customer.getID());
			this.initWearerFunctions(customer.getID());
			this.initProducts(customer.getID(), Utils.getWebLanguagesDTO());
			// The user's and the plant's languages are both handed on so that prepareMLCollection
			// can resolve each description.
			this.initTransaction(webUser.getLanguage(), plant.getLanguage());
			// Reached only when every loader above has succeeded.
			this.errorMessage = "";
		} catch (Exception e) {
			WEBUtilities.handleException("Display Rpt Scans Per Wearer form", e, FacesContext.getCurrentInstance());
			// The exception is logged as well as handled, so its stack trace reaches the log.
			logger.error("", e);
		}
	}

	@SuppressWarnings("unchecked")
	private void initTransaction(Language userLanguage, Language plantLanguage) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Only transaction types matching this single condition on TRANSACTIONTYPE_ID are loaded,
		// with the criteria arguments used as given.
		sc.addCondition("TRANSACTIONTYPE_ID", 5, 401L, 9);
		List<TransactionType> transactions =
				ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, TransactionType.class);
		// Prepares the multilingual factoryDescription of each fetched transaction type before the
		// pick list is built from them.
		WEBUtilities.prepareMLCollection(transactions, userLanguage, plantLanguage, "factoryDescription");
		transactionPickListModel.initialize(transactions);
	}

	@SuppressWarnings("unchecked")
	private void initProducts(long customerID, WebLanguagesDTO languages) throws ServerArchipelException {
		// The inventory lookup takes a list of customer IDs, so the single customer is wrapped in
		// a one-element list.
		ArrayList<Long> customerIds = new ArrayList<Long>();
		customerIds.add(customerID);
		// The plant comes from the current web user, and its SHOWLONGPRODUCTDESC setting is passed
		// through to the product lookup.
		boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(Utils.getCurrentWebUser().getPlant(), "SHOWLONGPRODUCTDESC");
		List<Product> products = (List<Product>) ProxyAppServer.getInstance().getGarmentMgr(null).getAllProductsFromWearerInventory(customerIds, languages, showLong);
		productPickListModel.initialize(products);
	}

	@SuppressWarnings("unchecked")
	private void initWearerFunctions(long customerID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Restricts wearer functions to those whose customer matches customerID.
		sc.addCondition("customer", 1, customerID, 9);
		List<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, WearerFunction.class);
		functionPickListModel.initialize(wearerFunctions);
	}

	private void initDateFields() {
		fromDate = LocalDate.now();
		toDate = LocalDate.now();
	}

	protected void initCostCenter(long customerId) throws Exception {
		@SuppressWarnings("unchecked")
		List<CostCenter> costCenters =
				ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
		// A null result becomes an empty list before the pick list is initialized.
		if (costCenters == null) {
			costCenters = new ArrayList<CostCenter>();
		}
		costCenterPickListModel.initialize(costCenters);
	}

	protected void initDepartments() {
		// Reads the session's departments attribute, which must be an ArrayList. An absent
		// attribute yields an empty pick list.
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		if (departments == null) {
			departments = new ArrayList<Department>();
		}
		departmentPickListModel.initialize(departments);
	}

	protected void initDeliveryPoints(long customerId) throws Exception {
		@SuppressWarnings("unchecked")
		List<DeliveryPoint> deliveryPoints =
				ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		if (deliveryPoints == null) {
			deliveryPoints = new ArrayList<DeliveryPoint>();
		}
		deliveryPointPickListModel.initialize(deliveryPoints);
	}

	public boolean validateForm(FacesContext facesContext) {
		boolean ok = true;
		// Any non-empty message fails validation. It is added under the client id errMessage as
		// the summary, with no detail text.
		if (!this.getErrorMessage().isEmpty()) {
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, this.getErrorMessage(), null));
			ok = false;
		}
		return ok;
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}

	public boolean isDepartmentPickListDisabled() {
		return departmentPickListDisabled;
	}

	public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
		this.departmentPickListDisabled = departmentPickListDisabled;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public LocalDate getFromDate() {
		return fromDate;
	}

	public void setFromDate(LocalDate fromDate) {
		this.fromDate = fromDate;
	}

	public LocalDate getToDate() {
		return toDate;
	}

	public void setToDate(LocalDate toDate) {
		this.toDate = toDate;
	}

	public PickListModel<WearerFunction> getFunctionPickListModel() {
		return functionPickListModel;
	}

	public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel) {
		this.functionPickListModel = functionPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel<TransactionType> getTransactionPickListModel() {
		return transactionPickListModel;
	}

	public void setTransactionPickListModel(PickListModel<TransactionType> transactionPickListModel) {
		this.transactionPickListModel = transactionPickListModel;
	}

	public boolean isPrintSelection() {
		return printSelection;
	}

	public void setPrintSelection(boolean printSelection) {
		this.printSelection = printSelection;
	}

	public long getWearerID() {
		return wearerID;
	}

	public void setWearerID(long wearerID) {
		this.wearerID = wearerID;
	}

}
