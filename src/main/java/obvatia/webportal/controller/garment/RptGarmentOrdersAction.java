/*
 * Prints the garment orders report, either for the form's criteria or limited to one work order or
 * wearer employment. submitReport validates the two dates, then calls the static
 * printWorkOrderReport with the form's values and -1 for both IDs. Because printWorkOrderReport is
 * static and receives every criterion as an argument, it works without this bean's form. It reads
 * the web user, customer and plant from the HTTP session. It creates its own ReportEngineNew and
 * fills pick-list parameters through the local fill helper rather than GarmentReportParameters.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptGarmentOrdersForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Report of the garment orders of the customer(s), and the print of a single work order.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/rptGarmentOrders")
public class RptGarmentOrdersAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private RptGarmentOrdersForm form;

    public RptGarmentOrdersForm getForm() {
        return form;
    }

    public void setForm(RptGarmentOrdersForm form) {
        this.form = form;
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // validateForm posts its messages under the "errMessage" client ID; printing only happens
        // when it returns true.
        if (!validateForm(facesContext)) return;
        try {
            // Both IDs are -1, so the form's report is not narrowed to one work order or wearer
            // employment.
            printWorkOrderReport(form.getDateSelectionType(), Date.valueOf(form.getMinDate()), Date.valueOf(form.getMaxDate()), form.getCustomerSelection(),
                    form.getOrderStatus(), form.getSortBy(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(), form.getDeliveryPointPickListModel(), form.getReasonCodePickListModel(), -1L, -1L);
        } catch (Exception e) {
            WEBUtilities.handleException("Report garment orders", e, facesContext);
        }
    }

    public void dateChanged() {
        // Re-runs the same checks so date errors appear as soon as a date changes; the boolean
        // result is not used here.
        validateForm(FacesContext.getCurrentInstance());
    }

    /**
     * Prints the garment orders report; a work order ID (or wearer employment ID) other than -1 limits it to that order (or wearer).
     */
    public static void printWorkOrderReport(int dateSelectionType, Date fromDate, Date toDate, int customerSelection, int orderStatus, int sortBy,
            PickListModel<?> customerPickListModel, PickListModel<?> costCenterPickListModel, PickListModel<?> departmentPickListModel,
            PickListModel<?> deliveryPointPickListModel, PickListModel<?> reasonCodePickListModel, long workOrderId, long wearerEmploymentId) throws Exception {
        // The session must hold "webuser", "customer" and "plant". A missing one leads to a
        // NullPointerException at its first use, which propagates to the caller through the throws
        // clause.
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The engine is created directly, so the user, session ID, language and plant label below
        // are all set here.
        ReportEngineNew ren = new ReportEngineNew("WebRptGarmentOrders.rpt");
        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        // The plant label is the code and name joined by one space, e.g. code 01 and name North
        // give "01 North".
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        ren.setParameter("{?PARAM_DATETYPE}", String.valueOf(dateSelectionType));
        ren.setParameter("{?PARAM_FROMDATE}", sdf.format(fromDate));
        ren.setParameter("{?PARAM_TODATE}", sdf.format(toDate));
        ren.setParameter("{?PARAM_ORDERSTATUS}", String.valueOf(orderStatus));
        ren.setParameter("{?PARAM_SORTBY}", String.valueOf(sortBy));
        ren.setParameter("{?PARAM_WORKORDER_ID}", String.valueOf(workOrderId));
        ren.setParameter("{?PARAM_WEAREREMPLOYMENT_ID}", String.valueOf(wearerEmploymentId));
        // Selection 2 with a pick list lets the list fill the customer parameters. Every other
        // case, including selection 2 with a null list, limits the report to the session
        // customer's ID with ALL set to "false".
        if (customerSelection == 2 && customerPickListModel != null) {
            customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
        } else {
            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
        }
        // Only customer selection 1 uses the given cost center, department and delivery point
        // lists; any other value passes null, so fill writes the default parameters.
        fill(ren, customerSelection == 1 ? costCenterPickListModel : null, "COSTCENTER");
        fill(ren, customerSelection == 1 ? departmentPickListModel : null, "DEPARTMENT");
        fill(ren, customerSelection == 1 ? deliveryPointPickListModel : null, "DELIVERYPOINT");
        // Reason codes are used for every customer selection.
        fill(ren, reasonCodePickListModel, "REASONCODE");
        WEBUtilities.debugReportPrinting(ren);
        ReportUtils.printReport(ren);
    }

    /**
     * Builds the parameter names from the suffix; "COSTCENTER", for example, gives
     * {?PARAM_COSTCENTER_ALL} and {?PARAM_COSTCENTER_LIST}. A null model falls back to
     * PickListModel's default parameters.
     */
    private static void fill(ReportEngineNew ren, PickListModel<?> model, String name) {
        if (model != null) {
            model.fillReportParameters(ren, "{?PARAM_" + name + "_ALL}", "{?PARAM_" + name + "_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_" + name + "_ALL}", "{?PARAM_" + name + "_LIST}");
        }
    }

    /**
     * Reports every failing check instead of stopping at the first one, so an empty start and an
     * empty end date both show a message.
     */
    private boolean validateForm(FacesContext facesContext) {
        boolean ok = true;
        if (form.getMinDate() == null) {
            facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
            ok = false;
        }
        if (form.getMaxDate() == null) {
            facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
            ok = false;
        }
        // The order check runs only when both dates are present, so isAfter is never called on
        // null; equal dates pass.
        if (ok && form.getMinDate().isAfter(form.getMaxDate())) {
            facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
            ok = false;
        }
        return ok;
    }
}
