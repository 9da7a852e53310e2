// Stand-in for the ERP application server: the sample garment data (delivery points, products, wearers, work orders, lockers).
package obvatia.proxy;

import obvatia.bl.product.ProductSize;
import obvatia.bl.garment.UniqueGarment;
import java.util.List;
import java.time.LocalDate;
import java.sql.Date;
import obvatia.util.ABSDateUtils;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Flag;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.Gender;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.scan.TransactionType;

import java.io.File;

final class SampleDataGarment {

    private SampleDataGarment() {
    }

    static void load(Store store) {
        Plant plant = store.getWebServerPlant();
        Language language = plant.getLanguage();
        Customer hospital = store.all(Customer.class).stream().filter(c -> c.getNumber() == 1001).findFirst().orElseThrow();
        store.setPlantSetting(plant, "WEBCSVEXPORTDIR", System.getProperty("java.io.tmpdir") + File.separator);
        store.setPlantSetting(plant, "HIDEGENDERFIELD", 0);

        deliveryPoint(store, hospital, "DP1", "Main entrance", true);
        deliveryPoint(store, hospital, "DP2", "Staff building", true);
        deliveryPoint(store, hospital, "DP9", "Old wing", false);

        Activity garments = new Activity();
        garments.setCode("GAR");
        garments.addDescription(new DescriptionObject('N', language, "Garment service"));
        garments.setStrDescription("Garment service");
        store.save(garments);
        CustomerActivities ca = new CustomerActivities();
        ca.setCustomer(hospital);
        ca.setActivity(garments);
        ca.setBusinessUnit(hospital.getDefaultBU());
        store.save(ca);

        ProductGroup uniforms = productGroup(store, language, "UNI", "Uniforms");
        ProductGroup flat = productGroup(store, language, "FLT", "Flat linen");
        Product jacket = product(store, language, hospital, uniforms, "JKT01", "White jacket");
        Product trousers = product(store, language, hospital, uniforms, "TRS01", "White trousers");
        product(store, language, hospital, flat, "SHT01", "Bed sheet");

        reasonCode(store, language, "NEW", "New wearer", false, false);
        reasonCode(store, language, "SAL", "Sale to wearer", true, false);
        reasonCode(store, language, "REP", "Worn out", false, true);

        WearerFunction nurse = function(store, hospital, "NUR", "Nurse");
        function(store, hospital, "DOC", "Doctor");

        transactionType(store, language, 101, "Inscan laundry");
        transactionType(store, language, 201, "Outscan laundry");
        transactionType(store, language, 401, "Issued to wearer");
        transactionType(store, language, 501, "Rejected");

        loadWearers(store, language, hospital, nurse, function(store, hospital, "TEC", "Technician"), jacket, trousers);
    }

