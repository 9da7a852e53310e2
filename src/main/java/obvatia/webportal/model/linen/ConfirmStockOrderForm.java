/*
 * Loads the session customer's stock count orders that are not in status 3 when the view is
 * created, and keeps them for the confirmation page together with a reference and an e-mail
 * choice. loadInternetOrders is shared with ConfirmedStockOrderForm, which asks for the status 3
 * orders instead. After orders are processed, setStatusses copies each one's new status onto the
 * listed order with the same ID and deselects it.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stock count orders of the customer that are not confirmed yet (status open or counted).
 */
@Named
@ViewScoped
public class ConfirmStockOrderForm extends AbstractBean {

	private List<InternetOrder> internetOrders = new ArrayList<>();
	private String reference;
	@SaveProperty
	private boolean sendEmail;

	@PostConstruct
	public void postConstruct() {
		internetOrders = loadInternetOrders(false);
	}

	/**
	 * The customer's stock count orders, confirmed ones (status 3) or the others, by date and distribution point.
	 */
	static List<InternetOrder> loadInternetOrders(boolean confirmed) {
		List<InternetOrder> orders = new ArrayList<>();
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer_id", SelectionCriteria.EQUAL, Utils.getCurrentCustomer().getID(), 0);
			for (InternetOrder io : ProxyAppServer.getInstance().getStockCountingMgr(null).genericGetAll(sc, InternetOrder.class)) {
				// Comparing the two booleans keeps the status 3 orders when confirmed is true, and
				// every other status when it is false.
				if ((io.getStatus() == 3) == confirmed) {
					orders.add(io);
				}
			}
			// Sorts by date with null dates last, then by distribution point number, where a
			// missing distribution point counts as 0. For example, two orders on the same date at
			// points 12 and 5 come out as 5, then 12.
			orders.sort(Comparator.comparing(InternetOrder::getDate, Comparator.nullsLast(Comparator.naturalOrder()))
				.thenComparingLong(io -> io.getDistributionPoint() == null ? 0 : io.getDistributionPoint().getDistributionPointNumber()));
		} catch (Exception e) {
			// On failure the list built so far is returned, possibly empty, so callers never
			// receive null.
			logger.error("", e);
		}
		return orders;
	}

	/**
	 * Shows the new status of the processed orders.
	 */
	public void setStatusses(List<InternetOrder> processedOrders) {
		// Matching is by ID in nested loops, so each processed order takes one pass over the
		// listed orders. Processed orders that are not listed are ignored.
		for (InternetOrder processed : processedOrders) {
			for (InternetOrder io : internetOrders) {
				if (io.getID() == processed.getID()) {
					io.setStatus(processed.getStatus());
					io.setSelected(false);
				}
			}
		}
	}

	public List<InternetOrder> getInternetOrders() {
		return internetOrders;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}
}
