// Stand-in for the ERP domain library: base of every stored domain object, identified by its ID.
package obvatia.bl;

import java.io.Serializable;

public abstract class PersistentObject implements Serializable {

    private long ID;

    protected PersistentObject() {
    }

    protected PersistentObject(long id) {
        this.ID = id;
    }

    public long getID() {
        return ID;
    }

    public void setID(long id) {
        this.ID = id;
    }
}
