/*
 * Loads the work orders of one wearer employment for display on the wearer page and hands a chosen
 * order to the work order details page. initializeOrders must be called with the employment id
 * before getOrders returns anything other than the empty starting list. A failed lookup keeps the
 * previous list and reports the error through the faces context.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

/**
 * The work orders of the wearer employment shown on the wearer page.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class WearerOrdersAction extends AbstractController {

    /**
     * Starts empty so the page can render before initializeOrders runs. It is replaced as a whole
     * only on a successful load.
     */
    private List<WorkOrder> orders = new ArrayList<>();

    public void initializeOrders(long wearerEmploymentId) {
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("wearerEmployment", SelectionCriteria.EQUAL, wearerEmploymentId, 9);
            // The garment manager returns every WorkOrder matching the single equality condition
            // on wearerEmployment, and that list becomes the new value of the field.
            orders = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, WorkOrder.class);
        } catch (Exception e) {
            WEBUtilities.handleException("Display work orders of the wearer", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Opens the work order page for an order of the wearer.
     */
    public void openWorkOrder(WorkOrder workOrder) {
        // Flash attributes live until the next request, so the details page can read the order and
        // the calling screen name after the navigation below.
        Faces.setFlashAttribute("selectedObject", workOrder);
        Faces.setFlashAttribute("callingScreen", "wearerDetailsPage");
        UtilsController.navigateFromPage("/pages/garment/garmentOrdersDetails");
    }

    public List<WorkOrder> getOrders() {
        return orders;
    }
}
