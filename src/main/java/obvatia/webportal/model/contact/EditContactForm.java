/*
 * Backs the contact edit view: the contact, its follow-up notes and attachments, the active
 * indexes string, and whether editing is allowed. The notes text passes straight through to the
 * contact. Two getters return filtered copies of the lists.
 */
package obvatia.webportal.model.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.contact.ContactAttachment;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The contact being edited with its follow-up notes and attachments.
 */
@SuppressWarnings("serial")
@Named
@ViewScoped
public class EditContactForm implements Serializable {

    private Contact contact;
    private List<ContactFollowUpNote> contactFollowUpNoteList = new ArrayList<>();
    private List<ContactAttachment> contactAttachmentList = new ArrayList<>();
    /**
     * Starts as an empty string, not null.
     */
    private String activeIndexes = "";
    private boolean modifyEnabled;

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public List<ContactFollowUpNote> getContactFollowUpNoteList() {
        return contactFollowUpNoteList;
    }

    public void setContactFollowUpNoteList(List<ContactFollowUpNote> contactFollowUpNoteList) {
        this.contactFollowUpNoteList = contactFollowUpNoteList;
    }

    public List<ContactAttachment> getContactAttachmentList() {
        return contactAttachmentList;
    }

    public void setContactAttachmentList(List<ContactAttachment> contactAttachmentList) {
        this.contactAttachmentList = contactAttachmentList;
    }

    /**
     * The notes of the contact, kept on the contact itself so that they are saved with it.
     */
    public String getContactNotes() {
        // With no contact, the getter returns null and the setter does nothing.
        return contact == null ? null : contact.getContactNotes();
    }

    public void setContactNotes(String contactNotes) {
        if (contact != null) {
            contact.setContactNotes(contactNotes);
        }
    }

    /**
     * The follow-up notes the customer may see (not those for internal use only).
     */
    public List<ContactFollowUpNote> getFilteredFollowUpNoteList() {
        // Builds a new list on each call, keeping the notes whose internal-use value is 0; any
        // other value hides the note. Changes to the returned list do not reach
        // contactFollowUpNoteList.
        return contactFollowUpNoteList.stream().filter(n -> n.getInternalUseOnly() == 0).collect(Collectors.toList());
    }

    /**
     * The attachments that are not marked for deletion.
     */
    public List<ContactAttachment> getFilteredAttachmentList() {
        // Builds a new list on each call; an attachment whose dbFlag is 'D' is left out but stays
        // in contactAttachmentList.
        return contactAttachmentList.stream().filter(a -> a.getDbFlag() != 'D').collect(Collectors.toList());
    }

    public String getActiveIndexes() {
        return activeIndexes;
    }

    public void setActiveIndexes(String activeIndexes) {
        this.activeIndexes = activeIndexes;
    }

    /**
     * False until set.
     */
    public boolean isModifyEnabled() {
        return modifyEnabled;
    }

    public void setModifyEnabled(boolean modifyEnabled) {
        this.modifyEnabled = modifyEnabled;
    }
}
