/*
 * Lists the current customer's lockers through the garment manager, narrowed by the form's
 * delivery point and locker status; the list loads once when the bean is built and again on each
 * searchAction.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.garment.LockerForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * The lockers of the customer, per delivery point and status.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/lockers")
public class LockerAction extends AbstractSearchController {

    @Inject
    private LockerForm form;

    @PostConstruct
    public void postConstruct() {
        searchAction();
    }

    @Override
    public void searchAction() {
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", SelectionCriteria.EQUAL, Utils.getCurrentCustomer().getID(), 9);
            // A delivery point ID of zero or less adds no condition, so all delivery points are
            // listed.
            if (form.getSelectedDeliveryPointID() > 0) {
                sc.addCondition("deliveryPoint", SelectionCriteria.EQUAL, form.getSelectedDeliveryPointID(), 9);
            }
            // The status is filtered only when it differs from the form's value for all statuses.
            if (form.getSelectedLockerStatus() != form.getFilterLockerStatusAll()) {
                sc.addCondition("status", SelectionCriteria.EQUAL, form.getSelectedLockerStatus(), 9);
            }
            // On an error the form keeps its former lockers and the exception becomes a page
            // message.
            form.setLockers(ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Locker.class));
        } catch (Exception e) {
            WEBUtilities.handleException("Search lockers", e, FacesContext.getCurrentInstance());
        }
    }

    public LockerForm getForm() {
        return form;
    }
}
