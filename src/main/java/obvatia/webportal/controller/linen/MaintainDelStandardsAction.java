/*
 * Specialises the shared delivery standards selection controller for the maintain page by
 * supplying its injected form and adjusting back navigation and the page title. The same
 * view-scoped bean serves both the selection page and the maintain page, and tells them apart by
 * the current page path.
 */
package obvatia.webportal.controller.linen;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormDelStandards;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * @purpose This Class is responsible for handling the request for the page 'Maintain Delivery Standards'
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/selectStandardDelivery")
public class MaintainDelStandardsAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormDelStandards> {

	@Inject
	private SelectDistributionPointFormDelStandards delStandardsForm;

	@Override
	public SelectDistributionPointFormDelStandards getForm() {
		return delStandardsForm;
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/linen/selectStandardDelivery");
	}

	@Override
	public boolean isBackButtonVisible() {
		// The back button shows only on the maintain page, and it leads to the selection page.
		return "/pages/linen/maintainDeliveryStandards".equals(getCurrentPage());
	}

	@Override
	public String getPageTitle() {
		// On the maintain page the title is the translated delivery standards title; on any other
		// page the parent's title is used.
		if ("/pages/linen/maintainDeliveryStandards".equals(getCurrentPage())) {
			return Utils.translate("stdDeliv.titleDelStd");
		}
		return super.getPageTitle();
	}
}
