// Stand-in for the ERP domain library: an emblem template printed on garments.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class EmblemTemplate extends PersistentObject {

    private String code;

    public EmblemTemplate() {
    }

    public EmblemTemplate(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
