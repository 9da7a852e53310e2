// Stand-in for the ERP domain library: a washing process of products; equal by ID.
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

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WashingProcess wp && wp.getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
}
