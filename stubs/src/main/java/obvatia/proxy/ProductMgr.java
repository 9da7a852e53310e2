// Stand-in for the ERP application server: the product manager.
package obvatia.proxy;

import obvatia.bl.product.Product;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import java.util.List;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.bl.product.ProductGroup;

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

    /**
     * The code of the product on the customer's product list, else its own code.
     */
    public String getProductCode(long productId, long customerId) throws ServerArchipelException {
        for (obvatia.bl.customer.ProductListPerCustomer plpc : store.all(obvatia.bl.customer.ProductListPerCustomer.class)) {
            if (plpc.getCustomer() != null && plpc.getCustomer().getID() == customerId && plpc.getProduct() != null
                    && plpc.getProduct().getID() == productId && plpc.getCustomCode() != null) {
                return plpc.getCustomCode();
            }
        }
        return getProductInfo(productId).getCode();
    }

    public String getSizeDefinitionCode(long sizeId) throws ServerArchipelException {
        obvatia.bl.product.SizeDefinition size = store.get(obvatia.bl.product.SizeDefinition.class, sizeId);
        if (size == null) {
            throw new NoDataFoundException("No size with ID " + sizeId, "NODATAFOUND");
        }
        return size.getCode();
    }

    public String getFinishingMethodCode(long finishingMethodId) throws ServerArchipelException {
        obvatia.bl.product.FinishingMethod fm = store.get(obvatia.bl.product.FinishingMethod.class, finishingMethodId);
        if (fm == null) {
            throw new NoDataFoundException("No finishing method with ID " + finishingMethodId, "NODATAFOUND");
        }
        return fm.getCode();
    }

    /**
     * The weight of one piece of the product (the same for all its sizes here), 0 when unknown.
     */
    public double getTheoreticalWeightByProductAndSizeDefinition(long productId, long sizeId) {
        Product product = store.get(Product.class, productId);
        return product == null ? 0 : product.getTheoreticalWeight();
    }

    public List<ProductGroup> getAllProductGroupsForCustomer(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        return GarmentQueries.productGroups(store, GarmentQueries.single(customerId), languages);
    }
}
