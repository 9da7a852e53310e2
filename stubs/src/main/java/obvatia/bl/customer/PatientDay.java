// Stand-in for the ERP domain library: the patient days and the number of patients of a consumption point (or, adjusted, of a department) in a month, period or week.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class PatientDay extends PersistentObject {

    /** The unit of the row: a month, a period (13 per year) or a week. */
    public static final int MONTH = 1;
    public static final int PERIOD = 2;
    public static final int WEEK = 3;

    private Customer customer;
    private Department department;
    private DistributionPoint distributionPoint;
    private int year;
    private int unit = MONTH;
    private int month;
    private int week;
    private boolean adjusted;
    private int patientDays;
    private int patients;
    /** Whether value shows the patient days (else the number of patients). */
    private boolean days = true;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public boolean isAdjusted() {
        return adjusted;
    }

    public void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }

    public int getPatientDays() {
        return patientDays;
    }

    public void setPatientDays(int patientDays) {
        this.patientDays = patientDays;
    }

    public int getPatients() {
        return patients;
    }

    public void setPatients(int patients) {
        this.patients = patients;
    }

    public boolean isDays() {
        return days;
    }

    public void setDays(boolean days) {
        this.days = days;
    }

    /**
     * The patient days or the number of patients, as the row was asked for.
     */
    public int getValue() {
        return days ? patientDays : patients;
    }

    public void setValue(int value) {
        if (days) {
            patientDays = value;
        } else {
            patients = value;
        }
    }
}
