// Stand-in for the ERP application server: the sample residential items of Riverside Hospital (products, rooms, residents, labels, flags).
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.TransactionType;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;

final class SampleDataResidentialItems {

    private SampleDataResidentialItems() {
    }

    static void load(Store store) {
        Customer hospital = store.all(Customer.class).stream().filter(c -> c.getNumber() == 1001).findFirst().orElseThrow();
        Language language = hospital.getLanguage();
        BusinessUnit bu = hospital.getDefaultBU();
        store.setDefaultSetting("EXPORTCHARSET", 0);

        Status inCirculation = status(store, "10", "In circulation");
        Status unassigned = status(store, "20", "Unassigned");
        status(store, "30", "Out of circulation");

        Color white = described(store, new Color(), language, "White");
        Color navy = described(store, new Color(), language, "Navy");
        WashingProcess wash40 = washingProcess(store, language, "W40", "40 degrees");
        WashingProcess wash60 = washingProcess(store, language, "W60", "60 degrees");
        SizeDefinition oneSize = new SizeDefinition();
        oneSize.setCode("OS");
        described(store, oneSize, language, "One size");
        FinishingMethod folded = finishingMethod(store, language, "F", "Folded");
        FinishingMethod hanger = finishingMethod(store, language, "H", "On hanger");

        Product blouse = product(store, hospital, language, "RB01", "Blouse", white, wash40, oneSize, folded, hanger);
        Product trousers = product(store, hospital, language, "RT01", "Trousers", navy, wash60, oneSize, folded);

        flag(store, language, "NLM", "Name label missing", false);
        Flag repair = flag(store, language, "REP", "Repair needed", false);
        flag(store, language, "ABC", "Assigned by customer", true);

        DepartmentRoom room101 = null;
        DepartmentRoom room201 = null;
        for (Department department : store.all(Department.class)) {
            if (department.getCustomer() == null || department.getCustomer().getID() != hospital.getID()) {
                continue;
            }
            DistributionPoint point = new DistributionPoint();
            point.setDepartment(department);
            point.setDistributionPointNumber(department.getNumber());
            point.setDescription(department.getDescription() + " linen room");
            store.save(point);
            long floor = department.getNumber() / 10;
            DepartmentRoom first = room(store, department, point, floor + "01", floor != 3);
            room(store, department, point, floor + "02", true);
            if (floor == 1) {
                room101 = first;
            } else if (floor == 2) {
                room201 = first;
            }
        }

        ClientResident maria = resident(store, hospital, 11, "Maria Bakker", room101);
        ClientResident jan = resident(store, hospital, 12, "Jan Visser", room201);

        Stay outscanned = stay(store, 20);
        Stay notAssigned = stay(store, 90);
        Stay inLaundry = stay(store, 10);
        item(store, bu, hospital, maria, notAssigned, unassigned, "RS00000011", null, null);
        UniqueResidentialItem labelled = item(store, bu, hospital, maria, outscanned, inCirculation, "RS00000012", blouse, folded);
        item(store, bu, hospital, jan, outscanned, inCirculation, "RS00000013", trousers, folded);
        item(store, bu, hospital, maria, outscanned, inCirculation, "RS00000014", blouse, hanger);
        item(store, bu, hospital, jan, inLaundry, inCirculation, "RS00000015", trousers, folded);

        UniqueResidentialItemFlag itemFlag = new UniqueResidentialItemFlag();
        itemFlag.setUniqueResidentialItemID(labelled.getID());
        itemFlag.setFlagID(repair.getID());
        itemFlag.setFlagType(4);
        itemFlag.setCode(repair.getCode());
        itemFlag.setStrDescription(repair.getStrDescription());
        itemFlag.setAllDescriptions(repair.getAllDescriptions());
        itemFlag.setStartDate(Date.valueOf(LocalDate.now().minusDays(2)));
        store.save(itemFlag);

        ResidentialItemScan scan = new ResidentialItemScan();
        scan.setScanTimestamp(Timestamp.valueOf(LocalDateTime.now().minusDays(1)));
        scan.setUniqueResidentialItem(labelled);
        scan.setPrimaryID(labelled.getPrimaryIDCode());
        scan.setCustomer(hospital);
        scan.setClient(maria);
        scan.setStay(outscanned);
        scan.setScanStation("OUTSCAN1");
        scan.setTransactionType(new TransactionType(35));
        store.save(scan);
    }

