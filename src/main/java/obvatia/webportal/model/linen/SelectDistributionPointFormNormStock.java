package obvatia.webportal.model.linen;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * The distribution points of the customer for the norm stock levels.
 */
@Named
@ViewScoped
public class SelectDistributionPointFormNormStock extends SelectDistributionPointForm {

	/**
	 * Each subclass returns its own form type: 1 for norm stock levels.
	 */
	@Override
	public int getFormType() {
		return 1;
	}
}
