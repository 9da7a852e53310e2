/*
 * View-scoped JSF bean that carries a page's list of delivery note DTOs and gives its GenericForm
 * base a fixed export filename and a translated export title.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOClientDeliveryNoteForWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.List;

@Named
@ViewScoped
public class ClientDeliveryNotesForm extends GenericForm<DTOClientDeliveryNoteForWeb> {
	
	/**
	 * Starts null and is filled only through setList, so readers of getList must allow for a null
	 * list.
	 */
	private List<DTOClientDeliveryNoteForWeb> list;
	
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
	  return "ClientDeliveryNotes";
	}

	@Override
	public String getExportTitle() {
  	return Utils.translate("prompt.clientdelnotesform.title");
  }

	public List<DTOClientDeliveryNoteForWeb> getList() {
  	return list;
  }

	public void setList(List<DTOClientDeliveryNoteForWeb> list) {
  	this.list = list;
  }
	
}
