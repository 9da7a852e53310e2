// Stand-in for the ERP application server: the customer manager (web user departments, web sessions, business units of a customer).
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.Activity;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import java.util.Comparator;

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
     * A copy of the stored object; laundry bag objects come with their links filled.
     */
    @Override
    public <T> T genericLoad(long id, Class<T> clazz) throws ServerArchipelException {
        return LaundryBagMgr.withLinks(store, super.genericLoad(id, clazz));
    }

    @Override
    public <T> List<T> genericGetAll(obvatia.util.SelectionCriteria sc, Class<T> clazz) throws ServerArchipelException {
        List<T> list = super.genericGetAll(sc, clazz);
        list.forEach(o -> LaundryBagMgr.withLinks(store, o));
        return list;
    }

    /**
     * Updates the object when it is stored, else stores it under a new ID.
     */
    public long genericCreateOrUpdate(obvatia.bl.PersistentObject po) throws ServerArchipelException {
        if (po.getID() > 0 && store.get(po.getClass(), po.getID()) != null) {
            genericUpdate(po);
            return po.getID();
        }
        return genericCreate(po);
    }

    /**
     * The distribution points of the customer's department, by description.
     */
    public List<obvatia.bl.customer.DistributionPoint> getDistributionPointsForCustomerAndDepartment(long customerId, long departmentId)
            throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.DistributionPoint> points = new ArrayList<>();
        for (obvatia.bl.customer.DistributionPoint dp : store.all(obvatia.bl.customer.DistributionPoint.class)) {
            if (dp.getDepartment() != null && dp.getDepartment().getID() == departmentId && dp.getDepartment().getCustomer() != null
                    && dp.getDepartment().getCustomer().getID() == customerId) {
                points.add(dp);
            }
        }
        return Store.copy(points);
    }

    /**
     * The distribution points of the customer that the web user may see (those of his departments when he is restricted to some),
     * by department and point number.
     */
    public List<obvatia.bl.customer.DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long webUserId, boolean onlyStockCount,
            boolean withProducts) throws ServerArchipelException {
        WEBUserCustomer link = webUserCustomer(webUserId, customerId);
        List<Long> departmentIds = new ArrayList<>();
        if (link != null) {
            link.getDepartments().forEach(d -> departmentIds.add(d.getID()));
        }
        ArrayList<obvatia.bl.customer.DistributionPoint> points = new ArrayList<>();
        for (obvatia.bl.customer.DistributionPoint dp : store.all(obvatia.bl.customer.DistributionPoint.class)) {
            if (dp.getDepartment() != null && dp.getDepartment().getCustomer() != null && dp.getDepartment().getCustomer().getID() == customerId
                    && (departmentIds.isEmpty() || departmentIds.contains(dp.getDepartment().getID()))) {
                points.add(dp);
            }
        }
        points.sort(java.util.Comparator.comparingLong((obvatia.bl.customer.DistributionPoint dp) -> dp.getDepartment().getNumber())
                .thenComparingLong(obvatia.bl.customer.DistributionPoint::getDistributionPointNumber));
        return Store.copy(points);
    }

    /**
     * The days of the week with all their descriptions and codes.
     */
    public List<Day> getAllDaysFullInfo() throws ServerArchipelException {
        return Store.copy(new ArrayList<>(store.all(Day.class)));
    }

    public List<CostCenter> getAllCostCentersPerCustomer(long customerId) throws ServerArchipelException {
        List<CostCenter> result = new ArrayList<>();
        for (CostCenter cc : store.all(CostCenter.class)) {
            if (cc.getCustomer() != null && cc.getCustomer().getID() == customerId) {
                result.add(cc);
            }
        }
        return Store.copy(new ArrayList<>(result));
    }

    public List<DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerId, String active, boolean all) throws ServerArchipelException {
        List<DeliveryPoint> result = new ArrayList<>();
        for (DeliveryPoint dp : store.all(DeliveryPoint.class)) {
            if (dp.getCustomer() != null && dp.getCustomer().getID() == customerId) {
                result.add(dp);
            }
        }
        return Store.copy(new ArrayList<>(result));
    }

    /**
     * The distribution points of the customer's departments, by number.
     */
    public List<DistributionPoint> getAllDistributionPointsForCustomer(long customerId) throws ServerArchipelException {
        List<DistributionPoint> result = new ArrayList<>();
        for (DistributionPoint dp : store.all(DistributionPoint.class)) {
            if (dp.getDepartment().getCustomer().getID() == customerId) {
                result.add(dp);
            }
        }
        result.sort(Comparator.comparingLong(DistributionPoint::getDistributionPointNumber));
        return Store.copy(new ArrayList<>(result));
    }

    public List<DistributionPoint> getAllDistributionPointsPerDepartment(long departmentId, boolean active) throws ServerArchipelException {
        List<DistributionPoint> result = new ArrayList<>();
        for (DistributionPoint dp : store.all(DistributionPoint.class)) {
            if (dp.getDepartment().getID() == departmentId) {
                result.add(dp);
            }
        }
        return Store.copy(new ArrayList<>(result));
    }

    /**
     * The distribution points of the customer in the departments the web user may see.
     */
    public List<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long webUserId) throws ServerArchipelException {
        WEBUserCustomer link = webUserCustomer(webUserId, customerId);
        List<DistributionPoint> result = new ArrayList<>();
        for (DistributionPoint dp : getAllDistributionPointsForCustomer(customerId)) {
            if (link == null || link.getDepartments().isEmpty()
                    || link.getDepartments().stream().anyMatch(d -> d.getID() == dp.getDepartment().getID())) {
                result.add(dp);
            }
        }
        return result;
    }

    /**
     * The activities of the customers, each once.
     */
    public List<Activity> getAllCustomerActivitiesForWEB(List<Long> customerIds, WebLanguagesDTO languages) throws ServerArchipelException {
        List<Activity> activities = new ArrayList<>();
        for (CustomerActivities ca : store.all(CustomerActivities.class)) {
            if (ca.getCustomer() != null && customerIds.contains(ca.getCustomer().getID()) && ca.getActivity() != null
                    && activities.stream().noneMatch(a -> a.getID() == ca.getActivity().getID())) {
                activities.add(ca.getActivity());
            }
        }
        return Store.copy(new ArrayList<>(activities));
    }
}
