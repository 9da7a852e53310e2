// Stand-in for the ERP application server: the sample residential items of Riverside Hospital's clients (labels, items to move and
// take out of circulation, distribution points and a free room per department, the out-of-circulation status, the automatic flag).
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.UniqueResidentialItem;

import java.sql.Date;
import java.time.LocalDate;

final class SampleDataResidentialItems {

    private SampleDataResidentialItems() {
    }

    /**
     * Runs after the sample residential clients, whose customers, clients, products and statuses it uses.
     */
    static void load(Store store) {
        Customer hospital = store.all(Customer.class).stream().filter(c -> c.getNumber() == 1001).findFirst().orElseThrow();
        Language language = hospital.getLanguage();

        Status outOfCirculation = new Status();
        outOfCirculation.setType("UR");
        outOfCirculation.setCode("30");
        outOfCirculation.setDescription("Out of circulation");
        store.save(outOfCirculation);

        Flag assignedByCustomer = new Flag();
        assignedByCustomer.setCode("ABC");
        assignedByCustomer.setFlagType(4);
        assignedByCustomer.setUseInWebApplication(true);
        assignedByCustomer.setAutoFlag(true);
        assignedByCustomer.setAutoNotSelectableFlag(true);
        assignedByCustomer.setAllDescriptions(language, "Assigned by customer");
        store.save(assignedByCustomer);

        for (Product product : store.all(Product.class)) {
            product.setSpecialSize(store.all(SizeDefinition.class).stream()
                    .anyMatch(s -> s.getProduct() != null && s.getProduct().getID() == product.getID()));
        }

        for (Department department : store.all(Department.class)) {
            if (department.getCustomer() == null || department.getCustomer().getID() != hospital.getID()) {
                continue;
            }
            DistributionPoint point = store.all(DistributionPoint.class).stream()
                    .filter(dp -> dp.getDepartment().getID() == department.getID()).findFirst().orElseThrow();
            for (DepartmentRoom room : store.all(DepartmentRoom.class)) {
                if (room.getDepartment() != null && room.getDepartment().getID() == department.getID()) {
                    room.setDistributionPoint(point);
                }
            }
            DepartmentRoom free = new DepartmentRoom();
            free.setDepartment(department);
            free.setDistributionPoint(point);
            free.setRoomNumber(department.getNumber() / 10 + "03");
            free.setActive(true);
            store.save(free);
        }

        ClientResident pieter = client(store, hospital, 2);
        ClientResident kees = client(store, hospital, 5);
        Status inCirculation = status(store, "10");
        Status notAssigned = status(store, "20");
        Product shirt = product(store, "SHIRT");
        FinishingMethod folded = shirt.getFinishingMethods().get(0);
        item(store, hospital, pieter, stay(store, 90), notAssigned, "RS00000011", null, null);
        item(store, hospital, kees, stay(store, 20), inCirculation, "RS00000013", shirt, folded);
        item(store, hospital, pieter, stay(store, 20), inCirculation, "RS00000014", shirt, folded);
        item(store, hospital, pieter, stay(store, 10), inCirculation, "RS00000015", shirt, folded);
    }

    private static ClientResident client(Store store, Customer customer, long number) {
        return store.all(ClientResident.class).stream()
                .filter(c -> c.getCustomer() != null && c.getCustomer().getID() == customer.getID() && c.getClientNumber() == number)
                .findFirst().orElseThrow();
    }

    private static Status status(Store store, String code) {
        return store.all(Status.class).stream().filter(s -> "UR".equals(s.getType()) && code.equals(s.getCode())).findFirst().orElseThrow();
    }

    private static Product product(Store store, String code) {
        return store.all(Product.class).stream().filter(p -> code.equals(p.getCode())).findFirst().orElseThrow();
    }

    private static Stay stay(Store store, int stayNr) {
        return store.all(Stay.class).stream().filter(s -> s.getStayType() == 5 && s.getStayNr() == stayNr).findFirst().orElseThrow();
    }

    private static void item(Store store, Customer customer, ClientResident client, Stay stay, Status status, String primaryCode, Product product,
            FinishingMethod finishingMethod) {
        UniqueResidentialItem item = new UniqueResidentialItem();
        item.setBusinessUnit(customer.getDefaultBU());
        item.setCustomer(customer);
        item.setClient(client);
        item.setStay(stay);
        item.setStatus(status);
        item.setPrimaryIDCode(primaryCode);
        item.setSequenceNumber(1);
        item.setPrintDate(Date.valueOf(LocalDate.now().minusMonths(1)));
        item.setProduct(product);
        item.setFinishingMethod(finishingMethod);
        if (product != null) {
            item.setAssignDate(item.getPrintDate());
        }
        store.save(item);
    }
}
