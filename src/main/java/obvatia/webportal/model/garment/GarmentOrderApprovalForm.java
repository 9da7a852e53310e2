/*
 * View-scoped list of work orders awaiting approval, built on AbstractOrderForm. On creation the
 * parent reads the reservation setting first. Then any work order handed back through the flash
 * becomes the selection, and this page's name is recorded as the calling screen. initSearchModel
 * builds the order-number and garment search through the parent.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The work orders that wait for the approval of the web user.
 */
@Named
@ViewScoped
public class GarmentOrderApprovalForm extends AbstractOrderForm {

    private SearchCriteriaWebModel<WorkOrder> searchModel;

    @Override
    @PostConstruct
    public void postConstruct() {
        // Must run first so ssWebWorkOrderReservation is set before the page asks
        // isWaitingForCustomerApprovalVisible.
        super.postConstruct();
        // Stores "searchOrdersApprovalPage" as callingScreen in the flash for the next page.
        fillFlashAttributes(getPageNameForFlashAttribute());
    }

    @Override
    public void initSearchModel() {
        try {
            // The parent builds the same two search options whatever this flag is.
            searchModel = createSearchModel(true);
        } catch (Exception e) {
            // On failure searchModel keeps its previous value, which is null on the first call.
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    @Override
    public String getPageNameForFlashAttribute() {
        return "searchOrdersApprovalPage";
    }

    @Override
    public SearchCriteriaWebModel<WorkOrder> getSearchModel() {
        return searchModel;
    }

    @Override
    public String getExportFilename() {
        return "Garment Orders Approval";
    }

    @Override
    public String getExportTitle() {
        return "Garment Orders Approval";
    }
}
