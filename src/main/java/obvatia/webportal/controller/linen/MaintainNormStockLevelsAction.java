/*
 * Controls two norm stock pages: a selection page and a maintenance page for norm stock levels. It
 * hands its injected form to the superclass's delivery-standards logic, runs initDefault() when
 * the bean is built, and uses the current page to choose back-button visibility and the page
 * title.
 */
package obvatia.webportal.controller.linen;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormNormStock;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * @purpose This Class is responsible for handling the request for the page 'Maintain Norm Stock'
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/selectStandardDeliveryNormStock")
public class MaintainNormStockLevelsAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormNormStock> {

	@Inject
	private SelectDistributionPointFormNormStock normStockForm;

	@Override
	public SelectDistributionPointFormNormStock getForm() {
		return normStockForm;
	}

	/** Post construct method of the controller class which calls initDefault() method. */
	@PostConstruct
	public void postConstruct() {
		initDefault();
	}

	/**
	 * @return String value returned by MainServlet navigateRedirect() method.
	 */
	public static final String initDefault() {
		return MainServlet.navigateRedirect("/pages/linen/selectStandardDeliveryNormStock");
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/linen/selectStandardDeliveryNormStock");
	}

	/**
	 * The back button shows only on the maintenance page; the selection page and any other page
	 * give false.
	 */
	@Override
	public boolean isBackButtonVisible() {
		switch (getCurrentPage()) {
		case "/pages/linen/selectStandardDeliveryNormStock":
			return false;
		case "/pages/linen/maintainNormStockLevels":
			return true;		
		}
		return false;
	}
	
	@Override
    public String getPageTitle() {
        // The selection page keeps the superclass title, the maintenance page uses the translated
        // norm stock title, and any other page gets an empty title.
        if(getCurrentPage().equals("/pages/linen/selectStandardDeliveryNormStock")) {
            return super.getPageTitle();
        } else if(getCurrentPage().equals("/pages/linen/maintainNormStockLevels")) {
        	return Utils.translate("stdDeliv.titleNormStock");
        }
		return "";
    }
	
}
