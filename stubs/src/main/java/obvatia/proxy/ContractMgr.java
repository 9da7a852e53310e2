// Stand-in for the ERP application server: the contract manager (the products a customer has a contract for).
package obvatia.proxy;

import obvatia.bl.product.Product;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public class ContractMgr extends AbstractMgr {

    ContractMgr(Store store) {
        super(store);
    }

    /**
     * The products on the customer's product list, by code.
     */
    public List<Product> getAllActiveProductsPerCustomer(long customerId, WebLanguagesDTO languages, boolean longDescription) throws ServerArchipelException {
        return GarmentQueries.products(store, GarmentQueries.single(customerId), languages, longDescription);
    }
}
