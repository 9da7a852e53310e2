package obvatia.webportal.model.linen;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * The distribution points of the customer for the delivery standards.
 */
@Named
@ViewScoped
public class SelectDistributionPointFormDelStandards extends SelectDistributionPointForm {

	/**
	 * Each subclass returns its own form type: 0 for delivery standards.
	 */
	@Override
	public int getFormType() {
		return 0;
	}
}
