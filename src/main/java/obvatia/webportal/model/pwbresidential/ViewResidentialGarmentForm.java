/*
 * Holds, per view, the single garment a page shows; it is null until set, and the setter replaces
 * it outright.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;

/**
 * The residential garment shown on the view garment page.
 */
@Named
@ViewScoped
public class ViewResidentialGarmentForm implements Serializable {

	private DTOUniqueResidentialItemWeb garment;

	public DTOUniqueResidentialItemWeb getGarment() {
		return garment;
	}

	public void setGarment(DTOUniqueResidentialItemWeb garment) {
		this.garment = garment;
	}
}
