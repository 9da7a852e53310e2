// Stand-in for the ERP application server: the scan manager (customer product lists, scans).
package obvatia.proxy;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

public class ScanMgr extends AbstractMgr {

    ScanMgr(Store store) {
        super(store);
    }

    /**
     * The entry of the product on the customer's product list, or null.
     */
    public ProductListPerCustomer getProductListPerCustomer(long customerId, long productId, long sizeId, long finishingMethodId, long date)
            throws ServerArchipelException {
        for (ProductListPerCustomer plpc : store.all(ProductListPerCustomer.class)) {
            if (plpc.getCustomer() != null && plpc.getCustomer().getID() == customerId
                    && plpc.getProduct() != null && plpc.getProduct().getID() == productId) {
                return Store.copy(plpc);
            }
        }
        return null;
    }
}
