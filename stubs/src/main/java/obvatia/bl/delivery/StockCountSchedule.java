// Stand-in for the ERP domain library: a stock count schedule of a customer.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class StockCountSchedule extends PersistentObject {

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
