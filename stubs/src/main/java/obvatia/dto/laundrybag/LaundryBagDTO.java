// Stand-in for the ERP domain library: a laundry bag with its current delivery and the contents entered for it.
package obvatia.dto.laundrybag;

import obvatia.bl.bag.LaundryBag;
import obvatia.bl.bag.LaundryBagDelivery;

import java.io.Serializable;
import java.util.List;

public class LaundryBagDTO implements Serializable {

    private LaundryBag laundryBag;
    private LaundryBagDelivery laundryBagDelivery;
    private List<LaundryBagDeliveryContentsDTO> laundryBagDeliveryContentsList;
    private double maxWeight;
    private boolean modifyMode;

    public LaundryBagDTO() {
    }

    public LaundryBagDTO(long laundryBagId) {
        laundryBag = new LaundryBag();
        laundryBag.setID(laundryBagId);
    }

    public LaundryBag getLaundryBag() {
        return laundryBag;
    }

    public void setLaundryBag(LaundryBag laundryBag) {
        this.laundryBag = laundryBag;
    }

    public LaundryBagDelivery getLaundryBagDelivery() {
        return laundryBagDelivery;
    }

    public void setLaundryBagDelivery(LaundryBagDelivery laundryBagDelivery) {
        this.laundryBagDelivery = laundryBagDelivery;
    }

    public List<LaundryBagDeliveryContentsDTO> getLaundryBagDeliveryContentsList() {
        return laundryBagDeliveryContentsList;
    }

    public void setLaundryBagDeliveryContentsList(List<LaundryBagDeliveryContentsDTO> laundryBagDeliveryContentsList) {
        this.laundryBagDeliveryContentsList = laundryBagDeliveryContentsList;
    }

    public double getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(double maxWeight) {
        this.maxWeight = maxWeight;
    }

    public boolean isModifyMode() {
        return modifyMode;
    }

    public void setModifyMode(boolean modifyMode) {
        this.modifyMode = modifyMode;
    }
}
