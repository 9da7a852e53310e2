// Stand-in for the ERP domain library: a reason code of garment orders.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class ReasonCode extends PersistentObjectDesc {

    private String code;

    public String getCode() {
        return code;
    }
}
