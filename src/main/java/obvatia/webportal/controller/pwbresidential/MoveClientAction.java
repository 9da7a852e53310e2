/*
 * Moves the client shown by the injected view form to another customer and room chosen on the move
 * form. The method does nothing when there is no client. It rejects the request unless both the
 * target customer id and the room id are positive, and then calls the residential manager with the
 * web user's system user id. On success it logs the move and keeps a flash info message across the
 * navigation back to the client page. On failure the shared handler reports the error.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.pwb.ClientResident;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.MoveClientForm;
import obvatia.webportal.model.pwbresidential.ViewClientForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.omnifaces.util.Faces;

/**
 * Moves the viewed client to another customer of the web user.
 */
@Named
@RequestScoped
public class MoveClientAction implements Serializable {

	private static final Logger logger = LogManager.getLogger();

	@Inject
	private ViewClientForm viewClientForm;
	@Inject
	private MoveClientForm form;

	public void move() {
		ClientResident client = viewClientForm.getClient();
		if (client == null) {
			return;
		}
		// An id of 0 or below means nothing was chosen, and either missing value stops the move.
		if (form.getSelectedCustomerToId() <= 0 || form.getSelectedRoomId() <= 0) {
			FacesContext.getCurrentInstance().addMessage("messages", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("error.moveClient.selectCustomerAndRoom"), null));
			// Marks the faces context as having failed validation, in addition to the error
			// message added above.
			FacesContext.getCurrentInstance().validationFailed();
			return;
		}
		try {
			ProxyAppServer.getInstance().getPWBMgr(null).moveClientToCustomer(client.getID(), form.getSelectedCustomerToId(),
					form.getSelectedRoomId(), Utils.getCurrentWebUser().getSystemUserID());
			logger.debug("Client {} moved to customer {}", client.getID(), form.getSelectedCustomerToId());
			Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_EDIT, client.getClientNumber() + " " + client.getSearchName());
			// Keeping flash messages lets the info message added next survive the navigation to
			// the client page.
			Faces.getFlash().setKeepMessages(true);
			Utils.addGlobalInfoMessage("message.moveClient.done");
			UtilsController.navigateFromPage("/pages/pwbresidential/client/client");
		} catch (Exception e) {
			WEBUtilities.handleException("Move client", e, FacesContext.getCurrentInstance());
		}
	}
}
