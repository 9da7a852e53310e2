// Stand-in for the ERP application server: the customer manager (web user departments, web sessions, business units of a customer).
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomerMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    CustomerMgr(Store store) {
        super(store);
    }

    /**
     * Whether the web user is restricted to some departments of the customer.
     */
    public boolean hasWEBUserDepartments(long webUserId, long customerId) throws ServerArchipelException {
        WEBUserCustomer link = webUserCustomer(webUserId, customerId);
        return link != null && !link.getDepartments().isEmpty();
    }

    public void webUserCustomerSelected(long webUserSessionId, long customerId) throws ServerArchipelException {
        WebUserSession session = store.get(WebUserSession.class, webUserSessionId);
        Customer customer = store.get(Customer.class, customerId);
        if (session == null || customer == null) {
            throw new NoDataFoundException("No web user session " + webUserSessionId + " or customer " + customerId, "NODATAFOUND");
        }
        WebUserSession updated = Store.copy(session);
        updated.setCustomer(Store.copy(customer));
        store.save(updated);
    }

    /**
     * Removes the web user session records of the HTTP session.
     */
    public void cleanUpWEBSession(String httpSessionId, boolean removeAll) throws ServerArchipelException {
        int removed = 0;
        for (WebUserSession session : store.all(WebUserSession.class)) {
            if (httpSessionId != null && httpSessionId.equals(session.getWebSessionID()) && store.remove(WebUserSession.class, session.getID())) {
                removed++;
            }
        }
        logger.debug("{} web user session record(s) of HTTP session {} removed", removed, httpSessionId);
    }

    public void webUserLoggedOff(long webUserId) throws ServerArchipelException {
        long open = store.all(WebUserSession.class).stream()
                .filter(s -> s.getWebUser() != null && s.getWebUser().getID() == webUserId)
                .count();
        logger.info("Web user {} logged off ({} session(s) still open)", webUserId, open);
    }

    /**
     * The business units that process the activities of the customer.
     */
    public List<BusinessUnit> getCustomerActivitiesBUsForResidential(long customerId) throws ServerArchipelException {
        ArrayList<BusinessUnit> units = new ArrayList<>();
        for (CustomerActivities ca : store.all(CustomerActivities.class)) {
            if (ca.getCustomer() != null && ca.getCustomer().getID() == customerId && ca.getBusinessUnit() != null
                    && !units.contains(ca.getBusinessUnit())) {
                units.add(ca.getBusinessUnit());
            }
        }
        return Store.copy(units);
    }

    /**
     * The business unit of the plant that processes the customer's items: one of the customer's activities in that plant,
     * else the customer's default business unit if it lies in that plant, else null.
     */
    public BusinessUnit getProcessingBUFOrWebLabelPrinter(long plantId, long customerId) throws ServerArchipelException {
        for (BusinessUnit bu : getCustomerActivitiesBUsForResidential(customerId)) {
            if (bu.getPlant() != null && bu.getPlant().getID() == plantId) {
                return bu;
            }
        }
        Customer customer = store.get(Customer.class, customerId);
        if (customer != null && customer.getDefaultBU() != null && customer.getDefaultBU().getPlant() != null
                && customer.getDefaultBU().getPlant().getID() == plantId) {
            return Store.copy(customer.getDefaultBU());
        }
        return null;
    }

    /**
     * The customer's departments that have at least one active room.
     */
    public List<Department> getDepartmentsWithActiveRooms(long customerId, boolean forClients) throws ServerArchipelException {
        ArrayList<Department> list = new ArrayList<>();
        for (Department department : store.all(Department.class)) {
            if (department.getCustomer() != null && department.getCustomer().getID() == customerId
                    && !activeRooms(department.getID()).isEmpty()) {
                list.add(department);
            }
        }
        list.sort(Comparator.comparingLong(Department::getNumber));
        return Store.copy(list);
    }

    /**
     * The active rooms of the department, by room number.
     */
    public List<DepartmentRoom> getDepartmentRoomsByDepartment(long departmentId) throws ServerArchipelException {
        return Store.copy(activeRooms(departmentId));
    }

    private ArrayList<DepartmentRoom> activeRooms(long departmentId) {
        ArrayList<DepartmentRoom> rooms = new ArrayList<>();
        for (DepartmentRoom room : store.all(DepartmentRoom.class)) {
            if (room.isActive() && room.getDepartment() != null && room.getDepartment().getID() == departmentId) {
                rooms.add(room);
            }
        }
        rooms.sort(Comparator.comparing(DepartmentRoom::getRoomNumber));
        return rooms;
    }

    /**
     * The departments of the customer that have rooms.
     */
    public List<Department> getDepartmentsWithRooms(long customerId) throws ServerArchipelException {
        ArrayList<Department> departments = new ArrayList<>();
        for (Department department : store.all(Department.class)) {
            if (department.getCustomer() != null && department.getCustomer().getID() == customerId
                    && store.all(DepartmentRoom.class).stream().anyMatch(r -> r.getDepartment() != null && r.getDepartment().getID() == department.getID())) {
                departments.add(department);
            }
        }
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return Store.copy(departments);
    }

    /**
     * The rooms of the customer (of one department, or of all for -1) with their status: 1 in use when a client who has not
     * left lives in the room, else 0 free; status -1 lists both.
     */
    public List<DepartmentRoomWeb> getDepartmentRoomsForWeb(long customerId, long departmentId, int status, boolean activeOnly)
            throws ServerArchipelException {
        ArrayList<DepartmentRoomWeb> rooms = new ArrayList<>();
        for (DepartmentRoom room : store.all(DepartmentRoom.class)) {
            Department department = room.getDepartment() == null ? null : store.get(Department.class, room.getDepartment().getID());
            if (department == null || department.getCustomer() == null || department.getCustomer().getID() != customerId
                    || departmentId != -1 && department.getID() != departmentId || activeOnly && !room.isActive()) {
                continue;
            }
            List<String> clients = new ArrayList<>();
            for (ClientResident client : store.all(ClientResident.class)) {
                if (client.getDepartmentRoom() != null && client.getDepartmentRoom().getID() == room.getID()
                        && (client.getDateInactive() == null || !client.getDateInactive().toLocalDate().isBefore(LocalDate.now()))) {
                    clients.add(client.getName());
                }
            }
            int roomStatus = clients.isEmpty() ? 0 : 1;
            if (status != -1 && status != roomStatus) {
                continue;
            }
            DepartmentRoomWeb web = new DepartmentRoomWeb();
            web.setID(room.getID());
            web.setDepartment(Store.copy(department));
            web.setDistributionPoint(room.getDistributionPoint() == null ? null
                    : Store.copy(store.get(DistributionPoint.class, room.getDistributionPoint().getID())));
            web.setRoomNumber(room.getRoomNumber());
            web.setActive(room.isActive());
            web.setRoomStatus(roomStatus);
            web.setClientNames(String.join(", ", clients));
            rooms.add(web);
        }
        rooms.sort(Comparator.comparingLong((DepartmentRoomWeb r) -> r.getDepartment().getNumber()).thenComparing(DepartmentRoom::getRoomNumber));
        return rooms;
    }

    public List<DistributionPoint> getDistributionPointsForCustomerAndDepartment(long customerId, long departmentId)
            throws ServerArchipelException {
        ArrayList<DistributionPoint> points = new ArrayList<>();
        for (DistributionPoint point : store.all(DistributionPoint.class)) {
            Department department = point.getDepartment() == null ? null : store.get(Department.class, point.getDepartment().getID());
            if (department != null && department.getID() == departmentId && department.getCustomer() != null
                    && department.getCustomer().getID() == customerId) {
                points.add(point);
            }
        }
        points.sort(Comparator.comparingLong(DistributionPoint::getDistributionPointNumber));
        return Store.copy(points);
    }

    /**
     * The departments of the customer that the web user may see (all of them for web user -1 or a user without departments).
     */
    public List<Department> getAllDepartmentsForPwbWeb(long customerId, long webUserId) throws ServerArchipelException {
        WEBUserCustomer link = webUserId == -1 ? null : webUserCustomer(webUserId, customerId);
        ArrayList<Department> departments = new ArrayList<>();
        for (Department department : store.all(Department.class)) {
            if (department.getCustomer() != null && department.getCustomer().getID() == customerId && (link == null
                    || link.getDepartments().isEmpty() || link.getDepartments().stream().anyMatch(d -> d.getID() == department.getID()))) {
                departments.add(department);
            }
        }
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return Store.copy(departments);
    }
}
