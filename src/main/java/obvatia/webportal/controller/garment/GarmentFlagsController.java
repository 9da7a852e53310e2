/*
 * Lets the web user view and edit the flags of one garment of a wearer employment. loadGarments
 * fills the garment list, and openGarment passes the chosen garment's ID and primary code to the
 * inherited initialize. The overridden hooks read, add and remove flags through the garment
 * manager for the form's parent ID. After each successful change refreshFlagsFromDb reloads the
 * list, and manager failures become page messages instead of exceptions.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.UniqueGarment;
import obvatia.bl.garment.UniqueGarmentFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * The flags of the wearer's garments: the garments of the wearer employment, and the flags of the chosen garment that the
 * web user adds or removes.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class GarmentFlagsController extends AbstractFlagsController<UniqueGarmentFlag> {

    /**
     * Starts empty so the page can render before loadGarments runs.
     */
    private List<UniqueGarment> garments = new ArrayList<>();

    /**
     * A failing query keeps the list from the previous load, or the empty start list.
     */
    public void loadGarments(long wearerEmploymentId) {
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("wearerEmployment", SelectionCriteria.EQUAL, wearerEmploymentId, 9);
            garments = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, UniqueGarment.class);
        } catch (Exception e) {
            WEBUtilities.handleException("Display garments", e, FacesContext.getCurrentInstance());
        }
    }

    public void openGarment(UniqueGarment garment) {
        initialize(garment.getID(), garment.getPrimaryIDCode());
    }

    /**
     * On failure the error is reported and an empty list returned, so the caller gets no
     * exception.
     */
    @Override
    public List<UniqueGarmentFlag> getInitialFlagCollection() {
        try {
            return ProxyAppServer.getInstance().getGarmentMgr(null).getUniqueGarmentFlags(getForm().getParentId(), Utils.getWebLanguagesDTO());
        } catch (Exception e) {
            WEBUtilities.handleException("Display flags", e, FacesContext.getCurrentInstance());
            return new ArrayList<>();
        }
    }

    /**
     * Entering add mode also clears the selection, so no earlier flag stays selected while a new
     * one is chosen.
     */
    @Override
    public void addButtonPressed() {
        getForm().setAddMode(true);
        getForm().setSelectedObject(null);
    }

    /**
     * Add mode is left only when the manager call succeeds; on failure the form stays in add mode
     * for another try.
     */
    @Override
    public void createAction() {
        try {
            ProxyAppServer.getInstance().getGarmentMgr(null).addUniqueGarmentFlag(getForm().getParentId(), getForm().getSelectedFlagId());
            getForm().setAddMode(false);
            refreshFlagsFromDb();
        } catch (Exception e) {
            WEBUtilities.handleException("Add flag", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Nothing is written here; an update only reloads the flags from the database.
     */
    @Override
    public void updateAction() {
        refreshFlagsFromDb();
    }

    @Override
    public void removeAction() {
        // Without a selection, or when isAutoFlag holds, the method returns without a message.
        if (getForm().getSelectedObject() == null || isAutoFlag()) {
            return;
        }
        try {
            ProxyAppServer.getInstance().getGarmentMgr(null).removeUniqueGarmentFlag(getForm().getParentId(), getForm().getSelectedObject().getID());
            // The selection is cleared before the reload, because the removed flag is gone.
            getForm().setSelectedObject(null);
            refreshFlagsFromDb();
        } catch (Exception e) {
            WEBUtilities.handleException("Remove flag", e, FacesContext.getCurrentInstance());
        }
    }

    public List<UniqueGarment> getGarments() {
        return garments;
    }
}
