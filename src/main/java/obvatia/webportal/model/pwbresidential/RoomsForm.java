/*
 * View-scoped JSF detail bean for a customer's department rooms. It holds the room list, the
 * search filters, the department and consumption point choices, and the detail fields of the room
 * being edited. postConstruct starts with an empty room list, a blank selected room and
 * active-rooms-only switched on. Turning add mode on through setAddMode copies the selected
 * department into the detail fields, loads that department's distribution points as consumption
 * point choices and preselects the first one. Department and distribution point labels pad the
 * number to twelve columns before the description.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericDetailForm;
import obvatia.webportal.servlet.MainServlet;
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
public class RoomsForm extends GenericDetailForm<DepartmentRoom> implements IRoomsForm {
	
	/**
	 * -1 means no department is selected. setAddMode loads distribution points only when this
	 * value is above -1, so 0 counts as a selection.
	 */
	private long selectedDepartmentId = -1;
	
	private List<SelectItem> departmentsList;
	
	@SaveProperty
	private int roomStatus;
	
	private ArrayList<DepartmentRoomWeb> rooms;
	
	// this is used for the filtering for the active rooms
	@SaveProperty
	private String filterActiveValue;
	
	// this used for the filtering for the room status free(0) or in use(1).
	@SaveProperty
	private int filterStatusValue;
	
	// this is used for listing the room status in the search panel. 
	private List<SelectItem> roomStatusFilterItems;
	
	// this is used for listing the room status in the search panel. 
	private List<SelectItem> allRoomStatuses;
	
  private List<Department> originalDepartmentList;

  private List<SelectItem> departmentsActiveList;
	
	/**
	 * Rebuilt by setAddMode, and set to null when the server returns no distribution points.
	 */
	private List<SelectItem> consumptionPointList;
	
	private String roomNumberDetails;
	/**
	 * Copied from selectedDepartmentId when add mode is turned on, then used as the department for
	 * the distribution point lookup.
	 */
	private long departmentDetailsID;
	/**
	 * Set to the first loaded distribution point's ID in add mode. If nothing was loaded, it keeps
	 * its previous value.
	 */
	private long distributionPointDetailsID;
	
	@SaveProperty
	private boolean activeDetails;

	private DepartmentRoomWeb selectedRoom;
	
	@SaveProperty
	private boolean activeRoomsOnly;
	
	public RoomsForm() {
  	departmentsList = new ArrayList<>();
  	roomStatus = -1;
  	departmentsActiveList = new ArrayList<>();
  	consumptionPointList = new ArrayList<>();
	}

	@PostConstruct
	public void postConstruct() {
		rooms = new ArrayList<>();
  	selectedRoom = new DepartmentRoomWeb();
  	// Switched on after construction; the field itself defaults to false.
  	setActiveRoomsOnly(true);
	}
	
	@Override
	public void initSearchModel() {
	}

	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	public List<SelectItem> getDepartmentsList() {
		return departmentsList;
	}

	public void setDepartmentsList(List<SelectItem> departmentsList) {
		this.departmentsList = departmentsList;
	}

	public ArrayList<DepartmentRoomWeb> getRooms() {
		return rooms;
	}

	public void setRooms(ArrayList<DepartmentRoomWeb> rooms) {
		this.rooms = rooms;
	}

	public String getFilterActiveValue() {
		return filterActiveValue;
	}

	public void setFilterActiveValue(String filterActiveValue) {
		this.filterActiveValue = filterActiveValue;
	}

	public List<SelectItem> getRoomStatusFilterItems() {
		return roomStatusFilterItems;
	}

	public void setRoomStatusFilterItems(List<SelectItem> roomStatusFilterItems) {
		this.roomStatusFilterItems = roomStatusFilterItems;
	}

	public int getFilterStatusValue() {
		return filterStatusValue;
	}

	public void setFilterStatusValue(int filterStatusValue) {
		this.filterStatusValue = filterStatusValue;
	}

	public List<Department> getOriginalDepartmentList() {
		return originalDepartmentList;
	}

	public void setOriginalDepartmentList(List<Department> originalDepartmentList) {
		this.originalDepartmentList = originalDepartmentList;
	}

	public List<SelectItem> getAllRoomStatuses() {
		return allRoomStatuses;
	}

	public void setAllRoomStatuses(List<SelectItem> allRoomStatuses) {
		this.allRoomStatuses = allRoomStatuses;
	}
	
	public String getDepartmentFormattedLabel(Department dp){
		// Example: department number 7 with description "Ward" pads "7" to 12 characters, then
		// appends a space and "Ward", so descriptions line up in a monospaced list.
		return ABSStringUtils.rightPadAndTrim(String.valueOf(dp.getNumber()), 12, ' ')+" "+dp.getDescription();
	}
	
	public String getDistributionPointFormattedLabel(DistributionPoint dp){
		return ABSStringUtils.rightPadAndTrim(String.valueOf(dp.getDistributionPointNumber()), 12, ' ')+" "+dp.getDescription();
	}

	@Override
  public String getExportFilename() {
		return "Rooms";
  }

	@Override
  public String getExportTitle() {
  	return Utils.translate("prompt.rooms.title");
  }

	public List<SelectItem> getDepartmentsActiveList() {
  	return departmentsActiveList;
  }

	public void setDepartmentsActiveList(List<SelectItem> departmentsActiveList) {
  	this.departmentsActiveList = departmentsActiveList;
  }

	public List<SelectItem> getConsumptionPointList() {
  	return consumptionPointList;
  }

	public void setConsumptionPointList(List<SelectItem> consumptionPointList) {
  	this.consumptionPointList = consumptionPointList;
  }

	public String getRoomNumberDetails() {
  	return roomNumberDetails;
  }

	public void setRoomNumberDetails(String roomNumberDetails) {
  	this.roomNumberDetails = roomNumberDetails;
  }

	public long getDepartmentDetailsID() {
  	return departmentDetailsID;
  }

	public void setDepartmentDetailsID(long departmentDetailsID) {
  	this.departmentDetailsID = departmentDetailsID;
  }

	public long getDistributionPointDetailsID() {
  	return distributionPointDetailsID;
  }

	public void setDistributionPointDetailsID(long distributionPointDetailsID) {
  	this.distributionPointDetailsID = distributionPointDetailsID;
  }

	public DepartmentRoomWeb getSelectedRoom() {
  	return selectedRoom;
  }

	public void setSelectedRoom(DepartmentRoomWeb selectedRoom) {
  	this.selectedRoom = selectedRoom;
  }

	@Override
  public void setAddMode(boolean addMode) {
		// The base class is updated first. The department lookup below runs only when add mode is
		// turned on; turning it off leaves the detail values untouched.
		super.setAddMode(addMode);
		if(addMode) {
			if(getSelectedDepartmentId() > -1) {
				setDepartmentDetailsID(getSelectedDepartmentId());
				// get all distribution points of the selected department
				try {
					// Uses the ID copied into departmentDetailsID just above, so that copy must
					// come before this call.
					List<DistributionPoint> distribPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getDistributionPointsForCustomerAndDepartment(Utils.getCurrentCustomer().getID(), getDepartmentDetailsID());
					List<SelectItem> dsitributionList = null;
					// When the result is null, the list stays null and null is stored as the
					// consumption point list.
					if (distribPoints != null) {
						dsitributionList = new ArrayList<>();
						for (int i = 0; i < distribPoints.size(); i++) {
							DistributionPoint w = distribPoints.get(i);
							SelectItem item = new SelectItem(w.getID(), getDistributionPointFormattedLabel(w));
							dsitributionList.add(item);
						}
					}
					setConsumptionPointList(dsitributionList);
					// The option list is built in the same order as distribPoints, so index 0
					// matches the first option shown and becomes the preselected point.
					if(dsitributionList != null && !dsitributionList.isEmpty()) {
						setDistributionPointDetailsID(distribPoints.get(0).getID());
					}
				}
				catch(ServerArchipelException t) {
					// On a server error the trace is logged and the error is reported on the
					// current page. Add mode stays on, and the previous consumption point list is
					// kept because its setter was never reached.
					MainServlet.logStackTrace(t);
					WEBUtilities.handleException("Load distributions points ", t, FacesContext.getCurrentInstance(),
							Utils.translate("prompt.rooms.room"));
				}
			}
		}
  }

	public boolean isActiveDetails() {
  	return activeDetails;
  }

	public void setActiveDetails(boolean activeDetails) {
  	this.activeDetails = activeDetails;
  }

	public String getRoomStatusAsString(int status) {
		String roomStatus = "";
		// Any status other than 0 or 1, including the -1 default, returns the empty string.
		if(status == 0) {
			roomStatus = Utils.translate("rooms.status.free");
		}
		else if(status == 1) {
			roomStatus = Utils.translate("rooms.status.inuse");
		}
		return roomStatus;
	}

  public boolean isActiveRoomsOnly() {
    return activeRoomsOnly;
  }

  public void setActiveRoomsOnly(boolean activeRoomsOnly) {
    this.activeRoomsOnly = activeRoomsOnly;
  }

}
