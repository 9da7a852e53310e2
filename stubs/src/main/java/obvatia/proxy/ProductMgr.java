// Stand-in for the ERP application server: the product manager.
package obvatia.proxy;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
     * The residential products on the customer's product list, by code.
     */
    public List<Product> getAllResidentialProductsForPwbWeb(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        for (ProductListPerCustomer plpc : store.all(ProductListPerCustomer.class)) {
            if (plpc.getCustomer() != null && plpc.getCustomer().getID() == customerId && plpc.getProduct() != null) {
                Product product = store.get(Product.class, plpc.getProduct().getID());
                if (product != null && product.isResidential() && products.stream().noneMatch(p -> p.getID() == product.getID())) {
                    products.add(product);
                }
            }
        }
        products.sort(Comparator.comparing(Product::getCode));
        return Store.copy(products);
    }

    /**
     * The finishing methods of the customer's residential products (of one product, or of all for -1).
     */
    public List<FinishingMethod> getAllFinishingMethodsForPwbWeb(long customerId, long productId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        ArrayList<FinishingMethod> methods = new ArrayList<>();
        for (Product product : getAllResidentialProductsForPwbWeb(customerId, languages)) {
            if (productId == -1 || product.getID() == productId) {
                for (FinishingMethod fm : product.getFinishingMethods()) {
                    if (methods.stream().noneMatch(m -> m.getID() == fm.getID())) {
                        methods.add(fm);
                    }
                }
            }
        }
        return methods;
    }

    public ArrayList<FinishingMethod> getFinishingMethodsPerProductForClientFilter(long customerId, long productId, WebLanguagesDTO languages,
            long clientId) throws ServerArchipelException {
        return new ArrayList<>(getAllFinishingMethodsForPwbWeb(customerId, productId, languages));
    }

    public List<Color> getAllColorsForWeb(WebLanguagesDTO languages) throws ServerArchipelException {
        return genericGetAll(null, Color.class);
    }

    public List<WashingProcess> getAllWashingProcesForWeb(WebLanguagesDTO languages, long productId) throws ServerArchipelException {
        return genericGetAll(null, WashingProcess.class);
    }

    /**
     * The first size of the product: its size type, else the first size there is.
     */
    public SizeDefinition getFirstSize(long productId) throws ServerArchipelException {
        Product product = getProductInfo(productId);
        if (product.getSizeType() != null) {
            return product.getSizeType();
        }
        List<SizeDefinition> sizes = store.all(SizeDefinition.class);
        return sizes.isEmpty() ? null : Store.copy(sizes.get(0));
    }

    /**
     * The business unit that processes the product group for the customer: the given one when there is one, else null.
     */
    public BusinessUnit getProcessingBUByProductGroup(long productId, long customerId, long businessUnitId) throws ServerArchipelException {
        return businessUnitId > 0 ? Store.copy(store.get(BusinessUnit.class, businessUnitId)) : null;
    }
}
