// Stand-in for the ERP domain library: the stored card token and (encrypted) bank account of a customer.
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class DTOCustomerPaymentInfo extends PersistentObject {

    private long customerID;
    private String token;
    private String expiry;
    private String routingNumber;
    private String accountNumber;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

}
