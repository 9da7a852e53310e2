// Stand-in for the ERP domain library: a contact person of a residential client.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;

public class ClientContactPerson extends PersistentObject {

    private long clientID;
    private long number;
    private String name = "";
    private String phoneNumber = "";
    private String email = "";
    private Address address;
    private boolean invoiceContactPerson;
    private int sendInvoiceBy;
    private byte contactType;

    public ClientContactPerson() {
    }

    public ClientContactPerson(long id) {
        super(id);
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isInvoiceContactPerson() {
        return invoiceContactPerson;
    }

    public void setInvoiceContactPerson(boolean invoiceContactPerson) {
        this.invoiceContactPerson = invoiceContactPerson;
    }

    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }

    public byte getContactType() {
        return contactType;
    }

    public void setContactType(byte contactType) {
        this.contactType = contactType;
    }
}
