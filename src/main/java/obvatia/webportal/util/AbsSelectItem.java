/*
 * A JSF select item that also carries the ID of a stored object. Two items are equal only when
 * both the ID and the value match, and hashCode uses the same pair.
 */
package obvatia.webportal.util;

import jakarta.faces.model.SelectItem;

import java.util.Objects;

/**
 * A select item that stands for a stored object, known by its ID.
 */
public class AbsSelectItem extends SelectItem {

    private final long persistentObjectId;

    public AbsSelectItem(long persistentObjectId, Object value, String label) {
        super(value, label);
        this.persistentObjectId = persistentObjectId;
    }

    public long getPersistentObjectId() {
        return persistentObjectId;
    }

    /**
     * The label plays no part, so items with the same ID and value are equal even when their
     * labels differ; this keeps equals consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AbsSelectItem && ((AbsSelectItem) o).persistentObjectId == persistentObjectId
                && Objects.equals(((AbsSelectItem) o).getValue(), getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(persistentObjectId, getValue());
    }
}
