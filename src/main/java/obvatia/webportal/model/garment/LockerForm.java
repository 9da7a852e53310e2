/*
 * View-scoped bean for the locker page. postConstruct starts with an empty locker list, sets the
 * filters to all statuses and no delivery point, loads the current customer's delivery points
 * sorted by description, and builds the translated status dropdown. The status filter codes are
 * exposed through getters so the page can compare against them. Nothing here fills the locker
 * list; it stays empty until setLockers is called.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class LockerForm extends GenericForm<Locker> implements ILockerForm {
    
	/**
	 * Status filter codes: 1 to 3 match the values in the status dropdown, and -1 means no status
	 * filter.
	 */
	private static final int FILTER_LOCKER_STATUS_FREE = 1;
	private static final int FILTER_LOCKER_STATUS_IN_USE = 2;
	private static final int FILTER_LOCKER_STATUS_OUT_OF_USE = 3;
	private static final int FILTER_LOCKER_STATUS_ALL = -1;
	
	private List<Locker> lockers;
    private long selectedDeliveryPointID;
    @SaveProperty
    private int selectedLockerStatus;
    private List<DeliveryPoint> allDeliveryPoints;
    private List<SelectItem> statusList;

    @PostConstruct
    public void postConstruct() {
        // Set to an empty list before the init steps, so getLockers never returns null after
        // construction.
        lockers = new ArrayList<>();
        initLockers();
    }

    private void initLockers() {
        logger.debug("\tinitLockers");
        // initLockers sets the status filter to the all-statuses value every time the bean is
        // constructed.
        selectedLockerStatus = getFilterLockerStatusAll();
        // -1 means no delivery point is selected.
        selectedDeliveryPointID = -1;
        initDeliveryPoints();
        initStatusList();
    }

    private void initDeliveryPoints() {
        try {
            // The fetch and the sort share one try block, so a failed fetch leaves
            // allDeliveryPoints null and any failure is logged and reported to the Faces context
            // instead of being thrown.
            this.allDeliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).
                    getAllDeliveryPointsPerCustomer(Utils.getCurrentCustomer().getID(),
                            "Y", false);
            // Sorted by description with String.compareTo, so the order is case-sensitive and a
            // null description throws inside the try block.
            allDeliveryPoints.sort((o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));
        } catch (Exception ex) {
            logger.error("", ex);
            WEBUtilities.handleException("Lockers init action", ex,
                    FacesContext.getCurrentInstance());

        }
    }
    
    /**
     * The "All" entry carries a null value. The other three carry Short values 1 to 3, matching
     * the FILTER_LOCKER_STATUS codes, with translated labels.
     */
    private void initStatusList() {
    	statusList = new ArrayList<>();
    	statusList.add(new SelectItem(null, Utils.translate("status.locker.All")));
    	statusList.add(new SelectItem(Short.valueOf((short) 1), Utils.translate("status.locker.1")));
    	statusList.add(new SelectItem(Short.valueOf((short) 2), Utils.translate("status.locker.2")));
    	statusList.add(new SelectItem(Short.valueOf((short) 3), Utils.translate("status.locker.3")));
		
	}

	/**
	 * Left empty because this page builds no search model.
	 */
	@Override
    public void initSearchModel() {
        // no need for this 
    }

    @Override
    public String getExportFilename() {
        // The two translations are joined with no separator between them.
        return Utils.translate("option.searchwearers.bank") + Utils.translate("option.searchwearers.locker");
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.lockers.title");
    }

    public List<Locker> getLockers() {
        return lockers;
    }

    public void setLockers(List<Locker> lockers) {
        this.lockers = lockers;
    }

    public int getSelectedLockerStatus() {
        return selectedLockerStatus;
    }

    public void setSelectedLockerStatus(int selectedLockerStatus) {
        this.selectedLockerStatus = selectedLockerStatus;
    }

    public long getSelectedDeliveryPointID() {
        return selectedDeliveryPointID;
    }

    public void setSelectedDeliveryPointID(long selectedDeliveryPointID) {
        this.selectedDeliveryPointID = selectedDeliveryPointID;
    }

    public List<DeliveryPoint> getAllDeliveryPoints() {
        return allDeliveryPoints;
    }

    public void setAllDeliveryPoints(List<DeliveryPoint> allDeliveryPoints) {
        this.allDeliveryPoints = allDeliveryPoints;
    }

	public int getFilterLockerStatusAll() {
		return FILTER_LOCKER_STATUS_ALL;
	}

	public int getFilterLockerStatusInUse() {
		return FILTER_LOCKER_STATUS_IN_USE;
	}

	public int getFilterLockerStatusFree() {
		return FILTER_LOCKER_STATUS_FREE;
	}

	public int getFilterLockerStatusOutOfUse() {
		return FILTER_LOCKER_STATUS_OUT_OF_USE;
	}

	public List<SelectItem> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<SelectItem> statusList) {
		this.statusList = statusList;
	}
}
