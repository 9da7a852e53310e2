/*
 * Builds and runs the performance report for the session's web user and customer over a delivery
 * date range. submitReport validates the injected form and formats both dates as yyyy-MM-dd. It
 * then fills the engine with user, customer, the date range, the customer level and five pick-list
 * filters. The report is printed only when the preview check accepts the date range. The
 * submission is then logged, and any exception is logged and shown through the shared error
 * handler.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.RptPerformanceForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.format.DateTimeFormatter;

/**
 * @purpose Action class responsible for the performance report.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/linen/rptPerformance")
public class RptPerformanceAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptPerformanceForm form;

	@Override
	public void submitReport() {
		// When validation fails, no dates are formatted and no report is built.
		if (!form.validateForm(FacesContext.getCurrentInstance())) {
			return;
		}
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// The pattern gives four-digit year, two-digit month and two-digit day; for example,
			// the third day of the first month becomes yyyy-01-03 with the year filled in.
			DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd");
			// The same two strings go into the report parameters and into the preview check, so
			// the check sees exactly the range the report uses.
			String fromDate = format.format(form.getFromDeliveryDate());
			String toDate = format.format(form.getToDeliveryDate());
			ReportEngineNew ren = new ReportEngineNew("WebPerformance.rpt");
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			// Besides the id, the customer number and name are passed as text parameters.
			ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", String.valueOf(customer.getNumber()));
			ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
			ren.setParameter("{?PARAM_FROMDATE}", fromDate);
			ren.setParameter("{?PARAM_TODATE}", toDate);
			ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(form.getCustomerLevel()));
			// Each pick-list model fills its own ..._ALL and ..._LIST parameter pair. There are
			// five here: department, delivery point, activity, product and product group.
			form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
			form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
			form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
			// Unlike the weekly report, this preview check is given the formatted date range
			// instead of the faces context.
			if (WEBUtilities.allowReportPreview(fromDate, toDate, ren)) {
				ReportUtils.printReport(ren);
			}
			Utils.logWebUserAction(WebEventType.SUBMIT_REPORT, "Performance report successfully created");
		} catch (Exception t) {
			logger.error("", t);
			WEBUtilities.handleException("Report Performance", t, FacesContext.getCurrentInstance());
		}
	}

	public RptPerformanceForm getForm() {
		return form;
	}

	public void setForm(RptPerformanceForm form) {
		this.form = form;
	}
}
