/*
 * Lists the rooms a client can be moved to and maps each room to its customer, so choosing a room
 * also chooses the target customer. Both collections are rebuilt after construction and on
 * resetInputValues.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The room of another customer to which a client is moved.
 */
@Named
@ViewScoped
public class MoveClientForm implements Serializable {

	private static final Logger logger = LogManager.getLogger();

	private List<SelectItem> rooms = new ArrayList<>();
	/**
	 * Room id to customer id, filled in step with rooms; it is the only source of
	 * selectedCustomerToId when a room is chosen.
	 */
	private Map<Long, Long> roomCustomers = new HashMap<>();
	private long selectedCustomerToId;
	private long selectedRoomId;

	@PostConstruct
	public void postConstruct() {
		loadRooms();
	}

	/**
	 * The active rooms of the other residential customers of the web user, labelled with customer and department.
	 */
	private void loadRooms() {
		// New collections first, so a failed load keeps only what was added before the failure,
		// never entries from an earlier load.
		rooms = new ArrayList<>();
		roomCustomers = new HashMap<>();
		try {
			Customer current = Utils.getCurrentCustomer();
			List<WEBUserCustomer> links = ProxyAppServer.getInstance().getPWBMgr(null).genericLoadAll(Utils.getCurrentWebUser().getID(), WEBUserCustomer.class);
			for (WEBUserCustomer link : links) {
				Customer customer = link.getCustomer();
				// Skips missing customers, the current customer and customers without residential
				// settings; with no current customer every link is skipped and the list stays
				// empty.
				if (customer == null || current == null || customer.getID() == current.getID() || customer.getCustomerResidentialSettings() == null) {
					continue;
				}
				List<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithActiveRooms(customer.getID(), true);
				for (Department dep : departments) {
					for (DepartmentRoom room : ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentRoomsByDepartment(dep.getID())) {
						// For customer 100 North, department 3 East and room 12 the label is "100
						// North / 3 East / 12".
						rooms.add(new SelectItem(room.getID(), customer.getNumber() + " " + customer.getName() + " / " + dep.getNumber() + " "
								+ dep.getDescription() + " / " + room.getRoomNumber()));
						roomCustomers.put(room.getID(), customer.getID());
					}
				}
			}
		} catch (Exception e) {
			// Any error is logged and swallowed, so the page still opens with the rooms found so
			// far.
			logger.error("", e);
		}
	}

	public void resetInputValues() {
		// Clears only the room; selectedCustomerToId keeps its old value until a room is chosen
		// again.
		selectedRoomId = 0L;
		loadRooms();
	}

	public boolean isCustomerToChoose() {
		return !rooms.isEmpty();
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

	public long getSelectedRoomId() {
		return selectedRoomId;
	}

	/**
	 * Chooses the room and with it the customer it belongs to.
	 */
	public void setSelectedRoomId(long selectedRoomId) {
		this.selectedRoomId = selectedRoomId;
		// An id the map lacks gives customer 0 instead of a NullPointerException from unboxing.
		Long customerId = roomCustomers.get(selectedRoomId);
		this.selectedCustomerToId = customerId == null ? 0L : customerId;
	}
}
