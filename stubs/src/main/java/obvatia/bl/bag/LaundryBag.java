// Stand-in for the ERP domain library: a laundry bag (also a reject bag) known by its ID code.
package obvatia.bl.bag;

import obvatia.bl.PersistentObject;

public class LaundryBag extends PersistentObject {

    private String idCode;
    private double maxWeight;
    private LaundryBagType laundryBagType;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public double getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(double maxWeight) {
        this.maxWeight = maxWeight;
    }

    public LaundryBagType getLaundryBagType() {
        return laundryBagType;
    }

    public void setLaundryBagType(LaundryBagType laundryBagType) {
        this.laundryBagType = laundryBagType;
    }
}
