package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The customer (and its department room) to which a client is moved.
 */
@Named
@ViewScoped
public class MoveClientForm implements Serializable {

	private static final Logger logger = LogManager.getLogger();

	private List<SelectItem> customers = new ArrayList<>();
	private List<SelectItem> departments = new ArrayList<>();
	private List<SelectItem> rooms = new ArrayList<>();
	private long selectedCustomerToId;
	private long selectedDepartmentId;
	private long selectedRoomId;

	@PostConstruct
	public void postConstruct() {
		loadCustomers();
	}

	/**
	 * The other residential customers of the web user.
	 */
	private void loadCustomers() {
		customers = new ArrayList<>();
		try {
			Customer current = Utils.getCurrentCustomer();
			List<WEBUserCustomer> links = ProxyAppServer.getInstance().getPWBMgr(null).genericLoadAll(Utils.getCurrentWebUser().getID(), WEBUserCustomer.class);
			for (WEBUserCustomer link : links) {
				Customer customer = link.getCustomer();
				if (customer == null || current == null || customer.getID() == current.getID() || customer.getCustomerResidentialSettings() == null) {
					continue;
				}
				customers.add(new SelectItem(customer.getID(), customer.getNumber() + " " + customer.getName()));
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	public void loadDepartments() {
		departments = new ArrayList<>();
		rooms = new ArrayList<>();
		selectedDepartmentId = 0L;
		selectedRoomId = 0L;
		if (selectedCustomerToId <= 0) {
			return;
		}
		try {
			List<Department> list = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithActiveRooms(selectedCustomerToId, true);
			for (Department dep : list) {
				departments.add(new SelectItem(dep.getID(), dep.getNumber() + " " + dep.getDescription()));
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Load departments of the customer", e, FacesContext.getCurrentInstance());
		}
	}

	public void loadRooms() {
		rooms = new ArrayList<>();
		selectedRoomId = 0L;
		if (selectedDepartmentId <= 0) {
			return;
		}
		try {
			List<DepartmentRoom> list = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentRoomsByDepartment(selectedDepartmentId);
			for (DepartmentRoom room : list) {
				rooms.add(new SelectItem(room.getID(), room.getRoomNumber()));
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Load rooms of the department", e, FacesContext.getCurrentInstance());
		}
	}

	public void resetInputValues() {
		selectedDepartmentId = 0L;
		selectedRoomId = 0L;
		departments = new ArrayList<>();
		rooms = new ArrayList<>();
		loadCustomers();
	}

	public List<SelectItem> getCustomers() {
		return customers;
	}

	public List<SelectItem> getDepartments() {
		return departments;
	}

	public List<SelectItem> getRooms() {
		return rooms;
	}

	public long getSelectedCustomerToId() {
		return selectedCustomerToId;
	}

	public void setSelectedCustomerToId(long selectedCustomerToId) {
		this.selectedCustomerToId = selectedCustomerToId;
	}

	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public long getSelectedRoomId() {
		return selectedRoomId;
	}

	public void setSelectedRoomId(long selectedRoomId) {
		this.selectedRoomId = selectedRoomId;
	}
}