    /**
     * Wearers with employments, inventories, lockers and work orders in several states.
     */
    private static void loadWearers(Store store, Language language, Customer hospital, WearerFunction nurse, WearerFunction technician, Product jacket,
            Product trousers) {
        WEBUser demo = store.all(WEBUser.class).stream().filter(u -> "DEMO".equals(u.getLoginName())).findFirst().orElseThrow();
        store.all(WEBUser.class).stream().filter(u -> "MULTI".equals(u.getLoginName())).forEach(u -> u.setWebReportCustomerSelection(1));
        demo.setEmailAddress("demo@riverside-hospital.example");
        demo.setAllowSales(true);
        EmailSetting mail = new EmailSetting();
        mail.setDocumentType(5);
        mail.setSender("garments@obvatia-laundry.example");
        store.save(mail);

        Gender female = gender(store, language, "F", "Female");
        Gender male = gender(store, language, "M", "Male");
        SizeDefinition medium = size(store, language, "M", "Medium");
        SizeDefinition large = size(store, language, "L", "Large");
        Flag allergy = flag(store, language, "ALG", "Allergy", false);
        flag(store, language, "VIP", "Priority wearer", false);
        flag(store, language, "LOST", "Garment lost", true);

        List<DeliveryPoint> points = store.all(DeliveryPoint.class);
        DeliveryPoint main = points.stream().filter(dp -> "DP1".equals(dp.getCode())).findFirst().orElseThrow();
        DeliveryPoint staff = points.stream().filter(dp -> "DP2".equals(dp.getCode())).findFirst().orElseThrow();
        Locker a1 = locker(store, hospital, main, "A", "01", 2);
        locker(store, hospital, main, "A", "02", 1);
        locker(store, hospital, main, "A", "03", 3);
        locker(store, hospital, staff, "B", "01", 1);

        LocalDate today = LocalDate.now();
        List<Department> departments = store.all(Department.class);
        Department surgery = departments.stream().filter(d -> "Surgery".equals(d.getDescription())).findFirst().orElseThrow();
        Department emergency = departments.stream().filter(d -> "Emergency".equals(d.getDescription())).findFirst().orElseThrow();
        List<CostCenter> costCenters = store.all(CostCenter.class);
        CostCenter nursing = costCenters.stream().filter(cc -> "CC100".equals(cc.getCode())).findFirst().orElseThrow();
        CostCenter facilities = costCenters.stream().filter(cc -> "CC200".equals(cc.getCode())).findFirst().orElseThrow();
        WearerEmployment anna = wearer(store, hospital, 1, "Anna Smith", female, nurse, main, a1, surgery, nursing, 500, today.minusYears(2), null);
        anna.getWearer().setFlag(allergy);
        anna.getWearer().setFlagStartDate(Date.valueOf(today.minusMonths(1)));
        a1.setConnectedWearerEmp(anna);
        WearerEmployment brian = wearer(store, hospital, 2, "Brian Jones", male, technician, staff, null, emergency, facilities, 50, today.minusYears(1), null);
        wearer(store, hospital, 3, "Clara Brown", female, nurse, main, null, surgery, nursing, 0, today.minusYears(3), today.minusMonths(2));

        inventory(store, anna, jacket, medium, 3, 2, 40, today.plusDays(3));
        inventory(store, anna, trousers, medium, 3, 1, 30, today.plusDays(3));
        inventory(store, brian, jacket, large, 2, 2, 40, today.plusDays(3));
        garment(store, anna, jacket, "GA00000001", allergy);
        garment(store, anna, trousers, "GA00000002", null);

        ReasonCode newWearer = store.all(ReasonCode.class).stream().filter(r -> "NEW".equals(r.getCode())).findFirst().orElseThrow();
        int[] statuses = {1, 2, 3, 4, 5, 7};
        for (int i = 0; i < statuses.length; i++) {
            workOrder(store, anna, 1001 + i, statuses[i], today.minusDays(10 - i), newWearer, jacket, medium);
        }
        workOrder(store, brian, 1007, 4, today.minusDays(2), newWearer, jacket, large);
    }

    private static void garment(Store store, WearerEmployment we, Product product, String code, Flag flag) {
        UniqueGarment garment = new UniqueGarment();
        garment.setWearerEmployment(we);
        garment.setProduct(product);
        garment.setPrimaryIDCode(code);
        if (flag != null) {
            garment.getFlagIDs().add(flag.getID());
        }
        store.save(garment);
    }

    private static Gender gender(Store store, Language language, String code, String description) {
        Gender gender = new Gender();
        gender.setCode(code);
        gender.setStrDescription(description);
        gender.addDescription(new DescriptionObject('N', language, description));
        return store.save(gender);
    }

    private static SizeDefinition size(Store store, Language language, String code, String description) {
        SizeDefinition size = new SizeDefinition();
        size.setCode(code);
        size.setStrDescription(description);
        size.addDescription(new DescriptionObject('N', language, description));
        return store.save(size);
    }

    private static Flag flag(Store store, Language language, String code, String description, boolean auto) {
        Flag flag = new Flag();
        flag.setCode(code);
        flag.setAutoFlag(auto);
        flag.setAutoNotSelectableFlag(auto);
        flag.addDescription(new DescriptionObject('N', language, description));
        return store.save(flag);
    }

    private static Locker locker(Store store, Customer customer, DeliveryPoint dp, String bank, String number, int status) {
        Locker locker = new Locker();
        locker.setCustomer(customer);
        locker.setDeliveryPoint(dp);
        locker.setBank(bank);
        locker.setLocker(number);
        locker.setKeyCombination(bank + number);
        locker.setStatus(status);
        return store.save(locker);
    }

