/*
 * Holds a list of delayed residential item rows for a view-scoped page, together with a
 * search-screen flag and the current page value. Other code fills these through the setters.
 * Export uses a fixed file name and a title looked up by translation key.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.List;

@ViewScoped
@Named
public class ClientDelayedPiecesForm extends GenericForm<DTOUniqueResidentialItemWeb>{

	/**
	 * Null until setList is called.
	 */
	private List<DTOUniqueResidentialItemWeb> list;
	private boolean forSearchScreen;
	private String currentPage;
	
	@Override
	public void initSearchModel() {
		
	}

	@Override
	public String getExportFilename() {
		return "DelayedPieces";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.clientdelayedproductsform.title");
	}

	public List<DTOUniqueResidentialItemWeb> getList() {
		return list;
	}

	public void setList(List<DTOUniqueResidentialItemWeb> list) {
		this.list = list;
	}

	public boolean isForSearchScreen() {
		return forSearchScreen;
	}

	public void setForSearchScreen(boolean forSearchScreen) {
		this.forSearchScreen = forSearchScreen;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}		
}
