// Stand-in for the ERP domain library: a status of laundry bag deliveries ("10" open, "30" confirmed, "40" processed).
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class Status extends PersistentObject {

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

    private String type;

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
}
