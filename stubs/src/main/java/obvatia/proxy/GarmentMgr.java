// Stand-in for the ERP application server: the garment manager (stays, flags, wearers, ...).
package obvatia.proxy;

import obvatia.bl.garment.Flag;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import java.util.ArrayList;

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
}
