// Stand-in for the ERP application server: the stock counting manager (counted orders not yet confirmed).
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.product.WebOrder;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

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
}
