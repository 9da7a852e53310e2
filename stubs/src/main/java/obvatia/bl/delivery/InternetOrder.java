// Stand-in for the ERP domain library: a stock count order (internet order) of a customer; status 1 open, 2 counted, 3 confirmed.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;

import java.sql.Date;
import java.sql.Time;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class InternetOrder extends PersistentObject {

    private Customer customer;
    private int status;
    private Date date;
    private DistributionPoint distributionPoint;
    private boolean selected;
    private Time orderingDeadlineTime;
    private Time orderingExtendedDeadlineTime;
    private String reference;
    private long webUserID;
    private ArrayList<InternetOrderLine> internetOrderLines = new ArrayList<>();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Whether the order is for yesterday or an earlier day.
     */
    public boolean isOrderYesterdayOrBefore() {
        return date != null && date.toLocalDate().isBefore(LocalDate.now());
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Time getOrderingDeadlineTime() {
        return orderingDeadlineTime;
    }

    public void setOrderingDeadlineTime(Time orderingDeadlineTime) {
        this.orderingDeadlineTime = orderingDeadlineTime;
    }

    public Time getOrderingExtendedDeadlineTime() {
        return orderingExtendedDeadlineTime;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public List<InternetOrderLine> getInternetOrderLines() {
        return internetOrderLines;
    }

    public void setInternetOrderLines(List<InternetOrderLine> internetOrderLines) {
        this.internetOrderLines = internetOrderLines == null ? new ArrayList<>() : new ArrayList<>(internetOrderLines);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
