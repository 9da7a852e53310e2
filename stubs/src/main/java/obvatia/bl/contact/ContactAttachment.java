// Stand-in for the ERP domain library: a file attached to a contact (customer call).
package obvatia.bl.contact;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.WEBUser;

import java.sql.Timestamp;

public class ContactAttachment extends PersistentObject {

    private Contact contact;
    private int attachmentNumber;
    private String attachmentName;
    private byte[] attachment;
    private String size;
    private SysUserProfile createdByUser;
    private WEBUser createdByWebUser;
    private Timestamp timestamp;
    private char dbFlag;

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public int getAttachmentNumber() {
        return attachmentNumber;
    }

    public void setAttachmentNumber(int attachmentNumber) {
        this.attachmentNumber = attachmentNumber;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCreatedByUser(SysUserProfile createdByUser) {
        this.createdByUser = createdByUser;
    }

    public void setCreatedByWebUser(WEBUser createdByWebUser) {
        this.createdByWebUser = createdByWebUser;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public Contact getContact() {
        return contact;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getSize() {
        return size;
    }

    public WEBUser getCreatedByWebUser() {
        return createdByWebUser;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public char getDbFlag() {
        return dbFlag;
    }
}
