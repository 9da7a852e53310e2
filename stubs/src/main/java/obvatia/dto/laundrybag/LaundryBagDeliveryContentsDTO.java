// Stand-in for the ERP domain library: a product of a laundry bag delivery with its counts per reject reason.
package obvatia.dto.laundrybag;

import obvatia.bl.bag.LaundryBagDelContWebCount;
import obvatia.bl.bag.LaundryBagDeliveryContents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LaundryBagDeliveryContentsDTO implements Serializable {

    private LaundryBagDeliveryContents laundryBagDeliveryContents;
    private List<LaundryBagDelContWebCount> laundryBagDelContWebCountList = new ArrayList<>();

    public LaundryBagDeliveryContents getLaundryBagDeliveryContents() {
        return laundryBagDeliveryContents;
    }

    public void setLaundryBagDeliveryContents(LaundryBagDeliveryContents laundryBagDeliveryContents) {
        this.laundryBagDeliveryContents = laundryBagDeliveryContents;
    }

    public List<LaundryBagDelContWebCount> getLaundryBagDelContWebCountList() {
        return laundryBagDelContWebCountList;
    }

    public void setLaundryBagDelContWebCountList(List<LaundryBagDelContWebCount> laundryBagDelContWebCountList) {
        this.laundryBagDelContWebCountList = laundryBagDelContWebCountList;
    }
}
