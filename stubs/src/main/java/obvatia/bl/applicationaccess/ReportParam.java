// Stand-in for the ERP domain library: one row of report parameters stored for a report run.
package obvatia.bl.applicationaccess;

public class ReportParam implements java.io.Serializable {

    private long longValue;
    private String stringValue;

    public ReportParam(long longValue) {
        this.longValue = longValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
