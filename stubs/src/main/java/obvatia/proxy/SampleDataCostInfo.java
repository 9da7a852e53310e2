// Stand-in for the ERP application server: the sample cost information of the customers (consumption points, schedules, products, customer months, patient days, budgets).
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.PatientDay;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.StandardDeliveryLine;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.util.ABSDateUtils;

import java.io.File;
import java.sql.Date;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

final class SampleDataCostInfo {

    private SampleDataCostInfo() {
    }

    static void load(Store store) {
        Plant plant = store.getWebServerPlant();
        store.setPlantSetting(plant, "WEBCSVEXPORTDIR", System.getProperty("java.io.tmpdir") + File.separator);

        for (WEBUser user : store.all(WEBUser.class)) {
            user.setWebReportCustomerSelection(1);
        }

        Customer hospital = customer(store, 1001);
        Customer hotel = customer(store, 1002);
        hospital.setContractWeeksLeft(26);

        List<DistributionPoint> points = new ArrayList<>();
        for (Department department : store.all(Department.class)) {
            if (department.getCustomer() != null && department.getCustomer().getID() == hospital.getID()) {
                points.addAll(store.all(DistributionPoint.class).stream().filter(dp -> dp.getDepartment().getID() == department.getID()).toList());
            } else if (department.getCustomer() != null && department.getCustomer().getID() == hotel.getID()) {
                distributionPoint(store, department, department.getNumber() * 10 + 1, department.getDescription() + " linen room");
            }
        }

        StockCountSchedule daily = schedule(store, hospital, "DAY", "Daily count", 1, 2, 3, 4, 5, 6, 7);
        schedule(store, hospital, "MWF", "Monday, Wednesday, Friday", 1, 3, 5);
        WEBUser demo = store.all(WEBUser.class).stream().filter(u -> "DEMO".equals(u.getLoginName())).findFirst().orElseThrow();
        allocationStatus(store, daily, points.get(0), 2, demo);
        allocationStatus(store, daily, points.get(1), 1, demo);

        Activity linen = new Activity();
        linen.setCode("LIN");
        linen.setStrDescription("Flat linen");
        linen.addDescription(new DescriptionObject('N', plant.getLanguage(), "Flat linen"));
        store.save(linen);
        for (Customer customer : List.of(hospital, hotel)) {
            CustomerActivities ca = new CustomerActivities();
            ca.setCustomer(customer);
            ca.setActivity(linen);
            store.save(ca);
        }

        ProductGroup sheets = productGroup(store, "SHT", "Sheets");
        ProductGroup towels = productGroup(store, "TWL", "Towels");
        Product sheet = product(store, "S100", "Bed sheet", sheets, linen, true);
        Product pillow = product(store, "S200", "Pillow case", sheets, linen, false);
        Product towel = product(store, "T100", "Bath towel", towels, linen, true);
        contract(store, hospital, sheet, pillow, towel);
        contract(store, hotel, towel);

        int thisYear = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
        for (int year = thisYear - 1; year <= thisYear + 1; year++) {
            customerMonths(store, hospital, year);
        }
        for (int year = thisYear - 1; year <= thisYear; year++) {
            patientDays(store, hospital, points, year);
        }
        for (Department department : departmentsOf(store, points)) {
            budget(store, hospital, department, thisYear, BudgetPerYearCustomer.MONTH, 12, 1000 + (int) department.getNumber());
            budget(store, hospital, department, thisYear, BudgetPerYearCustomer.PERIOD, 13, 900 + (int) department.getNumber());
            budget(store, hospital, department, thisYear, BudgetPerYearCustomer.WEEK, ABSDateUtils.getWeeksInYear(thisYear, null), 200 + (int) department.getNumber());
        }

        BudgetUnit bed = budgetUnit(store, plant, hospital, "BED", "Occupied bed");
        budgetUnit(store, plant, hospital, "RES", "Resident");
        int thisMonth = LocalDate.now().getMonthValue();
        occupationLevel(store, hospital, null, bed, thisYear, thisMonth, false, 250);
        occupationLevel(store, hospital, null, bed, thisYear, thisMonth, true, 240);
        for (Department department : departmentsOf(store, points)) {
            occupationLevel(store, hospital, department, bed, thisYear, thisMonth, false, (int) department.getNumber() * 3);
            occupationLevel(store, hospital, department, bed, thisYear, thisMonth, true, (int) department.getNumber() * 2);
        }

        CustomerBudgetDefinition definition = new CustomerBudgetDefinition();
        definition.setCustomer(hospital);
        definition.setCode("LIN" + thisYear);
        definition.setDescription("Linen budget " + thisYear);
        definition.setBudgetUnit(bed);
        definition.setStartDate(LocalDate.of(thisYear, 1, 1));
        definition.setEndDate(LocalDate.of(thisYear, 12, 31));
        definition.setAmount(120000);
        store.save(definition);

        SizeDefinition oneSize = new SizeDefinition();
        oneSize.setCode("ONE");
        oneSize.setStrDescription("One size");
        store.save(oneSize);
        FinishingMethod folded = new FinishingMethod();
        folded.setCode("FLD");
        folded.setStrDescription("Folded");
        store.save(folded);
        for (Product product : List.of(sheet, towel)) {
            StandardDeliveryLine line = new StandardDeliveryLine();
            line.setCustomer(hospital);
            line.setProduct(product);
            line.setSize(oneSize);
            line.setFinishingMethod(folded);
            line.setStartDate(LocalDate.now().minusYears(1));
            store.save(line);
        }
        Department surgery = departmentsOf(store, points).get(0);
        targetUsage(store, hospital, bed, surgery, sheet, oneSize, folded, 2.5);
        targetUsage(store, hospital, bed, departmentsOf(store, points).get(1), towel, oneSize, folded, 1.25);
    }

