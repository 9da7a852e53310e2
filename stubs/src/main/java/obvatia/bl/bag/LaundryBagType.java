// Stand-in for the ERP domain library: a type of laundry bag with the weight it may hold.
package obvatia.bl.bag;

import obvatia.bl.PersistentObject;

public class LaundryBagType extends PersistentObject {

    private String description;
    private double maxContentWeight;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getMaxContentWeight() {
        return maxContentWeight;
    }

    public void setMaxContentWeight(double maxContentWeight) {
        this.maxContentWeight = maxContentWeight;
    }
}
