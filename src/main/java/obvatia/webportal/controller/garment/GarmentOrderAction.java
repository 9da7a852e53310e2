/*
 * Searches the current customer's work orders by the status checkboxes of the form, optionally
 * narrowed by a typed order number or product ID, and opens a chosen order on the details page.
 * The static searchWorkOrders and openWorkOrder are also used by GarmentOrderApprovalAction, which
 * passes fixed statuses. A search runs once when the bean is built, so the page opens with results
 * for the form's initial checkboxes.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AbstractOrderForm;
import obvatia.webportal.model.garment.GarmentOrderForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

/**
 * The work orders of the customer, by status, order number or garment.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchworkorder")
public class GarmentOrderAction extends AbstractSearchController {

    @Inject
    private GarmentOrderForm form;

    @PostConstruct
    public void postConstruct() {
        searchAction();
    }

    @Override
    public void searchAction() {
        // Each checked box adds its own status code; with none checked, the empty list is passed
        // to the query as it is.
        List<Integer> statuses = new ArrayList<>();
        if (form.isNewWorkOrder()) statuses.add(1);
        if (form.isOnlyInProgress()) statuses.add(2);
        if (form.isCompleted()) statuses.add(3);
        if (form.isWaitingForApproval()) statuses.add(4);
        if (form.isCanceled()) statuses.add(5);
        if (form.isWaitingForCustomerApproval()) statuses.add(6);
        if (form.isWaitingSupervisorApproval()) statuses.add(7);
        searchWorkOrders(form, statuses);
    }

    /**
     * Fills the list of the form with the customer's work orders of the statuses that meet its search.
     */
    static void searchWorkOrders(AbstractOrderForm form, List<Integer> statuses) {
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", SelectionCriteria.EQUAL, Utils.getCurrentCustomer().getID(), 9);
            sc.addCondition("status", SelectionCriteria.EQUAL, statuses, 9);
            SearchCriteriaWebModel<WorkOrder> search = form.getSearchModel();
            List<WorkOrder> found = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, WorkOrder.class);
            // The text filter runs in memory after the query; a null model, a null value or empty
            // text keeps every order.
            if (search != null && search.getValue() != null && !search.getValue().isEmpty()) {
                String value = search.getValue().trim();
                // Search kind 2 keeps orders with at least one line whose product ID equals the
                // text; any other kind keeps orders whose number equals it. Example: text 1042
                // with kind 2 keeps an order that has a line for product 1042, whatever its own
                // number.
                found.removeIf(wo -> search.getSearchFor() == 2
                        ? wo.getLines().stream().noneMatch(l -> l.getProduct() != null && String.valueOf(l.getProduct().getID()).equals(value))
                        : !String.valueOf(wo.getWorkOrderNumber()).equals(value));
            }
            // Set only when the query succeeds; on an error the form keeps its former list.
            form.setWorkOrders(found);
        } catch (Exception e) {
            WEBUtilities.handleException("Search work orders", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Opens the work order page for the order.
     */
    public void openWorkOrder(WorkOrder workOrder) {
        openWorkOrder(workOrder, form.getPageNameForFlashAttribute());
    }

    /**
     * The order and the calling screen name go into the flash, so they are available to the
     * details page after navigation.
     */
    static void openWorkOrder(WorkOrder workOrder, String callingScreen) {
        Faces.setFlashAttribute("selectedObject", workOrder);
        Faces.setFlashAttribute("callingScreen", callingScreen);
        UtilsController.navigateFromPage("/pages/garment/garmentOrdersDetails");
    }

    public GarmentOrderForm getForm() {
        return form;
    }
}
