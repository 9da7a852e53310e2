// Stand-in for the ERP domain library: a contact (customer call) registered in the contact manager.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.Customer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Contact extends PersistentObject {

    private long callNumber;
    private String title;
    private String contactPersonName;
    private String contactPhone;
    private String contactEmail;
    private int status;
    private String contactNotes;
    private Customer customer;
    private SysUserProfile followUpByUser;
    private Timestamp creationDate;
    private Timestamp closeDate;
    private List<ContactFollowUpNote> followUpNotesList = new ArrayList<>();
    private List<ContactAttachment> contactAttachments = new ArrayList<>();

    public Contact() {
    }

    public Contact(long id) {
        super(id);
    }

    public long getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(long callNumber) {
        this.callNumber = callNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContactNotes() {
        return contactNotes;
    }

    public void setContactNotes(String contactNotes) {
        this.contactNotes = contactNotes;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public SysUserProfile getFollowUpByUser() {
        return followUpByUser;
    }

    public void setFollowUpByUser(SysUserProfile followUpByUser) {
        this.followUpByUser = followUpByUser;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public Timestamp getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Timestamp closeDate) {
        this.closeDate = closeDate;
    }

    public List<ContactFollowUpNote> getFollowUpNotesList() {
        return followUpNotesList;
    }

    public void setFollowUpNotesList(List<ContactFollowUpNote> followUpNotesList) {
        this.followUpNotesList = followUpNotesList;
    }

    public List<ContactAttachment> getContactAttachments() {
        return contactAttachments;
    }

    public void setContactAttachments(List<ContactAttachment> contactAttachments) {
        this.contactAttachments = contactAttachments;
    }
}
