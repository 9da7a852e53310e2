// Stand-in for the ERP domain library: a season for which a standard delivery line applies.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Season extends PersistentObject {

    private SeasonType seasonType;

    public SeasonType getSeasonType() {
        return seasonType;
    }
}
