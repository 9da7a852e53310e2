/*
 * Searches the current customer's residential garments by the id code on the injected form and
 * opens a chosen garment on the client garment view page. searchAction fetches the rows with the
 * web language list, sorts them with the product comparator and stores them on the form.
 * forwardToViewResidentialGarment passes the garment, the back page and the client id as flash
 * attributes before navigating.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.ResidentialGarmentsForm;
import obvatia.webportal.model.pwbresidential.ResidentialItemProductComparator;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.Collections;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/residentialGarments")
public class ResidentialGarmentsAction extends AbstractSearchController {

	@Inject
	private ResidentialGarmentsForm form;

	@Override
	public void searchAction() {
		try {
			List<DTOUniqueResidentialItemWeb> data = ProxyAppServer.getInstance().getPWBMgr(null).getGarmentsPerCustomer(
					Utils.getCurrentCustomer().getID(), form.getIdCode(), Utils.getWebLanguagesDTO());
			// The list is sorted in place, so the form receives it already ordered.
			Collections.sort(data, new ResidentialItemProductComparator());
			form.setGarments(data);
			// An empty result still replaces earlier rows on the form, and it also adds the global
			// "no information found" message.
			if (data.isEmpty()) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
			}
		}
		catch(Exception t) {
			WEBUtilities.handleException("Display residential garments", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Navigates to the view garment page of the selected garment
	 */
	public void forwardToViewResidentialGarment() {
		DTOUniqueResidentialItemWeb garment = form.getSelectedObject();
		// Without a selected row there is nothing to pass on, and the page stays as it is.
		if (garment == null) {
			return;
		}
		Faces.setFlashAttribute("ClientGarmentsForm.garment", garment);
		// The back page tells the view page to return to this search page.
		Faces.setFlashAttribute(ViewResidentialGarmentAction.PARAM_BACK_PAGE, "/pages/pwbresidential/residentialGarments");
		// The client id travels separately from the garment for the target page to read.
		Faces.setFlashAttribute("client", garment.getClientID());
		UtilsController.navigateFromPage("/pages/pwbresidential/viewResidentialGarmentClient");
	}

	public ResidentialGarmentsForm getForm() {
		return form;
	}

	public void setForm(ResidentialGarmentsForm form) {
		this.form = form;
	}
}
