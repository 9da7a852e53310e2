package obvatia.webportal.controller.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.WEBUser;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.util.Utils;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Named;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.primefaces.event.FileUploadEvent;

@Named
@ApplicationScoped
@AbsUtillityController
public class ContactUtils extends AbstractController {

	/**
	 * This method used to get actual description of contact status
	 * @param status a number (int) value from 1 to 6, each corresponding to a description of the status of the contact 
	 * @return the description of the contact status
	 */
	public String getStatusDescription(int status) {
		String s;
		switch (status) {
		case 1:
			s = Utils.translate("contact.viewcontact.statusNew");
			break;
		case 2:
			s = Utils.translate("contact.viewcontact.statusFollowUp");
			break;
		case 3:
			s = Utils.translate("contact.viewcontact.statusInProgress");
			break;
		case 4:
			s = Utils.translate("contact.viewcontact.statusCompleted");
			break;
		case 5:
			s = Utils.translate("contact.viewcontact.statusReviewed");
			break;
		case 6:
			s = Utils.translate("contact.viewcontact.statusClosed");
			break;
		// Any status outside 1 to 6 yields an empty description.
		default:
			s = "";
		}
		return s;
	}

	public static int getNextAttachmentNumber(List<ContactAttachment> attachmentList) {
		int nextAttachmentNumber = 1;
		if (null != attachmentList && !attachmentList.isEmpty()) {
			Optional<Integer> maxAttachmentNumber = attachmentList.stream().map(ca -> ca.getAttachmentNumber())
					.max(Integer::compare);
			// The next number follows the highest existing number, not the count, so gaps are
			// kept: numbers 1, 2 and 5 give 6. A null or empty list gives 1.
			nextAttachmentNumber = maxAttachmentNumber.isPresent() ? maxAttachmentNumber.get() + 1 : nextAttachmentNumber;
		}
		return nextAttachmentNumber;
	}

