/*
 * Backs the view-scoped page for editing one contact. On construction it loads the contact whose
 * ID is in the session, copies its notes, follow-up notes and attachments into the injected form,
 * and reads plant-level limits. Follow-up notes are added or edited through a dialog and held in
 * memory with 'I' or 'U' db flags. Attachments are added or flagged 'D' the same way. The
 * accordion's open-tab string drives which note is current for editing. Saving or closing writes
 * through the application server, logs web events, may send a notification and forwards to the
 * view-contact page.
 */
package obvatia.webportal.controller.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.contact.EditContactForm;
import obvatia.webportal.model.contact.FollowUpNoteForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.primefaces.PrimeFaces;
import org.primefaces.component.accordionpanel.AccordionPanel;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.event.TabChangeEvent;
import org.primefaces.event.TabCloseEvent;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named()
@ViewScoped
@AbsMainPage(value = "/pages/contact/viewContact")
public class EditContactAction extends AbstractController {

	/**
	 * Values for dialogType; saveFollowUpNoteAction and isCurrentNoteModified branch on them to
	 * tell a new note from an edit of currentNote.
	 */
	public static final int DLG_TYPE_ADD = 0;
	public static final int DLG_TYPE_EDIT = 1;

	private transient ABSResourceBundle res;

	/**
	 * Set once in postConstruct: true only for a user who is not read-only and whose
	 * close-contacts setting is exactly 1.
	 */
	private boolean userAllowedToCloseContact;
	private boolean accordionExpanded;
	/**
	 * attachmentChanged, existingAttachmentDeleted, followUpNoteChanged and contactNoteChanged are
	 * dirty flags; canSubmitContact is true if any one of them is set.
	 */
	private boolean attachmentChanged;
	private boolean existingAttachmentDeleted;
	private boolean followUpNoteChanged;
	private boolean contactNoteChanged;

	/**
	 * Holds DLG_TYPE_ADD or DLG_TYPE_EDIT; the default 0 equals DLG_TYPE_ADD.
	 */
	private int dialogType;
	/**
	 * The follow-up note chosen by changeTab when exactly one accordion tab is open; the edit
	 * dialog reads and writes this note.
	 */
	private ContactFollowUpNote currentNote;

	/**
	 * Comma-separated indexes of open accordion tabs, such as "0,2". expandFollowUpNotes leaves a
	 * trailing comma here, which changeTab strips before parsing.
	 */
	private String activeIndexes;

	@Inject
	private EditContactForm form;
	@Inject
	private FollowUpNoteForm followUpNoteForm;

	/**
	 * Plant settings read in readSystemSettings; canAttachFiles needs all three above zero, and
	 * handleFileUpload passes them to the upload check.
	 */
	private int ssContactMaxFiles;
	private int ssContactMaxFileSize;
	private int ssContactMaxTotalFilesSize;

	private int ssAllowModifyContactNotes;

	private Contact contact;
	private WEBUser currentWebUser;

	@PostConstruct
	public void postConstruct() {
		res = ABSResourceBundle.getBundle("WebApplicationResources_Res");
		// initContact must run before the other steps because it fills the form that later calls
		// read. If loading fails, the error is reported and contact stays null.
		initContact();
		initFollowUpNoteForm();
		currentWebUser = Utils.getCurrentWebUser();
		setUserAllowedToCloseContact(
				!currentWebUser.isReadOnly() && currentWebUser.getAllowCloseContacts() == 1);
		readSystemSettings();
	}

