// Stand-in for the ERP application server: the garment manager (stays, flags, wearers, ...).
package obvatia.proxy;

import obvatia.bl.garment.Flag;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import java.util.List;

public class GarmentMgr extends AbstractMgr {

    GarmentMgr(Store store) {
        super(store);
    }

    /**
     * The flags of the type used in the web application, described in the web user's language.
     */
    public ArrayList<Flag> getAllFlagsForWeb(int flagType, boolean includeAuto, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Flag> list = new ArrayList<>();
        for (Flag flag : store.all(Flag.class)) {
            if (flag.getFlagType() == flagType && flag.isUseInWebApplication() && (includeAuto || !flag.isAutoFlag())) {
                list.add(flag);
            }
        }
        ArrayList<Flag> copies = Store.copy(list);
        copies.forEach(f -> PWBMgr.describe(f, languages));
        return copies;
    }

    /**
     * As for every manager; the conditions webUserLanguageId / webUserPlantLanguageId only choose the languages of the
     * descriptions, which all stored stays carry, so they select nothing.
     */
    @Override
    public <T> List<T> genericGetAll(SelectionCriteria sc, Class<T> clazz) throws ServerArchipelException {
        if (sc == null) {
            return super.genericGetAll(null, clazz);
        }
        SelectionCriteria criteria = new SelectionCriteria();
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            if (!"webUserLanguageId".equalsIgnoreCase(c.field()) && !"webUserPlantLanguageId".equalsIgnoreCase(c.field())) {
                criteria.addCondition(c.field(), c.operator(), c.value(), 9);
            }
        }
        return super.genericGetAll(criteria, clazz);
    }
}
