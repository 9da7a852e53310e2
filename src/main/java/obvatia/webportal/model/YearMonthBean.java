/*
 * Immutable pair of a year and a month.
 */
package obvatia.webportal.model;

import java.io.Serializable;

/**
 * A month of a year.
 */
public class YearMonthBean implements Serializable {

    private final int year;
    private final int month;

    public YearMonthBean(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * @return yyyyMM
     */
    public int getUniqueID() {
        // Year 12 and month 7 give 1207; each pair has its own value as long as the month stays
        // within 0 to 99.
        return year * 100 + month;
    }

    @Override
    public String toString() {
        // Year 12 and month 7 print as 0012-07.
        return String.format("%04d-%02d", year, month);
    }
}
