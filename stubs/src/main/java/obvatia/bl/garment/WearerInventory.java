// Stand-in for the ERP domain library: a line of a wearer's garment inventory (product, size, quantities).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

public class WearerInventory extends PersistentObject {

    private WearerEmployment wearerEmployment;
    private Product product;

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
