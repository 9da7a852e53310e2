// Stand-in for the ERP application server: the garment manager (stays, flags, wearers, ...).
package obvatia.proxy;

import java.util.Map;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Comparator;
import java.util.ArrayList;
import obvatia.exceptions.ServerArchipelException;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.Product;
import obvatia.bl.product.Activity;
public class GarmentMgr extends AbstractMgr {

    GarmentMgr(Store store) {
        super(store);
    }

    public List<Activity> getAllActiveActivitiesPerCustomers(List<Long> customerIds, WebLanguagesDTO languages) throws ServerArchipelException {
        return GarmentQueries.activities(store, customerIds, languages);
    }

    public ArrayList<ProductGroup> getProductGropusForMultipleCustomers(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws ServerArchipelException {
        return GarmentQueries.productGroups(store, customerIds, languages);
    }

    /**
     * The products on the wearer inventories of the customers' wearers, by code.
     */
    public List<Product> getAllProductsFromWearerInventory(ArrayList<Long> customerIds, WebLanguagesDTO languages, boolean longDescription) throws ServerArchipelException {
        Map<Long, Product> found = new LinkedHashMap<>();
        for (WearerInventory wi : store.all(WearerInventory.class)) {
            WearerEmployment we = wi.getWearerEmployment() == null ? null : store.get(WearerEmployment.class, wi.getWearerEmployment().getID());
            if (we != null && we.getCustomer() != null && customerIds.contains(we.getCustomer().getID()) && wi.getProduct() != null) {
                found.putIfAbsent(wi.getProduct().getID(), GarmentQueries.product(store, wi.getProduct().getID(), languages, longDescription));
            }
        }
        ArrayList<Product> result = new ArrayList<>(found.values());
        result.sort(Comparator.comparing(Product::getCode));
        return result;
    }
}
