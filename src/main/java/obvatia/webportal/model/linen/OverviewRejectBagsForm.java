/*
 * View-scoped form bean listing laundry bag deliveries for the session's customer, filtered by an
 * entry date and a reject-bag status. postConstruct reads the customer from the session and builds
 * the status choices, and updateRejectBagsList queries the laundry bag manager with the current
 * filter and replaces the displayed list. The two filter fields carry @SaveProperty.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.bag.LaundryBagDelivery;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Named
@ViewScoped
public class OverviewRejectBagsForm extends GenericForm<LaundryBagDelivery> {

    private Customer customer;
    private ArrayList<AbsSelectItem> statuses;
    /**
     * Set once at construction and only exposed to the view.
     */
    private Date today;
    private ArrayList<LaundryBagDelivery> laundryBagDeliveries;

    /**
     * Defaults to the construction time, so the first query uses the current day until the user
     * picks another date.
     */
    @SaveProperty
    private transient Date entryDate;
    @SaveProperty
    private long selectedStatusID;

    public OverviewRejectBagsForm() {
        today = new java.util.Date();
        laundryBagDeliveries = new ArrayList<>();
        entryDate = new java.util.Date();
    }

    @PostConstruct
    public void postConstruct() {
        customer = (Customer) Utils.getSession().getAttribute("customer");
        initStatuses();
    }

    @Override
    public void initSearchModel() {
        // nothing to do
    }

    @Override
    public String getExportFilename() {
        return "OverviewServiceExceptions";
    }

    @Override
    public String getExportTitle() {
        return "OverviewServiceExceptions";
    }

    public ArrayList<LaundryBagDelivery> getLaundryBagDeliveries() {
        return laundryBagDeliveries;
    }

    public void setLaundryBagDeliveries(ArrayList<LaundryBagDelivery> laundryBagDeliveries) {
        this.laundryBagDeliveries = laundryBagDeliveries;
    }

    public ArrayList<AbsSelectItem> getStatuses() {
        return statuses;
    }

    public void setStatuses(ArrayList<AbsSelectItem> statuses) {
        this.statuses = statuses;
    }

    public Date getToday() {
        return today;
    }

    public void setToday(Date today) {
        this.today = today;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public long getSelectedStatusID() {
        return selectedStatusID;
    }

    public void setSelectedStatusID(long selectedStatusID) {
        this.selectedStatusID = selectedStatusID;
    }

    /**
     * entryDate is reduced to a LocalDate in the JVM's default time zone before querying, and the
     * result is copied into a new ArrayList. The selected object is cleared afterwards. On
     * ServerArchipelException the error is logged and the previous list stays in place.
     */
    public void updateRejectBagsList() {
        try {
            setLaundryBagDeliveries(new ArrayList<>(ProxyAppServer.getInstance().getLaundryBagMgr(null)
                    .getLaundryBagDeliveries(entryDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), customer.getID(), selectedStatusID)));
            clearSelectedObject();
        } catch (ServerArchipelException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * If loading the statuses fails, statusList stays the empty list created above, so the view
     * gets no status options. Each item is built from the status ID (passed twice) and its
     * description.
     */
    private void initStatuses() {
        List<Status> statusList = new ArrayList<>();
        try {
            statusList = ProxyAppServer.getInstance().getLaundryBagMgr(null).getRejectBagStatuses();
        } catch (ServerArchipelException e) {
            logger.error(e.getMessage(), e);
        }
        ArrayList<AbsSelectItem> statusesSelectItems = new ArrayList<>();
        for (Status status : statusList) {
            statusesSelectItems.add(new AbsSelectItem(status.getID(), status.getID(), status.getDescription()));
        }

        setStatuses(statusesSelectItems);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
