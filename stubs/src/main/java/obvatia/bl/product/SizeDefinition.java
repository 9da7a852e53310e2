// Stand-in for the ERP domain library: a size of products.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class SizeDefinition extends PersistentObjectDesc {

    private String code;

    public String getCode() {
        return code;
    }

    public SizeDefinition() {
    }

    public SizeDefinition(long id) {
        super(id);
    }

    public void setCode(String code) {
        this.code = code;
    }

    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
