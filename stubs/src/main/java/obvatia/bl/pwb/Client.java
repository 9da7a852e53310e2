// Stand-in for the ERP domain library: a resident (client) of a residential customer.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Gender;

public class Client extends PersistentObject {

    private long clientNumber;
    private String name;
    private Gender gender;

    public Client() {
    }

    public Client(long id) {
        super(id);
    }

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

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

}
