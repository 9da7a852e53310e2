// Stand-in for the ERP domain library: an address.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Address extends PersistentObject {

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
