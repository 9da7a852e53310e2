// Stand-in for the ERP domain library: base of every stored domain object, identified by its ID.
package obvatia.bl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
     * The objects of the first list that are also (by ID) in the second, or null when there are none.
     */
    public static <T extends PersistentObject> List<T> intersect(List<T> list1, List<T> list2) {
        if (list1 == null || list2 == null) {
            return null;
        }
        List<T> result = new ArrayList<>();
        for (T o : list1) {
            if (list2.stream().anyMatch(p -> p.getID() == o.getID())) {
                result.add(o);
            }
        }
        return result.isEmpty() ? null : result;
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
