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
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.StandardDeliveryLine;
import obvatia.bl.garment.Budget2;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.PatientDay;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSDateUtils;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Objects;
import obvatia.bl.billing.DTOCustomerPaymentInfo;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;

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
        for (obvatia.bl.customer.DistributionPoint point : store.all(obvatia.bl.customer.DistributionPoint.class)) {
            Department department = point.getDepartment() == null ? null : store.get(Department.class, point.getDepartment().getID());
            if (department != null && department.getID() == departmentId && department.getCustomer() != null
                    && department.getCustomer().getID() == customerId) {
                points.add(point);
            }
        }
        points.sort(Comparator.comparingLong(obvatia.bl.customer.DistributionPoint::getDistributionPointNumber));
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
            if (dp.getCustomer() != null && dp.getCustomer().getID() == customerId && (!"Y".equals(active) || dp.isActive())) {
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
     * The customer's departments the web user may see, by number.
     */
    private List<Department> visibleDepartments(long webUserId, long customerId) {
        List<Long> ids = visibleDepartmentIds(webUserId, customerId);
        List<Department> departments = new ArrayList<>();
        for (Department d : store.all(Department.class)) {
            if (ids.contains(d.getID())) {
                departments.add(d);
            }
        }
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return departments;
    }

    private static long idOf(obvatia.bl.PersistentObject po) {
        return po == null ? 0 : po.getID();
    }

    private static boolean sameKey(PatientDay a, PatientDay b) {
        return idOf(a.getCustomer()) == idOf(b.getCustomer()) && idOf(a.getDepartment()) == idOf(b.getDepartment())
                && idOf(a.getDistributionPoint()) == idOf(b.getDistributionPoint()) && a.getYear() == b.getYear() && a.getUnit() == b.getUnit()
                && a.getMonth() == b.getMonth() && a.getWeek() == b.getWeek() && a.isAdjusted() == b.isAdjusted();
    }

    /**
     * The patient days (days) or patients of the year's month, period (perPeriod) or week (perWeek): one row per consumption
     * point of the departments the web user may see, or, adjusted, one per department; 0 where nothing was entered yet.
     */
    public List<PatientDay> getAllPatientDaysPerYearCustomerWeb(int year, long customerId, boolean perWeek, int week, int costCenter, long webUserId,
            boolean activeOnly, boolean adjusted, int monthOrPeriod, boolean perPeriod, boolean days, Locale locale) throws ServerArchipelException {
        Customer customer = store.get(Customer.class, customerId);
        List<PatientDay> keys = new ArrayList<>();
        for (Department department : visibleDepartments(webUserId, customerId)) {
            if (adjusted) {
                keys.add(patientDayKey(customer, department, null, year, perWeek, week, monthOrPeriod, perPeriod, true));
            } else {
                for (DistributionPoint dp : store.all(DistributionPoint.class)) {
                    if (dp.isActive() && idOf(dp.getDepartment()) == department.getID()) {
                        keys.add(patientDayKey(customer, department, dp, year, perWeek, week, monthOrPeriod, perPeriod, false));
                    }
                }
            }
        }
        List<PatientDay> rows = new ArrayList<>();
        for (PatientDay key : keys) {
            PatientDay row = store.all(PatientDay.class).stream().filter(pd -> sameKey(pd, key)).findFirst().orElse(key);
            row = Store.copy(row);
            row.setDays(days);
            rows.add(row);
        }
        return rows;
    }

    private static PatientDay patientDayKey(Customer customer, Department department, DistributionPoint dp, int year, boolean perWeek, int week,
            int monthOrPeriod, boolean perPeriod, boolean adjusted) {
        PatientDay pd = new PatientDay();
        pd.setCustomer(customer);
        pd.setDepartment(department);
        pd.setDistributionPoint(dp);
        pd.setYear(year);
        pd.setUnit(perWeek ? PatientDay.WEEK : perPeriod ? PatientDay.PERIOD : PatientDay.MONTH);
        pd.setWeek(perWeek ? week : 0);
        pd.setMonth(perWeek ? 0 : monthOrPeriod);
        pd.setAdjusted(adjusted);
        return pd;
    }

    /**
     * Stores the entered patient days or patients of each row (in its month, period or week).
     */
    public synchronized void updatePatientDaysWeb(List<PatientDay> patientDays) throws ServerArchipelException {
        for (PatientDay row : patientDays) {
            PatientDay stored = store.all(PatientDay.class).stream().filter(pd -> sameKey(pd, row)).findFirst().orElse(null);
            PatientDay updated = stored == null ? Store.copy(row) : Store.copy(stored);
            if (stored == null) {
                updated.setID(0);
                updated.setPatientDays(0);
                updated.setPatients(0);
            }
            updated.setDays(row.isDays());
            updated.setValue(row.getValue());
            updated.setDays(true);
            store.save(updated);
        }
    }

    public void updatePatientDaysWeb(List<PatientDay> patientDays, long customerId, int year) throws ServerArchipelException {
        updatePatientDaysWeb(patientDays);
    }

    /**
     * The budget rows of the year (one per department the web user may see) with 12 monthly or 13 period amounts.
     */
    public List<BudgetPerYearCustomer> getAllMonthlyBudgetsPerYearCustomer(int year, long customerId, long webUserId, boolean perPeriod) throws ServerArchipelException {
        return budgets(year, customerId, webUserId, perPeriod ? BudgetPerYearCustomer.PERIOD : BudgetPerYearCustomer.MONTH, perPeriod ? 13 : 12);
    }

    /**
     * The weekly budget rows of the year (one per department the web user may see), amounts of the weeks 1 .. toWeek.
     */
    public List<BudgetPerYearCustomer> getAllWeeklyBudgetsPerYearCustomer(int year, long customerId, int fromWeek, int toWeek, long webUserId) throws ServerArchipelException {
        return budgets(year, customerId, webUserId, BudgetPerYearCustomer.WEEK, toWeek);
    }

    private List<BudgetPerYearCustomer> budgets(int year, long customerId, long webUserId, int unit, int slots) {
        Customer customer = store.get(Customer.class, customerId);
        List<BudgetPerYearCustomer> rows = new ArrayList<>();
        for (Department department : visibleDepartments(webUserId, customerId)) {
            BudgetPerYearCustomer row = store.all(BudgetPerYearCustomer.class).stream()
                    .filter(b -> idOf(b.getCustomer()) == customerId && idOf(b.getDepartment()) == department.getID() && b.getYear() == year && b.getUnit() == unit)
                    .findFirst().orElse(null);
            if (row == null) {
                row = new BudgetPerYearCustomer();
                row.setCustomer(customer);
                row.setDepartment(department);
                row.setYear(year);
                row.setUnit(unit);
            }
            row = Store.copy(row);
            int[] budget = new int[slots];
            System.arraycopy(row.getBudget(), 0, budget, 0, Math.min(slots, row.getBudget().length));
            row.setBudget(budget);
            row.setUpdateFlags(new boolean[slots]);
            rows.add(row);
        }
        return rows;
    }

    /**
     * The occupation levels of the budget unit in the month or period of the year: one row for the customer or, per department,
     * one for each department the web user may see; 0 where nothing was entered yet.
     */
    public List<Budget2> getAllBudgetsPerYearCustomers(int year, long customerId, int monthOrPeriod, long webUserId, long budgetUnitId,
            boolean perDepartment, boolean perPeriod) throws ServerArchipelException {
        Customer customer = store.get(Customer.class, customerId);
        List<Department> departments = new ArrayList<>();
        if (perDepartment) {
            departments.addAll(visibleDepartments(webUserId, customerId));
        } else {
            departments.add(null);
        }
        List<Budget2> rows = new ArrayList<>();
        for (Department department : departments) {
            Budget2 row = store.all(Budget2.class).stream()
                    .filter(b -> idOf(b.getCustomer()) == customerId && idOf(b.getDepartment()) == idOf(department) && idOf(b.getBudgetUnit()) == budgetUnitId
                            && b.getYear() == year && b.getMonth() == monthOrPeriod && b.isPerPeriod() == perPeriod)
                    .findFirst().orElse(null);
            if (row == null) {
                row = new Budget2();
                row.setCustomer(customer);
                row.setDepartment(department);
                row.setBudgetUnit(store.get(obvatia.bl.garment.BudgetUnit.class, budgetUnitId));
                row.setYear(year);
                row.setMonth(monthOrPeriod);
                row.setPerPeriod(perPeriod);
            }
            rows.add(Store.copy(row));
        }
        return rows;
    }

    /**
     * The customer's active consumption points with their allocation status for the schedule on the day.
     */
    public List<DepartmentStockForWeb> getAllActiveDistrPointsForCustWithAllocationStatus(long customerId, long scheduleId, long date) throws ServerArchipelException {
        List<DepartmentStockForWeb> rows = new ArrayList<>();
        for (DistributionPoint dp : getAllActiveDistrPointsForCust(customerId, -1)) {
            DepartmentStockForWeb row = new DepartmentStockForWeb();
            row.setID(dp.getID());
            row.setDistributionPointID(dp.getID());
            row.setDistributionNumber(dp.getDistributionPointNumber());
            row.setDistributionDescription(dp.getDescription());
            row.setDepartmentID(dp.getDepartment().getID());
            row.setDepartmentNumber(dp.getDepartment().getNumber());
            row.setDepartmentDescription(dp.getDepartment().getDescription());
            row.setBulkDeliveriesDept(dp.getDepartment().isBulkDeliveries());
            AllocationStatus status = store.all(AllocationStatus.class).stream()
                    .filter(a -> a.getDate() == date && idOf(a.getStockCountSchedule()) == scheduleId && idOf(a.getDistributionPoint()) == dp.getID())
                    .findFirst().orElse(null);
            row.setStatus(status == null ? 0 : status.getStatus());
            row.setStatusDescription(status == null ? "To do" : status.getStatus() == 1 ? "In progress" : status.getStatus() == 2 ? "Done" : "To do");
            row.setWebUserLoginName(status == null || status.getWebUser() == null ? "" : status.getWebUser().getLoginName());
            rows.add(row);
        }
        return rows;
    }

    /**
     * From the customer's standard delivery lines valid on the date: the products (product -1), the sizes of the product
     * (size -1) or the finishing methods of the product in the size; each once.
     */
    public List<PersistentObjectDesc> getProductsSizesFinishingMethodsFromSDL(long date, long customerId, long productId, long sizeId,
            WebLanguagesDTO languages, boolean longDescription) throws ServerArchipelException {
        LocalDate day = ABSDateUtils.fromLongToLocalDate(date);
        List<PersistentObjectDesc> result = new ArrayList<>();
        for (StandardDeliveryLine line : store.all(StandardDeliveryLine.class)) {
            if (idOf(line.getCustomer()) != customerId || (line.getStartDate() != null && line.getStartDate().isAfter(day))
                    || (line.getEndDate() != null && line.getEndDate().isBefore(day))) {
                continue;
            }
            PersistentObjectDesc item;
            if (productId == -1) {
                item = line.getProduct();
            } else if (idOf(line.getProduct()) != productId) {
                continue;
            } else if (sizeId == -1) {
                item = line.getSize();
            } else if (idOf(line.getSize()) != sizeId) {
                continue;
            } else {
                item = line.getFinishingMethod();
            }
            if (item != null && result.stream().noneMatch(r -> Objects.equals(r.getClass(), item.getClass()) && r.getID() == item.getID())) {
                result.add(item);
            }
        }
        return Store.copy(new ArrayList<>(result));
    }

    /**
     * Replaces the card token stored for the customer.
     */
    public synchronized void updateOrCreateCustomerCreditCardDetails(long customerId, String token, String expiry) throws ServerArchipelException {
        DTOCustomerPaymentInfo info = paymentInfo(customerId);
        info.setToken(token);
        info.setExpiry(expiry);
        store.save(info);
    }

    /**
     * Replaces the (encrypted) bank account stored for the customer.
     */
    public synchronized void updateOrCreateCustomerACHDetails(long customerId, String encryptedAccount, String encryptedRouting)
            throws ServerArchipelException {
        DTOCustomerPaymentInfo info = paymentInfo(customerId);
        info.setAccountNumber(encryptedAccount);
        info.setRoutingNumber(encryptedRouting);
        store.save(info);
    }

    private DTOCustomerPaymentInfo paymentInfo(long customerId) {
        DTOCustomerPaymentInfo info = store.all(DTOCustomerPaymentInfo.class).stream().filter(p -> p.getCustomerID() == customerId)
                .findFirst().orElse(null);
        if (info == null) {
            info = new DTOCustomerPaymentInfo();
            info.setCustomerID(customerId);
        }
        return info;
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
