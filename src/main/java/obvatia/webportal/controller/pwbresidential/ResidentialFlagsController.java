/*
 * Maintains the flags of one residential garment, identified by the form's parent id, on top of
 * the shared flags controller constructed with type 4. Add, update and remove each call the
 * residential manager directly, and on success reload the list through refreshFlagsFromDb, so the
 * table reflects stored data. Failures go to the shared error handler.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.garment.AbstractFlagsController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The flags (type 4) of a residential garment.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/residentialGarments")
public class ResidentialFlagsController extends AbstractFlagsController<UniqueResidentialItemFlag> {

	public ResidentialFlagsController() {
		super(4);
	}

	@Override
	public List<UniqueResidentialItemFlag> getInitialFlagCollection() {
		// On failure the error is reported and an empty list is returned, so the table renders
		// empty instead of breaking.
		try {
			return ProxyAppServer.getInstance().getPWBMgr(null).getUniqueResidentialItemFlags(getForm().getParentId(), Utils.getWebLanguagesDTO());
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading garment flags", e, FacesContext.getCurrentInstance());
		}
		return new ArrayList<>();
	}

	@Override
	public void addButtonPressed() {
		getForm().setAddMode(true);
		// Add mode starts with no flag chosen (0), which createAction treats as nothing to add.
		getForm().setSelectedFlagId(0);
	}

	@Override
	public void createAction() {
		// A flag id of 0 or below means none was picked, so nothing is inserted.
		if (getForm().getSelectedFlagId() <= 0) {
			return;
		}
		try {
			// The new flag uses the chosen flag id, is bound to the garment's parent id, starts
			// today and carries db flag 'I'.
			UniqueResidentialItemFlag flag = new UniqueResidentialItemFlag(getForm().getSelectedFlagId());
			flag.setUniqueResidentialItemID(getForm().getParentId());
			flag.setStartDate(Date.valueOf(LocalDate.now()));
			flag.setDbFlag('I');
			ProxyAppServer.getInstance().getPWBMgr(null).addUniqueResidentialItemFlag(flag);
			// Add mode is left only after a successful insert; when the insert throws, the form
			// stays in add mode.
			getForm().setAddMode(false);
			refreshFlagsFromDb();
		} catch (Exception e) {
			WEBUtilities.handleException("Error adding garment flag", e, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public void updateAction() {
		if (getForm().getSelectedObject() == null) {
			return;
		}
		try {
			// The selected flag is sent as edited on the page, with its db flag set to 'U'.
			getForm().getSelectedObject().setDbFlag('U');
			ProxyAppServer.getInstance().getPWBMgr(null).updateUniqueResidentialItemFlag(getForm().getSelectedObject());
			refreshFlagsFromDb();
		} catch (Exception e) {
			WEBUtilities.handleException("Error updating garment flag", e, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public void removeAction() {
		if (getForm().getSelectedObject() == null) {
			return;
		}
		try {
			ProxyAppServer.getInstance().getPWBMgr(null).removeUniqueResidentialItemFlag(getForm().getParentId(), getForm().getSelectedObject().getID());
			// The selection is cleared before reloading, so the removed row is no longer selected.
			getForm().setSelectedObject(null);
			refreshFlagsFromDb();
		} catch (Exception e) {
			WEBUtilities.handleException("Error removing garment flag", e, FacesContext.getCurrentInstance());
		}
	}
}
