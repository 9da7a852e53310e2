/*
 * Lists the customer's work orders waiting for approval by reusing the static search and open
 * methods of GarmentOrderAction with this page's form; the search runs on construction and again
 * on each searchAction call.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.garment.GarmentOrderApprovalForm;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.Arrays;

/**
 * The work orders of the customer that wait for approval.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchworkorderapproval")
public class GarmentOrderApprovalAction extends AbstractSearchController {

    @Inject
    private GarmentOrderApprovalForm form;

    @PostConstruct
    public void postConstruct() {
        searchAction();
    }

    @Override
    public void searchAction() {
        // Fixed status codes, the same numbers that GarmentOrderAction maps from its three
        // approval checkboxes.
        GarmentOrderAction.searchWorkOrders(form, Arrays.asList(4, 6, 7));
    }

    public void openWorkOrder(WorkOrder workOrder) {
        GarmentOrderAction.openWorkOrder(workOrder, form.getPageNameForFlashAttribute());
    }

    public GarmentOrderApprovalForm getForm() {
        return form;
    }
}
