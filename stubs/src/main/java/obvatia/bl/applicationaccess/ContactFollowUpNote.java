// Stand-in for the ERP domain library: a follow-up note of a contact (customer call).
package obvatia.bl.applicationaccess;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;

public class ContactFollowUpNote extends PersistentObject {

    private Contact contact;
    private String note;
    private Timestamp creationTimestamp;
    private Timestamp timestamp;
    private long createdByUserID;
    private String createdByUserFullName;
    private String createdByUserName;
    private int internalUseOnly;
    private char dbFlag;
    private long systemUserID;
    private String systemUserName;

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Timestamp getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public long getCreatedByUserID() {
        return createdByUserID;
    }

    public void setCreatedByUserID(long createdByUserID) {
        this.createdByUserID = createdByUserID;
    }

    public String getCreatedByUserFullName() {
        return createdByUserFullName;
    }

    public void setCreatedByUserFullName(String createdByUserFullName) {
        this.createdByUserFullName = createdByUserFullName;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public int getInternalUseOnly() {
        return internalUseOnly;
    }

    public void setInternalUseOnly(int internalUseOnly) {
        this.internalUseOnly = internalUseOnly;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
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

}
