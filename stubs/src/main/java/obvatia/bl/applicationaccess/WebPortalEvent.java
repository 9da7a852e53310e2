// Stand-in for the ERP domain library: an event (log on, menu choice, ...) logged by the web portal.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;

import java.sql.Date;

public class WebPortalEvent extends PersistentObject {

    private WebEventType webEventType;
    private Date eventDate;
    private String details;
    private Plant plant;
    private Customer customer;
    private WEBUser webUser;
    private WebMenuDialog webMenuDialog;
    private long sessionNumber;

    public WebEventType getWebEventType() {
        return webEventType;
    }

    public void setWebEventType(WebEventType webEventType) {
        this.webEventType = webEventType;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public void setWebMenuDialog(WebMenuDialog webMenuDialog) {
        this.webMenuDialog = webMenuDialog;
    }

    public void setSessionNumber(long sessionNumber) {
        this.sessionNumber = sessionNumber;
    }
}