    private static WearerEmployment wearer(Store store, Customer customer, long number, String name, Gender gender, WearerFunction function, DeliveryPoint dp,
            Locker locker, Department department, CostCenter costCenter, int budget, LocalDate active, LocalDate inactive) {
        Wearer wearer = new Wearer();
        wearer.setWearerNumber(number);
        wearer.setFullName(name);
        wearer.setFirstName(name.substring(0, name.indexOf(' ')));
        wearer.setSearchName(name.substring(name.indexOf(' ') + 1).toUpperCase());
        wearer.setGender(gender);
        wearer.setCustomer(customer);
        wearer.setDateActive(Date.valueOf(active));
        if (inactive != null) {
            wearer.setDateInactive(Date.valueOf(inactive));
        }
        store.save(wearer);
        WearerEmployment we = new WearerEmployment();
        we.setCustomer(customer);
        we.setWearer(wearer);
        we.setWearerFunction(function);
        we.setDeliveryPoint(locker == null ? dp : null);
        we.setLocker(locker);
        we.setDepartment(department);
        we.setCostCenter(costCenter);
        we.setActualBudget(budget);
        we.setAdminNumber("E" + (1000 + number));
        return store.save(we);
    }

    private static void inventory(Store store, WearerEmployment we, Product product, SizeDefinition size, int max, int toBeOrdered, int budget, LocalDate active) {
        WearerInventory wi = new WearerInventory();
        wi.setWearerEmployment(we);
        wi.setProduct(product);
        wi.setSizeDefinition(size);
        wi.setMaxInventory(max);
        wi.setChangesPerWeek(2);
        wi.setToBeOrdered(toBeOrdered);
        wi.setActualBudgetFromPLPC(budget);
        wi.setDateActive(Date.valueOf(active));
        wi.setDateInActive(ABSDateUtils.getABSMaxDate());
        store.save(wi);
    }

    private static void workOrder(Store store, WearerEmployment we, long number, int status, LocalDate entry, ReasonCode reason, Product product, SizeDefinition size) {
        WorkOrder wo = new WorkOrder();
        wo.setCustomer(we.getCustomer());
        wo.setWearerEmployment(we);
        wo.setWorkOrderNumber(number);
        wo.setStatus(status);
        wo.setEntryDate(Date.valueOf(entry));
        wo.setNeededDate(Date.valueOf(entry.plusDays(7)));
        wo.setRequestedDate(Date.valueOf(entry.plusDays(7)));
        wo.setReasonCode(reason);
        WorkOrderLine line = new WorkOrderLine();
        line.setProduct(product);
        line.setSizeDefinition(size);
        line.setQuantity(1);
        wo.getLines().add(line);
        store.save(wo);
    }

    private static DeliveryPoint deliveryPoint(Store store, Customer customer, String code, String description, boolean active) {
        DeliveryPoint dp = new DeliveryPoint();
        dp.setCustomer(customer);
        dp.setCode(code);
        dp.setDescription(description);
        dp.setActive(active);
        return store.save(dp);
    }

    private static ProductGroup productGroup(Store store, Language language, String code, String description) {
        ProductGroup pg = new ProductGroup();
        pg.setCode(code);
        pg.addDescription(new DescriptionObject('N', language, description));
        return store.save(pg);
    }

    private static Product product(Store store, Language language, Customer customer, ProductGroup group, String code, String description) {
        Product product = new Product();
        product.setCode(code);
        product.setProductGroup(group);
        product.addDescription(new DescriptionObject('N', language, description));
        store.save(product);
        ProductListPerCustomer plpc = new ProductListPerCustomer();
        plpc.setCustomer(customer);
        plpc.setProduct(product);
        plpc.setBudget(group.getCode().equals("UNI") ? 30 : 0);
        if (group.getCode().equals("UNI")) {
            for (String[] size : new String[][] {{"S", "Small"}, {"L", "Large"}}) {
                ProductSize ps = new ProductSize();
                ps.setProduct(product);
                ps.setCode(size[0]);
                ps.addDescription(new DescriptionObject('N', language, size[1]));
                store.save(ps);
            }
        }
        store.save(plpc);
        return product;
    }

    private static ReasonCode reasonCode(Store store, Language language, String code, String description, boolean sales, boolean replacement) {
        ReasonCode rc = new ReasonCode();
        rc.setCode(code);
        rc.setSales(sales);
        rc.setReplacement(replacement);
        rc.addDescription(new DescriptionObject('N', language, description));
        return store.save(rc);
    }

    private static WearerFunction function(Store store, Customer customer, String code, String description) {
        WearerFunction wf = new WearerFunction();
        wf.setCustomer(customer);
        wf.setCode(code);
        wf.setDescription(description);
        return store.save(wf);
    }

    private static void transactionType(Store store, Language language, long id, String description) {
        TransactionType tt = new TransactionType();
        tt.setID(id);
        tt.setFactoryDescription(description);
        tt.addDescription(new DescriptionObject('N', language, description));
        store.save(tt);
    }
}
