// Stand-in for the ERP domain library: the count of a product in a reject bag for one reject reason (entered on the web, confirmed by the laundry).
package obvatia.bl.bag;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.RejectReason;

public class LaundryBagDelContWebCount extends PersistentObject {

    private LaundryBagDeliveryContents laundryBagDeliveryContents;
    private RejectReason rejectReason;
    private Integer rejectCount;
    private Integer confirmedCount;

    public LaundryBagDeliveryContents getLaundryBagDeliveryContents() {
        return laundryBagDeliveryContents;
    }

    public void setLaundryBagDeliveryContents(LaundryBagDeliveryContents laundryBagDeliveryContents) {
        this.laundryBagDeliveryContents = laundryBagDeliveryContents;
    }

    public RejectReason getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(RejectReason rejectReason) {
        this.rejectReason = rejectReason;
    }

    public Integer getRejectCount() {
        return rejectCount;
    }

    public void setRejectCount(Integer rejectCount) {
        this.rejectCount = rejectCount;
    }

    public Integer getConfirmedCount() {
        return confirmedCount;
    }

    public void setConfirmedCount(Integer confirmedCount) {
        this.confirmedCount = confirmedCount;
    }
}
