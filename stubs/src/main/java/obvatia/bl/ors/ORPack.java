// Stand-in for the ERP domain library: an OR pack issued to a customer, known by its ID code, for a product of a distribution point.
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;

public class ORPack extends PersistentObject {

    private String idCode;
    private ProductListPerDistributionPoint productListPerDistributionPoint;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
    }
}
