/*
 * Backs the orders-by-delivery-date report page as a request-scoped JSF controller. When the date
 * changes, actionDateChangedList reloads the form's department and web-order lists for that date.
 * On submit, the form's selections go to the static printWebOrdersReport. It reads the web user,
 * customer, plant and allDepartments flag from the HTTP session, turns them and the selections
 * into report parameters, and prints if preview is allowed. Both actions first run
 * validateDeliveryDate, which also sets the form's submit-button disabled flag.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.WebOrder;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.linen.ReportOrderByDateForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;

@Named
@RequestScoped
@AbsMainPage("/pages/linen/reportOrderByDate")
public class RptOrderByDateAction extends AbstractMenuItemController implements IRptOrderByDateAction, IReportController {

	@Inject	private ReportOrderByDateForm form;

	public ReportOrderByDateForm getForm() {
		return form;
	}

	public void setForm(ReportOrderByDateForm form) {
		this.form = form;
	}

	public void actionDateChangedList() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		// Unboxing needs a Boolean under "allDepartments". The line sits outside the try, so a
		// missing attribute throws out of the method instead of reaching handleException.
		boolean allDepartments = ((Boolean) session.getAttribute("allDepartments")).booleanValue();

		try {
			if (!validateDeliveryDate()) {
				return;
			}
			
			// Both lists are rebuilt for the newly chosen date, keyed by the session customer;
			// departments also receive the web user and the allDepartments flag.
			form.initDepartments(customer.getID(), webUser.getID(), allDepartments, form.getDeliveryDate());
			form.initWebOrders(customer.getID(), form.getDeliveryDate());
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Date Change Exception RptOrderByDateAction", e, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public void submitReport() {	
		try {
			if (!validateDeliveryDate()) {
				return;
			}
			
			// Passing useAllDepartments false and webOrders null makes both the order and
			// department selections come from the form's pick lists.
			printWebOrdersReport(form.getDeliveryDate(), form.getOrderPickListModel(), form.getDepartmentPickListModel(),
				form.getShowLevel(), form.isPageBreakPerConsPoint(), false, null);
		}catch(Exception t) {
			WEBUtilities.handleException("Report web orders",t,FacesContext.getCurrentInstance());
		}

		// Reached only when validation passed, since the early return skips it.
		Utils
		.logWebUserAction(WebEventType.SUBMIT_REPORT, "Web Orders report successfully created");
	}

	/**
	 * A null webOrders takes the order selection from the pick list; a non-null list replaces it
	 * and sets the "all" flag to false. With useAllDepartments true, default department parameters
	 * are used instead of the pick list. The session must hold webuser, customer, plant and
	 * allDepartments.
	 */
	public static final void printWebOrdersReport(LocalDate deliveryDate, PickListModel<WebOrder> webOrderPickListModel, 
			PickListModel<Department> departmentPickListModel, int showLevel, boolean pageBreakPerConsPoint,
			boolean useAllDepartments,ArrayList<WebOrder> webOrders) throws Exception {

		/*
		 * first set the default parameters needed for the report to print a correct
		 * header
		 */
		HttpSession session = Utils.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		boolean allDepartments = ((Boolean) session.getAttribute("allDepartments")).booleanValue();

		// The pattern pads month and day to two digits, giving a fixed-width ISO-style date
		// string.
		String date = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(deliveryDate);

		ReportEngineNew ren = new ReportEngineNew("WebReportOrder.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", webUser.getID() + "");
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", customer.getID() + "");
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName() + "");
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", customer.getNumber() + "");
		ren.setParameter("{?PARAM_DELIVERYDATE}", date);


		if (webOrders == null) {
			webOrderPickListModel.fillReportParameters(ren, "{?PARAM_WEBORDER_ALL}", "{?PARAM_WEBORDER_LIST}");
		} else {
			// For an empty list, only the "all = false" parameter is set and the list parameter is
			// never set.
			ren.setParameter("{?PARAM_WEBORDER_ALL}", String.valueOf(false));

			Iterator<WebOrder> iter = webOrders.iterator();
			while (iter.hasNext()) {
				WebOrder webOrder = iter.next();
				// The same parameter name is set once per order ID.
				ren.setParameter("{?PARAM_WEBORDER_LIST}", String.valueOf(webOrder.getID()));
			}
		}

		if (!useAllDepartments) {
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}

		ren.setParameter("{?PARAM_SHOW_LEVEL}", showLevel + "");

		// A page break per consumption point applies only at show level 2; at level 1 with the
		// flag on, "false" is sent.
		boolean pb = showLevel == 2 && pageBreakPerConsPoint;

		ren.setParameter("{?PARAM_PAGEBREAK_PER_CONSPOINT}", pb + "");

		// Note that the same date string is passed as both ends of the range checked below.
		WEBUtilities.debugReportPrinting(ren);

		// run the report if we have to allow it
		if (WEBUtilities.allowReportPreview(date, date, ren)) {
			ReportUtils.printReport(ren);
		}
	}
	
	private boolean validateDeliveryDate() {
		// The flag is cleared first, so it reflects only the outcome of this check.
		form.setSubmitBtnDisabled(false);
		
		if (form.getDeliveryDate() == null) {
			FacesContext.getCurrentInstance().addMessage("errMessageFrom",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.datefilled"), null));
			
			form.setSubmitBtnDisabled(true);
			return false;
		}
		
		return true;
	}
}
