// Stand-in for the ERP application server: the contract manager (products per distribution point and their count sequence).
package obvatia.proxy;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContractMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    ContractMgr(Store store) {
        super(store);
    }

    /**
     * Gives the product list entry newOrder[i] the count sequence that originalOrder[i] had.
     */
    public void swapPLPDPCountSequencesForWeb(long[] originalOrder, long[] newOrder, long webUserId) throws ServerArchipelException {
        int[] sequences = new int[originalOrder.length];
        for (int i = 0; i < originalOrder.length; i++) {
            ProductListPerDistributionPoint plpd = store.get(ProductListPerDistributionPoint.class, originalOrder[i]);
            if (plpd == null) {
                throw new NoDataFoundException("No product list entry " + originalOrder[i], "NODATAFOUND");
            }
            sequences[i] = plpd.getCountSequence();
        }
        for (int i = 0; i < newOrder.length && i < sequences.length; i++) {
            ProductListPerDistributionPoint plpd = store.get(ProductListPerDistributionPoint.class, newOrder[i]);
            if (plpd != null) {
                plpd.setCountSequence(sequences[i]);
            }
        }
        logger.debug("Count sequence of {} products changed by web user {}", newOrder.length, webUserId);
    }
}
