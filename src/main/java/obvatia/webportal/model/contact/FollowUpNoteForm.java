/*
 * Holds the author, author user name, creation time and text of one follow-up note for a single
 * JSF view. The page binds each value through its getter and setter pair. It is Serializable
 * because a view-scoped bean can be stored and restored with its view.
 */
package obvatia.webportal.model.contact;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The follow-up note shown in the note dialog of a contact: who wrote it, when, and its text.
 */
@SuppressWarnings("serial")
@Named
@ViewScoped
public class FollowUpNoteForm implements Serializable {

    private String createdByUserFullName;
    private String createdByUserName;
    /**
     * LocalDateTime carries no time zone, so whoever sets it decides which zone the moment refers
     * to.
     */
    private LocalDateTime creationTimestamp;
    /**
     * Null until set; the setter stores the text as given, with no trimming or length check.
     */
    private String note;

    public String getCreatedByUserFullName() {
        return createdByUserFullName;
    }

    public void setCreatedByUserFullName(String createdByUserFullName) {
        this.createdByUserFullName = createdByUserFullName;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public LocalDateTime getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(LocalDateTime creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
