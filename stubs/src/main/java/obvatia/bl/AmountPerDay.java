// Stand-in for the ERP domain library: a quantity for one day of the week.
package obvatia.bl;

import obvatia.bl.customer.Day;

import java.io.Serializable;

public class AmountPerDay implements Serializable {

    private Day day;
    private int amount;

    public AmountPerDay(Day day, int amount) {
        this.day = day;
        this.amount = amount;
    }

    public Day getDay() {
        return day;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * 0 when this amount is for the given day, else the order of the days.
     */
    public int compareTo(Day other) {
        return Long.compare(day == null ? 0 : day.getID(), other == null ? 0 : other.getID());
    }
}
