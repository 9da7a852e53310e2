// Stand-in for the ERP domain library: a correction of the on-site stock of a product at a distribution point.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;

import java.sql.Date;

public class OnSiteInventoryAdjustment extends PersistentObject {

    private ProductListPerDistributionPoint productListPerDistribPoint;
    private int origin;
    private Date inventoryDate;
    private String reference;
    private int quantity;

    public ProductListPerDistributionPoint getProductListPerDistribPoint() {
        return productListPerDistribPoint;
    }

    public void setProductListPerDistribPoint(ProductListPerDistributionPoint productListPerDistribPoint) {
        this.productListPerDistribPoint = productListPerDistribPoint;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setInventoryDate(Date inventoryDate) {
        this.inventoryDate = inventoryDate;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
