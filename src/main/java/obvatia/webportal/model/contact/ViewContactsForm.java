/*
 * Backs a view-scoped contact list page. On construction it marks the table filterable, starts
 * with an empty contact list, caches the contact-status mode from the session and shows any
 * pending e-mail or create/modify toast messages. The page reads two boolean checks to enable its
 * buttons: closing depends on the selected contact and the cached mode, and creating depends on
 * the web user's rights and the pages the session lists as accessible.
 */
package obvatia.webportal.model.contact;

import obvatia.bl.contact.ContactWebDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.controller.contact.ContactUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Named
@ViewScoped
public class ViewContactsForm extends GenericForm<ContactWebDTO>  {

    private List<ContactWebDTO> contacts;
    private ContactWebDTO currentContact;
    private int ssContactStatuses;
    
    @PostConstruct
    public void postConstruct() {
        setFilterable(true);
        contacts = new ArrayList<>();
        initContacts();
        // The session must hold an Integer under this key, because unboxing a missing attribute
        // throws. The value selects which contact status allows closing.
        ssContactStatuses = (Integer)Utils.getSession().getAttribute("CONTACTSTATUSES");
        
        // display e-mail notification toast message for contact
        ContactUtils.displayEmailNotificationToastMessageForContact();
        
        // display contact created or modified toast message
        ContactUtils.displayCreateOrModifyNotificationToastMessage();
     }
    
    private void initContacts() {
        logger.debug("\tinitContacts");
    }

    @Override
    public void initSearchModel() {
        
    }

    @Override
    public String getExportFilename() {
        return Utils.translate("contact.viewcontact.title");
    }

    @Override
    public String getExportTitle() {
         return Utils.translate("contact.viewcontact.title");
    }

    /**
     * True only for a selected contact whose status fits the mode: mode 0 needs status 3 and mode
     * 1 needs status 5. With mode 1, a status-3 contact keeps the button off, and any other mode
     * value disables it.
     */
    public boolean isBtnCloseContactEnabled() {
        return currentContact != null && ((ssContactStatuses == 0 && currentContact.getStatus() == 3) || 
                                          (ssContactStatuses == 1 && currentContact.getStatus() == 5));
    }
    
    /**
     * Both checks must pass. The user must be editable with the create right, and some key of the
     * session's accessiblePages map must contain the add-contact path; a key such as
     * "/pages/contact/addContact.xhtml" matches by substring. A missing map leaves the button
     * disabled.
     */
    public boolean isBtnCreateNewContactEnabled() {
         boolean isAccessible = false;
         boolean menuAvailableForWebUser = false;
         String page = "/pages/contact/addContact";
         WEBUser currentWebUser = Utils.getCurrentWebUser();
         if (!currentWebUser.isReadOnly() && currentWebUser.getAllowCreateContacts() == 1) {  // logged user not read-only & allowed to create contacts
           isAccessible = true;
           HashMap<String, String> accessiblePages = (HashMap<String, String>) Utils.getSessionAttribute("accessiblePages");
           if (accessiblePages != null) {
              for (String p : accessiblePages.keySet()) {
                 if (p.contains(page)) {
                     menuAvailableForWebUser = true;        
                     break;
                 } 
              } 
           }
       }                                   
       return isAccessible && menuAvailableForWebUser;
    }
    
   /**
    * 
    * @param closeDate
    * @return null if the close date equals the ABS max date, otherwise the close date
    */
    public Timestamp getCloseDateForViewMode(Timestamp closeDate) {
        // compareSQLDates returns 0 when the stored close date equals the max date, and the view
        // then shows the date as empty.
        return ABSDateUtils.compareSQLDates(closeDate, ABSDateUtils.getABSMaxDate()) == 0 ? null : closeDate;
    }    

    public List<ContactWebDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactWebDTO> contacts) {
        this.contacts = contacts;
    }

    public ContactWebDTO getCurrentContact() {
        return currentContact;
    }

    public void setCurrentContact(ContactWebDTO currentContact) {
        this.currentContact = currentContact;
    }
    
}
