// Stand-in for the ERP domain library: a scan of a residential item.
package obvatia.dto.pwb;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;

public class DTOResidentialItemScan extends PersistentObject {

    private long uniqueResidentialItemID;
    private Timestamp scanTimestamp;
    private String transactionTypeDescription;
    private String stationCode;
    private String userName;

    public DTOResidentialItemScan() {
    }

    public long getUniqueResidentialItemID() {
        return uniqueResidentialItemID;
    }

    public void setUniqueResidentialItemID(long uniqueResidentialItemID) {
        this.uniqueResidentialItemID = uniqueResidentialItemID;
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public String getTransactionTypeDescription() {
        return transactionTypeDescription;
    }

    public void setTransactionTypeDescription(String transactionTypeDescription) {
        this.transactionTypeDescription = transactionTypeDescription;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
