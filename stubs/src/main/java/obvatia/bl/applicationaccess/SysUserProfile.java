// Stand-in for the ERP domain library: a user of the ERP itself.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class SysUserProfile extends PersistentObject {

    public SysUserProfile(long id) {
        super(id);
    }
}
