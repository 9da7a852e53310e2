// Stand-in for the ERP domain library: a flag set on one unique item (garment or residential item) since a start date.
package obvatia.bl.garment;

import java.sql.Date;

public interface IUniqueItemFlag {

    Date getStartDate();
}