	/**
	 * Checks that the number of files is below the max number of files allowed, that the new file size (in whole MB)
	 * does not exceed the max file size and that the total size of the existing files plus the new file (in whole MB)
	 * is below the max total size. An error message is added for the first failed check.
	 * @return true if all the conditions are ok, otherwise false.
	 */
	public static boolean validateNewAttachmentFile(FileUploadEvent event, List<ContactAttachment> attachmentList,
			int ssContactMaxFiles, int ssContactMaxFileSize, int ssContactMaxTotalFilesSize) {
		// The count is checked first, so a full list is refused before any content is read. The
		// list must not be null.
		if (ssContactMaxFiles <= attachmentList.size()) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("contact.attachment.maxNoFilesExceeded"), null);
			FacesContext.getCurrentInstance().addMessage(null, msg);
			return false;
		}
		// Integer division floors the size, so a 2,000,000-byte file counts as 1 MB and passes a
		// limit of 1.
		int fileSizeMB = event.getFile().getContent().length / (1024 * 1024);
		if (fileSizeMB > ssContactMaxFileSize) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("contact.attachment.maxFileSizeExceeded", event.getFile().getFileName(), fileSizeMB),
					null);
			FacesContext.getCurrentInstance().addMessage(null, msg);
			return false;
		}
		int totalFilesSize = attachmentList.stream().mapToInt(ca -> ca.getAttachment().length).sum();
		// The combined size is floored to whole MB and rejected when it reaches the limit, unlike
		// the single-file check, which rejects only above it. With a limit of 5, existing 3.5 MB
		// plus a new 1.6 MB gives 5 and is refused.
		if ((totalFilesSize + event.getFile().getContent().length) / (1024 * 1024) >= ssContactMaxTotalFilesSize) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("contact.attachment.totalSizeExceeded"), null);
			FacesContext.getCurrentInstance().addMessage(null, msg);
			return false;
		}
		return true;
	}

	public static void addNewAttachment(FileUploadEvent event, List<ContactAttachment> attachmentList, long contactID) {
		WEBUser currentWebUser = Utils.getCurrentWebUser();
		ContactAttachment attachment = new ContactAttachment();
		attachment.setAttachmentName(event.getFile().getFileName());
		attachment.setAttachment(event.getFile().getContent());
		attachment.setContact(new Contact(contactID));
		// The number is taken before the new attachment is added, so the new entry does not count
		// itself.
		attachment.setAttachmentNumber(getNextAttachmentNumber(attachmentList));
		attachment.setCreatedByUser(new SysUserProfile(currentWebUser.getSystemUserID()));
		attachment.setCreatedByWebUser(currentWebUser);
		attachment.setTimestamp(Timestamp.valueOf(LocalDateTime.now()));
		attachment.setSize(ABSStringUtils.formatFileSize(attachment.getAttachment().length));
		attachment.setDbFlag('I');
		attachmentList.add(attachment);
		FacesMessage msg = new FacesMessage(
				Utils.translate("contact.attachment.fileUploaded", event.getFile().getFileName()));
		FacesContext.getCurrentInstance().addMessage(null, msg);
	}

	public static void displayEmailNotificationToastMessageForContact() {
		Boolean mailMessageDisplaySuccess = (Boolean) Utils.getSession().getAttribute("displayEmailMessage");
		Long contactCallNumber = (Long) Utils.getSession().getAttribute("callNumber");
		if (mailMessageDisplaySuccess != null && contactCallNumber != null) {
			if (mailMessageDisplaySuccess) {
				FacesContext
						.getCurrentInstance().addMessage(null,
								Utils.getMessageFromResourceFile(
										"contact.emailnotification.emailSuccesMessage",
										String.valueOf(contactCallNumber)));
			} else {
				FacesContext
						.getCurrentInstance().addMessage(null,
								Utils.getMessageFromResourceFile(
										"contact.emailnotification.emailFailedMessage", String.valueOf(contactCallNumber)));
			}
			// Only the flag is cleared, so the message shows once, while the call number stays for
			// other messages.
			Utils.getSession().removeAttribute("displayEmailMessage");
		}
	}

	public static void displayCreateOrModifyNotificationToastMessage() {
		String calledFromEditMode = (String) Utils.getSessionAttribute("calledFromEditMode");
		Boolean calledFromAddMode = (Boolean) Utils.getSessionAttribute("calledFromAddMode");
		// When both flags are set, the edit message wins and the add flag stays for a later call.
		if (calledFromEditMode != null || (calledFromAddMode != null && calledFromAddMode)) {
			// The call number must be in the session whenever either flag is set; unboxing a
			// missing value throws.
			long callNumber = (long) Utils.getSessionAttribute("callNumber");
			if (calledFromEditMode != null) {
				// The message key is built from the session value, so each edit mode needs a
				// matching resource entry.
				String msg = "contact.editcontact.message." + calledFromEditMode + "Contact";
				FacesContext.getCurrentInstance().addMessage(null,
						Utils.getMessageFromResourceFile(msg, String.valueOf(callNumber)));
				// Setting the attribute to null removes it, like the add branch, so each message
				// shows once.
				Utils.getSession().setAttribute("calledFromEditMode", null);
			} else {
				FacesContext.getCurrentInstance().addMessage(null,
						Utils.getMessageFromResourceFile("contact.addcontact.message.createContact", String.valueOf(callNumber)));
				Utils.getSession().removeAttribute("calledFromAddMode");
			}
		}
	}

	/**
	* Check if the option for automatic contact notifications is selected 
	* @param customerInternetOptions - a customer's {@link CustomerInternetOptions}
	* @return automaticContactUpdates && contactsWebPortal - a boolean true or false, true if both options are selected 
	*/
	public static boolean isCustomerSetForContactNotification(CustomerInternetOptions customerInternetOptions) {
		return customerInternetOptions.isAutomaticContactUpdates() && customerInternetOptions.isContactsWebPortal();
	}

}
