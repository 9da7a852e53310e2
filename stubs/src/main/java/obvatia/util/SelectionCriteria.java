// Stand-in for the ERP domain library: the conditions (field, operator, value) of a server query.
package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectionCriteria implements Serializable {

    public static final int EQUAL = 1;
    public static final int NOT_EQUAL = 2;
    public static final int GREATER = 3;
    public static final int GREATER_OR_EQUAL = 4;
    public static final int LESS_OR_EQUAL = 5;
    public static final int LESS = 6;
    public static final int BEGINS_WITH = 11;
    public static final int CONTAINS = 12;
    public static final int ENDS_WITH = 15;
    public static final int EQUAL_TEXT = 16;

    private final ArrayList<Condition> conditions = new ArrayList<>();

    public void addCondition(String field, int operator, Object value, int type) {
        conditions.add(new Condition(field, operator, value, type));
    }

    /**
     * The field must equal the number (an ID when the field names a linked object).
     */
    public void addEqualCondition(String field, long value) {
        addCondition(field, EQUAL, value, 9);
    }

    public void resetConditions() {
        conditions.clear();
    }

    public List<Condition> getConditions() {
        return Collections.unmodifiableList(conditions);
    }

    public record Condition(String field, int operator, Object value, int type) implements Serializable {
    }
}
