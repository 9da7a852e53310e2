// Stand-in for the ERP domain library: a resident (client) of a residential customer with his room, dates and billing.
package obvatia.bl.pwb;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;

public class ClientResident extends Client {

    private Customer customer;
    private String firstName = "";
    private String searchName = "";
    private String labelName = "";
    private String adminNumber = "";
    private String publicServiceNumber = "";
    private String email = "";
    private String phoneNumber = "";
    private String remark = "";
    private DepartmentRoom departmentRoom;
    private ClientCategory clientCategory;
    private ClientBillingInfo billingInfo;
    private Date dateActive;
    private Date dateInactive;
    private Date deceseadDate;
    private Date birthDate;
    private Flag flag;
    private Date flagStartDate;
    private int allowOneTimeCharge;
    private int presortNumber;
    private boolean laundryServicesParticipant;
    private long systemUserID;
    private Timestamp lastUpdate;
    private List<ClientContactPerson> allContactPersons = new ArrayList<>();

    public ClientResident() {
    }

    public ClientResident(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getAdminNumber() {
        return adminNumber;
    }

    public void setAdminNumber(String adminNumber) {
        this.adminNumber = adminNumber;
    }

    public String getPublicServiceNumber() {
        return publicServiceNumber;
    }

    public void setPublicServiceNumber(String publicServiceNumber) {
        this.publicServiceNumber = publicServiceNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DepartmentRoom getDepartmentRoom() {
        return departmentRoom;
    }

    public void setDepartmentRoom(DepartmentRoom departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    public ClientCategory getClientCategory() {
        return clientCategory;
    }

    public void setClientCategory(ClientCategory clientCategory) {
        this.clientCategory = clientCategory;
    }

    public ClientBillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(ClientBillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public Date getDeceseadDate() {
        return deceseadDate;
    }

    public void setDeceseadDate(Date deceseadDate) {
        this.deceseadDate = deceseadDate;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public Date getFlagStartDate() {
        return flagStartDate;
    }

    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    public int getAllowOneTimeCharge() {
        return allowOneTimeCharge;
    }

    public void setAllowOneTimeCharge(int allowOneTimeCharge) {
        this.allowOneTimeCharge = allowOneTimeCharge;
    }

    public int getPresortNumber() {
        return presortNumber;
    }

    public void setPresortNumber(int presortNumber) {
        this.presortNumber = presortNumber;
    }

    public boolean isLaundryServicesParticipant() {
        return laundryServicesParticipant;
    }

    public void setLaundryServicesParticipant(boolean laundryServicesParticipant) {
        this.laundryServicesParticipant = laundryServicesParticipant;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<ClientContactPerson> getAllContactPersons() {
        return allContactPersons;
    }

    public void setAllContactPersons(List<ClientContactPerson> allContactPersons) {
        this.allContactPersons = allContactPersons;
    }

    /**
     * Takes over who changed the object last and when.
     */
    public void updateSystemUserAndTimestampFromPOUpdateInfo(POUpdateInfo info) {
        if (info != null) {
            this.systemUserID = info.getSystemUserID();
            this.lastUpdate = info.getTimestamp();
        }
    }

}
