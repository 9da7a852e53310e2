// Stand-in for the ERP domain library: a web portal session of a web user (HTTP session ID, selected customer).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;

public class WebUserSession extends PersistentObject {

    private String webSessionID;
    private WEBUser webUser;
    private Customer customer;

    public String getWebSessionID() {
        return webSessionID;
    }

    public void setWebSessionID(String webSessionID) {
        this.webSessionID = webSessionID;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
