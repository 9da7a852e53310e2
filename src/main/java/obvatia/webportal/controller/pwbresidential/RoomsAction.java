/*
 * Backs the rooms page: it lists a customer's department rooms and adds or edits one room in a
 * details dialog. All state lives in the injected RoomsForm. postConstruct resets it and builds
 * the department and status filters. searchAction loads rooms from the customer manager and keeps
 * those whose department is in the session "departments" list. For the dialog, setEditMode or
 * clearRoomFields fills or resets the detail fields, loadDistributionPoints fills the point
 * choices, and saveRoom creates or updates the room and then re-runs the search.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.pwbresidential.RoomsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/pwbresidential/rooms")
public class RoomsAction extends AbstractSearchController {
	
	@Inject
	private RoomsForm form;

	@PostConstruct
	public void postConstruct() {
		
		// A null room list means no table rows until the first search. The status value -1 matches
		// the "all" item built in initFilterRoomStatus.
		form.setRooms(null);
		form.setFilterStatusValue(-1);

		// Besides the filter items, this stores the full department list that getDepartment
		// searches when a room is saved.
		initFilterDepartments();
		initFilterRoomStatus();
		
		// No "nothing found" text shows before the first search; searchAction sets the translated
		// label.
		form.setNoDataLabel("");
	}
	
	@Override
	public void searchAction() {
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
        
		try {
			form.setRooms(null);
			
			// If this session list or the server result is null, the filter block is skipped and
			// rooms stay null from the line above.
			List<Department> userDepartmentsList = (ArrayList) Utils.getSession().getAttribute("departments");
			
			List<DepartmentRoomWeb> rooms = ProxyAppServer.getInstance()
					.getCustomerMgr(null)
					.getDepartmentRoomsForWeb(Utils.getCurrentCustomer().getID(), form.getSelectedDepartmentId(), form.getRoomStatus(), form.isActiveRoomsOnly());
			
			if (userDepartmentsList != null && rooms != null) {
				// keep only the rooms of departments the web user has access to
				ArrayList<DepartmentRoomWeb> roomsForWebUserDepartments = new ArrayList<>();
				// Each room is checked against every user department, and the break adds it at
				// most once in server order. For example, rooms in departments 3, 5, 3 with user
				// departments {3} keep the first and third room.
				for (int i = 0; i < rooms.size(); i ++) {
					DepartmentRoomWeb room = rooms.get(i);
					for (int j = 0; j < userDepartmentsList.size(); j ++) {
						Department userDep = userDepartmentsList.get(j);
						if (room.getDepartment().getID() == userDep.getID()) {
							roomsForWebUserDepartments.add(room);
							break;
						}
					}
				}
				
				form.setRooms(roomsForWebUserDepartments);
				
				// An empty filtered result gives both a global message and the table label.
				if (roomsForWebUserDepartments == null || roomsForWebUserDepartments.isEmpty()) {
					Utils.addGlobalErrorMessage("table.message.noinformationfound");
					form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				}
			}

		} catch (Exception e) {
			// Any failure, including a session attribute that isn't an ArrayList, goes to the
			// shared handler with an empty context text.
			WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
		} 
	}
	
	/**
	 * Status values: 0 is free, 1 is in use, and -1 is the "all" item.
	 */
	public void initFilterRoomStatus() {
		form.setAllRoomStatuses(new ArrayList<>());
		form.getAllRoomStatuses().add(new SelectItem(0, Utils.translate("rooms.status.free")));
		form.getAllRoomStatuses().add(new SelectItem(1, Utils.translate("rooms.status.inuse")));
		form.getAllRoomStatuses().add(new SelectItem(-1, Utils.translate("key.all")));
	}
	
	/**
	 * Offers only departments that both have rooms for the current customer and appear in the
	 * session "departments" list, after a leading -1 "all" entry.
	 */
	public void initFilterDepartments() {
		HttpSession session = Utils.getSession();
		
		try {
			List<Department> departmentFirstList = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithRooms(Utils.getCurrentCustomer().getID());

			List<Department> userDepartmentsList = (ArrayList) session.getAttribute("departments");
				
			List<SelectItem> departmentList = new ArrayList<SelectItem>();
			List<SelectItem> departmentDetailList = new ArrayList<SelectItem>();
			departmentList.add(new SelectItem(-1L, Utils.translate("option.all")));
			
			if (departmentFirstList != null) {
				for (Department dep : departmentFirstList) {
					for (Department userDep : userDepartmentsList) {
						if (dep.getID() == userDep.getID()) {
							SelectItem item = new SelectItem(dep.getID(), form.getDepartmentFormattedLabel(dep));
							departmentList.add(item);
							// The same SelectItem goes into both lists, but only active
							// departments reach the active list.
							if (dep.isActive()) {
								departmentDetailList.add(item);
							}
						}
					}
				}
			}

			form.setOriginalDepartmentList(departmentFirstList);
			form.setDepartmentsList(departmentList);
			form.setDepartmentsActiveList(departmentDetailList);
			
		} catch (Exception e) {
			WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Lists the points for the customer and the dialog's department. It keeps the current point if
	 * it is among them, else selects the first. For example, current 7 with points [4, 9] becomes
	 * 4. A null server result sets a null list and leaves the selection unchanged.
	 */
	public void loadDistributionPoints() {
		try {
			List<DistributionPoint> distribPoints = ProxyAppServer.getInstance()
					.getCustomerMgr(null)
					.getDistributionPointsForCustomerAndDepartment(Utils.getCurrentCustomer().getID(), form.getDepartmentDetailsID());
			
			List<SelectItem> dsitributionList = null;
			long currentID = form.getDistributionPointDetailsID();
			boolean currentFound = false;
			
			if(distribPoints != null) {
				dsitributionList = new ArrayList<SelectItem>();
				
				for (int i = 0; i < distribPoints.size(); i++) {
					DistributionPoint w = distribPoints.get(i);
					
					SelectItem item = new SelectItem(w.getID(), form.getDistributionPointFormattedLabel(w));
					dsitributionList.add(item);
					if (w.getID() == currentID) {
						currentFound = true;
					}
				}
			}
			
			form.setConsumptionPointList(dsitributionList);
			if (dsitributionList != null && !dsitributionList.isEmpty() && !currentFound) {
				form.setDistributionPointDetailsID(distribPoints.get(0).getID());
			}
		} catch(Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Load distributions points ", t, FacesContext.getCurrentInstance(), Utils.translate("prompt.rooms.room"));
		}
	}
	
	/**
	 * Linear search of the list stored by initFilterDepartments. It returns null when no ID
	 * matches, as for the -1 set by clearRoomFields.
	 */
	Department getDepartment(long depID) {
		for(int i=0;i<form.getOriginalDepartmentList().size();i++) {
			Department dep = form.getOriginalDepartmentList().get(i);
			if(dep.getID() == depID){
				return dep;
			}
			
		}
		return null;
	}

	public RoomsForm getForm() {
		return form;
	}

	public void setForm(RoomsForm form) {
		this.form = form;
	}


	/**
	 * A negative ID means nothing is chosen; clearRoomFields sets both IDs to -1, so the button
	 * stays disabled until the user picks them and types a room number.
	 */
	public boolean isDetailsOKBtnDisabled() {
		if (form.getDepartmentDetailsID() < 0L || form.getDistributionPointDetailsID() < 0L || form.getRoomNumberDetails() == null 
				|| form.getRoomNumberDetails().isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Needs a selected room. The point ID is set before loadDistributionPoints so that the room's
	 * own point stays selected if the department still offers it.
	 */
	public void setEditMode() {
		DepartmentRoomWeb room = form.getSelectedRoom();
		
		form.setDepartmentDetailsID(room.getDepartment().getID());
		
		form.setRoomNumberDetails(room.getRoomNumber());
		form.setActiveDetails(room.isActive());
		
		form.setAddMode(false);
		
		form.setDistributionPointDetailsID(room.getDistributionPoint().getID());
		
		loadDistributionPoints();
		
	}
	
	/**
	 * Saves the room of the details dialog: a new room in add mode, else the selected one.
	 */
	public void saveRoom() {
		try {
			// In edit mode the stored entity is loaded by ID, so fields not set below keep their
			// saved values.
			DepartmentRoom room = form.isAddMode() ? new DepartmentRoom()
					: ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(form.getSelectedRoom().getID(), DepartmentRoom.class);
			room.setDepartment(getDepartment(form.getDepartmentDetailsID()));
			// The room gets a new DistributionPoint object that carries only the chosen ID.
			DistributionPoint distributionPoint = new DistributionPoint();
			distributionPoint.setID(form.getDistributionPointDetailsID());
			room.setDistributionPoint(distributionPoint);
			room.setRoomNumber(form.getRoomNumberDetails());
			room.setActive(form.isActiveDetails());
			if (form.isAddMode()) {
				ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(room);
			} else {
				ProxyAppServer.getInstance().getCustomerMgr(null).genericUpdate(room);
			}
			// Re-runs the search so the table shows the saved room.
			searchAction();
		} catch (Exception e) {
			WEBUtilities.handleException("Save room", e, FacesContext.getCurrentInstance(), Utils.translate("prompt.rooms.room"));
		}
	}

	/**
	 * The -1 IDs and empty room number keep isDetailsOKBtnDisabled true until the dialog is filled
	 * in.
	 */
	public void clearRoomFields() {
		form.setDepartmentDetailsID(-1L);
		form.setDistributionPointDetailsID(-1L);
		form.setConsumptionPointList(new ArrayList<SelectItem>());
		form.setRoomNumberDetails("");
	}
	
}
