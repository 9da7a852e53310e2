// Stand-in for the ERP application server: the billing manager; its card payment gateway declines every payment.
package obvatia.proxy;

import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BillingMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    private static final String DECLINED = "The card payment was declined; no invoice has been paid.";

    BillingMgr(Store store) {
        super(store);
    }

    /**
     * Books the card payment of the gateway transaction: declined, nothing is paid.
     */
    public DTOPaymentInfo processEBIZPayment(Customer customer, long eBizArTransId, long webUserId) throws ServerArchipelException {
        logger.warn("Card payment {} of customer {} by web user {} declined", eBizArTransId, customer == null ? null : customer.getNumber(), webUserId);
        return new DTOPaymentInfo(0.0, DECLINED);
    }

    /**
     * Records the failed card payment of the gateway transaction: nothing is paid.
     */
    public DTOPaymentInfo processEBIZPaymentFailed(Customer customer, long eBizArTransId, long tranRefNum, double authAmount)
            throws ServerArchipelException {
        logger.warn("Card payment {} (reference {}, amount {}) of customer {} failed", eBizArTransId, tranRefNum, authAmount,
                customer == null ? null : customer.getNumber());
        return new DTOPaymentInfo(0.0, DECLINED);
    }
}
