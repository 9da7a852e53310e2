// Stand-in for the ERP domain library: a day of the week (ID = ABS day of week, 1 Monday .. 7 Sunday) with names and short codes per language.
package obvatia.bl.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

public class Day extends PersistentObjectDesc {

    private final ArrayList<DescriptionObject> codes = new ArrayList<>();

    public Day(long id) {
        super(id);
    }

    public DescriptionObject getCode(Language language) {
        return findByLanguage(codes, language);
    }

    public void addCode(DescriptionObject code) {
        codes.add(code);
    }

    public int getDayNumber() {
        return (int) getID();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Day other && other.getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
}
