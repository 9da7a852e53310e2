// Stand-in for the ERP application server: the garment manager (stays, flags, wearers, ...).
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GarmentMgr extends AbstractMgr {

    private static final Logger mailLogger = LogManager.getLogger();

    private final List<String> sentMails = Collections.synchronizedList(new ArrayList<>());

    GarmentMgr(Store store) {
        super(store);
    }

    /**
     * Records and logs the e-mail with the stock count orders to the customer; it is not sent.
     */
    public void sendInternetOrderViaEmail(Customer customer, List<InternetOrder> orders, long webUserId, boolean showCounts,
            boolean showOrders, long date, int showLevel, boolean pagePerLevel, boolean totals, boolean productDescriptionOnly)
            throws ServerArchipelException {
        String mail = "Stock count orders " + orders.stream().map(o -> String.valueOf(o.getID())).toList() + " of customer "
                + label(customer) + " (web user " + webUserId + ")";
        sentMails.add(mail);
        mailLogger.info("E-mail recorded (not sent): {}", mail);
    }
}
