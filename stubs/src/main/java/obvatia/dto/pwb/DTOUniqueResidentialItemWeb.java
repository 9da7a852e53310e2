// Stand-in for the ERP domain library: what the server tells about a scanned residential item (ID Long.MIN_VALUE = no primary code).
package obvatia.dto.pwb;

import java.io.Serializable;

public class DTOUniqueResidentialItemWeb implements Serializable {

    private final long ID;
    private final long customerID;
    private final long stayID;

    public DTOUniqueResidentialItemWeb(long id, long customerID, long stayID) {
        this.ID = id;
        this.customerID = customerID;
        this.stayID = stayID;
    }

    public long getID() {
        return ID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public long getStayID() {
        return stayID;
    }
}
