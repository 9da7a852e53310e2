// Stand-in for the ERP application server: the contract manager (products and product groups on the customers' contracts).
package obvatia.proxy;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public class ContractMgr extends AbstractMgr {

    ContractMgr(Store store) {
        super(store);
    }

    /**
     * The products on the contracts of the customers (each once).
     */
    List<Product> productsOfCustomers(List<Long> customerIds) {
        ArrayList<Product> products = new ArrayList<>();
        for (ProductListPerCustomer line : store.all(ProductListPerCustomer.class)) {
            if (line.getCustomer() != null && customerIds.contains(line.getCustomer().getID()) && line.getProduct() != null) {
                Product product = store.get(Product.class, line.getProduct().getID());
                if (product != null && products.stream().noneMatch(p -> p.getID() == product.getID())) {
                    products.add(product);
                }
            }
        }
        return products;
    }

    /**
     * The groups of the products on the contracts of the customers (each once).
     */
    List<ProductGroup> productGroupsOfCustomers(List<Long> customerIds) {
        ArrayList<ProductGroup> groups = new ArrayList<>();
        for (Product product : productsOfCustomers(customerIds)) {
            ProductGroup group = product.getProductGroup() == null ? null : store.get(ProductGroup.class, product.getProductGroup().getID());
            if (group != null && groups.stream().noneMatch(g -> g.getID() == group.getID())) {
                groups.add(group);
            }
        }
        return groups;
    }

    public List<ProductGroup> getAllActiveProductGroupsPerCustomer(long customerId, long languageId) throws ServerArchipelException {
        return Store.copy(new ArrayList<>(productGroupsOfCustomers(List.of(customerId))));
    }

    /**
     * The products on the customer's contract; only the budget-relevant ones when asked.
     */
    public List<Product> getAllActiveProductsPerCustomer(long customerId, WebLanguagesDTO languages, boolean budgetRelevantOnly) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        for (Product product : productsOfCustomers(List.of(customerId))) {
            if (!budgetRelevantOnly || product.isBudgetRelevant()) {
                products.add(product);
            }
        }
        return Store.copy(products);
    }
}
