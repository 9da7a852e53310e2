// Stand-in for the ERP application server: the product manager.
package obvatia.proxy;

import java.util.List;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.Product;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

public class ProductMgr extends AbstractMgr {

    ProductMgr(Store store) {
        super(store);
    }

    public Product getProductInfo(long productId) throws ServerArchipelException {
        Product product = store.get(Product.class, productId);
        if (product == null) {
            throw new NoDataFoundException("No product with ID " + productId, "NODATAFOUND");
        }
        return Store.copy(product);
    }

    public List<ProductGroup> getAllProductGroupsForCustomer(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        return GarmentQueries.productGroups(store, GarmentQueries.single(customerId), languages);
    }
}
