// Stand-in for the ERP application server: the delivery manager (statuses of items).
package obvatia.proxy;

import obvatia.bl.delivery.Status;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.util.Objects;

public class DeliveryMgr extends AbstractMgr {

    DeliveryMgr(Store store) {
        super(store);
    }

    /**
     * The status with this code of the status type (e.g. "UR" = unique residential item).
     */
    public Status getStatus(String statusType, String code) throws ServerArchipelException {
        for (Status status : store.all(Status.class)) {
            if (Objects.equals(status.getStatusType(), statusType) && Objects.equals(status.getCode(), code)) {
                return Store.copy(status);
            }
        }
        throw new NoDataFoundException("No status " + statusType + "/" + code, "NODATAFOUND");
    }
}
