/*
 * Extends the scanned-item state with what moving an item to another client needs: the client it
 * is taken from, the chosen client and flag, the entries of the two dropdowns, and switches for
 * label reprint and save-and-move-next. Apart from isReprintLabelVisible, which reads the current
 * customer, every member only stores or returns a value.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class MoveItemToClientForm extends ScannedResidentialItemForm {

	/**
	 * Starts at -1, while selectedClientID and selectedFlagID start at 0.
	 */
	private long takeOutClientID = -1;
	private long selectedClientID;
	private List<SelectItem> clients = new ArrayList<>();
	/**
	 * flags holds the dropdown entries and flagsList the Flag objects; the two are set separately
	 * and nothing here ties one to the other.
	 */
	private List<SelectItem> flags = new ArrayList<>();
	private List<Flag> flagsList = new ArrayList<>();
	private long selectedFlagID;
	private boolean reprintLabel;
	private boolean saveAndMoveNextEnabled;

	/**
	 * A label can only be reprinted when the customer has a label printer.
	 */
	public boolean isReprintLabelVisible() {
		// Each check guards the next call: no current customer or no residential settings gives
		// false instead of a NullPointerException, and only a non-null label printer gives true.
		Customer customer = Utils.getCurrentCustomer();
		return customer != null && customer.getCustomerResidentialSettings() != null
				&& customer.getCustomerResidentialSettings().getLabelPrinter() != null;
	}

	public long getTakeOutClientID() {
		return takeOutClientID;
	}

	public void setTakeOutClientID(long takeOutClientID) {
		this.takeOutClientID = takeOutClientID;
	}

	public long getSelectedClientID() {
		return selectedClientID;
	}

	public void setSelectedClientID(long selectedClientID) {
		this.selectedClientID = selectedClientID;
	}

	public List<SelectItem> getClients() {
		return clients;
	}

	public void setClients(List<SelectItem> clients) {
		this.clients = clients;
	}

	public List<SelectItem> getFlags() {
		return flags;
	}

	public void setFlags(List<SelectItem> flags) {
		this.flags = flags;
	}

	public List<Flag> getFlagsList() {
		return flagsList;
	}

	public void setFlagsList(List<Flag> flagsList) {
		this.flagsList = flagsList;
	}

	public long getSelectedFlagID() {
		return selectedFlagID;
	}

	public void setSelectedFlagID(long selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}

	public boolean isReprintLabel() {
		return reprintLabel;
	}

	public void setReprintLabel(boolean reprintLabel) {
		this.reprintLabel = reprintLabel;
	}

	public boolean isSaveAndMoveNextEnabled() {
		return saveAndMoveNextEnabled;
	}

	public void setSaveAndMoveNextEnabled(boolean saveAndMoveNextEnabled) {
		this.saveAndMoveNextEnabled = saveAndMoveNextEnabled;
	}
}
