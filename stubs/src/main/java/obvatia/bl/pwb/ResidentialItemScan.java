// Stand-in for the ERP domain library: a stored scan of a residential item.
package obvatia.bl.pwb;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.scan.TransactionType;

public class ResidentialItemScan extends PersistentObject {

    private long uniqueResidentialItemID;
    private Timestamp scanTimestamp;
    private TransactionType transactionType;
    private String stationCode;
    private String userName;

    public ResidentialItemScan() {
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

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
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
