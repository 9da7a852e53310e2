// Stand-in for the ERP domain library: a resident (client) of a residential customer.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class Client extends PersistentObject {

    private long clientNumber;
    private String name;

    public long getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(long clientNumber) {
        this.clientNumber = clientNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
