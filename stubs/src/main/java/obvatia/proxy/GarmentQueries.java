// Stand-in for the ERP application server: the look-ups of customer data that several managers share (activities, products, groups).
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GarmentQueries {

    private GarmentQueries() {
    }

    /**
     * A copy of the object whose strDescription is its description in the web user's language, else in the plant's language.
     */
    static <T extends PersistentObjectDesc> T localized(Store store, T po, WebLanguagesDTO languages) {
        T copy = Store.copy(po);
        DescriptionObject d = null;
        if (languages != null) {
            d = copy.getDescription(store.get(Language.class, languages.getWebUserLanguageID()));
            if (d == null) {
                d = copy.getDescription(store.get(Language.class, languages.getWebUserPlantLanguageID()));
            }
        }
        if (d != null && d.getDescription() != null) {
            copy.setStrDescription(d.getDescription());
        }
        return copy;
    }

    static ArrayList<Activity> activities(Store store, Collection<Long> customerIds, WebLanguagesDTO languages) {
        Map<Long, Activity> found = new LinkedHashMap<>();
        for (CustomerActivities ca : store.all(CustomerActivities.class)) {
            if (ca.getCustomer() != null && ca.getActivity() != null && customerIds.contains(ca.getCustomer().getID())) {
                found.putIfAbsent(ca.getActivity().getID(), localized(store, store.get(Activity.class, ca.getActivity().getID()), languages));
            }
        }
        ArrayList<Activity> result = new ArrayList<>(found.values());
        result.sort(Comparator.comparing(Activity::getCode));
        return result;
    }

    /**
     * The products on the product lists of the customers.
     */
    static ArrayList<Product> products(Store store, Collection<Long> customerIds, WebLanguagesDTO languages, boolean longDescription) {
        Map<Long, Product> found = new LinkedHashMap<>();
        for (ProductListPerCustomer plpc : store.all(ProductListPerCustomer.class)) {
            if (plpc.getCustomer() != null && plpc.getProduct() != null && customerIds.contains(plpc.getCustomer().getID())) {
                found.putIfAbsent(plpc.getProduct().getID(), product(store, plpc.getProduct().getID(), languages, longDescription));
            }
        }
        ArrayList<Product> result = new ArrayList<>(found.values());
        result.sort(Comparator.comparing(Product::getCode));
        return result;
    }

    static Product product(Store store, long productId, WebLanguagesDTO languages, boolean longDescription) {
        Product product = localized(store, store.get(Product.class, productId), languages);
        if (longDescription && languages != null) {
            DescriptionObject d = product.getLongDescription(store.get(Language.class, languages.getWebUserLanguageID()));
            if (d != null && d.getDescription() != null) {
                product.setStrDescription(d.getDescription());
            }
        }
        return product;
    }

    /**
     * The groups of the products on the product lists of the customers.
     */
    static ArrayList<ProductGroup> productGroups(Store store, Collection<Long> customerIds, WebLanguagesDTO languages) {
        Map<Long, ProductGroup> found = new LinkedHashMap<>();
        for (Product p : products(store, customerIds, languages, false)) {
            if (p.getProductGroup() != null) {
                found.putIfAbsent(p.getProductGroup().getID(), localized(store, store.get(ProductGroup.class, p.getProductGroup().getID()), languages));
            }
        }
        ArrayList<ProductGroup> result = new ArrayList<>(found.values());
        result.sort(Comparator.comparing(ProductGroup::getCode));
        return result;
    }

    static List<Long> single(long customerId) {
        List<Long> ids = new ArrayList<>();
        ids.add(customerId);
        return ids;
    }
}
