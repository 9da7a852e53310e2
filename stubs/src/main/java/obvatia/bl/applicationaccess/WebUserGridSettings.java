// Stand-in for the ERP domain library: the saved layout (XML) of one table of a web user.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebUserGridSettings extends PersistentObject {

    private long webUserID;
    private String grid;
    private String value;

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
