// Stand-in for the ERP domain library: a gender with descriptions per language.
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Gender extends PersistentObjectDesc {

    private String code;

    public String getCode() {
        return code;
    }
}
