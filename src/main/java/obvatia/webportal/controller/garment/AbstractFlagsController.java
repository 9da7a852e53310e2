/*
 * Shared base for controllers that manage the flags attached to one parent object, keeping all
 * state in the injected form. initialize stores the parent on the form, clears the selection and
 * reloads. The subclass supplies the parent's current flags, and populateAllFlags then queries the
 * server for every web-enabled flag of this controller's flagType. From that result it builds an
 * ID-to-code map, a list of options not yet attached and a list of all options, both sorted by
 * label. Subclasses implement the add, create, update and remove actions.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.model.garment.FlagsForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractFlagsController<T extends Flag & IUniqueItemFlag> extends AbstractController {
    /**
     * Fixed at construction; it filters the server query and appears in the debug log.
     */
    protected final int flagType;
    private boolean addButtonActive = true;
    @Inject
    private FlagsForm<T> form;

    public AbstractFlagsController() {
        // Delegates with type 1 when no type is given.
        this(1);
    }

    public AbstractFlagsController(int flagType) {
        this.flagType = flagType;
    }

    public void initialize(long parentId, String parentPrimaryIdCode) {
        form.setParentId(parentId);
        form.setParentPrimaryIdCode(parentPrimaryIdCode);
        // Clears the selection so no flag chosen under an earlier parent stays selected.
        form.setSelectedObject(null);
        refreshFlagsFromDb();
    }

    /**
     * The current flags must be on the form before populateAllFlags runs, because it reads them
     * back to decide which flags are still available.
     */
    protected void refreshFlagsFromDb() {
        List<T> flags = getInitialFlagCollection();
        form.setFlags(flags);

        populateAllFlags();
    }

    private void populateAllFlags() {
        List<SelectItem> availableFlags = new ArrayList<>();
        List<SelectItem> allFlags = new ArrayList<>();
        Map<Long, String> flagCodes = new HashMap<>();
        try {
            List<T> existingFlags = form.getFlags();
            // A null list counts as empty, so every fetched flag is offered as available.
            if (existingFlags == null) {
                existingFlags = new ArrayList<T>();
            }

            // only flags of this type that are enabled for the web application
            final SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("flagType", 1, (long) flagType, 9);
            sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);
            List<Flag> flags = ProxyAppServer.getInstance()
                                             .getGarmentMgr(null)
                                             .genericGetAll(sc, Flag.class);
            if (flags == null) {
                flags = new ArrayList<>();
            }
            for (Iterator<Flag> it = flags.iterator(); it.hasNext();) {
                Flag flag = it.next();

                // Flags that are both auto and not selectable are skipped entirely: they appear in
                // neither the code map nor either option list.
                if ((flag.isAutoFlag() && flag.isAutoNotSelectableFlag())) {
                    continue;
                }

                // Put replaces the earlier entry if an ID occurs twice.
                flagCodes.put(flag.getID(), flag.getCode());

                String flagDescription = flag.getCode();
                // Label fallback is the user's language first, then the plant language, and
                // otherwise the flag code from the line above.
                DescriptionObject dObj =
                    flag.getDescription(Utils.getCurrentWebUserLanguage()) != null ? flag.getDescription(Utils.getCurrentWebUserLanguage()) : flag.getDescription(Utils.getWebUserPlantLanguage());
                if (dObj != null) {
                    dObj.setLanguage(null);
                    flagDescription = dObj.getDescription();
                } else {
                    logger.debug("FlagsController({}): Flag Description is NULL",
                                 Integer.valueOf(flagType));
                }

                // Membership is decided by the flags' equals method against the parent's current
                // flags.
                if (!existingFlags.contains(flag)) {
                    availableFlags.add(new SelectItem(String.valueOf(flag.getID()),
                                                      flagDescription));
                }

                // The full list also includes flags already attached to the parent.
                allFlags.add(new SelectItem(String.valueOf(flag.getID()), flagDescription));
            }

            // Compares labels case-insensitively, so "apron" sorts before "Belt".
            Comparator<SelectItem> comparator =
                (SelectItem o1, SelectItem o2) -> o1.getLabel().compareToIgnoreCase(o2.getLabel());
            Collections.sort(availableFlags, comparator);
            Collections.sort(allFlags, comparator);

        } catch (Exception e) {
            logger.error("", e);
            WEBUtilities.handleException("Exception loading flags from DB", e,
                                         FacesContext.getCurrentInstance());
        }

        // These setters run after the catch, so on failure the form gets whatever was collected so
        // far, possibly unsorted; an empty query result yields empty collections.
        form.setFlagCodes(flagCodes);
        form.setAvailableFlags(availableFlags);
        form.setAllflags(allFlags);
    }

    public FlagsForm<T> getForm() {
        return form;
    }

    public void setForm(FlagsForm<T> form) {
        this.form = form;
    }

    public void setEditMode() {
        form.setAddMode(false);
    }

    public String getNoOfFlagsAsString() {
        int no = 0;
        List<T> flags = getForm().getFlags();
        if (flags != null) {
            no = flags.size();
        }

        // Gives "" for a null or empty list, and "(3)" for three flags.
        return no == 0 ? "" : "(" + no + ")";
    }

    public void validateDeleteAction() {}

    public boolean isAutoFlag() {
        // False when nothing is selected.
        return form.getSelectedObject() != null && form.getSelectedObject().isAutoFlag();
    }
    
    public abstract List<T> getInitialFlagCollection();

    public abstract void addButtonPressed();

    public abstract void createAction();

    public abstract void updateAction();

    public abstract void removeAction();

    public boolean isAddButtonActive() {
        return addButtonActive;
    }

    public void setAddButtonActive(boolean addButtonActive) {
        this.addButtonActive = addButtonActive;
    }
}
