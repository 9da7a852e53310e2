// Stand-in for the ERP domain library: the allocation status of a consumption point on a day for a stock count schedule (1 in progress, 2 done), with the web user who set it.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;

public class AllocationStatus extends PersistentObject {

    private long date;
    private StockCountSchedule stockCountSchedule;
    private DistributionPoint distributionPoint;
    private int status;
    private WEBUser webUser;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public StockCountSchedule getStockCountSchedule() {
        return stockCountSchedule;
    }

    public void setStockCountSchedule(StockCountSchedule stockCountSchedule) {
        this.stockCountSchedule = stockCountSchedule;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
