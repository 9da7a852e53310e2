// Stand-in for the ERP application server: the sample residential clients (rooms, genders, flags, clients, contact persons, items, scans, notes, invoices).
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.Currency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceHeaderClient;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Gender;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.scan.TransactionType;
import obvatia.dto.pwb.DTOClientDeliveryNoteForWeb;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SampleDataResidentialClients {

    private SampleDataResidentialClients() {
    }

    static void load(Store store) {
        Language language = store.all(Language.class).get(0);
        Customer hospital = customer(store, 1001);
        Customer careHome = customer(store, 1003);

        store.setDefaultSetting("PUBLICSERVICENOVALIDATION", 0);
        store.setDefaultSetting("INACTIVECLIENTDATES", 1);
        store.setDefaultSetting("DEFAULTCLIENTNR", 2);
        store.setDefaultSetting("HIDEGENDERFIELD", 0);
        store.setDefaultSetting("EXPORTCHARSET", 0);
        for (Currency currency : store.all(Currency.class)) {
            currency.setDecimals(2);
        }
        for (UniqueIdConfiguration conf : store.all(UniqueIdConfiguration.class)) {
            conf.setGenerateIDCodes(conf.getPackageType() == 5 && conf.isPrimaryID());
        }
        Workstation workstation = new Workstation();
        workstation.setCode("WEB1");
        workstation.setStationNumber("1");
        store.save(workstation);

        settings(hospital);
        settings(careHome);

        // Female and Male come with the garment data
        Gender female = store.all(Gender.class).stream().filter(g -> "F".equals(g.getCode())).findFirst().orElseThrow();
        Gender male = store.all(Gender.class).stream().filter(g -> "M".equals(g.getCode())).findFirst().orElseThrow();
        gender(store, language, "N", "Not specified");
        Flag hospitalised = flag(store, language, "HOS", "Hospitalised");
        flag(store, language, "DEC", "Deceased");
        Flag repair = flag(store, language, "REP", "Repair needed");

        DepartmentRoom r101 = room(store, department(store, hospital, 10), "101", true);
        DepartmentRoom r102 = room(store, department(store, hospital, 10), "102", true);
        DepartmentRoom r201 = room(store, department(store, hospital, 20), "201", true);
        room(store, department(store, hospital, 20), "299", false);
        DepartmentRoom e1 = room(store, department(store, careHome, 1), "E1", true);
        room(store, department(store, careHome, 1), "E2", true);
        room(store, department(store, careHome, 2), "W1", true);
        DistributionPoint maternityWard = new DistributionPoint();
        maternityWard.setDepartment(department(store, hospital, 30));
        maternityWard.setDistributionPointNumber(4);
        maternityWard.setDescription("Maternity ward");
        store.save(maternityWard);

        ClientCategory standard = new ClientCategory();
        standard.setCustomer(hospital);
        standard.setDescription("Standard");
        store.save(standard);
        ClientInvoiceCategory invoiceCategory = new ClientInvoiceCategory();
        invoiceCategory.setCustomer(hospital);
        invoiceCategory.setDescription("Private invoice");
        invoiceCategory.setDefaultCategory(true);
        invoiceCategory.setInvoiceTo(1);
        store.save(invoiceCategory);

        LocalDate since = LocalDate.now().minusYears(1);
        ClientResident anna = client(store, hospital, 1, "Anna", "Anna de Vries", r101, female, since, null, invoiceCategory);
        ClientResident pieter = client(store, hospital, 2, "Pieter", "Pieter Jansen", r102, male, since, null, invoiceCategory);
        pieter.setFlag(hospitalised);
        pieter.setFlagStartDate(Date.valueOf(LocalDate.now().minusDays(3)));
        client(store, hospital, 3, "Maria", "Maria Bakker", r201, female, since.minusYears(1), LocalDate.now().minusMonths(2), invoiceCategory);
        client(store, hospital, 4, "Jan", "Jan Smit", r201, male, since, null, invoiceCategory);
        client(store, hospital, 5, "Kees", "Kees Visser", r102, male, since, null, invoiceCategory);
        client(store, hospital, 6, "Els", "Els Mulder", r101, female, since, null, invoiceCategory);
        client(store, careHome, 1, "Henk", "Henk Vos", e1, male, since, null, null);

        contact(store, anna, 1, "Sophie de Vries", true, "Canal Street 12", "1012 AB", "Amsterdam");
        contact(store, anna, 2, "Tom de Vries", false, "", "", "");

        Status inCirculation = status(store, "10", "In circulation");
        status(store, "20", "Not assigned");
        FinishingMethod folded = finishingMethod(store, language, "FOLD", "Folded");
        FinishingMethod hanging = finishingMethod(store, language, "HANG", "On hanger");
        WashingProcess wash40 = washingProcess(store, language, "40", "40 degrees");
        washingProcess(store, language, "60", "60 degrees");
        Color white = color(store, language, "WHITE", "White");
        color(store, language, "BLUE", "Blue");
        Product shirt = product(store, language, "SHIRT", "Shirt", wash40, white, folded, hanging);
        Product trousers = product(store, language, "TROUS", "Trousers", wash40, white, folded);
        size(store, shirt, "*");
        size(store, shirt, "M");
        size(store, trousers, "L");

        Stay inLaundry = stay(store, 10);
        Stay atCustomer = stay(store, 20);
        Stay notAssigned = stay(store, 90);
        UniqueResidentialItem shirtItem = null;
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            if (item.getClient() != null) {
                item.setClient(store.get(ClientResident.class, item.getClient().getID()));
            }
            if ("RS00000001".equals(item.getPrimaryIDCode())) {
                shirtItem = item;
                assign(item, inCirculation, shirt, folded, 12.5, LocalDateTime.now().minusDays(2));
            } else if ("RS00000002".equals(item.getPrimaryIDCode())) {
                assign(item, inCirculation, shirt, hanging, 12.5, LocalDateTime.now().minusDays(10));
            }
        }
        UniqueResidentialItem trousersItem = item(store, hospital, anna, atCustomer, "RS00000201");
        assign(trousersItem, inCirculation, trousers, folded, 18.0, LocalDateTime.now().minusDays(4));
        UniqueResidentialItem label = item(store, hospital, anna, notAssigned, "RS00000202");
        label.setStatus(store.all(Status.class).get(1));
        item(store, hospital, pieter, atCustomer, "RS00000203");
        TransactionType checkpoint = new TransactionType(35); // the type PWBMgr books checkpoint scans with
        checkpoint.setFactoryDescription("Checkpoint scan");
        checkpoint.addDescription(new DescriptionObject('N', language, "Checkpoint scan"));
        store.save(checkpoint);
        if (shirtItem != null) {
            TransactionType inscan = transactionType(store, language, "Inscan");
            TransactionType outscan = transactionType(store, language, "Outscan");
            scan(store, shirtItem, inscan, LocalDateTime.now().minusDays(3).withHour(8), "IN01");
            scan(store, shirtItem, outscan, LocalDateTime.now().minusDays(2).withHour(14), "OUT01");
            UniqueResidentialItemFlag itemFlag = new UniqueResidentialItemFlag(repair.getID());
            itemFlag.setUniqueResidentialItemID(shirtItem.getID());
            itemFlag.setCode(repair.getCode());
            itemFlag.setFlagType(4);
            itemFlag.setStrDescription(repair.getStrDescription());
            itemFlag.addDescription(new DescriptionObject('N', language, repair.getStrDescription()));
            itemFlag.setStartDate(Date.valueOf(LocalDate.now().minusDays(2)));
            shirtItem.getFlags().add(itemFlag);
        }

        deliveryNote(store, anna, 5001, LocalDate.now(), 3, "Surgery");
        deliveryNote(store, anna, 4990, LocalDate.now().minusDays(7), 2, "Surgery");
        invoice(store, anna, 900101, LocalDate.now().minusDays(20), 45.50, 55.06, (byte) 1);

        WEBUser resident = new WEBUser();
        WEBUser demo = store.all(WEBUser.class).get(0);
        resident.setLoginName("RESID");
        resident.setPassword("resid");
        resident.setActive(true);
        resident.setPlant(store.get(Plant.class, demo.getPlant().getID()));
        resident.setLanguage(language);
        resident.setAllowChangePassword(1);
        resident.setAllowMoveClient(1);
        resident.setWelcomeMessage(demo.getWelcomeMessage());
        store.save(resident);
        for (Customer customer : Arrays.asList(hospital, careHome)) {
            WEBUserCustomer link = new WEBUserCustomer();
            link.setWebUser(resident);
            link.setCustomer(customer);
            link.setDepartments(new ArrayList<>());
            store.save(link);
        }
        for (WebMenuGroup group : store.all(WebMenuGroup.class)) {
            List<Long> ids = new ArrayList<>(group.getWebUserIDs());
            ids.add(resident.getID());
            group.setWebUserIDs(ids);
        }
    }

    private static Customer customer(Store store, long number) {
        return store.all(Customer.class).stream().filter(c -> c.getNumber() == number).findFirst().orElseThrow();
    }

    private static void settings(Customer customer) {
        CustomerResidentialSettings crs = customer.getCustomerResidentialSettings();
        crs.setCustomer(new Customer(customer.getID()));
        crs.setWebPortalDelayedPieces(1);
        crs.setWebPortalBilling(1);
        crs.setAllowClientInvoiceEmailing(true);
        crs.setInactiveClientsServiceDays(14);
        crs.setFirstTimeFreeOfChargeLabels(2);
        crs.setCustomerClients(1);
    }

    private static Gender gender(Store store, Language language, String code, String description) {
        Gender gender = new Gender();
        gender.setCode(code);
        gender.setStrDescription(description);
        gender.addDescription(new DescriptionObject('N', language, description));
        return store.save(gender);
    }

    private static Flag flag(Store store, Language language, String code, String description) {
        Flag flag = new Flag();
        flag.setCode(code);
        flag.setFlagType(4);
        flag.setUseInWebApplication(true);
        flag.setAllDescriptions(language, description);
        return store.save(flag);
    }

    private static Department department(Store store, Customer customer, long number) {
        return store.all(Department.class).stream()
                .filter(d -> d.getCustomer() != null && d.getCustomer().getID() == customer.getID() && d.getNumber() == number)
                .findFirst().orElseThrow();
    }

    private static DepartmentRoom room(Store store, Department department, String number, boolean active) {
        DepartmentRoom room = new DepartmentRoom();
        room.setDepartment(department);
        room.setRoomNumber(number);
        room.setActive(active);
        return store.save(room);
    }

    /**
     * The client, replacing the plain client of the same number and customer stored before, if any.
     */
    private static ClientResident client(Store store, Customer customer, long number, String firstName, String name, DepartmentRoom room,
            Gender gender, LocalDate dateActive, LocalDate dateInactive, ClientInvoiceCategory invoiceCategory) {
        ClientResident client = new ClientResident();
        if (customer.getNumber() == 1001) {
            for (Client plain : store.all(Client.class)) {
                if (plain.getClientNumber() == number) {
                    client.setID(plain.getID());
                    store.remove(Client.class, plain.getID());
                }
            }
        }
        client.setCustomer(customer);
        client.setClientNumber(number);
        client.setFirstName(firstName);
        client.setName(name);
        String[] words = name.split(" ");
        client.setSearchName(words[words.length - 1].toUpperCase());
        client.setLabelName(name);
        client.setAdminNumber("A" + (1000 + number));
        client.setDepartmentRoom(room);
        client.setGender(gender);
        client.setDateActive(Date.valueOf(dateActive));
        client.setDateInactive(dateInactive == null ? ABSDateUtils.getABSMaxDate() : Date.valueOf(dateInactive));
        client.setBirthDate(Date.valueOf(LocalDate.of(1940, 1, 1).plusDays(number * 400)));
        client.setLaundryServicesParticipant(true);
        client.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        ClientBillingInfo billing = new ClientBillingInfo();
        billing.setInvoiceCategory(invoiceCategory);
        billing.setSendInvoiceTo((byte) (invoiceCategory == null ? 0 : 1));
        billing.setLastUpdate(client.getLastUpdate());
        client.setBillingInfo(billing);
        return store.save(client);
    }

    private static void contact(Store store, ClientResident client, long number, String name, boolean invoiceContact, String street,
            String zipCode, String city) {
        ClientContactPerson contact = new ClientContactPerson();
        contact.setClientID(client.getID());
        contact.setNumber(number);
        contact.setName(name);
        contact.setInvoiceContactPerson(invoiceContact);
        Address address = new Address();
        address.setStreet(street);
        address.setZipCode(zipCode);
        address.setCity(city);
        contact.setAddress(street.isEmpty() ? null : address);
        store.save(contact);
    }

    private static Status status(Store store, String code, String description) {
        Status status = new Status();
        status.setType("UR");
        status.setCode(code);
        status.setDescription(description);
        return store.save(status);
    }

    private static FinishingMethod finishingMethod(Store store, Language language, String code, String description) {
        FinishingMethod fm = new FinishingMethod();
        fm.setCode(code);
        fm.setStrDescription(description);
        fm.addDescription(new DescriptionObject('N', language, description));
        return store.save(fm);
    }

    private static WashingProcess washingProcess(Store store, Language language, String code, String description) {
        WashingProcess wp = new WashingProcess();
        wp.setCode(code);
        wp.setStrDescription(description);
        wp.addDescription(new DescriptionObject('N', language, description));
        return store.save(wp);
    }

    private static Color color(Store store, Language language, String code, String description) {
        Color color = new Color();
        color.setCode(code);
        color.setStrDescription(description);
        color.addDescription(new DescriptionObject('N', language, description));
        return store.save(color);
    }

    private static Product product(Store store, Language language, String code, String description, WashingProcess wp, Color color,
            FinishingMethod... finishingMethods) {
        Product product = new Product();
        product.setCode(code);
        product.setStrDescription(description);
        product.addDescription(new DescriptionObject('N', language, description));
        product.setResidential(true);
        product.setWashingProcess(wp);
        product.setColor(color);
        product.setFinishingMethods(new ArrayList<>(Arrays.asList(finishingMethods)));
        return store.save(product);
    }

    private static void size(Store store, Product product, String code) {
        SizeDefinition size = new SizeDefinition();
        size.setProduct(product);
        size.setCode(code);
        store.save(size);
    }

    private static Stay stay(Store store, int stayNr) {
        return store.all(Stay.class).stream().filter(s -> s.getStayType() == 5 && s.getStayNr() == stayNr).findFirst().orElseThrow();
    }

    private static UniqueResidentialItem item(Store store, Customer customer, ClientResident client, Stay stay, String code) {
        UniqueResidentialItem item = new UniqueResidentialItem();
        item.setBusinessUnit(customer.getDefaultBU());
        item.setCustomer(customer);
        item.setClient(client);
        item.setStay(stay);
        item.setPrimaryIDCode(code);
        item.setPrintDate(Date.valueOf(LocalDate.now().minusMonths(1)));
        return store.save(item);
    }

    private static void assign(UniqueResidentialItem item, Status status, Product product, FinishingMethod fm, double price, LocalDateTime stayDate) {
        item.setStatus(status);
        item.setProduct(product);
        item.setFinishingMethod(fm);
        item.setPrice(price);
        item.setAssignDate(Date.valueOf(LocalDate.now().minusMonths(1)));
        item.setLastStayDate(Timestamp.valueOf(stayDate));
    }

    private static TransactionType transactionType(Store store, Language language, String description) {
        TransactionType tt = new TransactionType();
        tt.setFactoryDescription(description);
        tt.addDescription(new DescriptionObject('N', language, description));
        return store.save(tt);
    }

    private static void scan(Store store, UniqueResidentialItem item, TransactionType tt, LocalDateTime time, String station) {
        ResidentialItemScan scan = new ResidentialItemScan();
        scan.setUniqueResidentialItemID(item.getID());
        scan.setTransactionType(tt);
        scan.setScanTimestamp(Timestamp.valueOf(time));
        scan.setStationCode(station);
        scan.setUserName("LAUNDRY");
        store.save(scan);
    }

    private static void deliveryNote(Store store, ClientResident client, long number, LocalDate date, int quantity, String department) {
        DTOClientDeliveryNoteForWeb note = new DTOClientDeliveryNoteForWeb();
        note.setClientID(client.getID());
        note.setNoteNumber(number);
        note.setDeliveryDate(Date.valueOf(date));
        note.setQuantity(quantity);
        note.setDepartmentDescription(department);
        store.save(note);
    }

    private static void invoice(Store store, ClientResident client, long number, LocalDate date, double exclVAT, double toPay, byte sendTo) {
        InvoiceHeader invoice = new InvoiceHeader();
        invoice.setInvoiceNumber(number);
        invoice.setInvoiceDate(Date.valueOf(date));
        invoice.setTotalAmountExclVAT(exclVAT);
        invoice.setTotalAmountInclVAT(toPay);
        invoice.setPayThisAmount(toPay);
        InvoiceHeaderClient ihc = new InvoiceHeaderClient();
        ihc.setClientID(client.getID());
        ihc.setSendInvoiceTo(sendTo);
        invoice.setInvoiceHeaderClient(ihc);
        store.save(invoice);
    }
}
