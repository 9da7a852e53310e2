// Stand-in for the ERP application server: the sample linen data (products per distribution point, reject bags, OR packs).
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.bag.LaundryBag;
import obvatia.bl.bag.LaundryBagDelContWebCount;
import obvatia.bl.bag.LaundryBagDelivery;
import obvatia.bl.bag.LaundryBagDeliveryContents;
import obvatia.bl.bag.LaundryBagType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.RejectReason;
import obvatia.bl.ors.ORPack;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.time.LocalDate;

final class SampleDataLinenBags {

    private SampleDataLinenBags() {
    }

    /**
     * Loads the linen data of the customer with the number: products on distribution points of two of its departments, reject bags
     * (an open and a processed one) with their counts, and its OR packs.
     */
    static void load(Store store, long customerNumber) {
        Customer customer = store.all(Customer.class).stream().filter(c -> c.getNumber() == customerNumber).findFirst().orElseThrow();
        Language language = customer.getLanguage();
        Plant plant = store.getWebServerPlant();
        store.setPlantSetting(plant, "WEIGHTUNIT", "kg");
        store.setPlantSetting(plant, "WEIGHTDECIMALSMANUALINPUT", 2);
        store.setDefaultSetting("RECORDONSITEINVENTORY", Boolean.FALSE);

        SizeDefinition size = store.save(new SizeDefinition());
        size.setCode("STD");
        FinishingMethod folded = store.save(new FinishingMethod());
        folded.setCode("FLD");
        Product towel = product(store, language, "TOW", "Bath towel", 0.5);
        Product sheet = product(store, language, "SHE", "Bed sheet", 0.8);
        Product gown = product(store, language, "GOW", "Patient gown", 0.3);

        Department[] departments = store.all(Department.class).stream().filter(d -> d.getCustomer().getID() == customer.getID())
                .sorted((a, b) -> Long.compare(a.getNumber(), b.getNumber())).limit(2).toArray(Department[]::new);
        DistributionPoint store1 = distributionPoint(store, departments[0], 1, departments[0].getDescription() + " store");
        DistributionPoint ward = distributionPoint(store, departments[0], 2, departments[0].getDescription() + " ward");
        DistributionPoint store2 = distributionPoint(store, departments[1], 1, departments[1].getDescription() + " store");
        ProductListPerDistributionPoint storeTowels = plpd(store, store1, towel, size, folded, 1);
        ProductListPerDistributionPoint storeSheets = plpd(store, store1, sheet, size, folded, 2);
        plpd(store, store1, gown, size, folded, 3);
        plpd(store, ward, sheet, size, folded, 1);
        plpd(store, ward, gown, size, folded, 2);
        plpd(store, store2, towel, size, folded, 1);
        plpd(store, store2, gown, size, folded, 2);

        Status open = status(store, "10", "Open");
        status(store, "30", "Confirmed");
        Status processed = status(store, "40", "Processed");
        LaundryBagType small = bagType(store, "Small reject bag", 5.0);
        bagType(store, "Large reject bag", 10.0);
        RejectReason stains = rejectReason(store, language, "ST", "Stains", 1, true);
        RejectReason torn = rejectReason(store, language, "TO", "Torn", 2, true);
        rejectReason(store, language, "WR", "Wrong item", 3, true);
        rejectReason(store, language, "LO", "Lost", 4, false);

        UniqueIdConfiguration rejectBags = new UniqueIdConfiguration();
        rejectBags.setBusinessUnit(customer.getDefaultBU());
        rejectBags.setPackageType(11);
        rejectBags.setLength(8);
        rejectBags.setFormat(1);
        rejectBags.setPrefix("RB");
        rejectBags.setPrimaryID(true);
        store.save(rejectBags);

        LocalDate today = LocalDate.now();
        LaundryBagDelivery openBag = bag(store, "RB000001", small, store1, open, today, LaundryBagMgr.nextVisitDay(store, today, customer.getID()));
        LaundryBagDeliveryContents towels = contents(store, openBag, towel, size, folded);
        count(store, towels, stains, 2, null);
        count(store, towels, torn, 1, null);
        LaundryBagDelivery processedBag = bag(store, "RB000002", small, store2, processed, today, today);
        LaundryBagDeliveryContents gowns = contents(store, processedBag, gown, size, folded);
        count(store, gowns, stains, 3, 3);

        orPack(store, "OR00000001", storeTowels);
        orPack(store, "OR00000002", storeTowels);
        orPack(store, "OR00000003", storeSheets);
    }

