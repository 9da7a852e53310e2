// Stand-in for the ERP domain library: a dialog (function) of the web portal, known by its code "WebXxx".
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebDialog extends PersistentObject {

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
