/*
 * Holds the customer's stock count orders with status 3 for the page. They are loaded once, when
 * the view is created, through ConfirmStockOrderForm.loadInternetOrders(true), and come sorted by
 * date and distribution point.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.InternetOrder;
import obvatia.webportal.model.AbstractBean;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * The confirmed stock count orders of the customer.
 */
@Named
@ViewScoped
public class ConfirmedStockOrderForm extends AbstractBean {

	/**
	 * Stays an empty list if loading fails, since the shared loader never returns null.
	 */
	private List<InternetOrder> internetOrders = new ArrayList<>();

	@PostConstruct
	public void postConstruct() {
		internetOrders = ConfirmStockOrderForm.loadInternetOrders(true);
	}

	public List<InternetOrder> getInternetOrders() {
		return internetOrders;
	}
}