    private static Product product(Store store, Language language, String code, String description, double weight) {
        Product product = new Product();
        product.setCode(code);
        product.setStrDescription(description);
        product.addDescription(new DescriptionObject('N', language, description));
        product.setTheoreticalWeight(weight);
        return store.save(product);
    }

    private static DistributionPoint distributionPoint(Store store, Department department, long number, String description) {
        DistributionPoint dp = new DistributionPoint();
        dp.setDepartment(department);
        dp.setDistributionPointNumber(number);
        dp.setDescription(description);
        return store.save(dp);
    }

    private static ProductListPerDistributionPoint plpd(Store store, DistributionPoint dp, Product product, SizeDefinition size,
            FinishingMethod fm, int countSequence) {
        ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint();
        plpd.setDistributionPoint(dp);
        plpd.setProduct(product);
        plpd.setSizeDefinition(size);
        plpd.setFinishingMethod(fm);
        plpd.setCountSequence(countSequence);
        return store.save(plpd);
    }

    private static Status status(Store store, String code, String description) {
        Status status = new Status();
        status.setCode(code);
        status.setDescription(description);
        return store.save(status);
    }

    private static LaundryBagType bagType(Store store, String description, double maxContentWeight) {
        LaundryBagType type = new LaundryBagType();
        type.setDescription(description);
        type.setMaxContentWeight(maxContentWeight);
        return store.save(type);
    }

    private static RejectReason rejectReason(Store store, Language language, String code, String description, int sequence, boolean web) {
        RejectReason reason = new RejectReason();
        reason.setCode(code);
        reason.setStrDescription(description);
        reason.addDescription(new DescriptionObject('N', language, description));
        reason.setSequenceNumber(sequence);
        reason.setWebServiceException(web);
        return store.save(reason);
    }

    private static LaundryBagDelivery bag(Store store, String code, LaundryBagType type, DistributionPoint dp, Status status, LocalDate entry,
            LocalDate pickUp) {
        LaundryBag bag = new LaundryBag();
        bag.setIdCode(code);
        bag.setLaundryBagType(type);
        bag.setMaxWeight(type.getMaxContentWeight());
        store.save(bag);
        LaundryBagDelivery lbd = new LaundryBagDelivery();
        lbd.setLaundryBag(bag);
        lbd.setDistributionPoint(dp);
        lbd.setDepartment(dp.getDepartment());
        lbd.setStatus(status);
        lbd.setEntryDate(Date.valueOf(entry));
        lbd.setExpectedPickUpDate(Date.valueOf(pickUp));
        return store.save(lbd);
    }

    private static LaundryBagDeliveryContents contents(Store store, LaundryBagDelivery lbd, Product product, SizeDefinition size, FinishingMethod fm) {
        LaundryBagDeliveryContents lbdc = new LaundryBagDeliveryContents();
        lbdc.setLaundryBagDelivery(lbd);
        lbdc.setProduct(product);
        lbdc.setSizeDefinition(size);
        lbdc.setFinishingMethod(fm);
        lbdc.setTheoreticalWeight(product.getTheoreticalWeight());
        return store.save(lbdc);
    }

    private static void count(Store store, LaundryBagDeliveryContents lbdc, RejectReason reason, int rejectCount, Integer confirmedCount) {
        LaundryBagDelContWebCount count = new LaundryBagDelContWebCount();
        count.setLaundryBagDeliveryContents(lbdc);
        count.setRejectReason(reason);
        count.setRejectCount(rejectCount);
        count.setConfirmedCount(confirmedCount);
        store.save(count);
    }

    private static void orPack(Store store, String code, ProductListPerDistributionPoint plpd) {
        ORPack pack = new ORPack();
        pack.setIdCode(code);
        pack.setProductListPerDistributionPoint(plpd);
        store.save(pack);
    }
}
