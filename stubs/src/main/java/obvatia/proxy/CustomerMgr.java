// Stand-in for the ERP application server: the customer manager (web user departments, web sessions, business units of a customer).
package obvatia.proxy;

import java.util.Comparator;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.bl.product.Activity;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.CostCenter;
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

    public List<CostCenter> getAllCostCentersPerCustomer(long customerId) throws ServerArchipelException {
        return getAllCostCentersPerCustomer(customerId, false);
    }

    /**
     * The cost centers of the customer, by code.
     */
    public List<CostCenter> getAllCostCentersPerCustomer(long customerId, boolean withDescriptionsOnly) throws ServerArchipelException {
        ArrayList<CostCenter> result = new ArrayList<>();
        for (CostCenter cc : store.all(CostCenter.class)) {
            if (cc.getCustomer() != null && cc.getCustomer().getID() == customerId && (!withDescriptionsOnly || cc.getDescription() != null)) {
                result.add(cc);
            }
        }
        result.sort(Comparator.comparing(CostCenter::getCode));
        return Store.copy(result);
    }

    /**
     * The delivery points of the customer ("Y": active ones only), by code.
     */
    public List<DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerId, String activeOnly, boolean withLockersOnly) throws ServerArchipelException {
        ArrayList<DeliveryPoint> result = new ArrayList<>();
        for (DeliveryPoint dp : store.all(DeliveryPoint.class)) {
            if (dp.getCustomer() != null && dp.getCustomer().getID() == customerId && (!"Y".equals(activeOnly) || dp.isActive())) {
                result.add(dp);
            }
        }
        result.sort(Comparator.comparing(DeliveryPoint::getCode));
        return Store.copy(result);
    }

    /**
     * The active distribution points of the customer's departments that the web user may see.
     */
    public List<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long webUserId) throws ServerArchipelException {
        WEBUserCustomer link = webUserCustomer(webUserId, customerId);
        ArrayList<DistributionPoint> result = new ArrayList<>();
        for (DistributionPoint dp : getAllDistributionPointsForCustomer(customerId)) {
            boolean allowed = link == null || link.getDepartments().isEmpty()
                    || link.getDepartments().stream().anyMatch(d -> d.getID() == dp.getDepartment().getID());
            if (dp.isActive() && allowed) {
                result.add(dp);
            }
        }
        return result;
    }

    /**
     * The distribution points of the customer's departments, by number.
     */
    public List<DistributionPoint> getAllDistributionPointsForCustomer(long customerId) throws ServerArchipelException {
        ArrayList<DistributionPoint> result = new ArrayList<>();
        for (DistributionPoint dp : store.all(DistributionPoint.class)) {
            Department d = dp.getDepartment() == null ? null : store.get(Department.class, dp.getDepartment().getID());
            if (d != null && d.getCustomer() != null && d.getCustomer().getID() == customerId) {
                result.add(dp);
            }
        }
        result.sort(Comparator.comparingLong(DistributionPoint::getDistributionPointNumber));
        return Store.copy(result);
    }

    public List<Activity> getAllCustomerActivitiesForWEB(List<Long> customerIds, WebLanguagesDTO languages) throws ServerArchipelException {
        return GarmentQueries.activities(store, customerIds, languages);
    }

    public List<Activity> getAllActiveActivitiesPerCustomer(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        return GarmentQueries.activities(store, GarmentQueries.single(customerId), languages);
    }
}
