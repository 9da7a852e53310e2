// Stand-in for the ERP domain library: one value handed to a report run (an ID, or a text).
package obvatia.bl.applicationaccess;

import java.io.Serializable;

public class ReportParam implements Serializable {

    private final long longValue;
    private String stringValue;

    public ReportParam(long longValue) {
        this.longValue = longValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
