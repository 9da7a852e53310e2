// Stand-in for the ERP domain library: a flag that can be set on items.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class Flag extends PersistentObjectDesc {

    private String code;

    public String getCode() {
        return code;
    }
}
