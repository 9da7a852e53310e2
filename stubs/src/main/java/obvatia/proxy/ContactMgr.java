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

    /**
     * Registers a new contact of a web user: the next call number, status new, created now; its attachments are stored
     * with it. Returns the call number.
     */
    public synchronized long createWebContact(Contact contact) throws ServerArchipelException {
        Contact copy = Store.copy(contact);
        copy.setID(store.nextID());
        copy.setCallNumber(store.all(Contact.class).stream().mapToLong(Contact::getCallNumber).max().orElse(0) + 1);
        copy.setStatus(1);
        copy.setCreationDate(new Timestamp(System.currentTimeMillis()));
        copy.getContactAttachments().forEach(a -> {
            a.setID(store.nextID());
            a.setContact(new Contact(copy.getID()));
            a.setDbFlag(' ');
        });
        store.save(copy);
        logger.info("Contact {} created for customer {}", copy.getCallNumber(), copy.getCustomer() == null ? null : copy.getCustomer().getNumber());
        return copy.getCallNumber();
    }
}
