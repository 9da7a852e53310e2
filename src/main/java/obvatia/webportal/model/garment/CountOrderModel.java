package obvatia.webportal.model.garment;

import obvatia.bl.customer.Day;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The count days of the selected customer: stock is counted and ordered on the route of these days.
 */
public class CountOrderModel implements Serializable {

    private final ArrayList<Day> countDays;

    public CountOrderModel(ArrayList<Day> countDays) {
        // A null argument becomes an empty list, so getCountDays never returns null and isUseRoute
        // is then false. Any other list is kept as given, not copied, so later changes by the
        // caller show here.
        this.countDays = countDays == null ? new ArrayList<>() : countDays;
    }

    public ArrayList<Day> getCountDays() {
        return countDays;
    }

    public boolean isUseRoute() {
        return !countDays.isEmpty();
    }
}
