// Stand-in for the ERP domain library: a size in which a product is available.
package obvatia.bl.product;


public class ProductSize extends SizeDefinition {

    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
