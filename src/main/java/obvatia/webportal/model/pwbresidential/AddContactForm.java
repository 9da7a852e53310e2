/*
 * Holds the client contact person that a view adds or edits, together with a mode value and the
 * invoice-contact flag as it stood before editing.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Address;
import obvatia.bl.pwb.ClientContactPerson;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;

/**
 * The contact person of a client that is being added or edited.
 */
@Named
@ViewScoped
public class AddContactForm implements Serializable {

	private ClientContactPerson contact;
	private int mode;
	private boolean invoiceContactPersonInitialValue;

	/**
	 * Starts from a placeholder contact built from -1, with an empty name and an empty address, so
	 * the page's fields have objects to bind to before a real contact is set.
	 */
	public AddContactForm() {
		contact = new ClientContactPerson(-1);
		contact.setName("");
		contact.setAddress(new Address());
	}

	public ClientContactPerson getContact() {
		return contact;
	}

	public void setContact(ClientContactPerson contact) {
		this.contact = contact;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isInvoiceContactPersonInitialValue() {
		return invoiceContactPersonInitialValue;
	}

	public void setInvoiceContactPersonInitialValue(boolean invoiceContactPersonInitialValue) {
		this.invoiceContactPersonInitialValue = invoiceContactPersonInitialValue;
	}
}
