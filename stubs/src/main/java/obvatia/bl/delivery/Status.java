// Stand-in for the ERP domain library: a status of an item (type and code).
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class Status extends PersistentObject {

    private String type;
    private String code;
    private String description;

    public Status() {
    }

    public Status(long id) {
        super(id);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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
