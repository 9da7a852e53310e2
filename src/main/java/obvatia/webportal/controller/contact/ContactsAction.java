/*
 * Lists the current customer's contacts and acts on the one selected in the injected form. The
 * list is loaded once, when the view bean is created. Editing and closing pass the chosen contact
 * to the next page through session attributes. Both do nothing when no contact is selected.
 */
package obvatia.webportal.controller.contact;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.contact.ViewContactsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * The contacts (customer calls) of the customer: open one to edit it, close it, or add a new one.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/contact/viewContact")
public class ContactsAction extends AbstractMenuItemController {

    @Inject
    private ViewContactsForm form;

    @PostConstruct
    public void postConstruct() {
        loadContacts();
    }

    private void loadContacts() {
        try {
            // Needs a current customer in the session. Any exception, including one from a missing
            // customer, is reported as a message instead of failing the bean's creation.
            form.setContacts(ProxyAppServer.getInstance().getWebPortalMgr(null).getContactsForWeb(Utils.getCurrentCustomer().getID()));
        } catch (Exception e) {
            WEBUtilities.handleException("Retrieve contacts", e, FacesContext.getCurrentInstance());
        }
    }

    public void editContact() {
        if (form.getCurrentContact() != null) {
            // The edit page receives the contact only through this session ID, not through this
            // view-scoped bean.
            Utils.getSession().setAttribute("contactID", form.getCurrentContact().getID());
            UtilsController.navigateFromPage("/pages/contact/editContact");
        }
    }

    public void closeContact() {
        ContactWebDTO contact = form.getCurrentContact();
        if (contact == null) {
            return;
        }
        try {
            ProxyAppServer.getInstance().getContactMgr(null).closeWebContact(contact.getID(), Utils.getCurrentWebUser().getID());
            Customer customer = Utils.getCurrentCustomer();
            // The log text joins the call number, customer number and title with spaces.
            Utils.logWebUserAction(WebEventType.CLOSE_CONTACT, contact.getCallNumber() + " " + customer.getNumber() + " " + contact.getTitle());
            // Set only after the close and the log entry succeed, so a failed close leaves no
            // marker in the session.
            Utils.getSession().setAttribute("calledFromEditMode", "close");
            Utils.getSession().setAttribute("callNumber", contact.getCallNumber());
            UtilsController.navigateFromPage("/pages/contact/viewContact");
        } catch (Exception e) {
            WEBUtilities.handleException("Error when closing contact", e, FacesContext.getCurrentInstance());
        }
    }

    public String newContact() {
        // Returned as an outcome, so the framework performs the redirect, unlike the other actions
        // here that navigate directly.
        return MainServlet.navigateRedirect("/pages/contact/addContact");
    }

    public ViewContactsForm getForm() {
        return form;
    }

    public void setForm(ViewContactsForm form) {
        this.form = form;
    }
}
