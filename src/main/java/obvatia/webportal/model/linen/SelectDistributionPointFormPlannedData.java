package obvatia.webportal.model.linen;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * The distribution points of the customer for the planned data.
 */
@Named
@ViewScoped
public class SelectDistributionPointFormPlannedData extends SelectDistributionPointForm {

	/**
	 * Each subclass returns its own form type: 2 for planned data.
	 */
	@Override
	public int getFormType() {
		return 2;
	}
}
