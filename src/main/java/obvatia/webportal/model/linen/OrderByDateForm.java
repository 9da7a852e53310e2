/*
 * Holds the customer's web orders for the page as a list that other code sets. It also overrides
 * the GenericForm export file name and the translated export title.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;

/**
 * The web orders of the customer per delivery date.
 */
@Named
@ViewScoped
public class OrderByDateForm extends GenericForm<WebOrder> {

	private ArrayList<WebOrder> webOrders = new ArrayList<>();

	public ArrayList<WebOrder> getWebOrders() {
		return webOrders;
	}

	public void setWebOrders(ArrayList<WebOrder> webOrders) {
		this.webOrders = webOrders;
	}

	/**
	 * No search model is set up; the orders come only through the setter.
	 */
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "OrderByDate";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("orderbydate.main.title");
	}
}
