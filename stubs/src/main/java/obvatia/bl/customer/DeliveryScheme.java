// Stand-in for the ERP domain library: the days of the week a delivery scheme delivers on.
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;
import java.util.List;

public class DeliveryScheme extends PersistentObjectDesc {

    private ArrayList<Day> allDays = new ArrayList<>();

    public List<Day> getAllDays() {
        return allDays;
    }

    public void setAllDays(List<Day> allDays) {
        this.allDays = allDays == null ? new ArrayList<>() : new ArrayList<>(allDays);
    }
}
