package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.PatientDay;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;

import java.time.LocalDate;

/**
 * Base of the patient days and patients entry forms: the year and month (or period) shown, and what is entered:
 * patient days (days), adjusted patient days (days and adjust) or the number of patients (not days).
 */
public abstract class AbstractPatientsForm extends GenericForm<PatientDay> {

    /**
     * The year comes from ABSDateUtils.getYearNumberOfWeek, while the month comes straight from
     * the calendar. The two defaults are not derived by the same rule.
     */
    private int year = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
    private int month = LocalDate.now().getMonthValue();
    private boolean days = true;
    private boolean adjust;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isDays() {
        return days;
    }

    public void setDays(boolean days) {
        this.days = days;
    }

    public boolean isAdjust() {
        return adjust;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
    }

    /**
     * What is entered: 1 patient days, 2 adjusted patient days, 3 number of patients.
     */
    public int getKind() {
        // When days is false the kind is 3, whatever adjust holds.
        return !days ? 3 : (adjust ? 2 : 1);
    }

    /**
     * Any value other than 2 or 3 gives kind 1. For example, setKind(0) followed by getKind()
     * returns 1.
     */
    public void setKind(int kind) {
        this.days = kind != 3;
        this.adjust = kind == 2;
    }
}
