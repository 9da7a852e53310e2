// Stand-in for the ERP application server: the configuration manager (unique ID code configurations).
package obvatia.proxy;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConfigurationMgr extends AbstractMgr {

    ConfigurationMgr(Store store) {
        super(store);
    }

    /**
     * The configurations meeting the conditions; besides their own fields, "bu_plantID" (plant of the business unit) and
     * "customerActivitiesBUs" (business unit in the given list) can be asked for.
     */
    public ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException {
        ArrayList<UniqueIdConfiguration> result = new ArrayList<>();
        for (UniqueIdConfiguration conf : store.all(UniqueIdConfiguration.class)) {
            if (meets(conf, sc)) {
                result.add(conf);
            }
        }
        return Store.copy(result);
    }

    private boolean meets(UniqueIdConfiguration conf, SelectionCriteria sc) {
        if (sc == null) {
            return true;
        }
        BusinessUnit bu = conf.getBusinessUnit();
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            boolean ok;
            if ("bu_plantID".equalsIgnoreCase(c.field())) {
                ok = bu != null && compare(bu.getPlant(), c.operator(), c.value());
            } else if ("customerActivitiesBUs".equalsIgnoreCase(c.field())) {
                ok = bu != null && c.value() instanceof Collection<?> units && units.contains(bu);
            } else {
                ok = matches(conf, c);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * The distinct lengths of the ID codes configured for the package type (11: reject bags).
     */
    public List<Integer> getAllDistinctIDLengthsForLaundryBag(int packageType) throws ServerArchipelException {
        List<Integer> lengths = new ArrayList<>();
        for (UniqueIdConfiguration conf : store.all(UniqueIdConfiguration.class)) {
            if (conf.getPackageType() == packageType && !lengths.contains(conf.getLength())) {
                lengths.add(conf.getLength());
            }
        }
        return lengths;
    }
}
