/*
 * Receives a standard delivery, its lines, a weekday array and the column headers from the flash
 * scope when the view is created. The page that navigates here must therefore put them in the
 * flash first. Without a standardDelivery flash attribute, the fields keep their defaults: a null
 * delivery and null days, and empty lists. The setters let the page replace any of them.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.webportal.model.AbstractBean;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

/**
 * The lines of the standard delivery of one distribution point with their quantities per day of the week.
 */
@Named
@ViewScoped
public class DeliveryStandardsForm extends AbstractBean {

	private StandardDelivery standardDelivery;
	private ArrayList<String> columns = new ArrayList<>();
	private List<StandardDeliveryLine> products = new ArrayList<>();
	/**
	 * Null until it is read from the flash or set.
	 */
	private Day[] days;

	@SuppressWarnings("unchecked")
	@PostConstruct
	public void postConstruct() {
		// Only the standardDelivery key is checked. The other three are read as they are, so any
		// of them that is missing becomes null, replacing its empty default.
		if (Faces.getFlashAttribute("standardDelivery") != null) {
			standardDelivery = (StandardDelivery) Faces.getFlashAttribute("standardDelivery");
			products = (List<StandardDeliveryLine>) Faces.getFlashAttribute("products");
			days = (Day[]) Faces.getFlashAttribute("days");
			columns = (ArrayList<String>) Faces.getFlashAttribute("columns");
		}
	}

	public StandardDelivery getStandardDelivery() {
		return standardDelivery;
	}

	public void setStandardDelivery(StandardDelivery standardDelivery) {
		this.standardDelivery = standardDelivery;
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.columns = columns;
	}

	public List<StandardDeliveryLine> getProducts() {
		return products;
	}

	public void setProducts(List<StandardDeliveryLine> products) {
		this.products = products;
	}

	public Day[] getDays() {
		return days;
	}

	public void setDays(Day[] days) {
		this.days = days;
	}
}
