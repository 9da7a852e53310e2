// Stand-in for the ERP application server: the sample invoices, payments, statements, appendixes and contacts of Riverside Hospital,
// the payment terms of every customer, and the plant EU (invoices without AR information) with its customer Lakeside Clinic.
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.CustomerBillingInfo;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.DTOCustomerPaymentInfo;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.PaymentTerms;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.bl.plant.PlantPaymentCredentials;
import obvatia.util.ABSAES128Encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class SampleDataBilling {

    private SampleDataBilling() {
    }

    static void load(Store store) {
        Language english = store.all(Language.class).get(0);
        Plant plant = store.getWebServerPlant();
        Customer hospital = store.all(Customer.class).stream().filter(c -> c.getNumber() == 1001).findFirst().orElseThrow();
        hospital.getCurrency().setInvoiceAmountDecimals(2);
        hospital.getInvoiceFrequency().setInvoiceFrequencyNumber(1);

        PaymentTerms terms = new PaymentTerms();
        terms.addDescription(new DescriptionObject('N', english, "Net 30 days"));
        store.save(terms);
        for (Customer customer : store.all(Customer.class)) {
            CustomerBillingInfo billingInfo = new CustomerBillingInfo();
            billingInfo.setPaymentTerms(terms);
            customer.setCustomerBillingInfo(store.save(billingInfo));
        }

        store.setDefaultSetting("CREDITCARDMINPAYMENT", 0.0);
        store.setDefaultSetting("CREDITCARDSURCHARGE", 3.0);
        store.setDefaultSetting("CREDITCARDMAXSURCHARGE", 25.0);

        ARTransactionType invoiceType = type(store, english, 1, "Invoice");
        ARTransactionType paymentType = type(store, english, 2, "Payment");
        CustomerLink link = new CustomerLink();
        link.setCustomerNumber(hospital.getNumber());
        link.setName(hospital.getName());
        store.save(link);
        Address address = new Address();
        address.setCity("Riverside");
        store.save(address);

        LocalDate today = LocalDate.now();
        ARTransaction open = invoice(store, hospital, invoiceType, link, address, 26001, today.minusDays(5), 1200.00, null);
        ARTransaction partly = invoice(store, hospital, invoiceType, link, address, 26002, today.minusDays(35), 850.50, null);
        ARTransaction paid = invoice(store, hospital, invoiceType, link, address, 26003, today.minusDays(65), 430.00, null);
        invoice(store, hospital, invoiceType, link, address, 26007, today.minusDays(95), 200.00, null);
        ARTransaction consolidated = invoice(store, hospital, invoiceType, link, address, 26004, today.minusDays(130), 990.00, null);
        InvoiceHeader parent = consolidated.getInvoiceHeader();
        parent.setParentInvoiceHeaderID(parent.getID());
        childInvoice(store, hospital, parent, address, 26005, today.minusDays(131), "S1", "Surgery");
        childInvoice(store, hospital, parent, address, 26006, today.minusDays(132), null, null);

        ARTransaction check = payment(store, hospital, paymentType, 1, "CHK 1001-77", today.minusDays(30), 300.00);
        apply(store, check, partly, 300.00);
        ARTransaction card = payment(store, hospital, paymentType, 2, "CC 4411", today.minusDays(60), 430.00);
        apply(store, card, paid, 430.00);
        payment(store, hospital, paymentType, 13, "ACH 2026-12", today.minusDays(3), 150.00);

        InvoiceHeader statement = new InvoiceHeader();
        statement.setStatement(true);
        statement.setInvoiceNumber(900001);
        statement.setInvoiceDate(Date.valueOf(today.minusDays(2)));
        statement.setCustomer(hospital);
        statement.setDebtor(hospital.getDebtor());
        statement.setAmount(1750.50);
        statement.setInvoiceLines(new ArrayList<>(List.of(
                statementLine(store, link, invoiceType, "D", "26001", today.minusDays(5), 1200.00),
                statementLine(store, link, invoiceType, "D", "26002", today.minusDays(35), 850.50),
                statementLine(store, link, paymentType, "C", "CHK 1001-77", today.minusDays(30), -300.00))));
        store.save(statement);

        appendix(store, hospital, "Delivery specification", 1, 1);
        appendix(store, hospital, "Price list", 2, 3);
        appendix(store, hospital, "Internal cost report", 3, 2);

        loadCardPayment(store, plant);
        loadCardConnect(store, plant, hospital);
        loadContacts(store, plant, hospital, open);
        loadEU(store, english, hospital, invoiceType);
    }

    /**
     * The plant EU, whose web server lists invoices without AR information (SHOWARINFOONWEB off), its customer 2001 with a few
     * invoices, and its web user EU (password eu) with the Billing and General menus.
     */
    private static void loadEU(Store store, Language english, Customer hospital, ARTransactionType invoiceType) {
        Plant plant = new Plant();
        plant.setCode("EU");
        plant.setName("Obvatia Laundry Brussels");
        plant.setLanguage(english);
        plant.setTimezone("Europe/Brussels");
        store.save(plant);
        store.setPlantSetting(plant, "SHOWARINFOONWEB", Boolean.FALSE);
        BusinessUnit bu = new BusinessUnit();
        bu.setPlant(plant);
        store.save(bu);
        Customer clinic = SampleData.customer(store, 2001, "Lakeside Clinic", english, bu, hospital.getInvoiceFrequency(), hospital.getCurrency(),
                store.save(new CustomerInternetOptions()));
        WEBUser eu = SampleData.webUser(store, "EU", "eu", plant, english);
        SampleData.link(store, eu, clinic, 0);
        for (WebMenuGroup group : store.all(WebMenuGroup.class)) {
            if (List.of("Billing", "General").contains(group.getStrDescription())) {
                List<Long> ids = new ArrayList<>(group.getWebUserIDs());
                ids.add(eu.getID());
                group.setWebUserIDs(ids);
            }
        }

        CustomerLink link = new CustomerLink();
        link.setCustomerNumber(clinic.getNumber());
        link.setName(clinic.getName());
        store.save(link);
        Address address = new Address();
        address.setCity("Brussels");
        store.save(address);
        LocalDate today = LocalDate.now();
        invoice(store, clinic, invoiceType, link, address, 27001, today, 640.00, null);
        invoice(store, clinic, invoiceType, link, address, 27002, today.minusDays(14), 310.25, null);
        InvoiceHeader parent = invoice(store, clinic, invoiceType, link, address, 27003, today.minusDays(28), 500.00, null).getInvoiceHeader();
        parent.setParentInvoiceHeaderID(parent.getID());
        childInvoice(store, clinic, parent, address, 27004, today.minusDays(29), "W1", "Ward 1");
        childInvoice(store, clinic, parent, address, 27005, today.minusDays(29), "W2", "Ward 2");
    }

    private static ARTransactionType type(Store store, Language language, int number, String description) {
        ARTransactionType type = new ARTransactionType();
        type.setTypeNumber(number);
        type.setFactoryDescription(description);
        type.addDescription(new DescriptionObject('N', language, description));
        return store.save(type);
    }

    private static ARTransaction invoice(Store store, Customer customer, ARTransactionType type, CustomerLink link, Address address, long number,
            LocalDate date, double amount, String splitUpCode) {
        InvoiceHeader ih = new InvoiceHeader();
        ih.setInvoiceNumber(number);
        ih.setInvoiceDate(Date.valueOf(date));
        ih.setCustomer(customer);
        ih.setDebtor(customer.getDebtor());
        ih.setDeliveryAddress(address);
        ih.setSplitUpCode(splitUpCode);
        ih.setInvoiceFrequency(customer.getInvoiceFrequency());
        ih.setAmount(amount);
        store.save(ih);
        ARTransaction art = new ARTransaction();
        art.setCustomer(customer);
        art.setDebitCredit("D");
        art.setInvoiceNumber(number);
        art.setArtransactionDate(Date.valueOf(date));
        art.setAmount(amount);
        art.setInvoiceHeader(ih);
        art.setDelToCustomerLink(link);
        art.setARTransactionType(type);
        return store.save(art);
    }

    private static void childInvoice(Store store, Customer customer, InvoiceHeader parent, Address address, long number, LocalDate date,
            String splitUpCode, String splitUpDesc) {
        InvoiceHeader child = new InvoiceHeader();
        child.setInvoiceNumber(number);
        child.setInvoiceDate(Date.valueOf(date));
        child.setCustomer(customer);
        child.setDebtor(customer.getDebtor());
        child.setDeliveryAddress(address);
        child.setSplitUpCode(splitUpCode);
        child.setSplitUpDesc(splitUpDesc);
        child.setParentInvoiceHeaderID(parent.getID());
        child.setAmount(parent.getAmount() / 2);
        store.save(child);
    }

    private static ARTransaction payment(Store store, Customer customer, ARTransactionType type, int paymentType, String reference, LocalDate date,
            double amount) {
        ARTransaction art = new ARTransaction();
        art.setCustomer(customer);
        art.setDebitCredit("C");
        art.setArtransactionDate(Date.valueOf(date));
        art.setAmount(amount);
        art.setPaymenttype(paymentType);
        art.setRemitIdentification(reference);
        art.setARTransactionType(type);
        return store.save(art);
    }

    private static void apply(Store store, ARTransaction credit, ARTransaction debit, double amount) {
        CashApplication ca = new CashApplication();
        ca.setCreditARTransaction(credit);
        ca.setDebitARTransaction(debit);
        ca.setAppliedAmount(amount);
        store.save(ca);
    }

    private static StatementLine statementLine(Store store, CustomerLink link, ARTransactionType type, String debitCredit, String reference,
            LocalDate date, double amount) {
        StatementLine line = new StatementLine();
        line.setDelToCustomer(link);
        line.setTransaction(type);
        line.setDebitCredit(debitCredit);
        line.setTransactionReference(reference);
        line.setTransactionDate(Date.valueOf(date));
        line.setAmount(amount);
        return store.save(line);
    }

    private static void appendix(Store store, Customer customer, String description, int type, int reportType) {
        CustomerInvoiceAppendix cia = new CustomerInvoiceAppendix();
        cia.setCustomer(customer);
        cia.setDescription(description);
        cia.setInvoiceAppendixType(type);
        cia.setReportType(reportType);
        store.save(cia);
    }

    /**
     * Card payment through the eBiz gateway with the plant's test credentials; the demo user may pay invoices.
     */
    private static void loadCardPayment(Store store, Plant plant) {
        store.setPlantSetting(plant, "CREDITCARDGATEWAY", 1);
        store.setPlantSetting(plant, "NEWWEBAPPLICATION", Boolean.TRUE);
        store.setPlantSetting(plant, "CREDITCARDMINPAYMENT", 100.0);
        PlantCreditCardEBC ebc = new PlantCreditCardEBC();
        ebc.setID(plant.getID());
        ebc.setEnvironment(0);
        ebc.setTestUserID("obvatia-test");
        ebc.setTestPassword("test-password");
        ebc.setTestSecurityID("test-security-id");
        store.save(ebc);
        store.all(WEBUser.class).stream().filter(u -> "DEMO".equals(u.getLoginName())).findFirst().orElseThrow().setPayInvoices(true);
    }

    /**
     * Card payment through CardConnect, for a plant whose gateway setting is 3: the plant's tokenizer in the gateway's test
     * environment, and the card token and (encrypted) bank account stored for the hospital.
     */
    private static void loadCardConnect(Store store, Plant plant, Customer hospital) {
        PlantPaymentCredentials credentials = new PlantPaymentCredentials();
        credentials.setID(plant.getID());
        credentials.setTokenizerUrl("https://fts-uat.cardconnect.com/itoke/ajax-tokenizer.html");
        store.save(credentials);
        DTOCustomerPaymentInfo info = new DTOCustomerPaymentInfo();
        info.setCustomerID(hospital.getID());
        info.setToken("9418594164541111");
        info.setExpiry("1228");
        try {
            info.setRoutingNumber(ABSAES128Encryption.getInstance().encrypt("011000015", "ENCRYPTION_KEY_PLACEHOLDER", false));
            info.setAccountNumber(ABSAES128Encryption.getInstance().encrypt("1234567890", "ENCRYPTION_KEY_PLACEHOLDER", false));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        store.save(info);
    }

    private static void loadContacts(Store store, Plant plant, Customer hospital, ARTransaction invoice) {
        store.setPlantSetting(plant, "CONTACTMAXFILES", 5);
        store.setPlantSetting(plant, "CONTACTMAXFILESIZE", 2);
        store.setPlantSetting(plant, "CONTACTMAXTOTALFILESIZE", 10);
        store.setPlantSetting(plant, "ALLOWMODIFYCONTACTNOTES", 1);

        SysUserProfile portal = new SysUserProfile(0);
        portal.setName("WEBPORTAL");
        store.save(portal);
        SysUserProfile service = new SysUserProfile(0);
        service.setName("Laura Service");
        store.save(service);
        WEBUser demo = store.all(WEBUser.class).stream().filter(u -> "DEMO".equals(u.getLoginName())).findFirst().orElseThrow();
        demo.setAllowCloseContacts(1);

        Contact contact = new Contact();
        contact.setCustomer(hospital);
        contact.setCallNumber(5001);
        contact.setTitle("Missing linen in delivery of invoice " + invoice.getInvoiceNumber());
        contact.setContactPersonName("Mary Jones");
        contact.setContactPhone("+1 555 0101");
        contact.setContactEmail("mary.jones@riverside-hospital.example");
        contact.setStatus(1);
        contact.setContactNotes("Ten sheets were missing.");
        contact.setFollowUpByUser(service);
        contact.setCreationDate(Timestamp.valueOf(LocalDateTime.now().minusDays(4)));
        store.save(contact);
        contact.getFollowUpNotesList().add(note(store, contact, portal, "Reported by phone.", LocalDateTime.now().minusDays(4)));
        contact.getFollowUpNotesList().add(note(store, contact, service, "Sheets sent with the next delivery.", LocalDateTime.now().minusDays(2)));
        ContactAttachment attachment = new ContactAttachment();
        attachment.setContact(new Contact(contact.getID()));
        attachment.setAttachmentNumber(1);
        attachment.setAttachmentName("delivery-note.txt");
        attachment.setAttachment("Delivery note 26001: 40 sheets ordered, 30 delivered.".getBytes(StandardCharsets.UTF_8));
        attachment.setCreatedByWebUser(demo);
        attachment.setTimestamp(contact.getCreationDate());
        contact.getContactAttachments().add(store.save(attachment));
    }

    private static ContactFollowUpNote note(Store store, Contact contact, SysUserProfile user, String text, LocalDateTime created) {
        ContactFollowUpNote note = new ContactFollowUpNote();
        note.setContact(new Contact(contact.getID()));
        note.setNote(text);
        note.setCreationTimestamp(Timestamp.valueOf(created));
        note.setTimestamp(Timestamp.valueOf(created));
        note.setCreatedByUserID(user.getID());
        note.setCreatedByUserFullName(user.getName());
        note.setCreatedByUserName(user.getName());
        return store.save(note);
    }
}
