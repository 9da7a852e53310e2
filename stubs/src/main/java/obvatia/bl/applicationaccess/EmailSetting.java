// Stand-in for the ERP domain library: an e-mail setting of a document type.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class EmailSetting extends PersistentObject {

    private long documentType;
    private String sender;

    public EmailSetting() {
    }

    public EmailSetting(long id) {
        super(id);
    }

    public long getDocumentType() {
        return documentType;
    }

    public void setDocumentType(long documentType) {
        this.documentType = documentType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
