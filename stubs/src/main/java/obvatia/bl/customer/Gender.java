// Stand-in for the ERP domain library: a gender with descriptions per language.
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Gender extends PersistentObjectDesc {

    private String code;
    private boolean active = true;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The description the server chose for the web user, else the code.
     */
    public String getDescription() {
        return getStrDescription() != null ? getStrDescription() : code;
    }

    public Gender() {
    }

    public Gender(long id) {
        super(id);
    }
}
