package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

/**
 * Status texts of web orders entered by date.
 */
public class ConfirmOrderByDateForm {

	/**
	 * Holds only a static helper and is never instantiated.
	 */
	private ConfirmOrderByDateForm() {
	}

	/**
	 * Gives each web order the text of its status (0 entered, 1 confirmed).
	 */
	public static void setStatusses(ArrayList<WebOrder> webOrders) {
		for (WebOrder webOrder : webOrders) {
			// Each order is changed in place. The key comes from the status number, e.g. status 1
			// gives "orderbydate.status.1".
			webOrder.setStatusDescription(Utils.translate("orderbydate.status." + webOrder.getStatus()));
		}
	}
}
