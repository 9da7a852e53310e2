// Stand-in for the ERP domain library: a washing process.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class WashingProcess extends PersistentObjectDesc {

    private String code;

    public WashingProcess() {
    }

    public WashingProcess(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
