// Stand-in for the ERP domain library: a product on a customer's product list, with the customer's own code and description.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

public class ProductListPerCustomer extends PersistentObject {

    private Customer customer;
    private Product product;
    private String customCode;
    private String customDescription;

    public Customer getCustomer() {
        return customer;
    }

    public Product getProduct() {
        return product;
    }

    public String getCustomCode() {
        return customCode;
    }

    public String getCustomDescription() {
        return customDescription;
    }
}