	private void readSystemSettings() {
		Plant webUserPlant = Utils.getCurrentWebUser().getPlant();
		// Each limit comes from the plant of the current web user, so users of different plants
		// can get different limits.
		ssContactMaxFiles = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTMAXFILES");
		ssContactMaxFileSize = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTMAXFILESIZE");
		ssContactMaxTotalFilesSize = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant,
				"CONTACTMAXTOTALFILESIZE");
		ssAllowModifyContactNotes = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant,
				"ALLOWMODIFYCONTACTNOTES");
	}

	private void initContact() {
		// The session must hold a contactID; unboxing it into a long fails with an exception if it
		// is missing.
		long contactID = (long) Utils.getSessionAttribute("contactID");
		try {
			contact = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(contactID,
					Contact.class);
			List<ContactFollowUpNote> followUpNotes = contact.getFollowUpNotesList();
			// Notes are re-sorted by creation timestamp and put back on the contact, so the form
			// and the accordion indexes use this order.
			WEBUtilities.sortCollection(followUpNotes, "creationTimestamp", false);
			contact.setFollowUpNotesList(followUpNotes);
			form.setContact(contact);
			form.setContactFollowUpNoteList(contact.getFollowUpNotesList());
			form.setContactAttachmentList(contact.getContactAttachments());
			form.setContactNotes(contact.getContactNotes());
		} catch (Exception e) {
			WEBUtilities.handleException("Error retrieving contact!", e, FacesContext.getCurrentInstance());

		}
	}

	public void initFollowUpNoteForm() {
		// Both the full name and the user name of a new note are set to the login name.
		String webUserLoginName = Utils.getCurrentWebUser().getLoginName();
		followUpNoteForm.setCreatedByUserFullName(webUserLoginName);
		followUpNoteForm.setCreatedByUserName(webUserLoginName);

		String plantTimeZone = ((Plant) Utils.getSessionAttribute("webuserPlant")).getTimezone();
		// The current time in the plant's time zone; SHORT_IDS lets the zone be given as a short
		// abbreviation as well as a region ID.
		LocalDateTime zonedDateTime = LocalDateTime.now(ZoneId.of(plantTimeZone, ZoneId.SHORT_IDS));
		followUpNoteForm.setCreationTimestamp(zonedDateTime);
		followUpNoteForm.setNote("");
	}

	public String getFollowUpHeader(ContactFollowUpNote contactFollowUpNote) {
		// Notes flagged 'I' were added in this view and show only their creation time. Other notes
		// also show a last-modified time when it differs from the creation time at second
		// precision.
		if ((contactFollowUpNote.getDbFlag() != 'I') && ABSDateUtils.compareTimestampsBySeconds(
				contactFollowUpNote.getTimestamp(), contactFollowUpNote.getCreationTimestamp()) != 0) {
			return contactFollowUpNote.getCreatedByUserFullName()
					+ " -- " + ABSStringUtils.formatLocalDateTimeForGrid(
							getZonedTime(contactFollowUpNote.getCreationTimestamp()))
					+ " (" + res.getString("contact.editcontact.lastModified") + ": " + ABSStringUtils
							.formatLocalDateTimeForGrid(getZonedTime(contactFollowUpNote.getTimestamp())) + ")";
		} else {
			return contactFollowUpNote.getCreatedByUserFullName() + " -- " + ABSStringUtils
					.formatLocalDateTimeForGrid(getZonedTime(contactFollowUpNote.getCreationTimestamp()));
		}
	}

	public void expandFollowUpNotes() {
		if (!accordionExpanded) {
			// Builds "0,1,...,n-1," for every filtered note. With 3 notes this gives "0,1,2,", and
			// the form gets "0,1,2". With no notes rangeClosed(0,-1) is empty, and Math.max keeps
			// the substring from going below zero.
			this.activeIndexes = IntStream
					.rangeClosed(0,
							form.getFilteredFollowUpNoteList()
									.size()
							- 1)
					.boxed()
					.map(i -> i.toString() + ",").collect(Collectors.joining(""));
			form.setActiveIndexes(activeIndexes.substring(0, Math.max(0, activeIndexes.length() - 1)));
			accordionExpanded = true;
		} else {
			// Collapsing clears only the form's indexes; the activeIndexes field keeps its old
			// value, which changeTab then reads.
			form.setActiveIndexes("");
			accordionExpanded = false;
		}
		changeTab();
	}

	public void closeContact() {
		try {
			ProxyAppServer.getInstance().getContactMgr(null).closeWebContact(contact.getID(),
					Utils.getCurrentWebUser().getID());
			Customer currentCustomer = Utils.getCurrentCustomer();
			Utils.logWebUserAction(WebEventType.CLOSE_CONTACT, contact.getCallNumber() + " "
					+ currentCustomer.getNumber() + " " + contact.getTitle() + " " + contact.getContactPersonName()
					+ " " + contact.getContactPhone() + " " + contact.getContactEmail());
			// When the customer has contact notifications set up, the session flag
			// "displayEmailMessage" ends up false if no follow-up user is set. Otherwise the flag
			// is set by sendContactNotificationToLaundryEmployee. Without notifications set up,
			// the flag is left unchanged.
			if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
					&& contact.getFollowUpByUser() == null) {
				Utils.getSession().setAttribute("displayEmailMessage", false);
			}

			if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
					&& contact.getFollowUpByUser() != null) {
				sendContactNotificationToLaundryEmployee();
			}
			forwardToViewContactPage("close", contact.getCallNumber());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Error when closing contact", e, FacesContext.getCurrentInstance());
		}
	}

	public void saveContact() {
		try {
			// The contact is taken from the form, so edits bound to the form are what
			// genericUpdate stores. Logging runs after the update, reading the same db flags.
			contact = form.getContact();
			ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(contact);
			logWebPortalEvents(contact);
			Customer currentCustomer = Utils.getCurrentCustomer();
			if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
					&& contact.getFollowUpByUser() == null) {
				Utils.getSession().setAttribute("displayEmailMessage", false);
			}

			if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
					&& contact.getFollowUpByUser() != null) {
				sendContactNotificationToLaundryEmployee();
			}
			forwardToViewContactPage("save", contact.getCallNumber());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Error when saving contact", e, FacesContext.getCurrentInstance());
		}
	}

	public void forwardToViewContactPage(String action, long callNumber) {
		// Stores the action ("save" or "close") and the call number in the session before
		// navigating to the view page.
		Utils.getSession().setAttribute("calledFromEditMode", action);
		Utils.getSession().setAttribute("callNumber", callNumber);
		UtilsController.navigateFromPage("/pages/contact/viewContact");
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	public void saveFollowUpNoteAction() {
		Contact currentContact = form.getContact();
		String followUpNote = followUpNoteForm.getNote();
		ContactFollowUpNote contactFollowUpNote;
		List<ContactFollowUpNote> followUpNoteList = form.getContactFollowUpNoteList();
		SysUserProfile systemUser = ProxyAppServer.getInstance().getSysUserProfile();
		// In add mode a new note is built, flagged 'I' and put at index 0 of the form's list. In
		// edit mode currentNote is changed in place, and only a note with a positive ID is flagged
		// 'U'; a note still flagged 'I' keeps that flag. The 'I' and 'U' flags are the ones
		// logWebPortalEvents looks for.
		if (dialogType == DLG_TYPE_ADD) {
			contactFollowUpNote = new ContactFollowUpNote();
			contactFollowUpNote.setContact(currentContact);
			// The creation time uses the server's default zone, not the plant zone used by
			// initFollowUpNoteForm.
			contactFollowUpNote.setCreationTimestamp(Timestamp.valueOf(ZonedDateTime.now().toLocalDateTime()));
			contactFollowUpNote.setCreatedByUserID(systemUser.getID());
			contactFollowUpNote.setCreatedByUserFullName(this.followUpNoteForm.getCreatedByUserFullName());
			contactFollowUpNote.setCreatedByUserName(this.followUpNoteForm.getCreatedByUserName());
			contactFollowUpNote.setInternalUseOnly(0);
			contactFollowUpNote.setDbFlag('I');
			followUpNoteList.add(0, contactFollowUpNote);
			form.setContactFollowUpNoteList(followUpNoteList);
		} else {
			contactFollowUpNote = currentNote;
			if (contactFollowUpNote.getID() > 0) {
				contactFollowUpNote.setDbFlag('U');
			}
		}
		// These fields are set in both modes; the timestamp becomes the last-modified time shown
		// by getFollowUpHeader.
		contactFollowUpNote.setNote(followUpNote);
		contactFollowUpNote.setSystemUserID(systemUser.getID());
		contactFollowUpNote.setSystemUserName(systemUser.getName());
		contactFollowUpNote.setTimestamp(Timestamp.valueOf(LocalDateTime.now()));
		followUpNoteChanged = true;
	}

	/**
	 * Logs one EDIT_CONTACT event, then one event for each attachment flagged 'I' or 'D' and each
	 * follow-up note flagged 'I' or 'U'; items with other flags are not logged.
	 */
	private void logWebPortalEvents(Contact contact) {
		long currentCustomerNumber = Utils.getCurrentCustomer().getNumber();
		Utils.logWebUserAction(WebEventType.EDIT_CONTACT,
				contact.getCallNumber()
				+ " " + Utils.getCurrentCustomer().getNumber() + " " + contact.getTitle() + " "
				+ contact.getContactPersonName() + " " + contact.getContactPhone() + " " + contact.getContactEmail());
		for (ContactAttachment file : contact.getContactAttachments()) {
			String addAttachmentDetails = contact.getCallNumber() + " " + currentCustomerNumber + " "
					+ file.getAttachmentName();
			if (file.getDbFlag() == 'I') {
				Utils.logWebUserAction(WebEventType.ADD_ATTACHMENT, addAttachmentDetails);
			} else if (file.getDbFlag() == 'D') {
				Utils.logWebUserAction(WebEventType.DELETE_ATTACHMENT, addAttachmentDetails);
			}
		}
		for (ContactFollowUpNote followUpNote : contact.getFollowUpNotesList()) {
			String followUpNoteDetails = contact.getCallNumber() + " " + currentCustomerNumber + " "
					+ followUpNote.getNote();
			if (followUpNote.getDbFlag() == 'I') {
				Utils.logWebUserAction(WebEventType.ADD_FOLLOWUP_NOTE_TO_CONTACT, followUpNoteDetails);
			} else if (followUpNote.getDbFlag() == 'U') {
				Utils.logWebUserAction(WebEventType.EDIT_FOLLOWUP_NOTE_TO_CONTACT, followUpNoteDetails);
			}
		}
	}

	public void addFollowUpNote() {
		setDialogType(DLG_TYPE_ADD);
		initFollowUpNoteForm();
		PrimeFaces.current().executeScript("PF('followUpNoteDetailDlg').show()");
	}

	public void editFollowUpNote() {
		setDialogType(DLG_TYPE_EDIT);
		// Copies currentNote into the dialog form, so changeTab must already have picked a note.
		initFollowUpNoteEditMode();
		PrimeFaces.current().executeScript("PF('followUpNoteDetailDlg').show()");
	}

	public void changeTab() {
		// Only a single open tab selects a note: "2," becomes "2", so currentNote is the note at
		// index 2. Empty strings and "0,2" disable modify and leave currentNote unchanged.
		String openIndexes = activeIndexes.replaceAll(",$", "");
		if (!openIndexes.isEmpty() && !openIndexes.contains(",")) {
			form.setModifyEnabled(true);
			int idx = Integer.parseInt(openIndexes);
			currentNote = form.getFilteredFollowUpNoteList().get(idx);
		} else {
			form.setModifyEnabled(false);
		}
	}

	private void initFollowUpNoteEditMode() {
		this.followUpNoteForm.setCreatedByUserFullName(currentNote.getCreatedByUserFullName());
		this.followUpNoteForm.setCreatedByUserName(currentNote.getCreatedByUserName());
		this.followUpNoteForm.setCreationTimestamp(getZonedTime(currentNote.getCreationTimestamp()));
		this.followUpNoteForm.setNote(currentNote.getNote());
	}

	private static LocalDateTime getZonedTime(Timestamp timestamp) {
		String plantTimeZone = ((Plant) Utils.getSessionAttribute("webuserPlant")).getTimezone();
		// Converts the timestamp's instant into local time in the plant's zone for display.
		return LocalDateTime.ofInstant(timestamp.toInstant(),
				ZoneId.of(plantTimeZone, ZoneId.SHORT_IDS));
	}

	public void openNote(TabChangeEvent e) {
		activeIndexes = ((AccordionPanel) e.getSource()).getActiveIndex();
		// Builds the same all-indexes string as expandFollowUpNotes. Only lengths are compared:
		// with 3 notes "0,1,2," has length 6, so an active string of length 5 marks the accordion
		// expanded. The flag is never cleared here.
		String allActiveIndexes = IntStream
				.rangeClosed(0,
						form.getFilteredFollowUpNoteList()
								.size()
						- 1)
				.boxed()
				.map(i -> i.toString() + ",").collect(Collectors.joining(""));
		if (activeIndexes.length() == (allActiveIndexes.length() - 1)) {
			accordionExpanded = true;
		}
		changeTab();
		form.setActiveIndexes(activeIndexes);
	}

	public void closeNote(TabCloseEvent e) {
		activeIndexes = ((AccordionPanel) e.getSource()).getActiveIndex();
		// The expanded flag is cleared only when the last tab is closed.
		if (activeIndexes.length() == 0) {
			accordionExpanded = false;
		}
		changeTab();
		form.setActiveIndexes(activeIndexes);
	}

	public void handleFileUpload(FileUploadEvent event) {
		// Validation runs against the filtered list, but the new file is added to the full
		// attachment list for this contact ID.
		if (!ContactUtils.validateNewAttachmentFile(event, form.getFilteredAttachmentList(), ssContactMaxFiles,
				ssContactMaxFileSize, ssContactMaxTotalFilesSize)) {
			return;
		}
		ContactUtils.addNewAttachment(event, form.getContactAttachmentList(), contact.getID());
		attachmentChanged = true;
	}

	public void setUserAllowedToCloseContact(boolean userAllowedToCloseContact) {
		this.userAllowedToCloseContact = userAllowedToCloseContact;
	}

	public boolean isUserAllowedToCloseContact() {
		return userAllowedToCloseContact;
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/contact/viewContact");
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("contact.editcontact.title");
	}

	public EditContactForm getForm() {
		return form;
	}

	public void setForm(EditContactForm form) {
		this.form = form;
	}

	public FollowUpNoteForm getFollowUpNoteForm() {
		return followUpNoteForm;
	}

	public void setFollowUpNoteForm(FollowUpNoteForm followUpNoteForm) {
		this.followUpNoteForm = followUpNoteForm;
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public ContactFollowUpNote getCurrentNote() {
		return currentNote;
	}

	public void setCurrentNote(ContactFollowUpNote currentNote) {
		this.currentNote = currentNote;
	}

	public void deleteFileAttachment(ContactAttachment attachment) {
		if (attachment == null) {
			return;
		}
		if (attachment.getDbFlag() == 'I') {
			// An attachment added in this view is removed from the list, matched by name ignoring
			// case and by number. An attachment already stored is only flagged 'D' so the save can
			// delete it.
			form.getContactAttachmentList().removeIf(a -> a.getAttachmentName()
					.equalsIgnoreCase(attachment.getAttachmentName())
					&& a.getAttachmentNumber() == attachment.getAttachmentNumber());
			ContactAttachment newAttachments = form.getContactAttachmentList()
					.stream()
					.filter(ca -> ca
							.getDbFlag() == 'I')
					.findAny()
					.orElse(null);
			// attachmentChanged is reset only when no added attachments remain and no stored one
			// was marked for deletion, so the submit button turns off only when nothing is left to
			// save.
			if (newAttachments == null && !existingAttachmentDeleted) {
				attachmentChanged = false;
			}
		} else {
			attachment.setDbFlag('D');
			existingAttachmentDeleted = true;
		}
	}

	public boolean isAccordionExpanded() {
		return accordionExpanded;
	}

	public boolean isContactEditable() {
		// Editable only for status 1 or 3 and only for users who are not read-only;
		// canAttachFiles, canDeleteFile and canModifyFollowUpNote all depend on this.
		return (contact.getStatus() == 1
				|| contact.getStatus() == 3) && !currentWebUser.isReadOnly();
	}

	public boolean canAttachFiles() {
		return isContactEditable() && ssContactMaxFiles > 0 && ssContactMaxFileSize > 0
				&& ssContactMaxTotalFilesSize > 0;
	}

	private void sendContactNotificationToLaundryEmployee() {
		try {
			// On success the session flag is true. On failure the error is logged and the flag is
			// false, and save or close still continues.
			ProxyAppServer.getInstance().getContactMgr(null).sendNotificationToLaundryEmployee(contact);
			Utils.getSession().setAttribute("displayEmailMessage", true);
		} catch (ServerArchipelException e) {
			logger.error("Cannot process your request : {}", e.getMessage(), e);
			Utils.getSession().setAttribute("displayEmailMessage", false);
		}
	}

	public boolean canDeleteFile(ContactAttachment attachment) {
		// Only the web user who created an attachment may delete it.
		return isContactEditable() && currentWebUser.equals(attachment.getCreatedByWebUser());
	}

	public void isCurrentNoteModified() {
		String noteText = followUpNoteForm.getNote();
		// In add mode any text counts as a change; in edit mode text that differs from
		// currentNote's note does. A change opens the confirmation dialog; otherwise the detail
		// dialog is closed directly.
		boolean isModified = switch (dialogType) {
		case DLG_TYPE_ADD -> !noteText.isEmpty();
		case DLG_TYPE_EDIT -> currentNote != null && !currentNote.getNote().equals(noteText);
		default -> false;
		};
		if (isModified) {
			PrimeFaces.current().executeScript("PF('followUpNotequestionDeleteDlg').show()");
		} else {
			PrimeFaces.current().executeScript("PF('followUpNoteDetailDlg').hide()");
		}
	}

	public boolean isModifyDisabled() {
		// Modify is disabled when the list is empty, when not exactly one tab is open, or when
		// currentNote may not be changed.
		return form.getFilteredFollowUpNoteList()
				.isEmpty()
				|| !form.isModifyEnabled()
				|| !canModifyFollowUpNote(currentNote);
	}

	public boolean canModifyFollowUpNote(ContactFollowUpNote followUpNote) {
		// Notes created by saveFollowUpNoteAction carry this profile's ID as creator, so they pass
		// this check while the contact is editable.
		SysUserProfile systemUserForWeb = ProxyAppServer.getInstance().getSysUserProfile();
		return isContactEditable() && followUpNote != null
				&& systemUserForWeb.getID() == followUpNote.getCreatedByUserID();
	}

	public StreamedContent downloadAttachment(ContactAttachment attachment) {
		StreamedContent content = null;
		try {
			// With no bytes the method returns null and the response is not completed.
			if (attachment.getAttachment() != null && attachment.getAttachment().length > 0) {
				content = DefaultStreamedContent
						.builder()
						.stream(() -> new ByteArrayInputStream(attachment.getAttachment()))
						.contentType("application/force-download")
						.name(attachment.getAttachmentName())
						.build();
				FacesContext.getCurrentInstance().responseComplete();
			}
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Download attachment", e, FacesContext.getCurrentInstance());
		}
		return content;
	}

	public void discardFollowUpNote() {
		// Resets the dialog text to currentNote's text, or to empty when no note is selected.
		followUpNoteForm.setNote(currentNote != null ? currentNote.getNote() : "");
	}

	public boolean canSubmitContact() {
		return attachmentChanged || followUpNoteChanged || existingAttachmentDeleted || contactNoteChanged;
	}

	public void setContactNoteChanged(boolean contactNoteChanged) {
		this.contactNoteChanged = contactNoteChanged;
	}

	public int getSsAllowModifyContactNotes() {
		return ssAllowModifyContactNotes;
	}

	public void setSsAllowModifyContactNotes(int ssAllowModifyContactNotes) {
		this.ssAllowModifyContactNotes = ssAllowModifyContactNotes;
	}

}
