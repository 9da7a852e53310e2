// Stand-in for the ERP application server: the customer manager (web user departments, web sessions, business units of a customer).
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.PatientDay;
import obvatia.bl.product.Activity;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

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
     * The customer's month definitions of the year, by month.
     */
    public List<CustomerMonth> getMonthsPerYear(long customerId, int year) throws ServerArchipelException {
        ArrayList<CustomerMonth> months = new ArrayList<>();
        for (CustomerMonth cm : store.all(CustomerMonth.class)) {
            if (cm.getCustomer() != null && cm.getCustomer().getID() == customerId && cm.getYear() == year) {
                months.add(cm);
            }
        }
        months.sort(Comparator.comparingInt(CustomerMonth::getMonth));
        return Store.copy(months);
    }

    public boolean areCustomerMonthsDefined(long customerId, int year) throws ServerArchipelException {
        return !getMonthsPerYear(customerId, year).isEmpty();
    }

    /**
     * The IDs of the customer's departments the web user may see (web user -1: all departments).
     */
    private List<Long> visibleDepartmentIds(long webUserId, long customerId) {
        List<Long> ids = new ArrayList<>();
        WEBUserCustomer link = webUserId == -1 ? null : webUserCustomer(webUserId, customerId);
        if (link != null && !link.getDepartments().isEmpty()) {
            link.getDepartments().forEach(d -> ids.add(d.getID()));
        } else {
            for (Department d : store.all(Department.class)) {
                if (d.getCustomer() != null && d.getCustomer().getID() == customerId) {
                    ids.add(d.getID());
                }
            }
        }
        return ids;
    }

    private static boolean inMonthRange(int year, int month, int fromYear, int toYear, int fromMonth, int toMonth) {
        int key = year * 100 + month;
        return key >= fromYear * 100 + fromMonth && key <= toYear * 100 + toMonth;
    }

    /**
     * The monthly patient days of the customer in the month range, of the visible (and, when given, chosen) departments.
     */
    private List<PatientDay> monthlyPatientDays(long webUserId, long customerId, int fromYear, int toYear, int fromMonth, int toMonth,
            boolean adjusted, long[] departments) {
        List<Long> visible = visibleDepartmentIds(webUserId, customerId);
        List<PatientDay> rows = new ArrayList<>();
        for (PatientDay pd : store.all(PatientDay.class)) {
            if (pd.getCustomer() == null || pd.getCustomer().getID() != customerId || pd.getUnit() != PatientDay.MONTH || pd.isAdjusted() != adjusted
                    || pd.getDepartment() == null || !inMonthRange(pd.getYear(), pd.getMonth(), fromYear, toYear, fromMonth, toMonth)) {
                continue;
            }
            long departmentId = pd.getDepartment().getID();
            boolean chosen = departments == null || departments.length == 0;
            for (int i = 0; departments != null && i < departments.length; i++) {
                chosen = chosen || departments[i] == departmentId;
            }
            if (chosen && visible.contains(departmentId)) {
                rows.add(pd);
            }
        }
        return rows;
    }

    /**
     * The sum of the (adjusted) patient days in the month range.
     */
    public int getNoOfPatientDays(long webUserId, long customerId, int fromYear, int toYear, int fromMonth, int toMonth, long costCenterId,
            long distributionPointId, boolean adjusted, long[] departments) throws ServerArchipelException {
        return monthlyPatientDays(webUserId, customerId, fromYear, toYear, fromMonth, toMonth, adjusted, departments).stream()
                .mapToInt(PatientDay::getPatientDays).sum();
    }

    /**
     * The cost centers of the customer that the patient days in the month range are booked on.
     */
    public List<CostCenter> getNoOfPatientDaysPerCostCentreNewWeb(long webUserId, long customerId, int fromYear, int toYear, int fromMonth,
            int toMonth, long[] departments) throws ServerArchipelException {
        List<CostCenter> result = new ArrayList<>();
        if (!monthlyPatientDays(webUserId, customerId, fromYear, toYear, fromMonth, toMonth, false, departments).isEmpty()) {
            result = getAllCostCentersPerCustomer(customerId);
        }
        if (result.isEmpty()) {
            throw new ExhaustedResultSetException("No cost centers with patient days for customer " + customerId, "EXHAUSTEDRESULTSET");
        }
        return result;
    }

    public List<CostCenter> getAllCostCentersPerCustomer(long customerId) throws ServerArchipelException {
        ArrayList<CostCenter> costCenters = new ArrayList<>();
        for (CostCenter cc : store.all(CostCenter.class)) {
            if (cc.getCustomer() != null && cc.getCustomer().getID() == customerId) {
                CostCenter copy = Store.copy(cc);
                copy.setCustomer(Store.copy(store.get(Customer.class, customerId)));
                costCenters.add(copy);
            }
        }
        return costCenters;
    }

    public List<Activity> getAllActiveActivitiesPerCustomer(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Activity> activities = new ArrayList<>();
        for (CustomerActivities ca : store.all(CustomerActivities.class)) {
            if (ca.getCustomer() != null && ca.getCustomer().getID() == customerId && ca.getActivity() != null
                    && activities.stream().noneMatch(a -> a.getID() == ca.getActivity().getID())) {
                activities.add(ca.getActivity());
            }
        }
        return Store.copy(activities);
    }

    /**
     * The active distribution points of the customer in the departments the web user may see, by number.
     */
    public List<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long webUserId) throws ServerArchipelException {
        List<Long> visible = visibleDepartmentIds(webUserId, customerId);
        ArrayList<DistributionPoint> points = new ArrayList<>();
        for (DistributionPoint dp : store.all(DistributionPoint.class)) {
            if (dp.isActive() && dp.getDepartment() != null && visible.contains(dp.getDepartment().getID())) {
                points.add(dp);
            }
        }
        points.sort(Comparator.comparingLong(DistributionPoint::getDistributionPointNumber));
        return Store.copy(points);
    }
}
