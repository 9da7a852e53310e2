// Stand-in for the ERP application server: the delivery manager (statuses of items).
package obvatia.proxy;

import obvatia.bl.delivery.Status;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

public class DeliveryMgr extends AbstractMgr {

    DeliveryMgr(Store store) {
        super(store);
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
