// Stand-in for the ERP application server: the stock counting manager (counted orders not yet confirmed).
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.product.WebOrder;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Comparator;

public class StockCountingMgr extends AbstractMgr {

    private static final int INTERNET_ORDER_COUNTED = 2;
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
