package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.controller.garment.AbstractFlagsController;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The flags (type 4) of a residential item.
 */
@Named
@ViewScoped
@AbsUtillityController
public class ResidentialFlagsController extends AbstractFlagsController<UniqueResidentialItemFlag> {

	public ResidentialFlagsController() {
		super(4);
	}

	@Override
	public List<UniqueResidentialItemFlag> getInitialFlagCollection() {
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("uniqueResidentialItemID", 1, getForm().getParentId(), 9);
			return ProxyAppServer.getInstance().getPWBMgr(null).genericGetAll(sc, UniqueResidentialItemFlag.class);
		} catch (Exception e) {
			WEBUtilities.handleException("Load residential item flags", e, FacesContext.getCurrentInstance());
			return new ArrayList<>();
		}
	}

	@Override
	public void addButtonPressed() {
		UniqueResidentialItemFlag flag = new UniqueResidentialItemFlag(-1L);
		flag.setUniqueResidentialItemID(getForm().getParentId());
		flag.setStartDate(Date.valueOf(LocalDate.now()));
		getForm().setSelectedObject(flag);
		getForm().setAddMode(true);
	}

	@Override
	public void createAction() {
		try {
			UniqueResidentialItemFlag flag = getForm().getSelectedObject();
			flag.setUniqueResidentialItemID(getForm().getParentId());
			flag.setCode(getForm().getFlagCodes().get(flag.getFlagID()));
			flag.setDbFlag('I');
			ProxyAppServer.getInstance().getPWBMgr(null).genericCreate(flag);
			refreshFlagsFromDb();
		} catch (Exception e) {
			WEBUtilities.handleException("Create residential item flag", e, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public void updateAction() {
		try {
			ProxyAppServer.getInstance().getPWBMgr(null).genericUpdate(getForm().getSelectedObject());
			refreshFlagsFromDb();
		} catch (Exception e) {
			WEBUtilities.handleException("Update residential item flag", e, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public void removeAction() {
		try {
			ProxyAppServer.getInstance().getPWBMgr(null).genericDelete(getForm().getSelectedObject().getID(), UniqueResidentialItemFlag.class);
			getForm().setSelectedObject(null);
			refreshFlagsFromDb();
		} catch (Exception e) {
			WEBUtilities.handleException("Remove residential item flag", e, FacesContext.getCurrentInstance());
		}
	}
}
