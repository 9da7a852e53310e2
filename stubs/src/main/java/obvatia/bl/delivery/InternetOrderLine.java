// Stand-in for the ERP domain library: a line (product of the distribution point) of a stock count order.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;

public class InternetOrderLine extends PersistentObject {

    private ProductListPerDistributionPoint productListPerDistrPoint;
    private String integerQuantity;
    private int maxOrderQty;

    public ProductListPerDistributionPoint getProductListPerDistrPoint() {
        return productListPerDistrPoint;
    }

    public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint) {
        this.productListPerDistrPoint = productListPerDistrPoint;
    }

    public String getIntegerQuantity() {
        return integerQuantity;
    }

    public void setIntegerQuantity(String integerQuantity) {
        this.integerQuantity = integerQuantity;
    }

    public int getMaxOrderQty() {
        return maxOrderQty;
    }

    public void setMaxOrderQty(int maxOrderQty) {
        this.maxOrderQty = maxOrderQty;
    }
}
