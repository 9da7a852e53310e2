// Stand-in for the ERP domain library: one row of parameters of a report run (IDs, texts, numbers and dates the report reads).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Date;

public class ReportParam extends PersistentObject {

    private long reportRunID;
    private long numberValue;
    private String stringValue;
    private String stringValue1;
    private long number1Value;
    private long number2Value;
    private Date dateValue1;
    private Date dateValue2;

    public ReportParam(long numberValue) {
        this.numberValue = numberValue;
    }

    public long getReportRunID() {
        return reportRunID;
    }

    public void setReportRunID(long reportRunID) {
        this.reportRunID = reportRunID;
    }

    public long getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(long numberValue) {
        this.numberValue = numberValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue1() {
        return stringValue1;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }

    public long getNumber1Value() {
        return number1Value;
    }

    public void setNumber1Value(long number1Value) {
        this.number1Value = number1Value;
    }

    public long getNumber2Value() {
        return number2Value;
    }

    public void setNumber2Value(long number2Value) {
        this.number2Value = number2Value;
    }

    public Date getDateValue1() {
        return dateValue1;
    }

    public void setDateValue1(Date dateValue1) {
        this.dateValue1 = dateValue1;
    }

    public Date getDateValue2() {
        return dateValue2;
    }

    public void setDateValue2(Date dateValue2) {
        this.dateValue2 = dateValue2;
    }
    private long idValue;
    private long number3Value;
    private long number4Value;
    private long number5Value;
    private double number6Value;
    private double number7Value;
    private int copyNumber;

    public ReportParam() {
    }

    public ReportParam(long idValue, int numberValue, String stringValue, long number1Value, long number2Value, int number3Value,
            long number4Value, double number6Value, Date dateValue1, Date dateValue2) {
        this.idValue = idValue;
        this.numberValue = numberValue;
        this.stringValue = stringValue;
        this.number1Value = number1Value;
        this.number2Value = number2Value;
        this.number3Value = number3Value;
        this.number4Value = number4Value;
        this.number6Value = number6Value;
        this.dateValue1 = dateValue1;
        this.dateValue2 = dateValue2;
    }

    public ReportParam(long idValue, int numberValue, String stringValue, long number1Value, long number2Value, double number6Value,
            long number4Value, double number7Value, Date dateValue1) {
        this.idValue = idValue;
        this.numberValue = numberValue;
        this.stringValue = stringValue;
        this.number1Value = number1Value;
        this.number2Value = number2Value;
        this.number6Value = number6Value;
        this.number4Value = number4Value;
        this.number7Value = number7Value;
        this.dateValue1 = dateValue1;
    }

    public void setNumberValue(int numberValue) {
        this.numberValue = numberValue;
    }

    public void setNumber3Value(long number3Value) {
        this.number3Value = number3Value;
    }

    public void setNumber4Value(long number4Value) {
        this.number4Value = number4Value;
    }

    public void setNumber5Value(long number5Value) {
        this.number5Value = number5Value;
    }

    public void setNumber6Value(double number6Value) {
        this.number6Value = number6Value;
    }

    public void setNumber7Value(double number7Value) {
        this.number7Value = number7Value;
    }

    public void setCopyNumber(int copyNumber) {
        this.copyNumber = copyNumber;
    }

    private long longValue;

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }
}
