/*
 * Search controller for the current customer's residential clients. A search builds a
 * SelectionCriteria from the form: the customer condition always, an active-only condition when
 * requested, one text condition chosen by the search field, or a pick-list filter string when the
 * search field is 6. The server's result is sorted by client number, stored in the form, and each
 * flag code is then replaced by its description for display. The navigation methods hand a client
 * ID to the add and view pages through the flash attribute "client".
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.ClientsForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/client/client")
public class ClientAction extends AbstractSearchController {

	@Inject
	private ClientsForm form;

	@Override
	public void searchAction() {
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
		try {
			SelectionCriteria sc = new SelectionCriteria();
			// Added on every search, so results are always restricted to the current customer's
			// ID.
			sc.addCondition("customer", 1, Utils.getCurrentCustomer().getID(), 9);
			if (form.isActiveClientsOnly()) {
				sc.addCondition("clientActive", 1, "Y", 9);
			}
			// A text condition is added only for a non-empty value; search fields 0 to 5 each pick
			// one column, and any other value adds no text condition.
			if (form.getSearchModel().getValue() != null && !form.getSearchModel().getValue().isEmpty()) {
				switch(form.getSearchModel().getSearchFor()) {
					case 0:
						sc.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 1:
						sc.addCondition("firstName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 2:
						sc.addCondition("name", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 3:
						sc.addCondition("clientNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 4:
						sc.addCondition("adminNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 5:
						sc.addCondition("departmentRoomNo", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					default:
						break;
				}
			}
			// Stays null unless search field 6 is chosen with a non-empty target list; for
			// example, items with IDs 4 and 7 give [1, "4,7"].
			ArrayList<Comparable> filters = null;
			// search by the filters selected in the pick list
			if (form.getSearchModel().getSearchFor() == 6) {
				List<AbsSelectItem> selectedList = form.getSearchModel().getFilterPickListModel().getDualListModel().getTarget();
				if (selectedList != null && !selectedList.isEmpty()) {
					StringBuilder filterString = new StringBuilder();
					for(int i = 0; i < selectedList.size(); i++) {
						AbsSelectItem item = selectedList.get(i);
						if (i > 0) {
							filterString.append(",");
						}
						filterString.append(item.getPersistentObjectId());
					}
					filters = new ArrayList<Comparable>(2);
					filters.add(Integer.valueOf(1));
					filters.add(filterString.toString());
				}
			}
			// The result may be null or empty, which is handled after it is stored in the form.
			List<ClientResident> data = ProxyAppServer.getInstance().getPWBMgr(null).getAllResidentsForWeb(sc, filters, Utils.getWebLanguagesDTO());
			// sort by ClientResident no.
			WEBUtilities.sortCollection(data, "clientNumber");
			form.setClients(data);
			// An empty result resets the pick-list selection and adds a global no-data error
			// message.
			if (data == null || data.isEmpty()) {
				form.getSearchModel().getFilterPickListModel().resetSelection();
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
			}
			// Runs after the list is stored, so it changes the very objects the form displays.
			setFlagCodeAsDescription();
		}
		catch(Exception t) {
			// NOTE CATCH ALL EXc's FOR WEB UI
			WEBUtilities.handleException("Display clients", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Replaces each client's flag code with the flag description, when one is present, so the UI shows the description.
	 */
	private void setFlagCodeAsDescription() {
		for(ClientResident clientResident: form.getClients()) {
			if (clientResident.getFlag() != null) {
				String flagDescription = clientResident.getFlag().getStrDescription();
				// Flags with a null or empty description keep their original code.
				if (flagDescription != null && !flagDescription.isEmpty()) {
					clientResident.getFlag().setCode(flagDescription);
				}
			}
		}
	}

	/**
	 * Request to add a new client
	 *
	 */
	public void forwardToAddClientPage() {
		// -1 is passed as the client flash attribute instead of an existing client's ID.
		Faces.setFlashAttribute("client", -1L);
		UtilsController.navigateFromPage("/pages/pwbresidential/client/addClient");
	}

	/**
	 * @return the form
	 */
	public ClientsForm getForm() {
		return form;
	}

	/**
	 * @param form the form to set
	 */
	public void setForm(ClientsForm form) {
		this.form = form;
	}

	/**
	 * Navigates to the view client page
	 */
	public void forwardToViewClientPage() {
		// Registers this controller's class with the back-button reload list before leaving the
		// page.
		BackButtonReloadSearchListController.getInstance().addPage(getClass());
		// Requires a selected row; with none, getSelectedObject() returns null and this line
		// throws.
		Faces.setFlashAttribute("client", form.getSelectedObject().getID());
		UtilsController.navigateFromPage("/pages/pwbresidential/client/viewClient");
	}

	/**
	 * Returns the gender description when non-empty, otherwise the gender code, and an empty
	 * string for a null client or gender.
	 */
	public String getGenderDescription(Client client) {
		if (client != null && client.getGender() != null) {
			if (client.getGender().getDescription() != null && !client.getGender().getDescription().isEmpty()) {
				return client.getGender().getDescription();
			}
			return client.getGender().getCode();
		}
		return "";
	}
}
