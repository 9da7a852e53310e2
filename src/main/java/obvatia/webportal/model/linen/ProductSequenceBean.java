package obvatia.webportal.model.linen;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;

/**
 * A product of a distribution point as shown in the count sequence list; its ID is the ID of the product list entry.
 */
public class ProductSequenceBean extends PersistentObject {

    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String finishingMethodCode;
    private int countSequence;
    private boolean productDescriptionOnly;

    public ProductSequenceBean(ProductListPerDistributionPoint plpd, WEBUser webUser) {
        // Takes the ID of the product list entry, not of the product.
        setID(plpd.getID());
        // A missing product, size or finishing method gives empty text here instead of a null
        // reference.
        productCode = plpd.getProduct() == null ? "" : plpd.getProduct().getCode();
        productDescription = plpd.getProduct() == null ? "" : plpd.getProduct().getDescription();
        sizeCode = plpd.getSizeDefinition() == null ? "" : plpd.getSizeDefinition().getCode();
        finishingMethodCode = plpd.getFinishingMethod() == null ? "" : plpd.getFinishingMethod().getCode();
        countSequence = plpd.getCountSequence();
        // Without a web user, both code and description are shown.
        productDescriptionOnly = webUser != null && webUser.isProductDescriptionOnly();
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    public int getCountSequence() {
        return countSequence;
    }

    /**
     * The product as the web user sees it: its description only, or code and description.
     */
    public String getProductLabel() {
        // E.g. code "A1" and description "Towel" give "A1 Towel", or "Towel" alone.
        return productDescriptionOnly ? productDescription : productCode + " " + productDescription;
    }
}
