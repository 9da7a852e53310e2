// Stand-in for the ERP application server: the sample garment data (cost centers, distribution and delivery points, products, wearers, work orders, lockers).
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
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

        CostCenter nursing = costCenter(store, hospital, "CC100", "Nursing");
        costCenter(store, hospital, "CC200", "Facilities");
        for (Department d : store.all(Department.class)) {
            if (d.getCustomer() != null && d.getCustomer().getID() == hospital.getID()) {
                distributionPoint(store, d, d.getNumber() * 10 + 1, d.getDescription() + " ward");
            }
        }
        deliveryPoint(store, hospital, "DP1", "Main entrance", true);
        deliveryPoint(store, hospital, "DP2", "Staff building", true);
        deliveryPoint(store, hospital, "DP9", "Old wing", false);

        Activity garments = new Activity();
        garments.setCode("GAR");
        garments.addDescription(new DescriptionObject('N', language, "Garment service"));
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
    }

    private static CostCenter costCenter(Store store, Customer customer, String code, String description) {
        CostCenter cc = new CostCenter();
        cc.setCustomer(customer);
        cc.setCode(code);
        cc.setDescription(description);
        return store.save(cc);
    }

    private static DistributionPoint distributionPoint(Store store, Department department, long number, String description) {
        DistributionPoint dp = new DistributionPoint();
        dp.setDepartment(department);
        dp.setDistributionPointNumber(number);
        dp.setDescription(description);
        return store.save(dp);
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
