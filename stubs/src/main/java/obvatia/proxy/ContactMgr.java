// Stand-in for the ERP application server: the contact manager (customer calls); e-mail notifications are recorded and logged, never sent.
package obvatia.proxy;

import obvatia.bl.applicationaccess.Contact;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    /** The status of a closed contact. */
    private static final int CLOSED = 6;

    private final List<String> notifications = Collections.synchronizedList(new ArrayList<>());

    ContactMgr(Store store) {
        super(store);
    }

    /**
     * Closes the contact: status closed, closed now.
     */
    public synchronized void closeWebContact(long contactId, long webUserId) throws ServerArchipelException {
        Contact contact = store.get(Contact.class, contactId);
        if (contact == null) {
            throw new NoDataFoundException("No contact with ID " + contactId, "NODATAFOUND");
        }
        Contact copy = Store.copy(contact);
        copy.setStatus(CLOSED);
        copy.setCloseDate(new Timestamp(System.currentTimeMillis()));
        store.save(copy);
        logger.info("Contact {} closed by web user {}", copy.getCallNumber(), webUserId);
    }

    /**
     * Records the e-mail to the laundry employee who follows the contact up.
     */
    public void sendNotificationToLaundryEmployee(Contact contact) throws ServerArchipelException {
        String mail = "Contact " + contact.getCallNumber() + " (" + contact.getTitle() + ") was updated on the web portal";
        notifications.add(mail);
        logger.info("E-mail recorded, not sent: {}", mail);
    }
}
