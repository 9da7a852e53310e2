// Stand-in for the ERP application server: the configuration manager (unique ID code configurations).
package obvatia.proxy;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.pwb.ClientResident;
import obvatia.exceptions.NoDataFoundException;
import java.sql.Timestamp;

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

    /**
     * Who changed the stored object of the table last and when.
     */
    public POUpdateInfo getPOUpdateInfo(String table, long id) throws ServerArchipelException {
        ClientResident client = "CLIENT".equalsIgnoreCase(table) ? store.get(ClientResident.class, id) : null;
        if (client == null) {
            throw new NoDataFoundException("No " + table + " with ID " + id, "NODATAFOUND");
        }
        return info(client.getSystemUserID(), client.getLastUpdate());
    }

    /**
     * As above, for the row of the table whose column holds the ID.
     */
    public POUpdateInfo getPOUpdateInfo(String table, String column, long id) throws ServerArchipelException {
        ClientResident client = "CLIENTBILLINGINFO".equalsIgnoreCase(table) && "CLIENT_ID".equalsIgnoreCase(column)
                ? store.get(ClientResident.class, id) : null;
        if (client == null || client.getBillingInfo() == null) {
            throw new NoDataFoundException("No " + table + " with " + column + " " + id, "NODATAFOUND");
        }
        return info(client.getBillingInfo().getSystemUserID(), client.getBillingInfo().getLastUpdate());
    }

    private static POUpdateInfo info(long systemUserId, Timestamp timestamp) {
        POUpdateInfo info = new POUpdateInfo();
        info.setSystemUserID(systemUserId);
        info.setTimestamp(timestamp);
        return info;
    }

    public Workstation getWorkstation(String stationNumber) throws ServerArchipelException {
        for (Workstation workstation : store.all(Workstation.class)) {
            if (stationNumber != null && stationNumber.equals(workstation.getStationNumber())) {
                return Store.copy(workstation);
            }
        }
        throw new NoDataFoundException("No workstation " + stationNumber, "NODATAFOUND");
    }
}
