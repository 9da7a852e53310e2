/*
 * View-scoped page controller for one garment work order, acting on the order selected in its
 * form. After construction it reads the "callingScreen" flash attribute and compares it with the
 * page names held by the garment-order and order-approval forms, to remember which screen opened
 * it. navigateToPreviousPage uses those two flags to return to the order search, the approval
 * search or tab 3 of the wearer details page. The actions print, cancel or approve the selected
 * order, or open its wearer. Failures are passed to WEBUtilities.handleException for the current
 * faces context.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.GarmentOrderApprovalForm;
import obvatia.webportal.model.garment.GarmentOrderDetailsForm;
import obvatia.webportal.model.garment.GarmentOrderForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchworkorder")
public class GarmentOrderDetailsAction extends AbstractController {

    @Inject
    private GarmentOrderDetailsForm form;

    @Inject
    private GarmentOrderForm garmentOrderForm;

    @Inject
    private GarmentOrderApprovalForm garmentOrderApprovalForm;

    private boolean fromGarmentOrders;
    private boolean fromGarmentOrdersApproval;

    @PostConstruct
    public void postConstruct(){
        String callingScreen = (String) Faces.getFlashAttribute("callingScreen");
        // If the attribute is missing or matches neither page name, both flags stay false and
        // going back falls through to the wearer details branch.
        fromGarmentOrders = garmentOrderForm.getPageNameForFlashAttribute().equals(callingScreen);
        fromGarmentOrdersApproval = garmentOrderApprovalForm.getPageNameForFlashAttribute().equals(callingScreen);
    }

    public void printWorkOrderAction() {
        WorkOrder wo = form.getSelectedObject();

        try {
            // The entry date is passed both as the start and as the end of the report's date
            // range.
            Date woDate = wo.getEntryDate();
            // report for this single work order only
            RptGarmentOrdersAction.printWorkOrderReport(2, woDate, woDate, 1, 1,
                                                        1, null, null, null, null, null, wo.getID(), -1L);
        } catch (Exception t) {
            WEBUtilities.handleException("Report garment order", t, FacesContext.getCurrentInstance());
        }
    }

    public void cancelWorkOrder() {
        try {
            // The single selected order is copied into an ArrayList for the bulk cancel call,
            // which is made with the current web user's ID. If it throws, the event log and the
            // navigation below are skipped and the user stays on this page.
            ProxyAppServer.getInstance().getGarmentMgr(null).cancelWorkOrdersWEB(Collections.singletonList(form.getSelectedObject()).stream().collect(Collectors.toCollection(ArrayList::new)), Utils.getCurrentWebUser().getID());
            // The log text is the wearer number and the work order number, joined by a space.
            Utils.logWebUserAction(WebEventType.WORKORDER_CANCEL, form.getSelectedObject().getWearerEmployment().getWearer().getWearerNumber() + " " + form.getSelectedObject().getWorkOrderNumber());
            navigateToPreviousPage();
        } catch (Exception t) {
            WEBUtilities.handleException("Display work order form", t, FacesContext.getCurrentInstance());
        }
    }
    public boolean isWearerGarmentBudget(){
        // Unboxes a session flag to a primitive boolean.
        return (Boolean)Utils.getSessionAttribute("wearerGarmentsBudget");
    }

    public void approveForCustomer(){
        try {
            if (form.getSelectedObject() == null)
                return;
            ProxyAppServer.getInstance().getGarmentMgr(null).approveWorkOrderBySupervisorFromWeb(Collections.singletonList(form.getSelectedObject()).stream().collect(Collectors.toCollection(ArrayList::new)), Utils.getCurrentWebUser());
            // Reloads the order so the page shows its state after approval; only
            // ServerArchipelException is caught, and its message is used as the error title.
            form.loadWorkOrderAfterApproval();
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    public void forwardToViewWearerDetailsPage(){
        // The wearer and employment IDs are passed only when the whole chain is present; the tab
        // and the return page are set in every case.
        if (form.getSelectedObject() != null && form.getSelectedObject().getWearerEmployment() != null && form.getSelectedObject().getWearerEmployment().getWearer() != null) {
            Faces.setFlashAttribute("wearer", form.getSelectedObject().getWearerEmployment().getWearer().getID());
            Faces.setFlashAttribute("wearerEmployment_id", form.getSelectedObject().getWearerEmployment().getID());
        }
        if (form.getSelectedObject() != null)
            Faces.setFlashAttribute("selectedObject", form.getSelectedObject());
        Faces.setFlashAttribute("tab",3);
        // Passes this page's path to the wearer page as "page".
        Faces.setFlashAttribute("page","/pages/garment/garmentOrdersDetails");
        UtilsController.navigateFromPage("/pages/garment/wearerDetails");
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("prompt.workorder.garmentorders");
    }

    @Override
    public void navigateToPreviousPage(){
        // The selected order is put in the flash before any branch is chosen, so each destination
        // receives it.
        Faces.setFlashAttribute("selectedObject", form.getSelectedObject());
        if (fromGarmentOrders){
            UtilsController.navigateFromPage("/pages/garment/searchworkorder");
        } else if (fromGarmentOrdersApproval){
            UtilsController.navigateFromPage("/pages/garment/searchworkorderapproval");
        } else {
            // Fallback: opens the wearer details on tab 3 for this order's employment.
            Faces.setFlashAttribute("tab",3);
            Faces.setFlashAttribute("wearerEmployment_id", form.getSelectedObject().getWearerEmployment().getID());
            UtilsController.navigateFromPage("/pages/garment/wearerDetails");
        }
    }

    @Override
    public boolean isBackButtonVisible() {
        return true;
    }

    public GarmentOrderDetailsForm getForm() {
        return form;
    }

    public void setForm(GarmentOrderDetailsForm form) {
        this.form = form;
    }

    public GarmentOrderForm getGarmentOrderForm() {
        return garmentOrderForm;
    }

    public void setGarmentOrderForm(GarmentOrderForm garmentOrderForm) {
        this.garmentOrderForm = garmentOrderForm;
    }
}
