// Stand-in for the ERP domain library: who changed a stored object last and when.
package obvatia.bl;

import java.sql.Timestamp;

public class POUpdateInfo {

    private long systemUserID;
    private String systemUserName;
    private Timestamp timestamp;

    public POUpdateInfo() {
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public String getSystemUserName() {
        return systemUserName;
    }

    public void setSystemUserName(String systemUserName) {
        this.systemUserName = systemUserName;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
}
