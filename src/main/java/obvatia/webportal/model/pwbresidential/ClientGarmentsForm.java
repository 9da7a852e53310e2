/*
 * Backs a table of one resident client's garments and supplies the export file name and title that
 * GenericForm asks for.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.ClientResident;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.List;

@ViewScoped
@Named
public class ClientGarmentsForm extends GenericForm<DTOUniqueResidentialItemWeb> {

	private List<DTOUniqueResidentialItemWeb> list;
	private ClientResident client;

	/**
	 * Left empty, so no search model is set up for this list.
	 */
	@Override
	public void initSearchModel() {

	}

	@Override
	public String getExportFilename() {
		// A fixed, untranslated file name, while the export title below is translated.
		return "ClientGarments";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.clientgarmentsform.title");
	}

	public List<DTOUniqueResidentialItemWeb> getList() {
		return list;
	}

	public void setList(List<DTOUniqueResidentialItemWeb> list) {
		this.list = list;
	}

	public ClientResident getClient() {
		return client;
	}

	public void setClient(ClientResident client) {
		this.client = client;
	}
}
