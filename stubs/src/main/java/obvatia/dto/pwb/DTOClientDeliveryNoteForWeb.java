// Stand-in for the ERP domain library: a delivery note of a residential client.
package obvatia.dto.pwb;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class DTOClientDeliveryNoteForWeb extends PersistentObject {

    private long clientID;
    private long noteNumber;
    private Date deliveryDate;
    private int quantity;
    private String departmentDescription;

    public DTOClientDeliveryNoteForWeb() {
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(long noteNumber) {
        this.noteNumber = noteNumber;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public void setDepartmentDescription(String departmentDescription) {
        this.departmentDescription = departmentDescription;
    }
}
