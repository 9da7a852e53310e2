/*
 * Adds no members to ScannedResidentialItemForm, giving that state its own view-scoped bean.
 */
package obvatia.webportal.model.pwbresidential;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class TakeResidetialItemsOutOfCirculationForm extends ScannedResidentialItemForm {
}
