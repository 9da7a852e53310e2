// Stand-in for the ERP application server: the delivery manager (ordering deadlines and packing notes of delivery dates).
package obvatia.proxy;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.bl.delivery.Status;

public class DeliveryMgr extends AbstractMgr {

    private static final LocalTime ORDER_DEADLINE_TIME = LocalTime.of(14, 0);

    DeliveryMgr(Store store) {
        super(store);
    }

    /**
     * The ordering deadline of a delivery date: 14:00 of the day before.
     */
    public long getOrderDeadLine(long plantId, long date) throws ServerArchipelException {
        LocalDate day = ABSDateUtils.fromLongToDate(date).toLocalDate();
        return ABSDateUtils.fromLocalDateTimeToLong(LocalDateTime.of(day.minusDays(1), ORDER_DEADLINE_TIME));
    }

    /**
     * Whether the packing notes of the delivery date were made: they are made at the ordering deadline.
     */
    public boolean existsNewPackingNoteforDistribPoint(long dpId, long date) throws ServerArchipelException {
        return LocalDateTime.now().isAfter(ABSDateUtils.fromLongToLocalDateTime(getOrderDeadLine(-1, date)));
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

    /**
     * The status of the type with the code.
     */
    public Status getStatus(String type, String code) throws ServerArchipelException {
        for (Status status : store.all(Status.class)) {
            if (type.equals(status.getType()) && code.equals(status.getCode())) {
                return Store.copy(status);
            }
        }
        throw new NoDataFoundException("No status " + type + "/" + code, "NODATAFOUND");
    }
}
