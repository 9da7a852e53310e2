/*
 * Collects a new customer contact with optional file attachments and creates it through the
 * contact manager. When the view bean is created, it reads three settings of the web user's plant:
 * the maximum file count, the size per file and the total size. ContactUtils checks each upload
 * against these limits before it joins the attachment list. On save, the contact is built for the
 * current customer, and the returned call number is put in the session with a flag before
 * navigating to the contact list page.
 */
package obvatia.webportal.controller.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.primefaces.event.FileUploadEvent;

/**
 * A new contact (customer call) of the web user, with its attachments.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/contact/addContact")
public class AddContactAction extends AbstractMenuItemController {

    private String title;
    private String contactPersonName;
    private String contactPhone;
    private String contactEmail;
    private String contactNotes;
    /**
     * Filled by handleFileUpload and handed as is to the contact on save. It starts empty, so a
     * contact without files is saved with an empty list.
     */
    private List<ContactAttachment> attachments = new ArrayList<>();

    private int ssContactMaxFiles;
    private int ssContactMaxFileSize;
    private int ssContactMaxTotalFilesSize;

    @PostConstruct
    public void postConstruct() {
        // Needs a web user in the session. The limits are read per plant, so users of different
        // plants may get different limits.
        Plant webUserPlant = Utils.getCurrentWebUser().getPlant();
        ssContactMaxFiles = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTMAXFILES");
        ssContactMaxFileSize = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTMAXFILESIZE");
        ssContactMaxTotalFilesSize = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTMAXTOTALFILESIZE");
    }

    public boolean canAttachFiles() {
        // Any limit of zero or less turns attachments off.
        return ssContactMaxFiles > 0 && ssContactMaxFileSize > 0 && ssContactMaxTotalFilesSize > 0;
    }

    public void handleFileUpload(FileUploadEvent event) {
        if (ContactUtils.validateNewAttachmentFile(event, attachments, ssContactMaxFiles, ssContactMaxFileSize, ssContactMaxTotalFilesSize)) {
            ContactUtils.addNewAttachment(event, attachments, 0);
        }
    }

    public void saveContact() {
        Customer customer = Utils.getCurrentCustomer();
        Contact contact = new Contact();
        contact.setCustomer(customer);
        contact.setTitle(title);
        contact.setContactPersonName(contactPersonName);
        contact.setContactPhone(contactPhone);
        contact.setContactEmail(contactEmail);
        contact.setContactNotes(contactNotes);
        contact.setContactAttachments(attachments);
        try {
            long callNumber = ProxyAppServer.getInstance().getContactMgr(null).createWebContact(contact);
            // Kept in the session because this view-scoped bean does not outlive the navigation to
            // another view.
            Utils.getSession().setAttribute("calledFromAddMode", true);
            Utils.getSession().setAttribute("callNumber", callNumber);
            UtilsController.navigateFromPage("/pages/contact/viewContact");
        } catch (Exception e) {
            // On failure the page stays and nothing is put in the session.
            WEBUtilities.handleException("Error when creating contact", e, FacesContext.getCurrentInstance());
        }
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

    public String getContactNotes() {
        return contactNotes;
    }

    public void setContactNotes(String contactNotes) {
        this.contactNotes = contactNotes;
    }

    public List<ContactAttachment> getAttachments() {
        return attachments;
    }
}
