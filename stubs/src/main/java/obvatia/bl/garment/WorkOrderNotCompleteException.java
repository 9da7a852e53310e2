// Stand-in for the ERP domain library: the wearer inventory misses data needed for a work order.
package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

public class WorkOrderNotCompleteException extends ServerArchipelException {

    public WorkOrderNotCompleteException(String message) {
        super(message, "WORKORDERNOTCOMPLETE");
    }
}
