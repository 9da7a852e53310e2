/*
 * Builds and runs the linen assistant quantities per week report for the web user and customer
 * held in the HTTP session. submitReport first lets the injected form validate its input. It then
 * fills the report engine with language, user, customer, the from and to year and week, and four
 * pick-list filters. The report is printed only when the preview check allows it. The submission
 * is logged as a web user action, while any exception is logged and passed to the shared error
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
import obvatia.webportal.model.linen.LinenAssistantQtyPerWeekForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

/**
 * @purpose Action class responsible for the report of the linen assistant quantities per week.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/linen/linenAssistantQtyPerWeek")
public class LinenAssistantQtyPerWeekAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private LinenAssistantQtyPerWeekForm form;

	@Override
	public void submitReport() {
		// On a validation failure the method returns before the session is read, so only the
		// form's own messages reach the page.
		if (!form.validateForm(FacesContext.getCurrentInstance())) {
			return;
		}
		HttpSession session = Utils.getSession();
		// The session attributes "webuser" and "customer" are cast to these types and used below
		// for language, user id and customer id.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// Parameter names use the report's {?NAME} placeholder form. Every value is passed as
			// a string, so ids, years and weeks go through String.valueOf.
			ReportEngineNew ren = new ReportEngineNew("WebLinenAssistantQtyPerWeek.rpt");
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(form.getFromYear()));
			ren.setParameter("{?PARAM_FROMWEEK}", String.valueOf(form.getFromWeek()));
			ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(form.getToYear()));
			ren.setParameter("{?PARAM_TOWEEK}", String.valueOf(form.getToWeek()));
			// Each pick-list model fills its own pair of report parameters, one named ..._ALL and
			// one named ..._LIST.
			form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			form.getDistributionPointPickListModel().fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			// The preview check receives the faces context and the configured engine. The log
			// entry below is written whether or not the report is printed.
			if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren)) {
				ReportUtils.printReport(ren);
			}
			Utils.logWebUserAction(WebEventType.SUBMIT_REPORT, "Linen assistant quantities per week report successfully created");
		} catch (Exception t) {
			logger.error("", t);
			WEBUtilities.handleException("Report linen assistant quantities per week", t, FacesContext.getCurrentInstance());
		}
	}

	public LinenAssistantQtyPerWeekForm getForm() {
		return form;
	}

	public void setForm(LinenAssistantQtyPerWeekForm form) {
		this.form = form;
	}
}
