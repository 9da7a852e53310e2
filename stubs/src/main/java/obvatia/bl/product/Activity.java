// Stand-in for the ERP domain library: an activity (service line) of the laundry.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Activity extends PersistentObjectDesc {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
