/*
 * Drives the planned-data entry pages: it hands its injected planned-data form to the shared
 * delivery-standards logic of the superclass, shows the back button only on the details page, and
 * saves planned quantities. Saving sends each product line's planned delivery quantity for the
 * current year to the contract manager in a separate call. Once every line is sent, it hides the
 * delivery schedules, puts the delivery data into flash scope and redirects to the entry page.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormPlannedData;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.omnifaces.util.Faces;

/**
 * @purpose This Class is responsible for handling the request for the page 'Enter Planned Data'
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/enterPlannedData")
public class EnterPlannedDataAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormPlannedData> {

	@Inject
	private SelectDistributionPointFormPlannedData plannedDataForm;

	/**
	 * Supplies the injected form as the superclass's generic form type.
	 */
	@Override
	public SelectDistributionPointFormPlannedData getForm() {
		return plannedDataForm;
	}

	public static final String initDefault() {
		return MainServlet.navigateRedirect("/pages/linen/enterPlannedData");
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/linen/enterPlannedData");
	}

	/**
	 * Only the details page shows the back button; the entry page and any other page give false.
	 */
	@Override
	public boolean isBackButtonVisible() {
		switch (getCurrentPage()) {
		case "/pages/linen/enterPlannedData":
			return false;
		case "/pages/linen/enterPlannedDataDetails":
			return true;
		}
		return false;
	}

	/**
	 * Method to perform actions that occur upon saving planned data entry
	 * @return navigation outcome to the page, or null if saving failed
	 */
	public String savePlannedDataEntry() {
		
		List<StandardDeliveryLine> sdlList = getDeliveryStandardsForm().getProducts();
		// A null or empty product list skips saving and goes straight to the redirect.
		if (sdlList != null && !sdlList.isEmpty()) {
			for (StandardDeliveryLine p : sdlList) {
				try {
					ProxyAppServer.getInstance().getContractMgr(null).updatePLPDQtyCurrentYear(
						p.getProductListPerDistrPoint().getID(), p.getProductListPerDistrPoint().getPlannedDelQtyCurrentYear());
					// One log entry is written per saved line, not one per save.
					Utils.logWebUserAction(WebEventType.PLANNED_DATA_ENTRY, null);
				} catch (Exception ex) {
					WEBUtilities.handleException("Saving Planned Data Entry ", ex, FacesContext.getCurrentInstance());
					logger.error("", ex);
					// Null keeps the user on the page. Lines before the failing one have already
					// been sent, and nothing here undoes them.
					return null;
				}
			}
		}
		
		getForm().setShowStandardDeliverySchedules(false);
		// Flash attributes outlive the redirect made by initDefault(), so the next request can
		// read the delivery, products, days and columns.
		Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
		Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
		Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
		Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());
		
		return initDefault();
	}

}
