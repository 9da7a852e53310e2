// Stand-in for the ERP domain library: a colour of an item.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Color extends PersistentObjectDesc {

    private String code;

    public Color() {
    }

    public Color(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
