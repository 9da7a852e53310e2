// Stand-in for the ERP domain library: a user of the customer web portal.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class WEBUser extends PersistentObject {
    private String loginName;
    private String password;
    private boolean active;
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
    private int webReportCustomerSelection;
    private Timestamp lastinLogTimestamp;
    private ArrayList<WEBUserCustomer> allCustomers = new ArrayList<>();
    private String eMail;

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

    public long getSystemUserID() {
        return systemUserID;
    }

    public int getWebReportCustomerSelection() {
        return webReportCustomerSelection;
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

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    public void setWebReportCustomerSelection(int webReportCustomerSelection) {
        this.webReportCustomerSelection = webReportCustomerSelection;
    }
    private boolean payInvoices;
    private int allowCloseContacts;

    public boolean isPayInvoices() {
        return payInvoices;
    }

    public void setPayInvoices(boolean payInvoices) {
        this.payInvoices = payInvoices;
    }

    public int getAllowCloseContacts() {
        return allowCloseContacts;
    }

    public void setAllowCloseContacts(int allowCloseContacts) {
        this.allowCloseContacts = allowCloseContacts;
    }
    private boolean allowSales;
    private String emailAddress;
    private boolean showParentProduct;
    private int allowCreateBudgetTransactions;
    private int extendedWearerSearch;

    public boolean isAllowSales() {
        return allowSales;
    }

    public void setAllowSales(boolean allowSales) {
        this.allowSales = allowSales;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean isShowParentProduct() {
        return showParentProduct;
    }

    public void setShowParentProduct(boolean showParentProduct) {
        this.showParentProduct = showParentProduct;
    }

    public int getAllowCreateBudgetTransactions() {
        return allowCreateBudgetTransactions;
    }

    public void setAllowCreateBudgetTransactions(int allowCreateBudgetTransactions) {
        this.allowCreateBudgetTransactions = allowCreateBudgetTransactions;
    }

    public int getExtendedWearerSearch() {
        return extendedWearerSearch;
    }

    public void setExtendedWearerSearch(int extendedWearerSearch) {
        this.extendedWearerSearch = extendedWearerSearch;
    }

    private int allowMoveClient;
    private boolean showResidentialInscanDate;

    /**
     * Whether the web user may see the last inscan date of residential items.
     */
    public boolean isShowResidentialInscanDate() {
        return showResidentialInscanDate;
    }

    public void setShowResidentialInscanDate(boolean showResidentialInscanDate) {
        this.showResidentialInscanDate = showResidentialInscanDate;
    }

    public int getAllowMoveClient() {
        return allowMoveClient;
    }

    public void setAllowMoveClient(int allowMoveClient) {
        this.allowMoveClient = allowMoveClient;
    }
}