    private static Status status(Store store, String code, String description) {
        Status status = new Status();
        status.setStatusType("UR");
        status.setCode(code);
        status.setDescription(description);
        return store.save(status);
    }

    private static <T extends obvatia.bl.PersistentObjectDesc> T described(Store store, T object, Language language, String description) {
        object.setStrDescription(description);
        object.addDescription(new DescriptionObject('N', language, description));
        return store.save(object);
    }

    private static WashingProcess washingProcess(Store store, Language language, String code, String description) {
        WashingProcess wp = new WashingProcess();
        wp.setCode(code);
        return described(store, wp, language, description);
    }

    private static FinishingMethod finishingMethod(Store store, Language language, String code, String description) {
        FinishingMethod fm = new FinishingMethod();
        fm.setCode(code);
        return described(store, fm, language, description);
    }

    private static Product product(Store store, Customer customer, Language language, String code, String description, Color color,
            WashingProcess washingProcess, SizeDefinition size, FinishingMethod... finishingMethods) {
        Product product = new Product();
        product.setCode(code);
        product.setColor(color);
        product.setWashingProcess(washingProcess);
        product.setSizeType(size);
        product.setResidential(true);
        product.setFinishingMethods(new ArrayList<>(Arrays.asList(finishingMethods)));
        described(store, product, language, description);
        ProductListPerCustomer plpc = new ProductListPerCustomer();
        plpc.setCustomer(customer);
        plpc.setProduct(product);
        store.save(plpc);
        return product;
    }

    private static Flag flag(Store store, Language language, String code, String description, boolean automatic) {
        Flag flag = new Flag();
        flag.setCode(code);
        flag.setFlagType(4);
        flag.setUseInWebApplication(true);
        flag.setAutoFlag(automatic);
        flag.setAutoNotSelectableFlag(automatic);
        return described(store, flag, language, description);
    }

    private static DepartmentRoom room(Store store, Department department, DistributionPoint point, String number, boolean active) {
        DepartmentRoom room = new DepartmentRoom();
        room.setDepartment(department);
        room.setDistributionPoint(point);
        room.setRoomNumber(number);
        room.setActive(active);
        return store.save(room);
    }

    private static ClientResident resident(Store store, Customer customer, long number, String name, DepartmentRoom room) {
        ClientResident client = new ClientResident();
        client.setCustomer(customer);
        client.setClientNumber(number);
        client.setName(name);
        client.setDepartmentRoom(room);
        return store.save(client);
    }

    private static Stay stay(Store store, int stayNr) {
        for (Stay stay : store.all(Stay.class)) {
            if (stay.getStayType() == 5 && stay.getStayNr() == stayNr) {
                return stay;
            }
        }
        throw new IllegalStateException("No stay " + stayNr);
    }

    private static UniqueResidentialItem item(Store store, BusinessUnit bu, Customer customer, ClientResident client, Stay stay, Status status,
            String primaryCode, Product product, FinishingMethod finishingMethod) {
        UniqueResidentialItem item = new UniqueResidentialItem();
        item.setBusinessUnit(bu);
        item.setCustomer(customer);
        item.setClient(client);
        item.setStay(stay);
        item.setStatus(status);
        item.setPrimaryIDCode(primaryCode);
        item.setSequenceNumber(1);
        item.setPrintDate(Date.valueOf(LocalDate.now().minusMonths(1)));
        store.save(item);
        if (product != null) {
            UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct();
            urip.setID(item.getID());
            urip.setProduct(product);
            urip.setFinishingMethod(finishingMethod);
            urip.setSizeDefinition(product.getSizeType());
            urip.setAssignDate(item.getPrintDate());
            store.save(urip);
        }
        return item;
    }
}
