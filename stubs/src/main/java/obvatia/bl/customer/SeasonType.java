// Stand-in for the ERP domain library: the type of a season of standard deliveries.
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class SeasonType extends PersistentObjectDesc {
}
