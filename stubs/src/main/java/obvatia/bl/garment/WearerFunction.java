// Stand-in for the ERP domain library: the function (job) of a wearer.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerFunction extends PersistentObject {

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