    private static void allocationStatus(Store store, StockCountSchedule schedule, DistributionPoint dp, int status, WEBUser webUser) {
        AllocationStatus as = new AllocationStatus();
        as.setDate(ABSDateUtils.fromLocalDateToLong(LocalDate.now()));
        as.setStockCountSchedule(schedule);
        as.setDistributionPoint(dp);
        as.setStatus(status);
        as.setWebUser(webUser);
        store.save(as);
    }

    private static void budget(Store store, Customer customer, Department department, int year, int unit, int slots, int amount) {
        BudgetPerYearCustomer budget = new BudgetPerYearCustomer();
        budget.setCustomer(customer);
        budget.setDepartment(department);
        budget.setYear(year);
        budget.setUnit(unit);
        int[] amounts = new int[slots];
        for (int i = 0; i < slots; i++) {
            amounts[i] = amount + i;
        }
        budget.setBudget(amounts);
        budget.setUpdateFlags(new boolean[slots]);
        store.save(budget);
    }

    private static BudgetUnit budgetUnit(Store store, Plant plant, Customer customer, String code, String description) {
        BudgetUnit unit = new BudgetUnit();
        unit.setCode(code);
        unit.setStrDescription(description);
        unit.addDescription(new DescriptionObject('N', plant.getLanguage(), description));
        unit.setCustomerIDs(new ArrayList<>(List.of(customer.getID())));
        return store.save(unit);
    }

    private static void occupationLevel(Store store, Customer customer, Department department, BudgetUnit unit, int year, int month, boolean perPeriod,
            int level) {
        Budget2 budget = new Budget2();
        budget.setCustomer(customer);
        budget.setDepartment(department);
        budget.setBudgetUnit(unit);
        budget.setYear(year);
        budget.setMonth(month);
        budget.setPerPeriod(perPeriod);
        budget.setOccupationLevel(level);
        store.save(budget);
    }

    private static void targetUsage(Store store, Customer customer, BudgetUnit unit, Department department, Product product, SizeDefinition size,
            FinishingMethod finishingMethod, double target) {
        TargetUsagePerBudgetUnit tu = new TargetUsagePerBudgetUnit();
        tu.setCustomer(customer);
        tu.setBudgetUnit(unit);
        tu.setDepartment(department);
        tu.setProduct(product);
        tu.setSize(size);
        tu.setFinishingMethod(finishingMethod);
        tu.setStartDate(LocalDate.now().minusMonths(6));
        tu.setTargetUsage(target);
        store.save(tu);
    }

    private static Customer customer(Store store, long number) {
        return store.all(Customer.class).stream().filter(c -> c.getNumber() == number).findFirst().orElseThrow();
    }

