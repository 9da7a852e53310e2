/*
 * Drives the client delivery notes report form and two other ways of printing notes. postConstruct
 * sets both dates to today and fills the department, product and finishing method pick lists for
 * the session's customer and web user. actionViewReport runs validateForm, then passes the dates
 * and pick lists to the static printClientDeliveryNoteReport. That method reads the session
 * itself, sets the report parameters and prints through ReportUtils.
 * actionViewReportFromClientDetails prints today's notes with default pick-list parameters.
 * printClientDeliveryNoteById prints one note through a report run ID created on the server.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptClientDeliveryNotesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/rptClientDeliveryNotes")
public class RptClientDeliveryNotesAction extends AbstractMenuItemController {

	@Inject
	private RptClientDeliveryNotesForm form;

	/**
	 * Holds the last date-order error text; it is set only when that check fails and never cleared
	 * here.
	 */
	private String errMsg = "";

	@PostConstruct
	public void postConstruct() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			form.setMinDate(LocalDate.now());
			form.setMaxDate(LocalDate.now());

			// Unboxing a missing "allDepartments" attribute throws a NullPointerException, which
			// the catch below handles like any other load failure.
			initDepartments(customer.getID(), webUser.getID(), (Boolean) session.getAttribute("allDepartments"));
			initProducts(customer.getID());
			// Finishing methods are loaded once here with product ID -1; nothing in this class
			// reloads them when the product selection changes.
			initFinishingMethods(customer.getID(), -1L);

		} catch (Exception t) {
			WEBUtilities.handleException("Display Report Client Delivery Notes form", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * When the user may see all departments, -1 is sent instead of the web user ID. A null result
	 * becomes an empty list, so the pick list is always initialized.
	 */
	protected void initDepartments(long customerId, long webUserId, boolean allDepartments) throws Exception {
		List<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDepartmentsForPwbWeb(customerId, allDepartments ? -1 : webUserId);
		if (departments == null) {
			departments = new ArrayList<Department>();
		}
		form.getDepartmentPickListModel().initialize(departments);
	}

	protected void initProducts(long customerId) throws Exception {
		List<Product> prods = ProxyAppServer.getInstance().getProductMgr(null).getAllResidentialProductsForPwbWeb(customerId, Utils.getWebLanguagesDTO());
		if (prods == null) {
			prods = new ArrayList<Product>();
		}
		form.getProductPickListModel().initialize(prods);
	}

	protected void initFinishingMethods(long customerId, long productId) throws Exception {
		List<FinishingMethod> finMethods = ProxyAppServer.getInstance().getProductMgr(null).getAllFinishingMethodsForPwbWeb(customerId, productId, Utils.getWebLanguagesDTO());
		if (finMethods == null) {
			finMethods = new ArrayList<FinishingMethod>();
		}
		form.getFinishingMethodPickListModel().initialize(finMethods);
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Re-enables submit before validating, so corrected dates clear an earlier disabled state;
	 * validateForm disables it again on any error.
	 */
	public void onDateChanged() {
		form.setSubmitBtnDisabled(false);
		validateForm(FacesContext.getCurrentInstance());
	}

	/**
	 * All checks run, so both empty dates are reported in one pass. The order check runs only when
	 * both dates are present: a from date after the to date adds a message and disables submit.
	 */
	private boolean validateForm(FacesContext facesContext) {
		boolean ok = true;

		if (form.getMinDate() == null) {
			facesContext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
			form.setSubmitBtnDisabled(true);
			ok = false;
		}
		if (form.getMaxDate() == null) {
			facesContext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
			form.setSubmitBtnDisabled(true);
			ok = false;
		}

		if (form.getMinDate() != null && form.getMaxDate() != null && form.getMinDate().isAfter(form.getMaxDate())) {
			errMsg = Utils.translate("error.endDateSmallerThanStartDate");
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, null));
			form.setSubmitBtnDisabled(true);
			ok = false;
		}

		return ok;
	}

	public RptClientDeliveryNotesForm getForm() {
		return form;
	}

	public void setForm(RptClientDeliveryNotesForm form) {
		this.form = form;
	}

	public void actionViewReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			if (!validateForm(facesContext)) {
				// form input is invalid
				return;
			}

			// Both dates are non-null here because validateForm returned true.
			java.sql.Date fromDeliveryDate = java.sql.Date.valueOf(form.getMinDate());
			java.sql.Date toDeliveryDate = java.sql.Date.valueOf(form.getMaxDate());

			printClientDeliveryNoteReport(fromDeliveryDate, toDeliveryDate, form.getDepartmentPickListModel(), 
					form.getProductPickListModel(), 
					form.getFinishingMethodPickListModel());

		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Report client delivery note", t, facesContext);
		}

		MainServlet.logInfo("Client delivery note report successfully created");
	}
	
	/**
	 * Returns the navigation outcome: "showReportPage" on success, "errorReportPage" after a
	 * failure.
	 */
	public String actionViewReportFromClientDetails() {
		try {
			java.sql.Date date = java.sql.Date.valueOf(LocalDate.now());
			// Null pick lists make the report fall back to PickListModel's default parameters.
			printClientDeliveryNoteReport(date, date, null, null, null);

		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Report client delivery note", t, FacesContext.getCurrentInstance());
			return "errorReportPage";
		}

		MainServlet.logInfo("Client delivery note report successfully created");
		return "showReportPage";
	}

	/**
	 * Static, and reads the web user, customer, plant and department flag from the session, so
	 * callers pass only the dates and pick lists.
	 */
	public static void printClientDeliveryNoteReport(java.sql.Date fromDeliveryDate, java.sql.Date toDeliveryDate, 
			PickListModel<Department> departmentPickListModel, PickListModel<Product> productPickListModel,
			PickListModel<FinishingMethod> finishingMethodPickListModel) throws Exception {

		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

		ReportEngineNew ren = new ReportEngineNew("WebClientDeliveryNote.rpt");

		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());

		// Concatenating with an empty string turns the numeric and object values into report
		// parameter text.
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));

		ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", "" + customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());

		// Each pick list fills its own ALL and LIST parameter pair, or the defaults are used when
		// it is null.
		if (departmentPickListModel != null) {
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}
		
		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		
		if (finishingMethodPickListModel != null) {
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		}

		// java.sql.Date prints as yyyy-mm-dd, and that text is the value sent to the report.
		ren.setParameter("{?PARAM_MIN_DELIVERY_DATE}", "" + fromDeliveryDate);
		ren.setParameter("{?PARAM_MAX_DELIVERY_DATE}", "" + toDeliveryDate);

		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}

	/**
	 * The note ID is stored on the server as a single ReportParam. The report gets only the run ID
	 * returned for it, plus fixed values for its other filters.
	 */
	public static void printClientDeliveryNoteById(long noteid) throws Exception {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// The business unit comes from the application-wide servlet context, the workstation from
		// the user's session.
		BusinessUnit bu = (BusinessUnit) servletContext.getAttribute("businessUnit");
		Workstation workstation = (Workstation) session.getAttribute("workstation");

		ReportEngineNew ren = new ReportEngineNew("ClientDeliveryNote.rpt");

		List<ReportParam> parameters = new ArrayList<ReportParam>();
		parameters.add(new ReportParam(noteid));
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);

		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
		ren.setParameter("{?PARAM_WORKSTATION_ID}", String.valueOf(workstation.getID()));

		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(-1));
		ren.setParameter("{?PARAM_FROM_DEPARTMENT}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_DEPARTMENT}", String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_CLIENT}", String.valueOf(0));

		ren.setParameter("{?PARAM_TO_CLIENT}", String.valueOf(999999));
		ren.setParameter("{?PARAM_YEAR}", String.valueOf(0));
		ren.setParameter("{?PARAM_WEEK}", String.valueOf(0));
		ren.setParameter("{?PARAM_FROM_BATCHNR}", String.valueOf(0));

		ren.setParameter("{?PARAM_TO_BATCHNR}", String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_NOTENR}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_NOTENR}", String.valueOf(999999999999L));
		ren.setParameter("{?PARAM_FROM_DELIVERYDATE}", String.valueOf(ABSDateUtils.getABSMaxDate()));

		ren.setParameter("{?PARAM_TO_DELIVERYDATE}", String.valueOf(ABSDateUtils.getABSMaxDate()));
		ren.setParameter("{?PARAM_BUSINESSUNIT_ID}", String.valueOf(bu.getID()));

		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}

}
