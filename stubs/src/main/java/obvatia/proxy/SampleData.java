// Stand-in for the ERP application server: the sample database it starts with (plant, settings, customers, web users, web menu, ...).
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.WebDialog;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.billing.Currency;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.LabelPrinter;
import obvatia.bl.pwb.UniqueResidentialItem;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SampleData {

    private static final String[] STRING_SETTINGS = {
        "MSG_INTERNET_LOGIN", "WEBPORTALEMAIL", "LATEWEBORDERERRORMSG", "LATEWEBORDERWARNING",
        "BIPASSWORD", "BIROOTPATH", "BISERVERNAME", "BIUSERNAME", "BIANALYSISLANDINGPAGE"
    };
    private static final String[] BOOLEAN_SETTINGS = {
        "SHOWGARMENTFREEOFCHARGE", "SHOWGARMENTGRADE", "SHOWGARMENTISSUEDATE", "SHOWGARMENTREPAIRSISSUE", "SHOWGARMENTREPAIRSTOTAL",
        "SHOWGARMENTREWASHESISSUE", "SHOWGARMENTREWASHESTOTAL", "SHOWGARMENTSTAY", "SHOWGARMENTWASHESISSUE", "SHOWGARMENTWASHESTOTAL",
        "SHOWGARMENTWEEKSUSEISSUE", "SHOWGARMENTWEEKSUSETOTAL", "SHOWARINFOONWEB", "DISPLAYSTREET2", "BANKINSTITUTION",
        "ALLOWCHANGEQTYDEFAULTINV", "NEWWEBAPPLICATION", "BIVIASECUREHTTP", "SHOWLONGPRODUCTDESC", "SHOWCOUNTDEADLINESTOCUST",
        "OVERRULESSTANDARDDELIVERY", "SHOWWEBORDERTOTALS"
    };
    private static final String[] INTEGER_SETTINGS = {
        "CREDITCARDGATEWAY", "SHOWSUPPLIERPRODUCTCODE", "SHOWFABRIC", "SHOWPRODUCTREMARK", "SHOWEXPECTEDFULFILLMENT",
        "REPAIRFRONTBACKCOLOR", "WEARERINVPHASEDOUTPRODUCT", "BISERVERPORT", "BIUSEWEBUSERLANGUAGE", "WEARERFUNCTIONWEBPORTAL",
        "DELOBSOLETEINTERNETORDERS", "CHANGESWEEKRELATEDTOMAX", "CHGMAXEDITABLEONWEB", "AUTOCONFIRMWEBORDER", "ALLOWWEBORDERPASTDEADLINE",
        "STOCKCOUNTSKIPORDER", "CONTACTSTATUSES", "ALLOWEMPTYSTOCKCOUNTORDER", "HIDESAVEANDNEXTBUTTON", "ORDERDEADLINECALCULATION",
        "MAXORDERQTYWEBPDA", "WEBMAXORDERWARNING", "ALLOWLATEWEBORDERS", "WEBPRODUCTSMONTHLYUSAGE", "EMBLEMTEMPLATEACCESS",
        "WEBREPORTPREVIEWER"
    };

    private static final String[][] DAYS = {
        {"Monday", "MO"}, {"Tuesday", "TU"}, {"Wednesday", "WE"}, {"Thursday", "TH"}, {"Friday", "FR"}, {"Saturday", "SA"}, {"Sunday", "SU"}
    };

    private static final String WELCOME_MESSAGE = "Welcome to the Obvatia customer portal.\nPlease confirm your counted orders before you log off.";

    /**
     * The web menu: per group its description and the codes and descriptions of its dialogs.
     */
    private static final Object[][] MENU = {
        {"Billing", new String[][] {
            {"WebInvoices", "Invoices"}, {"WebPayments", "Payments"}, {"WebStatements", "Statements"},
            {"WebFinancialDetails", "Financial details"}, {"WebContacts", "Contacts"}, {"WebAddContact", "Add contact"}}},
        {"Linen", new String[][] {
            {"WebStockCountOrder", "Stock count order"}, {"WebConfirmStockOrder", "Confirm stock count orders"},
            {"WebOrderByDate", "Order by date"}, {"WebConfirmOrderByDate", "Confirm orders by date"},
            {"WebRptOrderByDate", "Report orders by date"}, {"WebRptOrder", "Report stock counts and orders"},
            {"WebRptBlankOrderForm", "Blank order form"}, {"WebMaintainNormStockLevels", "Norm stock levels"},
            {"WebMaintainDelStandards", "Delivery standards"}, {"WebEnterPlannedData", "Enter planned data"},
            {"WebReportPlannedData", "Report planned data"}, {"WebOverviewRejectBags", "Reject bags"},
            {"WebCountsPerServiceException", "Reject counts per service exception"}, {"WebProductSequence", "Product count sequence"},
            {"WebORScanning", "OR pack scanning"}, {"WebLinenAssistantQtyPerWeek", "Linen assistant quantities per week"},
            {"WebRptPerformance", "Performance report"}}},
        {"Garments", new String[][] {
            {"WebWearer", "Wearers"}, {"WebGarmentOrder", "Garment orders"}, {"WebGarmentOrderApproval", "Approve garment orders"},
            {"WebLocker", "Lockers"}, {"WebRptWearer", "Report wearers"}, {"WebRptWearerInventory", "Report wearer inventory"},
            {"WebRptGarmperWearer", "Report garments per wearer"}, {"WebRptWearerInscanDate", "Report wearer inscan dates"},
            {"WebRptGarmentOrders", "Report garment orders"}, {"WebRptScansperWearer", "Report scans per wearer"},
            {"WebRptWearerPrices", "Report wearer prices"}, {"WebRptDeliveredProducts", "Report delivered products"},
            {"WebReportDeliveryQuantitiesPerDay", "Delivery quantities per day"},
            {"WebReportDeliveryAmountsAndCosts", "Delivery amounts and costs"},
            {"WebMonthReportDeliveredPieces", "Month report delivered pieces"}}},
        {"Residential", new String[][] {
            {"WebClient", "Clients"}, {"WebRooms", "Rooms"}, {"WebAssignItems", "Assign items"},
            {"WebMoveItemToClient", "Move item to client"}, {"WebTakeResidetialItemsOutOfCirculation", "Take items out of circulation"},
            {"WebCheckPointScan", "Checkpoint scan"}, {"WebResidentialGarments", "Residential garments"},
            {"WebRptClients", "Report clients"}, {"WebRptResidItemsPerClient", "Report items per client"},
            {"WebRptCostSpecPerClient", "Report cost specification per client"}, {"WebRptClientDeliveryNotes", "Report client delivery notes"},
            {"WebRptResidentialCheckpointScans", "Report checkpoint scans"}}},
        {"Cost information", new String[][] {
            {"WebRptAllocationSheet", "Allocation sheet"}, {"WebAllocateDeliveries", "Allocate deliveries"},
            {"WebRptProportionsDeliveredQty", "Proportions of delivered quantities"}, {"WebBudgetEntry", "Budget entry"},
            {"WebBudgetEntryPerWeek", "Budget entry per week"}, {"WebBudgetEntryPerPeriod", "Budget entry per period"},
            {"WebPatientDaysAndInpatientAdmission", "Patient days and inpatient admissions"}, {"WebPatientDaysEntry", "Patient days per month"},
            {"WebPatientDaysPerPeriod", "Patient days per period"}, {"WebPatientDaysPerWeek", "Patient days per week"}, {"WebBIContent", "BI analysis"},
            {"WebRptMonthlyUsage", "Monthly usage"}, {"WebRptQuantitiesRestocking", "Quantities restocking"}, {"WebRptInventoryUtilization", "Monthly inventory utilization"}, {"WebRptPeriodActualBudget", "Period actual versus budget"}, {"WebRptBudgetReconciliation", "Budget reconciliation"},
            {"WebOccupationLevelEntryPerMonth", "Occupation level per month"}, {"WebOccupationLevelEntryPerPeriod", "Occupation level per period"}, {"WebMonthDefinition", "Month definition"}, {"WebCustomerBudgetDefinition", "Budget definitions"}, {"WebTargetUsagePerBudgetUnit", "Target usage per budget unit"}}},
        {"General", new String[][] {
            {"WebCustomInformation", "Custom information"}, {"WebGenericDocuments", "Documents"},
            {"WebChangeCustomer", "Change customer"}, {"WebChangePassword", "Change password"},
            {"WebChangeEmail", "Change e-mail"}, {"WebLogOff", "Log off"}}}
    };

    private SampleData() {
    }

    static void load(Store store) {
        Language english = new Language();
        english.setCode("en_US");
        store.save(english);

        Plant plant = new Plant();
        plant.setCode("AMS");
        plant.setName("Obvatia Laundry Amsterdam");
        plant.setLanguage(english);
        plant.setEMail("service@obvatia-laundry.example");
        plant.setWebSite("https://www.obvatia-laundry.example");
        plant.setTimezone("Europe/Amsterdam");
        store.save(plant);
        store.setWebServerPlant(plant);
        loadSettings(store, plant);

        BusinessUnit bu = new BusinessUnit();
        bu.setPlant(plant);
        store.save(bu);

        InvoiceFrequency weekly = store.save(new InvoiceFrequency());
        InvoiceFrequency monthly = store.save(new InvoiceFrequency());
        Currency euro = new Currency();
        euro.setCode("EUR");
        store.save(euro);

        for (int i = 0; i < DAYS.length; i++) {
            Day day = new Day(i + 1);
            day.addDescription(new DescriptionObject('N', english, DAYS[i][0]));
            day.addCode(new DescriptionObject('N', english, DAYS[i][1]));
            store.save(day);
        }

        LabelPrinter labelPrinter = new LabelPrinter();
        labelPrinter.setPlant(plant);
        store.save(labelPrinter);

        CustomerInternetOptions allOptions = options(store, true, true, true, true, true, true, true, true);
        Customer hospital = customer(store, 1001, "Riverside Hospital", english, bu, weekly, euro, allOptions, 1, 3, 5);
        hospital.setAllocationMethod(1);
        hospital.setCustomerResidentialSettings(residentialSettings(store, 1, labelPrinter));
        CustomerInternetOptions linenOptions = options(store, false, true, true, true, true, false, false, false);
        Customer hotel = customer(store, 1002, "Harbour Hotel", english, bu, monthly, euro, linenOptions, 2, 4);
        CustomerInternetOptions careOptions = options(store, true, false, false, false, false, false, true, false);
        Customer careHome = customer(store, 1003, "Greenfield Care Home", english, bu, monthly, euro, careOptions, 1);
        careHome.setCustomerResidentialSettings(residentialSettings(store, 2, labelPrinter));

        department(store, hospital, 10, "Surgery");
        department(store, hospital, 20, "Emergency");
        department(store, hospital, 30, "Maternity");
        // one distribution point per department of the hospital (the only departments so far), shared by all areas
        int pointNumber = 0;
        for (Department department : store.all(Department.class)) {
            DistributionPoint point = new DistributionPoint();
            point.setDepartment(department);
            point.setDistributionPointNumber(++pointNumber);
            point.setDescription(department.getDescription() + " linen room");
            store.save(point);
        }
        costCenter(store, hospital, "CC100", "Nursing");
        costCenter(store, hospital, "CC200", "Facilities");
        department(store, hotel, 1, "Housekeeping");
        department(store, hotel, 2, "Restaurant");
        Department eastWing = department(store, careHome, 1, "East wing");
        department(store, careHome, 2, "West wing");

        WEBUser demo = webUser(store, "DEMO", "demo", plant, english);
        demo.setCustomInfoAccess(true);
        link(store, demo, hospital, 1);
        WEBUser multi = webUser(store, "MULTI", "multi", plant, english);
        multi.setLaundryRepresent(true);
        link(store, multi, hotel, 0);
        link(store, multi, careHome, 0, eastWing);
        WEBUser twoFactor = webUser(store, "TWOFA", "twofa", plant, english);
        twoFactor.setTwoFactorAuthSecret("JBSWY3DPEHPK3PXP");
        link(store, twoFactor, hospital, 0);
        WEBUser changePassword = webUser(store, "CHANGEPW", "changepw", plant, english);
        changePassword.setChangePasswordNextLogin(true);
        link(store, changePassword, hospital, 0);
        WEBUser locked = webUser(store, "LOCKED", "locked", plant, english);
        link(store, locked, hospital, 0);

        loadMenu(store, english, Arrays.asList(demo.getID(), multi.getID(), twoFactor.getID(), changePassword.getID()));

        internetOrder(store, hotel, 2);
        internetOrder(store, hospital, 3);

        loadResidential(store, english, bu, hospital, careHome);
        SampleDataLinenBags.load(store, 1002);
        SampleDataLinen.load(store);
        SampleDataCostInfo.load(store);
        SampleDataBilling.load(store);
        SampleDataGarment.load(store);
        SampleDataResidentialClients.load(store);
        SampleDataResidentialItems.load(store);
    }

    private static void loadSettings(Store store, Plant plant) {
        for (String name : STRING_SETTINGS) {
            store.setDefaultSetting(name, "");
        }
        for (String name : BOOLEAN_SETTINGS) {
            store.setDefaultSetting(name, Boolean.FALSE);
        }
        for (String name : INTEGER_SETTINGS) {
            store.setDefaultSetting(name, 0);
        }
        store.setDefaultSetting("BIANALYSISLANDINGPAGE", "-");

        store.setPlantSetting(plant, "MSG_INTERNET_LOGIN", "Orders placed before 14:00 are delivered on the next delivery day.");
        store.setPlantSetting(plant, "WEBPORTALEMAIL", "webportal@obvatia-laundry.example");
        store.setPlantSetting(plant, "SHOWARINFOONWEB", Boolean.TRUE);
        store.setPlantSetting(plant, "SHOWWEBORDERTOTALS", Boolean.TRUE);
        store.setPlantSetting(plant, "OVERRULESSTANDARDDELIVERY", Boolean.TRUE);
        store.setPlantSetting(plant, "LATEWEBORDERERRORMSG", "The ordering deadline for this delivery date has passed.");
        store.setPlantSetting(plant, "LATEWEBORDERWARNING", "The ordering deadline for this delivery date is close.");
        store.setPlantSetting(plant, "MAXORDERQTYWEBPDA", 999);
        store.setPlantSetting(plant, "WEBMAXORDERWARNING", 500);
        store.setPlantSetting(plant, "BISERVERNAME", "localhost");
        store.setPlantSetting(plant, "BISERVERPORT", 9502);
        store.setPlantSetting(plant, "BIROOTPATH", "/shared/Web Portal");
        store.setPlantSetting(plant, "BIUSERNAME", "portal");
        store.setPlantSetting(plant, "BIPASSWORD", "portal");
    }

    private static CustomerInternetOptions options(Store store, boolean garments, boolean stockCount, boolean countOrder, boolean orderByDate,
            boolean maintainStdDeliv, boolean maintainStockLevels, boolean residential, boolean contacts) {
        CustomerInternetOptions cio = new CustomerInternetOptions();
        cio.setGarmentsWebPortal(garments);
        cio.setStockCountWebPortal(stockCount);
        cio.setCountOrderFunction(countOrder);
        cio.setOrderByDateWebPortal(orderByDate);
        cio.setMaintainStdDeliv(maintainStdDeliv);
        cio.setMaintainStockLevels(maintainStockLevels);
        cio.setResidentialWebPortal(residential);
        cio.setContactsWebPortal(contacts);
        cio.setAutomaticContactUpdates(contacts);
        return store.save(cio);
    }

    static Customer customer(Store store, long number, String name, Language language, BusinessUnit bu, InvoiceFrequency frequency,
            Currency currency, CustomerInternetOptions cio, long... countDays) {
        Customer customer = new Customer(store.nextID());
        customer.setNumber(number);
        customer.setName(name);
        customer.setLanguage(language);
        customer.setDefaultBU(bu);
        customer.setInvoiceFrequency(frequency);
        customer.setCurrency(currency);
        customer.setCustomerInternetOptions(cio);
        customer.setEncryptedId(encryptedId(customer.getID()));
        List<Long> days = new ArrayList<>();
        for (long day : countDays) {
            days.add(day);
        }
        customer.setCountDayIDs(days);
        Debtor debtor = new Debtor(customer.getID());
        debtor.setNumber(number);
        debtor.setName(name);
        debtor.setEncryptedId(customer.getEncryptedId());
        customer.setDebtor(debtor);
        return store.save(customer);
    }

    /**
     * The ID under which BI reports know the customer: a keyed hash of its ID.
     */
    private static String encryptedId(long id) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("obvatia-webportal".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal(Long.toString(id).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash).substring(0, 22);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static CustomerResidentialSettings residentialSettings(Store store, int webPortalLabels, LabelPrinter labelPrinter) {
        CustomerResidentialSettings crs = new CustomerResidentialSettings();
        crs.setWebPortalLabels(webPortalLabels);
        crs.setLabelPrinter(labelPrinter);
        return store.save(crs);
    }

    private static Department department(Store store, Customer customer, long number, String description) {
        Department department = new Department();
        department.setCustomer(customer);
        department.setNumber(number);
        department.setDescription(description);
        return store.save(department);
    }

    private static void costCenter(Store store, Customer customer, String code, String description) {
        CostCenter cc = new CostCenter();
        cc.setCustomer(customer);
        cc.setCode(code);
        cc.setDescription(description);
        store.save(cc);
    }

    static WEBUser webUser(Store store, String loginName, String password, Plant plant, Language language) {
        WEBUser user = new WEBUser();
        user.setLoginName(loginName);
        user.setPassword(password);
        user.setActive(true);
        user.setPlant(plant);
        user.setLanguage(language);
        user.setAllowChangePassword(1);
        user.setAllowChangeEmail(1);
        user.setAllowCreateContacts(1);
        user.setWelcomeMessage(WELCOME_MESSAGE);
        user.setEMail(loginName.toLowerCase() + "@example.com");
        return store.save(user);
    }

    static void link(Store store, WEBUser user, Customer customer, int workOrderApprover, Department... departments) {
        WEBUserCustomer link = new WEBUserCustomer();
        link.setWebUser(user);
        link.setCustomer(customer);
        link.setWorkOrderApprover(workOrderApprover);
        link.setDepartments(Arrays.asList(departments));
        store.save(link);
    }

    private static void loadMenu(Store store, Language language, List<Long> webUserIds) {
        for (Object[] group : MENU) {
            String groupName = (String) group[0];
            List<WebMenuDialog> menuDialogs = new ArrayList<>();
            for (String[] dialogData : (String[][]) group[1]) {
                WebDialog dialog = new WebDialog();
                dialog.setCode(dialogData[0]);
                dialog.setDescription(dialogData[1]);
                store.save(dialog);
                WebMenuDialog menuDialog = new WebMenuDialog();
                menuDialog.setDialog(dialog);
                if ("WebBIContent".equals(dialog.getCode())) {
                    menuDialog.setBiAnalysis("Customer overview");
                }
                menuDialogs.add(store.save(menuDialog));
            }
            WebMenuGroup menuGroup = new WebMenuGroup();
            menuGroup.setStrDescription(groupName);
            menuGroup.addDescription(new DescriptionObject('N', language, groupName));
            menuGroup.setAllMenuDialogs(menuDialogs);
            menuGroup.setWebUserIDs(webUserIds);
            store.save(menuGroup);
        }
    }

    private static void internetOrder(Store store, Customer customer, int status) {
        InternetOrder order = new InternetOrder();
        order.setCustomer(customer);
        order.setStatus(status);
        store.save(order);
    }

    private static void loadResidential(Store store, Language language, BusinessUnit bu, Customer hospital, Customer careHome) {
        Activity residential = new Activity();
        residential.setCode("RES");
        residential.setStrDescription("Residential laundry");
        residential.addDescription(new DescriptionObject('N', language, "Residential laundry"));
        store.save(residential);
        for (Customer customer : Arrays.asList(hospital, careHome)) {
            CustomerActivities ca = new CustomerActivities();
            ca.setCustomer(customer);
            ca.setActivity(residential);
            ca.setBusinessUnit(bu);
            store.save(ca);
        }

        uniqueIdConfiguration(store, bu, 6, 10, "OR", false);
        uniqueIdConfiguration(store, bu, 5, 10, "RS", true);
        uniqueIdConfiguration(store, bu, 5, 8, "SC", false);

        Stay inLaundry = stay(store, language, 10, "IN", "In laundry");
        Stay outscanned = stay(store, language, 20, "OUT", "Outscanned");
        stay(store, language, 30, "NSL", "Label not scanned");
        Stay notAssigned = stay(store, language, 90, "NA", "Not assigned");

        Client anna = client(store, 1, "Anna de Vries");
        client(store, 2, "Pieter Jansen");

        residentialItem(store, bu, hospital, anna, outscanned, "RS00000001", "SC000001", false);
        residentialItem(store, bu, hospital, anna, inLaundry, "RS00000002", null, false);
        residentialItem(store, bu, hospital, null, notAssigned, "RS00000003", null, true);
        residentialItem(store, bu, hospital, null, notAssigned, null, "SC000009", false);
        residentialItem(store, bu, careHome, null, notAssigned, "RS00000101", null, false);
    }

    private static void uniqueIdConfiguration(Store store, BusinessUnit bu, int packageType, int length, String prefix, boolean primary) {
        UniqueIdConfiguration conf = new UniqueIdConfiguration();
        conf.setBusinessUnit(bu);
        conf.setPackageType(packageType);
        conf.setLength(length);
        conf.setFormat(1);
        conf.setPrefix(prefix);
        conf.setPrimaryID(primary);
        store.save(conf);
    }

    private static Stay stay(Store store, Language language, int stayNr, String code, String description) {
        Stay stay = new Stay();
        stay.setStayType(5);
        stay.setStayNr(stayNr);
        stay.setCode(code);
        stay.setFactoryDescription(description);
        stay.setStrDescription(description);
        stay.addDescription(new DescriptionObject('N', language, description));
        return store.save(stay);
    }

    private static Client client(Store store, long number, String name) {
        Client client = new Client();
        client.setClientNumber(number);
        client.setName(name);
        return store.save(client);
    }

    private static void residentialItem(Store store, BusinessUnit bu, Customer customer, Client client, Stay stay, String primaryCode,
            String secondaryCode, boolean ragged) {
        UniqueResidentialItem item = new UniqueResidentialItem();
        item.setBusinessUnit(bu);
        item.setCustomer(customer);
        item.setClient(client);
        item.setStay(stay);
        item.setPrimaryIDCode(primaryCode);
        item.setSecondaryIDCode(secondaryCode);
        item.setRagged(ragged);
        store.save(item);
    }
}
