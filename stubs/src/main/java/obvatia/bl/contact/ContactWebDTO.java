// Stand-in for the ERP domain library: a contact (customer call) as the contacts list of the web portal shows it.
package obvatia.bl.contact;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;

public class ContactWebDTO extends PersistentObject {

    private long callNumber;
    private String title;
    private String contactPersonName;
    private int status;
    private Timestamp creationDate;
    private Timestamp closeDate;

    public long getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(long callNumber) {
        this.callNumber = callNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public Timestamp getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Timestamp closeDate) {
        this.closeDate = closeDate;
    }

}
