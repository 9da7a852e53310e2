// Stand-in for the ERP domain library: a group of the web menu with its dialogs, granted to some web users.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;
import java.util.List;

public class WebMenuGroup extends PersistentObjectDesc {

    private ArrayList<WebMenuDialog> allMenuDialogs = new ArrayList<>();
    private ArrayList<Long> webUserIDs = new ArrayList<>();

    public List<WebMenuDialog> getAllMenuDialogs() {
        return allMenuDialogs;
    }

    public void setAllMenuDialogs(List<WebMenuDialog> allMenuDialogs) {
        this.allMenuDialogs = allMenuDialogs == null ? new ArrayList<>() : new ArrayList<>(allMenuDialogs);
    }

    public List<Long> getWebUserIDs() {
        return webUserIDs;
    }

    public void setWebUserIDs(List<Long> webUserIDs) {
        this.webUserIDs = webUserIDs == null ? new ArrayList<>() : new ArrayList<>(webUserIDs);
    }
}
