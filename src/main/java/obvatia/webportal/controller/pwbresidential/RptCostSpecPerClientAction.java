/*
 * Validates and prints the cost specification per client report. submitReport first checks the
 * form with validateForm; on failure a translated error message is added to the FacesContext and
 * nothing is printed. Otherwise it fills a ReportEngineNew for WebCostSpecPerClient.rpt from
 * session attributes and form values, and prints it through ReportUtils. The form's delivery-date
 * switch decides whether the invoice number or the delivery date range is sent. Exceptions are
 * logged and reported through WEBUtilities.handleException.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.pwbresidential.RptCostSpecPerClientForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/rptCostSpecPerClient")
public class RptCostSpecPerClientAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private RptCostSpecPerClientForm form;

    /**
     * Checks the form and returns true when the report may be printed. Only one error is reported,
     * and the first matching case wins. With delivery-date selection disabled, only the invoice
     * number is checked, and it must be non-null and above zero. Otherwise the start date, the end
     * date and their order are checked in that sequence. A start after the end gives
     * error.endDateSmallerThanStartDate, while equal dates pass.
     */
    private boolean validateForm(FacesContext facesContext) {
        String error = null;
        if (form.isDeliveryDateSelectionDisabled()) {
            if (form.getInvoiceNumber() == null || form.getInvoiceNumber() <= 0) {
                error = "error.invoiceNumberEmpty";
            }
        } else if (form.getMinDate() == null) {
            error = "error.startDateEmpty";
        } else if (form.getMaxDate() == null) {
            error = "error.endDateEmpty";
        } else if (form.getMinDate().isAfter(form.getMaxDate())) {
            error = "error.endDateSmallerThanStartDate";
        }
        if (error != null) {
            // The message key is translated and added with a null client id, so it is a global
            // message rather than one tied to a single input.
            facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate(error), null));
            return false;
        }
        return true;
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

        try {
            // Validation runs inside the try, so an exception thrown during it goes to the same
            // handler as printing errors.
            if (!validateForm(facesContext)) {
                return;
            }
            ReportEngineNew ren = new ReportEngineNew("WebCostSpecPerClient.rpt");

            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
            ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
            ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
            ren.setParameter("{?PARAM_SELECTIONTYPE}", String.valueOf(form.getSelectionType()));
            // Follows the same switch as validateForm. In invoice mode the date parameters are not
            // set at all, and in date mode the invoice number is not set. The dates are sent as
            // their toString text.
            if (form.isDeliveryDateSelectionDisabled()) {
                ren.setParameter("{?PARAM_INVOICENUMBER}", String.valueOf(form.getInvoiceNumber()));
            } else {
                ren.setParameter("{?PARAM_MIN_DELIVERY_DATE}", form.getMinDate().toString());
                ren.setParameter("{?PARAM_MAX_DELIVERY_DATE}", form.getMaxDate().toString());
            }
            // Each pick list model writes its selection under the pair of names passed, for
            // department, product, finishing method and client in turn.
            form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
            form.getFinishingMethodPickListModel().fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
            form.getClientPickListModel().fillReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
            ren.setParameter("{?PARAM_CLIENTSELECTION}", String.valueOf(form.getClientSelection()));
            ren.setParameter("{?PARAM_SHOWINVOICEDTOCLIENT}", String.valueOf(form.isShowInvoicedToClient()));
            ren.setParameter("{?PARAM_SHOWNOTINVOICED}", String.valueOf(form.isShowNotInvoiced()));
            ren.setParameter("{?PARAM_LEVEL}", String.valueOf(form.getLevel()));
            ren.setParameter("{?PARAM_SORTORDER}", String.valueOf(form.getSortOrder()));
            ren.setParameter("{?PARAM_PAGEBREAKPERCLIENT}", String.valueOf(form.isPageBreakPerClient()));

            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Report cost specification per client", t, facesContext);
        }
    }

    public RptCostSpecPerClientForm getForm() {
        return form;
    }

    public void setForm(RptCostSpecPerClientForm form) {
        this.form = form;
    }
}
