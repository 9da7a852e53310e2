// Stand-in for the ERP application server: the delivery manager (delivery dates of customers).
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.time.LocalDate;

public class DeliveryMgr extends AbstractMgr {

    DeliveryMgr(Store store) {
        super(store);
    }

    /**
     * The first delivery day of the customer (its days of the week, 1 Monday .. 7 Sunday) on or after the date; without
     * delivery days the date itself.
     */
    public long getNeededDateForWOrkOrderGeneration(long date, long customerId, long deliveryPointId, int type, boolean includeDate, long productId,
            long sizeId, int leadTime) throws ServerArchipelException {
        Customer customer = store.get(Customer.class, customerId);
        if (customer == null) {
            throw new NoDataFoundException("No customer with ID " + customerId, "NODATAFOUND");
        }
        LocalDate day = ABSDateUtils.fromLongToLocalDate(date);
        if (day == null) {
            day = LocalDate.now();
        }
        if (!customer.getCountDayIDs().isEmpty()) {
            while (!customer.getCountDayIDs().contains((long) day.getDayOfWeek().getValue())) {
                day = day.plusDays(1);
            }
        }
        return ABSDateUtils.fromLocalDateToLong(day);
    }
}
