// Stand-in for the ERP domain library: the eBiz card payment credentials of a plant (live and test).
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class PlantCreditCardEBC extends PersistentObject {

    private int environment;
    private String userID;
    private String password;
    private String securityID;
    private String testUserID;
    private String testPassword;
    private String testSecurityID;

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurityID() {
        return securityID;
    }

    public void setSecurityID(String securityID) {
        this.securityID = securityID;
    }

    public String getTestUserID() {
        return testUserID;
    }

    public void setTestUserID(String testUserID) {
        this.testUserID = testUserID;
    }

    public String getTestPassword() {
        return testPassword;
    }

    public void setTestPassword(String testPassword) {
        this.testPassword = testPassword;
    }

    public String getTestSecurityID() {
        return testSecurityID;
    }

    public void setTestSecurityID(String testSecurityID) {
        this.testSecurityID = testSecurityID;
    }

}
