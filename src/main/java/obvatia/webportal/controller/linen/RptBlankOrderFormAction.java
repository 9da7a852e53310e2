/*
 * Builds a blank order form report for the session's customer, covering either one delivery day or
 * a whole week. The request-scoped controller reads the sheet type, ordering method, day number
 * and department pick list from the injected form, and reads the web user, customer and plant from
 * the HTTP session. The selected department ids are first stored as one report run, and that run
 * id goes to the order generation call. The returned internet order ids are then stored as a
 * second run, which the report engine is given. The engine also gets date, day description, method
 * and customer parameters, and prints only when preview is allowed.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.ReportBlankOrderForm;
import obvatia.webportal.util.ABSParseDateException;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Named
@RequestScoped
@AbsMainPage("/pages/linen/reportblankorders")
public class RptBlankOrderFormAction extends AbstractMenuItemController implements IReportController {

    /**
     * Form bean holding the user's choices. submitReport reads it and also writes the normalized
     * sheet type back into it.
     */
    @Inject
    private ReportBlankOrderForm     form;

    /**
     * Any failure inside the try goes to WEBUtilities.handleException and does not reach the page
     * as a raw exception. This includes the NoDataFoundException thrown when no orders come back.
     */
    @Override
    public void submitReport() {

        HttpSession session = Utils.getSession();
        ReportEngineNew ren = null;
        WEBUser webUser = ((WEBUser) session.getAttribute("webuser"));
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        try {
            // Normalizes the sheet type. Only 1 is kept, and every other value (0, 3 and so on)
            // becomes 2, the per-day sheet. The value is stored back on the form, so the branch
            // test below and the page see the same value.
            int reportType = 2;
            if (form.getSheetType() == 1) {
                reportType = 1;
            }

            form.setSheetType(reportType);
            int orderingMethod = form.getOrderingMethod();
            List<ReportParam> deptParams = new ArrayList<>();

            List<AbsSelectItem> source = form.getDepartmentPickListModel().getDualListModel().getSource();
            List<AbsSelectItem> target = form.getDepartmentPickListModel().getDualListModel().getTarget();

            logger.warn("SUBMIT: source={}, target={}", source == null ? -1 : source.size(),
                target == null ? -1 : target.size());

            ArrayList<Long> deptIds = new ArrayList<>();
            ReportParam rp = null;

            // The pick-list target wins when it holds anything. When the target is null or empty,
            // every department still in the source is used, so an untouched pick list reports on
            // all listed departments.
            List<AbsSelectItem> data = source;
            if (target != null && !target.isEmpty()) {
                data = target;
            }
            if (data != null) {
                for (AbsSelectItem sel : data) {
                    long id = sel.getPersistentObjectId();
                    // Only the first occurrence of each department id becomes a ReportParam, so
                    // duplicates in the list are stored once.
                    if (!deptIds.contains(id)) {
                        deptIds.add(id);
                        rp = new ReportParam(id);
                        deptParams.add(rp);
                        logger.debug("\t ADDtoRP selected department id: {}", id);
                    }
                }
            }
            long deptReportRunID = -1;
            // If storing the department run fails, the error is only logged and -1 is passed on as
            // the department run id.
            try {
                deptReportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null)
                    .createReportParams(deptParams);
            } catch (Exception e) {
                logger.error("", e);
            }

            if (form.getSheetType() == 2) // PER DAY

            {
                // A missing day number falls back to 1. The number is converted from the
                // application's weekday numbering to Java's, and that weekday is then looked up as
                // the next matching date from today.
                int dayNumber = form.getDayNumber() == null ? 1 : form.getDayNumber();
                Date countDate =
                    ABSDateUtils.getNextDayAfterDate(Date.valueOf(LocalDate.now()),
                        ABSDateUtils.fromABSToJavaDayOfWeek(dayNumber));

                // Both flags come from the ordering method. Method 1 passes true, true; method 2
                // passes false, true; method 3 passes true, false. The department run id from
                // above is passed as the last argument.
                ArrayList<InternetOrder> collection =
                    ProxyAppServer
                            .getInstance()
                            .getStockCountingMgr(null)
                            .generateAndGetAllInternetOrders(ABSDateUtils.fromDateToLong(countDate),
                                customer.getID(), -1, -1, orderingMethod != 2 ? true : false, orderingMethod != 3 ? true : false,
                                customer.getLanguage().getID(), plant.getLanguage().getID(), true, webUser.getID(),
                                false, true, deptReportRunID);

                // An empty or null result stops here and no report is built. The outer catch hands
                // the exception to handleException.
                if (collection == null || collection.isEmpty()) {
                    throw new NoDataFoundException("", "");
                }

                Iterator<InternetOrder> it = collection.iterator();
                ArrayList<Long> params = new ArrayList<Long>();
                ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
                InternetOrder io = null;
                rp = null;
                while (it.hasNext()) {
                    io = it.next();
                    Long l = io.getID();
                    // Only the first occurrence of each order id becomes a ReportParam, and that
                    // list is stored as the run the report reads.
                    if (!params.contains(l)) {
                        params.add(l);
                        rp = new ReportParam(l);
                        parameters.add(rp);
                    }
                }
                long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);

                // Totals are shown only when the session flag is true. A missing attribute counts
                // as false.
                Boolean b = (Boolean) session.getAttribute("SHOWWEBORDERTOTALS");
                if (b == null) {
                    b = false;
                }

                ren = new ReportEngineNew("WebBlankOrderPerDay.rpt");
                ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
                ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
                // Maps the form's ordering method to the report's method code: 1 gives "0", 2
                // gives "2" and 3 gives "1". Any other value leaves the parameter unset.
                switch (orderingMethod) {
                case 1:
                    ren.setParameter("{?PARAM_METHOD}", "0");
                    break;
                case 2:
                    ren.setParameter("{?PARAM_METHOD}", "2");
                    break;
                case 3:
                    ren.setParameter("{?PARAM_METHOD}", "1");
                    break;
                }

                ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(b));
                // java.sql.Date prints in yyyy-mm-dd form, which is the text the report receives.
                ren.setParameter("{?PARAM_DATE}", String.valueOf(countDate));
                ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(form.isPageBreakPerConsPoint()));

                ren.setParameter("{?PARAM_DAY_DESC}", Utils.getDayDescription(countDate));

                ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", customer.getNumber() + "");
                ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
                ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));

            }
            else {

                // Weekly sheet. After the adjustment below, minDate and maxDate are the first and
                // last days of the week containing cDate, as the application defines its week.
                Date cDate = Date.valueOf(LocalDate.now());
                if (ABSDateUtils.compareSQLDates(ABSDateUtils.getDateFirstDayOfWeek(cDate), cDate) != 0) // When today
                                                                                                         // is not the
                                                                                                         // first day of
                                                                                                         // the week, use
                                                                                                         // next week's
                                                                                                         // dates
                {
                    cDate = ABSDateUtils.getDatePlusDays(cDate, 7);
                }
                Date minDate = ABSDateUtils.getDateABSFirstDayOfWeek(cDate);
                Date maxDate = ABSDateUtils.getDateABSLastDayOfWeek(cDate);

                // Collects every day from minDate through maxDate as long values. Each day is
                // computed as minDate plus k days, not by stepping the previous date. For a
                // seven-day week k runs from 0 to 6, giving seven entries in date order.
                ArrayList<Long> dates = new ArrayList<Long>();
                Date date = minDate;
                dates.add(ABSDateUtils.fromDateToLong(date));
                int k = 1;
                while (date.compareTo(maxDate) != 0) {
                    date = ABSDateUtils.getDatePlusDays(minDate, k);
                    dates.add(ABSDateUtils.fromDateToLong(date));
                    k++;
                }

                // Weekly variant of the generation call. It takes the list of dates in place of
                // one date and keeps the same flag mapping from the ordering method.
                ArrayList<InternetOrder> collection =
                    ProxyAppServer
                            .getInstance()
                            .getStockCountingMgr(null)
                            .generateAndGetAllInternetOrders(dates, customer.getID(), -1, -1,
                                orderingMethod != 2 ? true : false, orderingMethod != 3 ? true : false,
                                customer.getLanguage().getID(), plant.getLanguage().getID(), true, webUser.getID(), true,
                                deptReportRunID);

                // As in the per-day branch, no orders means NoDataFoundException and no report.
                if (collection == null || collection.isEmpty()) {
                    throw new NoDataFoundException("", "");
                }

                // lastID and cdays remember the previous order's department, so its delivery-day
                // list can be reused for the orders that follow it.
                long lastID = -1;
                List<Day> cdays = new ArrayList<Day>();
                Iterator<InternetOrder> it = collection.iterator();
                ArrayList<Long> params = new ArrayList<Long>();
                ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
                InternetOrder o = null;
                while (it.hasNext()) {
                    o = it.next();
                    Long l = o.getID();
                    // The delivery-day mask is built only for the first occurrence of each order
                    // id. It is stored as that parameter's string value.
                    if (!params.contains(l)) {
                        params.add(l);
                        rp = new ReportParam(l);
                        // one character per weekday, '1' marks a delivery day
                        String deliveryDaysMask = "0000000";
                        // A null or empty delivery-day list leaves the mask all zeros. Day numbers
                        // are expected from 1 to 7, and each sets the character at index dayNumber
                        // - 1. For example, days 2 and 4 give "0101000", and days 1 and 7 give
                        // "1000001".
                        if (o.getDistributionPoint().getDepartment().getAllDeliveryDays() != null &&
                                !o.getDistributionPoint().getDepartment().getAllDeliveryDays().isEmpty()) {
                            Iterator<Day> dit = o.getDistributionPoint().getDepartment().getAllDeliveryDays().iterator();
                            Day deliveryDay = null;
                            while (dit.hasNext()) {
                                deliveryDay = dit.next();
                                // Days 1 and 7 are the first and last characters of the mask, so
                                // they are set by prefix or suffix in place of the middle splice.
                                if (deliveryDay.getDayNumber() != 1 && deliveryDay.getDayNumber() != 7) {
                                    deliveryDaysMask =
                                        deliveryDaysMask.substring(0, deliveryDay.getDayNumber() - 1) + "1" +
                                            deliveryDaysMask.substring(deliveryDay.getDayNumber(), deliveryDaysMask.length());
                                }
                                else {
                                    if (deliveryDay.getDayNumber() == 1) {
                                        deliveryDaysMask = "1" + deliveryDaysMask.substring(1, deliveryDaysMask.length());
                                    }
                                    else {
                                        deliveryDaysMask = deliveryDaysMask.substring(0, deliveryDaysMask.length() - 1) + "1";
                                    }
                                }
                            }
                        }
                        rp.setStringValue(deliveryDaysMask);
                        parameters.add(rp);
                    }
                    // When the department id changes, that department's delivery-day list becomes
                    // the cached one. Each following order of the same department then gets this
                    // list set on its own department object, so consecutive orders share one list
                    // instance.
                    if (o.getDistributionPoint().getDepartment().getID() != lastID) {
                        cdays = o.getDistributionPoint().getDepartment().getAllDeliveryDays();
                        lastID = o.getDistributionPoint().getDepartment().getID();
                    }
                    o.getDistributionPoint().getDepartment().setAllDeliveryDays(cdays);
                }
                long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
                ren = new ReportEngineNew("WebBlankOrder.rpt");
                ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
                // Walks the same week again to fill numbered report slots. PARAM_DATE_1 is
                // minDate, PARAM_DATE_2 is minDate plus one day, and so on. Each slot also gets
                // the form's description for that date's application weekday number.
                date = minDate;
                k = 1;
                ren.setParameter("{?PARAM_DATE_" + k + "}", String.valueOf(date));
                int dayNr = ABSDateUtils.getABSDayOfWeek(date);
                String paramName = "{?PARAM_DAY_" + k + "_DESC}";
                String dayDesc = form.getDayDesc(form.getDbDays(), dayNr, webUser, plant);
                ren.setParameter(paramName, dayDesc);
                // The date is computed before k is incremented, so slot k always holds minDate
                // plus k - 1 days. That matches the first slot set above.
                while (date.compareTo(maxDate) != 0) {
                    date = ABSDateUtils.getDatePlusDays(minDate, k);
                    k++;
                    ren.setParameter("{?PARAM_DATE_" + k + "}", String.valueOf(date));
                    dayNr = ABSDateUtils.getABSDayOfWeek(date);
                    paramName = "{?PARAM_DAY_" + k + "_DESC}";
                    dayDesc = form.getDayDesc(form.getDbDays(), dayNr, webUser, plant);
                    ren.setParameter(paramName, dayDesc);
                }

                ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
                // Same method-code mapping as the per-day sheet; an unknown ordering method leaves
                // PARAM_METHOD unset.
                switch (orderingMethod) {
                case 1:
                    ren.setParameter("{?PARAM_METHOD}", "0");
                    break;
                case 2:
                    ren.setParameter("{?PARAM_METHOD}", "2");
                    break;
                case 3:
                    ren.setParameter("{?PARAM_METHOD}", "1");
                    break;
                }

                ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(form.isPageBreakPerConsPoint()));

                ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", customer.getNumber() + "");
                ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
                ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
            }

            // ren is set on both branches by this point, because each branch either assigns it or
            // has already thrown. Printing happens only when the preview check allows it.
            if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren)) {
                ReportUtils.printReport(ren);
            }
        }
        catch (Exception t) {
            // Date parse errors skip the error log, but every exception, including those, is still
            // reported to the page through handleException.
            if (!(t instanceof ABSParseDateException)) {
                logger.error("", t);
            }
            WEBUtilities.handleException("Report Blank Orders", t, FacesContext.getCurrentInstance());
        }

    }

    /**
     * Accessors let the page and the framework reach the injected form.
     */
    public ReportBlankOrderForm getForm() {
        return form;
    }

    public void setForm(ReportBlankOrderForm form) {
        this.form = form;
    }

}
