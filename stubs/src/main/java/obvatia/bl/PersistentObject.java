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

    /**
     * Stored objects are equal when they are of the same class and have the same ID; unsaved ones (ID 0) only to themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && o.getClass() == getClass() && ID != 0 && ((PersistentObject) o).ID == ID;
    }

    @Override
    public int hashCode() {
        return ID == 0 ? System.identityHashCode(this) : Long.hashCode(ID);
    }
}
