// Stand-in for the ERP application server: the stock counting manager (counted orders not yet confirmed).
package obvatia.proxy;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import obvatia.bl.delivery.StockCountSchedule;

public class StockCountingMgr extends AbstractMgr {

    private static final int INTERNET_ORDER_OPEN = 1;
    private static final int INTERNET_ORDER_COUNTED = 2;
    private static final int INTERNET_ORDER_CONFIRMED = 3;
    private static final Time DEADLINE = Time.valueOf("23:59:00");
    private static final int WEB_ORDER_ENTERED = 0;

    StockCountingMgr(Store store) {
        super(store);
    }

    /**
     * "number name" of the web user's customers that have counted stock count orders not confirmed yet.
     */
    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webUserId) throws ServerArchipelException {
        ArrayList<String> labels = new ArrayList<>();
        for (Customer customer : customersOf(webUserId)) {
            boolean counted = store.all(InternetOrder.class).stream()
                    .anyMatch(o -> o.getCustomer() != null && o.getCustomer().getID() == customer.getID() && o.getStatus() == INTERNET_ORDER_COUNTED);
            if (counted) {
                labels.add(label(customer));
            }
        }
        return labels;
    }

    /**
     * "number name" of the web user's customers that have entered web orders not confirmed yet.
     */
    public ArrayList<String> getCountedWebOrderCustomersForLogOff(long webUserId) throws ServerArchipelException {
        ArrayList<String> labels = new ArrayList<>();
        for (Customer customer : customersOf(webUserId)) {
            boolean entered = store.all(WebOrder.class).stream()
                    .anyMatch(o -> o.getCustomer() != null && o.getCustomer().getID() == customer.getID() && o.getStatus() == WEB_ORDER_ENTERED);
            if (entered) {
                labels.add(label(customer));
            }
        }
        return labels;
    }

    /**
     * The count days of the customer of the distribution point.
     */
    public ArrayList<Day> getCountingDaysForDistribPoint(long dpId) throws ServerArchipelException {
        ArrayList<Day> days = new ArrayList<>();
        DistributionPoint dp = store.get(DistributionPoint.class, dpId);
        if (dp != null) {
            Customer customer = store.get(Customer.class, dp.getDepartment().getCustomer().getID());
            for (Long dayId : customer.getCountDayIDs()) {
                Day day = store.get(Day.class, dayId);
                if (day != null) {
                    days.add(day);
                }
            }
        }
        return Store.copy(days);
    }

    /**
     * The stock count orders of the customer's distribution points for the date, limited to the departments stored under the
     * report run (none stored: all departments); the missing ones are created open.
     */
    public ArrayList<InternetOrder> generateAndGetAllInternetOrders(long date, long customerId, int route, int schedule, boolean counts,
            boolean orders, long customerLanguageId, long plantLanguageId, boolean blankForm, long webUserId, boolean totals,
            boolean generate, long departmentRunId) throws ServerArchipelException {
        ArrayList<Long> dates = new ArrayList<>();
        dates.add(date);
        return generateAndGetAllInternetOrders(dates, customerId, route, schedule, counts, orders, customerLanguageId, plantLanguageId,
                blankForm, webUserId, totals, departmentRunId);
    }

    public synchronized ArrayList<InternetOrder> generateAndGetAllInternetOrders(ArrayList<Long> dates, long customerId, int route,
            int schedule, boolean counts, boolean orders, long customerLanguageId, long plantLanguageId, boolean blankForm, long webUserId,
            boolean totals, long departmentRunId) throws ServerArchipelException {
        List<Long> departmentIds = new ArrayList<>();
        for (ReportParam rp : store.all(ReportParam.class)) {
            if (rp.getReportRunID() == departmentRunId) {
                departmentIds.add(rp.getNumberValue());
            }
        }
        ArrayList<InternetOrder> result = new ArrayList<>();
        for (DistributionPoint dp : store.all(DistributionPoint.class)) {
            if (dp.getDepartment().getCustomer().getID() != customerId
                    || (!departmentIds.isEmpty() && !departmentIds.contains(dp.getDepartment().getID()))) {
                continue;
            }
            for (Long date : dates) {
                Date day = ABSDateUtils.fromLongToDate(date);
                InternetOrder order = store.all(InternetOrder.class).stream()
                        .filter(o -> o.getDistributionPoint() != null && o.getDistributionPoint().getID() == dp.getID()
                                && day.equals(o.getDate()))
                        .findFirst().orElse(null);
                if (order == null) {
                    order = new InternetOrder();
                    order.setCustomer(store.get(Customer.class, customerId));
                    order.setDistributionPoint(dp);
                    order.setDate(day);
                    order.setStatus(INTERNET_ORDER_OPEN);
                    order.setOrderingDeadlineTime(DEADLINE);
                    store.save(order);
                }
                result.add(order);
            }
        }
        return Store.copy(result);
    }

    /**
     * The customer's departments (those of the web user, unless -1) that have distribution points.
     */
    public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerId, long webUserId, long date) throws ServerArchipelException {
        List<Long> own = new ArrayList<>();
        WEBUserCustomer link = webUserId == -1 ? null : webUserCustomer(webUserId, customerId);
        if (link != null) {
            link.getDepartments().forEach(d -> own.add(d.getID()));
        }
        ArrayList<Department> departments = new ArrayList<>();
        for (DistributionPoint dp : store.all(DistributionPoint.class)) {
            Department department = store.get(Department.class, dp.getDepartment().getID());
            if (department.getCustomer().getID() == customerId && (own.isEmpty() || own.contains(department.getID()))
                    && !departments.contains(department)) {
                departments.add(department);
            }
        }
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return Store.copy(departments);
    }

    /**
     * Confirms the given orders of the customer with the reference; with delObsolete 1 the customer's open orders of past days
     * are deleted. Returns the confirmed orders.
     */
    public synchronized List<InternetOrder> generateAndProcessInternetOrders(long date, long route, long schedule, long department,
            Object distributionPoints, long customerId, String reference, long webUserId, ArrayList<InternetOrder> orders, int delObsolete)
            throws ServerArchipelException {
        List<InternetOrder> processed = new ArrayList<>();
        for (InternetOrder order : orders) {
            InternetOrder stored = store.get(InternetOrder.class, order.getID());
            if (stored == null || stored.getCustomer().getID() != customerId || processed.stream().anyMatch(o -> o.getID() == order.getID())) {
                continue;
            }
            stored = Store.copy(stored);
            stored.setStatus(INTERNET_ORDER_CONFIRMED);
            stored.setReference(reference);
            stored.setWebUserID(webUserId);
            stored.setSelected(false);
            store.save(stored);
            processed.add(stored);
        }
        if (delObsolete == 1) {
            for (InternetOrder o : store.all(InternetOrder.class)) {
                if (o.getCustomer().getID() == customerId && o.getStatus() == INTERNET_ORDER_OPEN && o.isOrderYesterdayOrBefore()) {
                    store.remove(InternetOrder.class, o.getID());
                }
            }
        }
        return Store.copy(new ArrayList<>(processed));
    }

    /**
     * Sets the customer's confirmed orders back to counted.
     */
    public synchronized void revokeConfirmationPerInternetOrders(List<Long> orderIds, long webUserId, long customerId) throws ServerArchipelException {
        for (Long id : orderIds) {
            InternetOrder stored = store.get(InternetOrder.class, id);
            if (stored != null && stored.getCustomer().getID() == customerId && stored.getStatus() == INTERNET_ORDER_CONFIRMED) {
                stored = Store.copy(stored);
                stored.setStatus(INTERNET_ORDER_COUNTED);
                stored.setWebUserID(webUserId);
                store.save(stored);
            }
        }
    }

    /**
     * The customer's web orders, latest delivery date first.
     */
    public ArrayList<WebOrder> getAllWebOrdersForOrderByDatePage(long customerId, WebLanguagesDTO languages, long plantId)
            throws ServerArchipelException {
        ArrayList<WebOrder> orders = new ArrayList<>();
        for (WebOrder order : store.all(WebOrder.class)) {
            if (order.getCustomer() != null && order.getCustomer().getID() == customerId) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing(WebOrder::getDeliveryDate).reversed().thenComparing(Comparator.comparingLong(WebOrder::getWebOrderNumber).reversed()));
        return Store.copy(orders);
    }

    /**
     * One more than the highest web order number of the business unit's customers.
     */
    public long getNextIDForWebOrder(long buId) throws ServerArchipelException {
        return store.all(WebOrder.class).stream()
                .filter(o -> o.getProcessingBusinessUnit() == null || o.getProcessingBusinessUnit().getID() == buId)
                .mapToLong(WebOrder::getWebOrderNumber).max().orElse(0) + 1;
    }

    public synchronized WebOrder createWebOrder(WebOrder order) throws ServerArchipelException {
        WebOrder stored = Store.copy(order);
        stored.setID(0);
        store.save(stored);
        return Store.copy(stored);
    }

    public synchronized void updateInfoForWebOrder(long orderId, long webUserId, long date, String reference) throws ServerArchipelException {
        WebOrder stored = Store.copy(storedWebOrder(orderId));
        stored.setDeliveryDate(ABSDateUtils.fromLongToDate(date));
        stored.setCustomerReference(reference);
        store.save(stored);
    }

    /**
     * The ID of the web user's web order of the customer for the delivery date, or -1.
     */
    public long getWebOrderIDForDeliveryDate(long customerId, long webUserId, long date) throws ServerArchipelException {
        Date day = ABSDateUtils.fromLongToDate(date);
        return store.all(WebOrder.class).stream()
                .filter(o -> o.getCustomer().getID() == customerId && o.getWebUser() != null && o.getWebUser().getID() == webUserId
                        && day.equals(o.getDeliveryDate()))
                .mapToLong(WebOrder::getID).findFirst().orElse(-1);
    }

    /**
     * Stores the ordered quantities of the lines.
     */
    public synchronized void updateWebOrdersByDate(ArrayList<WebOrderLine> lines) throws ServerArchipelException {
        for (WebOrderLine line : lines) {
            WebOrderLine stored = store.get(WebOrderLine.class, line.getID());
            if (stored == null) {
                throw new NoDataFoundException("No web order line with ID " + line.getID(), "NODATAFOUND");
            }
            stored = Store.copy(stored);
            stored.setIntegerQuantity(line.getIntegerQuantity());
            stored.setWebUser(line.getWebUser());
            store.save(stored);
        }
    }

    /**
     * The distribution points (with their departments) the web user may order for, each counted (2) when the web order has
     * a quantity for it, else not counted (1).
     */
    public ArrayList<DepartmentStockForWeb> getDepartmentsForWebOrder(long webOrderId, long customerId, long webUserId)
            throws ServerArchipelException {
        List<Long> own = new ArrayList<>();
        WEBUserCustomer link = webUserCustomer(webUserId, customerId);
        if (link != null) {
            link.getDepartments().forEach(d -> own.add(d.getID()));
        }
        ArrayList<DepartmentStockForWeb> result = new ArrayList<>();
        for (DistributionPoint dp : store.all(DistributionPoint.class)) {
            Department department = dp.getDepartment();
            if (department.getCustomer().getID() != customerId || (!own.isEmpty() && !own.contains(department.getID()))) {
                continue;
            }
            DepartmentStockForWeb row = new DepartmentStockForWeb();
            row.setID(dp.getID());
            row.setNumber(department.getNumber());
            row.setDescription(department.getDescription());
            row.setDistributionPointID(dp.getID());
            row.setDistributionPointDescription(dp.getDescription());
            boolean counted = store.all(WebOrderLine.class).stream()
                    .anyMatch(l -> l.getWebOrder().getID() == webOrderId && l.getProductListPerDistrPoint().getDistributionPoint().getID() == dp.getID()
                            && l.getIntegerQuantity() != null && !l.getIntegerQuantity().isEmpty() && !"0".equals(l.getIntegerQuantity()));
            row.setStatus(counted ? 2 : 1);
            result.add(row);
        }
        result.sort(Comparator.comparingLong(DepartmentStockForWeb::getNumber));
        return result;
    }

    /**
     * The lines of the web order for the products of the distribution point (missing ones are created empty), by count
     * sequence; the maximum order quantity of a line is the highest norm stock of its product.
     */
    public synchronized ArrayList<WebOrderLine> getWebOrderLinesForDistributionPoint(long webOrderId, long dpId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        WebOrder order = storedWebOrder(webOrderId);
        ArrayList<WebOrderLine> lines = new ArrayList<>();
        List<ProductListPerDistributionPoint> plpds = store.all(ProductListPerDistributionPoint.class).stream()
                .filter(p -> p.getDistributionPoint().getID() == dpId)
                .sorted(Comparator.comparingInt(ProductListPerDistributionPoint::getCountSequence)).toList();
        for (ProductListPerDistributionPoint plpd : plpds) {
            WebOrderLine line = store.all(WebOrderLine.class).stream()
                    .filter(l -> l.getWebOrder().getID() == webOrderId && l.getProductListPerDistrPoint().getID() == plpd.getID())
                    .findFirst().orElse(null);
            if (line == null) {
                line = new WebOrderLine();
                line.setWebOrder(order);
                line.setProductListPerDistrPoint(plpd);
                line.setMaxOrderQty(plpd.getAllAmounts() == null ? 0 : plpd.getAllAmounts().stream().mapToInt(a -> a.getAmount()).max().orElse(0));
                store.save(line);
            }
            lines.add(line);
        }
        return Store.copy(lines);
    }

    private WebOrder storedWebOrder(long id) throws NoDataFoundException {
        WebOrder order = store.get(WebOrder.class, id);
        if (order == null) {
            throw new NoDataFoundException("No web order with ID " + id, "NODATAFOUND");
        }
        return order;
    }

    /**
     * The stock count order with a line for each product of its distribution point (missing lines are created empty); the
     * maximum order quantity of a line is the norm stock of its product on the day of the order.
     */
    public synchronized InternetOrder getInternetOrderWithLines(long orderId) throws ServerArchipelException {
        InternetOrder stored = store.get(InternetOrder.class, orderId);
        if (stored == null) {
            throw new NoDataFoundException("No stock count order with ID " + orderId, "NODATAFOUND");
        }
        InternetOrder order = Store.copy(stored);
        List<InternetOrderLine> lines = new ArrayList<>(order.getInternetOrderLines());
        int day = order.getDate().toLocalDate().getDayOfWeek().getValue();
        store.all(ProductListPerDistributionPoint.class).stream()
                .filter(p -> p.getDistributionPoint().getID() == order.getDistributionPoint().getID())
                .sorted(Comparator.comparingInt(ProductListPerDistributionPoint::getCountSequence))
                .filter(p -> lines.stream().noneMatch(l -> l.getProductListPerDistrPoint().getID() == p.getID()))
                .forEach(p -> {
                    InternetOrderLine line = new InternetOrderLine();
                    line.setID(store.nextID());
                    line.setProductListPerDistrPoint(p);
                    line.setMaxOrderQty(p.getAllAmounts() == null ? 0
                            : p.getAllAmounts().stream().filter(a -> a.getDay().getID() == day).mapToInt(a -> a.getAmount()).sum());
                    lines.add(line);
                });
        order.setInternetOrderLines(lines);
        store.save(Store.copy(order));
        return order;
    }

    /**
     * Stores the counted quantities of the order's lines; the order becomes counted, or confirmed when asked.
     */
    public synchronized InternetOrder saveInternetOrderCounts(InternetOrder order, long webUserId, boolean confirm) throws ServerArchipelException {
        InternetOrder stored = store.get(InternetOrder.class, order.getID());
        if (stored == null) {
            throw new NoDataFoundException("No stock count order with ID " + order.getID(), "NODATAFOUND");
        }
        stored = Store.copy(stored);
        for (InternetOrderLine line : stored.getInternetOrderLines()) {
            order.getInternetOrderLines().stream().filter(l -> l.getID() == line.getID()).findFirst()
                    .ifPresent(l -> line.setIntegerQuantity(l.getIntegerQuantity()));
        }
        stored.setStatus(confirm ? INTERNET_ORDER_CONFIRMED : INTERNET_ORDER_COUNTED);
        stored.setWebUserID(webUserId);
        store.save(stored);
        return Store.copy(stored);
    }

    /**
     * The stock count schedules of the customer, by code.
     */
    public ArrayList<StockCountSchedule> getAllStockCountSchedulePerCustomerForWeb(long customerId) throws ServerArchipelException {
        ArrayList<StockCountSchedule> schedules = new ArrayList<>();
        for (StockCountSchedule s : store.all(StockCountSchedule.class)) {
            if (s.getCustomer() != null && s.getCustomer().getID() == customerId) {
                schedules.add(s);
            }
        }
        schedules.sort(Comparator.comparing(StockCountSchedule::getCode));
        return Store.copy(schedules);
    }

    /**
     * The customer's stock count schedules that count on the day of the week (1 Monday .. 7 Sunday).
     */
    public ArrayList<StockCountSchedule> getAllSchedulesForCustomerForDay(long customerId, int dayOfWeek, int active) throws ServerArchipelException {
        ArrayList<StockCountSchedule> schedules = new ArrayList<>();
        for (StockCountSchedule s : getAllStockCountSchedulePerCustomerForWeb(customerId)) {
            if (s.getCountDays().contains(dayOfWeek)) {
                schedules.add(s);
            }
        }
        return schedules;
    }
}
