// Stand-in for the ERP application server: the product manager.
package obvatia.proxy;

import obvatia.bl.product.Product;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import java.util.List;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import java.util.ArrayList;
import java.util.Comparator;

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

    /**
     * The ID of the first size of the product that is not the star size, or -1.
     */
    public long getFirstSizeNotStar(long customerId, long productId, long finishingMethodId) throws ServerArchipelException {
        for (SizeDefinition size : store.all(SizeDefinition.class)) {
            if (size.getProduct() != null && size.getProduct().getID() == productId && !"*".equals(size.getCode())) {
                return size.getID();
            }
        }
        return -1;
    }

    public SizeDefinition getFirstSize(long productId) throws ServerArchipelException {
        for (SizeDefinition size : store.all(SizeDefinition.class)) {
            if (size.getProduct() != null && size.getProduct().getID() == productId) {
                return Store.copy(size);
            }
        }
        return null;
    }

    public List<Color> getAllColorsForWeb(WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Color> colors = Store.copy(new ArrayList<>(store.all(Color.class)));
        colors.forEach(c -> PWBMgr.describe(c, languages));
        return colors;
    }

    /**
     * The finishing methods of the product (all residential ones when no product is chosen).
     */
    public List<FinishingMethod> getFinishingMethodsPerProductForClientFilter(long customerId, long productId, WebLanguagesDTO languages,
            long clientId) throws ServerArchipelException {
        ArrayList<FinishingMethod> list = new ArrayList<>();
        for (Product product : store.all(Product.class)) {
            if (product.isResidential() && (productId <= 0 || product.getID() == productId)) {
                for (FinishingMethod fm : product.getFinishingMethods()) {
                    if (list.stream().noneMatch(f -> f.getID() == fm.getID())) {
                        list.add(fm);
                    }
                }
            }
        }
        ArrayList<FinishingMethod> copies = Store.copy(list);
        copies.forEach(f -> PWBMgr.describe(f, languages));
        return copies;
    }

    /**
     * The washing processes; the product's own first.
     */
    public List<WashingProcess> getAllWashingProcesForWeb(WebLanguagesDTO languages, long productId) throws ServerArchipelException {
        ArrayList<WashingProcess> list = new ArrayList<>(store.all(WashingProcess.class));
        Product product = store.get(Product.class, productId);
        if (product != null && product.getWashingProcess() != null) {
            list.sort(Comparator.comparing(w -> w.getID() == product.getWashingProcess().getID() ? 0 : 1));
        }
        ArrayList<WashingProcess> copies = Store.copy(list);
        copies.forEach(w -> PWBMgr.describe(w, languages));
        return copies;
    }

    /**
     * The residential products (those the customer's clients' items can be), by code.
     */
    public List<Product> getAllResidentialProductsForPwbWeb(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        return ProxyAppServer.getInstance().getWebPortalMgr(null).getResidentialItemsForWeb(customerId, languages);
    }

    /**
     * The finishing methods of the residential products (of one product, or of all for -1).
     */
    public List<FinishingMethod> getAllFinishingMethodsForPwbWeb(long customerId, long productId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return getFinishingMethodsPerProductForClientFilter(customerId, productId, languages, -1);
    }

    /**
     * The business unit that processes the product group for the customer: the given one when there is one, else null.
     */
    public BusinessUnit getProcessingBUByProductGroup(long productId, long customerId, long businessUnitId) throws ServerArchipelException {
        return businessUnitId > 0 ? Store.copy(store.get(BusinessUnit.class, businessUnitId)) : null;
    }
}
