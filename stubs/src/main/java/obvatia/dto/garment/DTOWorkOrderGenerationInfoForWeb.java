// Stand-in for the ERP domain library: the result of generating work orders from the web (IDs, message, e-mail sent).
package obvatia.dto.garment;

import java.io.Serializable;
import java.util.ArrayList;

public class DTOWorkOrderGenerationInfoForWeb implements Serializable {

    private ArrayList<Long> workOrdersIDs = new ArrayList<>();
    private String message;
    private boolean emailSent;

    public ArrayList<Long> getWorkOrdersIDs() {
        return workOrdersIDs;
    }

    public void setWorkOrdersIDs(ArrayList<Long> workOrdersIDs) {
        this.workOrdersIDs = workOrdersIDs;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isEmailSent() {
        return emailSent;
    }

    public void setEmailSent(boolean emailSent) {
        this.emailSent = emailSent;
    }
}
