// Stand-in for the ERP application server: the message manager (messages the message agent sends); messages are recorded and logged, never sent.
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.message.DTOReportWebOrderInfo;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessageMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    MessageMgr(Store store) {
        super(store);
    }

    /**
     * Whether the message agent sends the messages of the type for the business unit: it does when the setting
     * USEMESSAGEAGENT is on.
     */
    public boolean useMessageAgent(int messageType, long buId) throws ServerArchipelException {
        return Boolean.TRUE.equals(store.getSetting(store.getWebServerPlant(), "USEMESSAGEAGENT"));
    }

    /**
     * Records the message with the confirmed stock count orders for the message agent.
     */
    public void fillMessageDetailsForInternetOrder(Customer customer, List<InternetOrder> orders, long webUserId, DTOReportWebOrderInfo info)
            throws ServerArchipelException {
        String message = "Stock count orders " + orders.stream().map(o -> String.valueOf(o.getID())).toList() + " of customer "
                + label(customer) + " confirmed by web user " + webUserId;
        messages.add(message);
        logger.info("Message recorded (not sent): {}", message);
    }
}