    private static DistributionPoint distributionPoint(Store store, Department department, long number, String description) {
        DistributionPoint dp = new DistributionPoint();
        dp.setDepartment(department);
        dp.setDistributionPointNumber(number);
        dp.setDescription(description);
        return store.save(dp);
    }

    private static StockCountSchedule schedule(Store store, Customer customer, String code, String description, Integer... days) {
        StockCountSchedule scs = new StockCountSchedule();
        scs.setCustomer(customer);
        scs.setCode(code);
        scs.setDescription(description);
        scs.setCountDays(List.of(days));
        return store.save(scs);
    }

    private static ProductGroup productGroup(Store store, String code, String description) {
        ProductGroup group = new ProductGroup();
        group.setCode(code);
        group.setStrDescription(description);
        return store.save(group);
    }

    private static Product product(Store store, String code, String description, ProductGroup group, Activity activity, boolean budgetRelevant) {
        Product product = new Product();
        product.setCode(code);
        product.setStrDescription(description);
        product.setProductGroup(group);
        product.setActivity(activity);
        product.setBudgetRelevant(budgetRelevant);
        return store.save(product);
    }

    private static void contract(Store store, Customer customer, Product... products) {
        for (Product product : products) {
            ProductListPerCustomer line = new ProductListPerCustomer();
            line.setCustomer(customer);
            line.setProduct(product);
            store.save(line);
        }
    }

    /**
     * The calendar months of the year as the customer's months.
     */
    private static void customerMonths(Store store, Customer customer, int year) {
        for (int month = 1; month <= 12; month++) {
            CustomerMonth cm = new CustomerMonth();
            cm.setCustomer(customer);
            cm.setYear(year);
            cm.setMonth(month);
            cm.setStartDate(Date.valueOf(YearMonth.of(year, month).atDay(1)));
            cm.setEndDate(Date.valueOf(YearMonth.of(year, month).atEndOfMonth()));
            store.save(cm);
        }
    }

    /**
     * Patient days and patients per consumption point for every month of the year, and the adjusted patient days per department.
     */
    private static void patientDays(Store store, Customer customer, List<DistributionPoint> points, int year) {
        for (int month = 1; month <= 12; month++) {
            for (DistributionPoint dp : points) {
                int base = (int) dp.getDistributionPointNumber() * 10 + month;
                patientDay(store, customer, dp.getDepartment(), dp, year, PatientDay.MONTH, month, 0, false, base, base / 10);
            }
            for (Department department : departmentsOf(store, points)) {
                int base = (int) department.getNumber() * 30 + month;
                patientDay(store, customer, department, null, year, PatientDay.MONTH, month, 0, true, base, base / 10);
            }
        }
        for (DistributionPoint dp : points) {
            for (int period = 1; period <= 13; period++) {
                int base = (int) dp.getDistributionPointNumber() * 10 + period;
                patientDay(store, customer, dp.getDepartment(), dp, year, PatientDay.PERIOD, period, 0, false, base, base / 10);
            }
            for (int week = 1; week <= ABSDateUtils.getWeeksInYear(year, null); week++) {
                int base = (int) dp.getDistributionPointNumber() * 2 + week;
                patientDay(store, customer, dp.getDepartment(), dp, year, PatientDay.WEEK, 0, week, false, base, base / 7);
            }
        }
    }

    private static List<Department> departmentsOf(Store store, List<DistributionPoint> points) {
        List<Department> departments = new ArrayList<>();
        for (DistributionPoint dp : points) {
            if (departments.stream().noneMatch(d -> d.getID() == dp.getDepartment().getID())) {
                departments.add(dp.getDepartment());
            }
        }
        return departments;
    }

    private static void patientDay(Store store, Customer customer, Department department, DistributionPoint dp, int year, int unit, int month,
            int week, boolean adjusted, int days, int patients) {
        PatientDay pd = new PatientDay();
        pd.setCustomer(customer);
        pd.setDepartment(department);
        pd.setDistributionPoint(dp);
        pd.setYear(year);
        pd.setUnit(unit);
        pd.setMonth(month);
        pd.setWeek(week);
        pd.setAdjusted(adjusted);
        pd.setPatientDays(days);
        pd.setPatients(patients);
        store.save(pd);
    }
}
