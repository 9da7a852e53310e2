/*
 * When the view is built, takes the work order passed under the flash attribute "selectedObject"
 * and replaces it with a fresh copy from the application server. The copy is read for the current
 * customer and web languages, using the web user's parent-product and description-only settings.
 * loadWorkOrderAfterApproval can be called again to reload the same order, but only once
 * selectedObject holds an order.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The work order that was opened from a list (flash attribute "selectedObject").
 */
@Named
@ViewScoped
public class GarmentOrderDetailsForm extends AbstractBean {

    private WorkOrder selectedObject;

    @PostConstruct
    public void postConstruct() {
        Object selected = Faces.getFlashAttribute("selectedObject");
        // If the flash holds no WorkOrder, nothing is loaded and selectedObject stays null.
        if (selected instanceof WorkOrder wo) {
            selectedObject = wo;
            loadWorkOrderAfterApproval();
        }
    }

    /**
     * Reads the work order again, with its new status.
     */
    public void loadWorkOrderAfterApproval() {
        try {
            // Reloads by the held order's ID; if selectedObject is null the NullPointerException
            // is caught below and reported.
            selectedObject = ProxyAppServer.getInstance().getWebPortalMgr(null).getWorkOrderForWEB(Utils.getCurrentCustomer().getID(), selectedObject.getID(),
                    Utils.getWebLanguagesDTO(), Utils.getCurrentWebUser().isShowParentProduct(), Utils.getCurrentWebUser().isProductDescriptionOnly());
        } catch (Exception e) {
            // On failure the assignment never happens, so the previously held order stays shown.
            WEBUtilities.handleException("Display work order", e, Faces.getContext());
        }
    }

    public WorkOrder getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(WorkOrder selectedObject) {
        this.selectedObject = selectedObject;
    }
}
