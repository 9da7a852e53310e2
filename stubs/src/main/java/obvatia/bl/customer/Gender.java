// Stand-in for the ERP domain library: a gender with descriptions per language.
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Gender extends PersistentObjectDesc {

    private String code;

    private boolean active = true;

    public Gender() {
    }

    public Gender(long id) {
        super(id);
    }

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
     * The plain description.
     */
    public String getDescription() {
        return getStrDescription();
    }
}
