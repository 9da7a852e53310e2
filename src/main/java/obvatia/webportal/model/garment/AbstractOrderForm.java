package obvatia.webportal.model.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

/**
 * Base of the work order lists: the work orders found, the search on order number or garment and the approval settings.
 */
public abstract class AbstractOrderForm extends GenericForm<WorkOrder> {

    /**
     * Read only in postConstruct. The value 1 shows the waiting-for-customer-approval status, and
     * any other value hides it. It stays 0 until postConstruct runs.
     */
    protected int ssWebWorkOrderReservation;
    private List<WorkOrder> workOrders = new ArrayList<>();

    public void postConstruct() {
        ssWebWorkOrderReservation = ProxyAppServer.getInstance().getIntegerSettingValue("WEBWORKORDERRESERVATION");
    }

    public abstract String getPageNameForFlashAttribute();

    public abstract SearchCriteriaWebModel<WorkOrder> getSearchModel();

    /**
     * Hidden unless a subclass overrides this method.
     */
    public boolean isWaitingSupervisorApprovalVisible() {
        return false;
    }

    public boolean isWaitingForCustomerApprovalVisible() {
        return ssWebWorkOrderReservation == 1;
    }

    protected boolean hasWEBORDERSUPERVISORAPPROVAL() {
        Plant plant = (Plant) Utils.getSessionAttribute("plant");
        // Returns false when there is no plant in the session, and the app server is then not
        // asked.
        return plant != null && ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.WEBORDERSUPERVISORAPPROVAL);
    }

    /**
     * A search on the order number (1) or on a garment (2).
     */
    public SearchCriteriaWebModel<WorkOrder> createSearchModel(boolean approvalList) {
        SearchCriteriaWebModel<WorkOrder> model = new SearchCriteriaWebModel<>();
        ArrayList<SearchSelectItem> searchForList = new ArrayList<>();
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchworkorders.ordernumber"), 3));
        searchForList.add(new SearchSelectItem(2, Utils.translate("garment.label.garment"), 7));
        model.setSearchForList(searchForList);
        model.init();
        return model;
    }

    /**
     * Keeps the work order the user came back with, and tells the work order page which list opened it.
     */
    public void fillFlashAttributes(String pageName) {
        // Only a WorkOrder is taken over. Any other value, or none, leaves the current selection
        // unchanged, and callingScreen is set in every case.
        Object selected = Utils.getToSetFlashAttribute("selectedObject");
        if (selected instanceof WorkOrder wo) {
            setSelectedObject(wo);
        }
        Faces.setFlashAttribute("callingScreen", pageName);
    }

    public List<WorkOrder> getWorkOrders() {
        return workOrders;
    }

    public void setWorkOrders(List<WorkOrder> workOrders) {
        this.workOrders = workOrders;
    }
}
