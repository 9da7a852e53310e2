// Stand-in for the ERP domain library: a contact (customer call) registered in the contact manager.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class Contact extends PersistentObject {

    public Contact(long id) {
        super(id);
    }
}
