// Stand-in for the ERP domain library: a count date of the stock count schedule of a customer, as the web portal shows it.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Date;

public class StockCountScheduleWeb extends PersistentObject {

    private Date countDate;
    private String dayDescription;

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    public String getDayDescription() {
        return dayDescription;
    }

    public void setDayDescription(String dayDescription) {
        this.dayDescription = dayDescription;
    }
}
