/*
 * Plain serializable holder of one month: its number, display name and first and last day, each
 * set and read through a getter and setter with no checks between them.
 */
package obvatia.webportal.model.costinfo;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * A month of the customer's month definition: its number, name, first and last day.
 */
public class MonthDates implements Serializable {

    /**
     * Stored as given; nothing here limits the number to a range.
     */
    private int month;
    private String monthName;
    /**
     * Null until set; nothing enforces that startDate lies on or before endDate.
     */
    private LocalDate startDate;
    private LocalDate endDate;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
