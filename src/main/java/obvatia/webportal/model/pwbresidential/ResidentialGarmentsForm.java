/*
 * Holds an id code entered by the user and the residential garments listed for it, and supplies
 * the export name and title that GenericForm asks for.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class ResidentialGarmentsForm extends GenericForm<DTOUniqueResidentialItemWeb> {

	private String idCode;
	/**
	 * Starts empty so the table has a list to bind to before any search.
	 */
	private List<DTOUniqueResidentialItemWeb> garments = new ArrayList<>();

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		// File name and title use the same translated text.
		return Utils.translate("menu.residentialgarments.title");
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("menu.residentialgarments.title");
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public List<DTOUniqueResidentialItemWeb> getGarments() {
		return garments;
	}

	public void setGarments(List<DTOUniqueResidentialItemWeb> garments) {
		this.garments = garments;
	}
}
