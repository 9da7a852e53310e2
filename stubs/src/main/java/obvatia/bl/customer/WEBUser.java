// Stand-in for the ERP domain library: a user of the customer web portal.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class WEBUser extends PersistentObject {

    private int allowMoveClient;
    private String loginName;
    private String password;
    private boolean active;
    private boolean showResidentialInscanDate;
    private Plant plant;
    private Language language;
    private String welcomeMessage;
    private String twoFactorAuthSecret;
    private boolean changePasswordNextLogin;
    private int allowChangePassword;
    private int allowChangeEmail;
    private int allowCreateContacts;
    private boolean readOnly;
    private boolean laundryRepresent;
    private boolean customInfoAccess;
    private boolean userFolderAccess;
    private boolean secureFolderAccess;
    private boolean productDescriptionOnly;
    private long systemUserID;
    private int webReportPreviewer;
    private Timestamp lastinLogTimestamp;
    private ArrayList<WEBUserCustomer> allCustomers = new ArrayList<>();

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getTwoFactorAuthSecret() {
        return twoFactorAuthSecret;
    }

    public void setTwoFactorAuthSecret(String twoFactorAuthSecret) {
        this.twoFactorAuthSecret = twoFactorAuthSecret;
    }

    public boolean isChangePasswordNextLogin() {
        return changePasswordNextLogin;
    }

    public void setChangePasswordNextLogin(boolean changePasswordNextLogin) {
        this.changePasswordNextLogin = changePasswordNextLogin;
    }

    public int getAllowChangePassword() {
        return allowChangePassword;
    }

    public void setAllowChangePassword(int allowChangePassword) {
        this.allowChangePassword = allowChangePassword;
    }

    public int getAllowChangeEmail() {
        return allowChangeEmail;
    }

    public void setAllowChangeEmail(int allowChangeEmail) {
        this.allowChangeEmail = allowChangeEmail;
    }

    public int getAllowCreateContacts() {
        return allowCreateContacts;
    }

    public void setAllowCreateContacts(int allowCreateContacts) {
        this.allowCreateContacts = allowCreateContacts;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isLaundryRepresent() {
        return laundryRepresent;
    }

    public void setLaundryRepresent(boolean laundryRepresent) {
        this.laundryRepresent = laundryRepresent;
    }

    public boolean isCustomInfoAccess() {
        return customInfoAccess;
    }

    public void setCustomInfoAccess(boolean customInfoAccess) {
        this.customInfoAccess = customInfoAccess;
    }

    public boolean isUserFolderAccess() {
        return userFolderAccess;
    }

    public boolean isSecureFolderAccess() {
        return secureFolderAccess;
    }

    public boolean isProductDescriptionOnly() {
        return productDescriptionOnly;
    }

    /**
     * Whether the web user may see the last inscan date of residential items.
     */
    public boolean isShowResidentialInscanDate() {
        return showResidentialInscanDate;
    }

    public void setShowResidentialInscanDate(boolean showResidentialInscanDate) {
        this.showResidentialInscanDate = showResidentialInscanDate;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public int getWebReportPreviewer() {
        return webReportPreviewer;
    }

    public void setLastinLogTimestamp(Timestamp lastinLogTimestamp) {
        this.lastinLogTimestamp = lastinLogTimestamp;
    }

    public List<WEBUserCustomer> getAllCustomers() {
        return allCustomers;
    }

    public void setAllCustomers(List<WEBUserCustomer> allCustomers) {
        this.allCustomers = allCustomers == null ? new ArrayList<>() : new ArrayList<>(allCustomers);
    }

    public int getAllowMoveClient() {
        return allowMoveClient;
    }

    public void setAllowMoveClient(int allowMoveClient) {
        this.allowMoveClient = allowMoveClient;
    }
}
