/*
 * View-scoped search bean for garment work orders, built on AbstractOrderForm. After the parent's
 * postConstruct it fills flash attributes under the page name "searchOrdersPage". initSearchModel
 * creates the search model and fills its product dropdown with the garments the web portal manager
 * returns for the current customer, labelled by code and description according to the user's
 * description-only setting. The status flags mark which order states the search includes, and the
 * supervisor-approval options depend on ssWebWorkOrderReservation being 2 or on the user's
 * supervisor-approval permission.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class GarmentOrderForm extends AbstractOrderForm {

    /**
     * Status filters start with in-progress, new, completed and waiting-for-approval on, and
     * canceled and both approval-wait flags off.
     */
    @SaveProperty
    protected boolean onlyInProgress = true;
    @SaveProperty
    protected boolean newWorkOrder = true;
    @SaveProperty
    protected boolean completed = true;
    @SaveProperty
    protected boolean waitingForApproval = true;
    @SaveProperty
    protected boolean canceled;
    @SaveProperty
    protected boolean waitingForCustomerApproval;
    @SaveProperty
    protected boolean waitingSupervisorApproval;
    @SaveProperty
    protected SearchCriteriaWebModel<WorkOrder> searchModel;

	@Override
	@PostConstruct
    public void postConstruct() {
		// Parent setup runs first so its state exists before the flash attributes for this page
		// are filled.
		super.postConstruct();
		fillFlashAttributes(getPageNameForFlashAttribute());
    }

    @Override
    public void initSearchModel() {
        // Any exception, including one from createSearchModel, is reported through
        // handleException. searchModel then stays null, or is set but has no product list when
        // only the product load failed.
        try {
            searchModel = createSearchModel(false);
            initSearchProducts(searchModel);
        } catch (Exception e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    /**
     * Builds one SelectItem per garment. For description-only users the label is the description,
     * or the code (when present) plus the translated not-found text; for other users it is always
     * the code, three spaces and the description, e.g. code "A12" with description "Shirt" gives
     * "A12   Shirt".
     */
    private void initSearchProducts(SearchCriteriaWebModel<WorkOrder> searchModel) throws ServerArchipelException {
		WEBUser webUser = Utils.getCurrentWebUser();
		List<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null)
				.getGarmentsForSearchOnWeb(Utils.getCurrentCustomer().getID(), Utils.getWebLanguagesDTO());
		List<SelectItem> prods = new ArrayList<>();
		for (Iterator<Product> it = products.iterator(); it.hasNext();) {
			Product p = it.next();
			String desc = p.getStrDescription();
			// A null description becomes "" so the trim checks below cannot throw.
			if (desc == null)
				desc = "";
			String code = p.getCode();
			if (webUser.isProductDescriptionOnly()) {
				if("".equals(desc.trim())) {
					desc = ((code != null)? code + "   ": "") + Utils.translate("error.descriptionNotFound");
				}
			} else {
				if("".equals(desc.trim())) {
					desc = code + "   " + Utils.translate("error.descriptionNotFound");
				} else {
					desc = code + "   " + desc;
				}
			}
			// The item value is the product ID as a Long, which is what the search model receives
			// for a chosen product.
			prods.add(new SelectItem(Long.valueOf(p.getID()), desc));
		}
		searchModel.setSearchProducts(prods);
	}
    
    @Override
	public String getExportFilename() {
		return "Garment Orders";
	}
    
    @Override
	public String getExportTitle() {
		return "Garment Orders";
	}
    
    @Override
	public String getPageNameForFlashAttribute() {
    	return "searchOrdersPage";
    }

	@Override
	public SearchCriteriaWebModel<WorkOrder> getSearchModel() {
		return searchModel;
	}

	public void setSearchModel(SearchCriteriaWebModel<WorkOrder> searchModel) {
		this.searchModel = searchModel;
	}

	/**
	 * Shown when ssWebWorkOrderReservation equals 2 or the user holds the supervisor-approval
	 * permission.
	 */
	@Override
	public boolean isWaitingSupervisorApprovalVisible() {
		return (ssWebWorkOrderReservation == 2 
				|| hasWEBORDERSUPERVISORAPPROVAL());
	}

	public boolean isOnlyInProgress() {
		return onlyInProgress;
	}

	public void setOnlyInProgress(boolean onlyInProgress) {
		this.onlyInProgress = onlyInProgress;
	}

	public boolean isNewWorkOrder() {
		return newWorkOrder;
	}

	public void setNewWorkOrder(boolean newWorkOrder) {
		this.newWorkOrder = newWorkOrder;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isWaitingForApproval() {
		return waitingForApproval;
	}

	public void setWaitingForApproval(boolean waitingforapproval) {
		this.waitingForApproval = waitingforapproval;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Does not simply return its field. It is true when customer approval is visible and that flag
	 * is set, or when the supervisor condition holds and waitingSupervisorApproval is set. For
	 * example, with this flag false, reservation 2 and waitingSupervisorApproval true it still
	 * returns true, so the value read back can differ from the one set.
	 */
	public boolean isWaitingForCustomerApproval() {
		return (isWaitingForCustomerApprovalVisible() && waitingForCustomerApproval) 
				|| ((hasWEBORDERSUPERVISORAPPROVAL()
				|| (ssWebWorkOrderReservation == 2))
				&& waitingSupervisorApproval);
	}

	public void setWaitingForCustomerApproval(boolean waitingForCustomerApproval) {
		this.waitingForCustomerApproval = waitingForCustomerApproval;
	}

	public boolean isWaitingSupervisorApproval() {
		return waitingSupervisorApproval;
	}

	public void setWaitingSupervisorApproval(boolean waitingSupervisorApproval) {
		this.waitingSupervisorApproval = waitingSupervisorApproval;
	}

}
