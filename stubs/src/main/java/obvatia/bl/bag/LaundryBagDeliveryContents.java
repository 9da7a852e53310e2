// Stand-in for the ERP domain library: a product (size, finishing method) in a laundry bag delivery with its counts.
package obvatia.bl.bag;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class LaundryBagDeliveryContents extends PersistentObject {

    private LaundryBagDelivery laundryBagDelivery;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int totalCounts;
    private int confirmedCounts;
    private double theoreticalWeight;
    private boolean modified;

    public LaundryBagDelivery getLaundryBagDelivery() {
        return laundryBagDelivery;
    }

    public void setLaundryBagDelivery(LaundryBagDelivery laundryBagDelivery) {
        this.laundryBagDelivery = laundryBagDelivery;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    public int getConfirmedCounts() {
        return confirmedCounts;
    }

    public void setConfirmedCounts(int confirmedCounts) {
        this.confirmedCounts = confirmedCounts;
    }

    public double getTheoreticalWeight() {
        return theoreticalWeight;
    }

    public void setTheoreticalWeight(double theoreticalWeight) {
        this.theoreticalWeight = theoreticalWeight;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
