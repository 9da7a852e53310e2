// Stand-in for the ERP application server: the OR pack manager (the mail confirming scanned OR packs; recorded and logged, never sent).
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OrsMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    private final List<String> sentMails = Collections.synchronizedList(new ArrayList<>());

    OrsMgr(Store store) {
        super(store);
    }

    /**
     * Records the mail that confirms the OR packs the web user scanned for the customer.
     */
    public void sendMailToConfirmORPackForWeb(WEBUser webUser, Customer customer, List<OrderedUsedORPack> packs) throws ServerArchipelException {
        StringBuilder text = new StringBuilder("OR packs used by ").append(label(customer)).append(" (").append(webUser.getLoginName()).append("):");
        if (packs != null) {
            for (OrderedUsedORPack pack : packs) {
                text.append(' ').append(pack.getIdCode());
            }
        }
        sentMails.add(text.toString());
        logger.info("Mail recorded, not sent: {}", text);
    }
}
