// Stand-in for the ERP domain library: a labelled personal item of a resident, known by its primary and secondary ID codes.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;

public class UniqueResidentialItem extends PersistentObject {

    private String primaryIDCode;
    private String secondaryIDCode;
    private Customer customer;
    private Client client;
    private Stay stay;
    private BusinessUnit businessUnit;
    private boolean ragged;

    public String getPrimaryIDCode() {
        return primaryIDCode;
    }

    public void setPrimaryIDCode(String primaryIDCode) {
        this.primaryIDCode = primaryIDCode;
    }

    public String getSecondaryIDCode() {
        return secondaryIDCode;
    }

    public void setSecondaryIDCode(String secondaryIDCode) {
        this.secondaryIDCode = secondaryIDCode;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public boolean isRagged() {
        return ragged;
    }

    public void setRagged(boolean ragged) {
        this.ragged = ragged;
    }
}
