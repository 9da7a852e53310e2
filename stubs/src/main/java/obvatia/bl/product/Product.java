// Stand-in for the ERP domain library: a product (article) with short and long descriptions per language.
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;

import java.util.ArrayList;

public class Product extends PersistentObjectDesc {

    private String code;
    private final ArrayList<DescriptionObject> longDescriptions = new ArrayList<>();
    private ProductGroup productGroup;
    private Product parentProduct;
    private ProductImage image;

    public String getCode() {
        return code;
    }

    public DescriptionObject getLongDescription(Language language) {
        return findByLanguage(longDescriptions, language);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    public Product getParentProduct() {
        return parentProduct;
    }

    public void setParentProduct(Product parentProduct) {
        this.parentProduct = parentProduct;
    }

    public ProductImage getImage() {
        return image;
    }

    public void setImage(ProductImage image) {
        this.image = image;
    }

    /**
     * The description to show: the description alone, or the code followed by the description.
     */
    public String getStrDescription(String description, boolean descriptionOnly) {
        String text = description == null ? "" : description;
        return descriptionOnly ? text : code + " " + text;
    }
}
