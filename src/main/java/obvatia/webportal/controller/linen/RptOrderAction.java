/*
 * Prints the stock counts and orders report for one count date. When the bean is built, it loads
 * the departments returned for the form's date into the form's pick list, and
 * renderDepartmentsOnDateChanged does the same on demand. submitReport checks the date, stores the
 * chosen department ids as a report run, fetches the matching internet orders and passes them to
 * printWebOrderReport. That static method stores the order ids as a second run and fills the
 * report engine parameters. It takes the web user and customer from Utils rather than from the
 * session attributes used elsewhere.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.RptOrderForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@Named
@RequestScoped
@AbsMainPage(value = "/pages/linen/reportstockcountsandorders")
public class RptOrderAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private RptOrderForm form;

    /**
     * Runs once per request after injection, so the department pick list is filled before the page
     * reads it.
     */
    @PostConstruct
    public void postConstruct() {
        renderDepartmentsOnDateChanged();

    }

    /**
     * Prints the web order report for the given orders.
     * 
     * @return false if the report preview is not allowed, true once the report was printed
     */
    public static final boolean printWebOrderReport(List<InternetOrder> internetOrders, boolean showCounts, boolean showOrders,
        Date countDate, int showLevelInt, boolean pagePerConsPoint, boolean showWebOrderTotals) throws Exception {
        // The user and customer come from Utils, not from the method's parameters; only the orders
        // and display options are passed in.
        WEBUser webUser = Utils.getCurrentWebUser();
        Customer customer = Utils.getCurrentCustomer();

        ArrayList<Long> params = new ArrayList<Long>();
        ReportParam rp = null;
        List<ReportParam> parameters = new ArrayList<ReportParam>();
        // Each distinct order id becomes one ReportParam, and repeated ids are skipped.
        for (InternetOrder io : internetOrders) {
            if (!params.contains(io.getID())) {
                params.add(io.getID());
                rp = new ReportParam(io.getID());
                parameters.add(rp);
            }
        }
        // A failed store yields -1, which is still written into the report's run id parameter.
        long reportRunID = createReportParams(parameters);
        String dayDesc = getDayDescription(countDate, webUser);
        ReportEngineNew ren = new ReportEngineNew("NewWebOrder.rpt");
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        // Counts and orders together give method "0", and counts only gives "1". Orders only, and
        // neither, both give "2".
        if (showCounts && showOrders) {
            ren.setParameter("{?PARAM_METHOD}", "0");
        }
        else
            if (showCounts) {
                ren.setParameter("{?PARAM_METHOD}", "1");
            }
            else {
                ren.setParameter("{?PARAM_METHOD}", "2");
            }
        ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(showWebOrderTotals));
        // Show level 2 passes the page-per-level choice through and turns customer level off. Any
        // other level forces page-per-level off and customer level on.
        if (showLevelInt == 2) {
            ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(pagePerConsPoint));
            ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(false));
        }
        else {
            ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(true));
        }

        ren.setParameter("{?PARAM_DAY_DESC}", dayDesc);

        ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", customer.getNumber() + "");
        ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
        ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
        if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren)) {
            ReportUtils.printReport(ren);
            return true;
        }
        return false;
    }

    /**
     * Wraps the manager call so a failure is logged and returned as run id -1, not thrown.
     */
    private static long createReportParams(List<ReportParam> parameters) {
        try {
            return ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
        }
        catch (Exception e) {
            logger.error("", e);
            return -1;
        }
    }

    /**
     * Loads the Day keyed by the date's application weekday number. It prefers the Day's
     * description in the user's language and falls back to the code's description. If the result
     * is null or empty, it repeats the lookup with the plant's language. A missing Day, or any
     * exception, gives an empty string.
     */
    private static String getDayDescription(Date countDate, WEBUser webUser) {
        Day d = null;
        String dayDesc = "";
        try {
            d =
                ProxyAppServer.getInstance().getWebPortalMgr(null)
                        .genericLoad(ABSDateUtils.getABSDayOfWeek(countDate), Day.class);
            if (d != null) {
                if (d.getDescription(webUser.getLanguage()) == null)
                	dayDesc = (d.getCode(webUser.getLanguage()) == null?"":d.getCode(webUser.getLanguage()).getDescription());
                else
                    dayDesc = d.getDescription(webUser.getLanguage()).getDescription();

                if (dayDesc == null || dayDesc.isEmpty()) {
                    if (d.getDescription(webUser.getPlant().getLanguage()) == null)
                    	dayDesc = (d.getCode(webUser.getPlant().getLanguage()) == null?"":d.getCode(webUser.getPlant().getLanguage()).getDescription());
                    else
                        dayDesc = d.getDescription(webUser.getPlant().getLanguage()).getDescription();
                }

            }

        }
        catch (Exception e) {
            logger.error("", e);
            dayDesc = "";
        }

        return dayDesc;
    }

    @Override
    public void submitReport() {

        HttpSession session = Utils.getSession();
        WEBUser webUser = ((WEBUser) session.getAttribute("webuser"));
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        try {
            boolean pagePerConsPoint = false;
            // The page-break choice only counts at show level 2. printWebOrderReport also ignores
            // it at other levels.
            if (form.getShowLevel() == 2) {
                pagePerConsPoint = form.isPageBreakPerConsPoint();
            }

            Date countDate = form.getCountDate() == null ? null : Date.valueOf(form.getCountDate());
            // A missing date adds a translated error for the errMessage component and returns
            // before any server call.
            if (countDate == null) {
                FacesContext.getCurrentInstance().addMessage(
                    "errMessage",
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.datefilled"), null));
                return;
            }

            int showLevelInt = form.getShowLevel();

            List<ReportParam> parameters = new ArrayList<ReportParam>();

            List<AbsSelectItem> source = form.getDepartmentPickListModel().getDualListModel().getSource();
            List<AbsSelectItem> target = form.getDepartmentPickListModel().getDualListModel().getTarget();

            logger.warn("SUBMIT: source={}, target={}", source == null ? -1 : source.size(),
                target == null ? -1 : target.size());

            ArrayList<Long> params = new ArrayList<Long>();
            ReportParam rp = null;

            // The pick-list target wins when non-empty; otherwise every department left in the
            // source is used. A null list adds no departments.
            List<AbsSelectItem> data = source;
            if (target != null && !target.isEmpty()) {
                data = target;
            }
            if (data != null) {
                for (AbsSelectItem sel : data) {
                    long id = sel.getPersistentObjectId();
                    if (!params.contains(id)) {
                        params.add(id);
                        rp = new ReportParam(id);
                        parameters.add(rp);
                        logger.debug("\t ADDtoRP selected department id: {}", id);
                    }
                }
            }

            // The department run id is -1 if storing fails, and it is still passed to the order
            // call.
            long reportRunID = createReportParams(parameters);

            // A missing session totals flag counts as false. The flag goes both to the order call
            // and to the report.
            Boolean b = (Boolean) session.getAttribute("SHOWWEBORDERTOTALS");
            if (b == null) {
                b = false;
            }
            boolean showCounts = form.isShowCounts();
            boolean showOrders = form.isShowOrders();

            // The counts and orders flags go straight through from the form. The department run id
            // is the last argument.
            ArrayList<InternetOrder> collection =
                ProxyAppServer.getInstance().getStockCountingMgr(null)
                        .generateAndGetAllInternetOrders(ABSDateUtils.fromDateToLong(countDate), customer.getID(), -1, -1,
                            showCounts, showOrders, customer.getLanguage().getID(), plant.getLanguage().getID(), false,
                            webUser.getID(), b, true, reportRunID);
            logger.debug("\tFound CR {} orders", collection.size());
            printWebOrderReport(collection, showCounts, showOrders, countDate, showLevelInt, pagePerConsPoint, b);
        }
        catch (Exception t) {
            // The exception is reported to the page first and then logged with its message.
            WEBUtilities.handleException("Stock Counts And Orders", t, FacesContext.getCurrentInstance());
            logger.error(t.getMessage(), t);
        }
    }

    public void renderDepartmentsOnDateChanged() {

        HttpSession session = Utils.getSession();
        Date countDate = form.getCountDate() == null ? null : Date.valueOf(form.getCountDate());
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        try {

            // When the session attribute allDepartments is true, -1 replaces the user id. The
            // attribute is unboxed directly, so a missing one throws into the catch and the pick
            // list is not initialized.
            long webUserId = (Boolean) session.getAttribute("allDepartments") ? -1 : webUser.getID();
            ArrayList<Department> depts =
                ProxyAppServer.getInstance().getStockCountingMgr(null)
                        .getAllDepartmentsForInternetOrderDate(customer.getID(), webUserId, ABSDateUtils.fromDateToLong(countDate));

            // A null result becomes an empty list, so the pick list is still initialized, just
            // with no departments.
            if (depts == null) {
                depts = new ArrayList<Department>();
            }

            form.initializeDepartmentPickListModel(depts);

        }
        catch (Exception e) {
            logger.error("", e);
        }

    }

    /**
     * Accessors let the page and the framework reach the injected form.
     */
    public RptOrderForm getForm() {
        return form;
    }

    public void setForm(RptOrderForm form) {
        this.form = form;
    }

}
