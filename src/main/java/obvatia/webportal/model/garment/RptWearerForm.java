/*
 * Fills the criteria choices of the wearer reports when the view is created, using the customer
 * kept in the session. The show-wearers, sort-by and department choices come from the inherited
 * init methods. The delivery points and the wearer function pick list are limited to that
 * customer's ID. Any failure is reported on the page and logged, and the choices that were not
 * reached stay unfilled.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * The criteria of the wearer reports: wearers, wearer inventory, garments per wearer and wearers by inscan date.
 */
@Named
@ViewScoped
public class RptWearerForm extends AbstractRptWearerBean {

	@PostConstruct
	@SuppressWarnings("unchecked")
	public void postConstruct() {
		// The session customer is first used on the delivery point step. If the session holds no
		// customer, that getID call throws, and the catch reports it after the show-wearers,
		// sort-by and department choices are already filled. The delivery points and functions are
		// then left unfilled.
		try {
			Customer customer = (Customer) Utils.getSessionAttribute("customer");
			initShowWearers();
			initSortBy();
			initDepartments();
			initDeliveryPoints(customer.getID());
			SelectionCriteria sc = new SelectionCriteria();
			// Restricts the wearer functions fetched from the garment manager to those of the
			// session customer.
			sc.addCondition("customer", 1, customer.getID(), 9);
			functionPickListModel.initialize(ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, WearerFunction.class));
		} catch (Exception e) {
			// Shows the error to the user through the current FacesContext and also writes it to
			// the log.
			WEBUtilities.handleException("Display Rpt Wearer form", e, FacesContext.getCurrentInstance());
			logger.error("", e);
		}
	}
}
