// Stand-in for the ERP application server: the web portal manager (log-in, two-factor check, menu, customers of a web user, portal events).
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebDialog;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebPortalEvent;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.billing.DTOCustomerPaymentInfo;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.util.ABSDateUtils;
import java.time.LocalDate;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.ReasonCode;

public class WebPortalMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    private static final String LOGIN_INVALID = "INVALID";
    private static final String LOGIN_MAX_RETRIES_REACHED = "MAXRETRIESREACHED";
    private static final String LOGIN_FAILED_NEEDS_CAPTCHA = "FAILEDLOGINNEEDSCAPTCHA";
    private static final String LOGIN_ACCOUNT_LOCKED = "ACCOUNTLOCKED";

    private static final int TOTP_STEP_SECONDS = 30;
    private static final int TOTP_MODULO = 1_000_000;

    private final ConcurrentHashMap<Long, LoginState> loginStates = new ConcurrentHashMap<>();

    WebPortalMgr(Store store) {
        super(store);
    }

    public void checkForConvertedPassword(String loginName, String password) throws ServerArchipelException {
        logger.debug("Passwords of {} are kept as they are", loginName);
    }

    /**
     * The web user with this login name (upper case) and password. Failed log-ins are counted per user: from maxRetries
     * failures on the captcha is asked for (MAXRETRIESREACHED); a failure with a solved captcha answers FAILEDLOGINNEEDSCAPTCHA,
     * and at 2 * maxRetries failures the account is locked for lockoutMinutes (ACCOUNTLOCKED). Any other failure: INVALID.
     */
    public WEBUser getWEBUserByLoginInfo(String loginName, String password, int maxRetries, boolean solvedCaptcha, int lockoutMinutes)
            throws ServerArchipelException {
        String name = loginName == null ? "" : loginName.toUpperCase();
        WEBUser user = store.all(WEBUser.class).stream().filter(u -> name.equals(u.getLoginName())).findFirst().orElse(null);
        if (user == null) {
            throw loginFailure(LOGIN_INVALID);
        }
        LoginState state = loginStates.computeIfAbsent(user.getID(), id -> new LoginState());
        synchronized (state) {
            Instant now = Instant.now();
            if (state.lockedAt != null) {
                if (now.isBefore(state.lockedAt.plus(Duration.ofMinutes(lockoutMinutes)))) {
                    throw loginFailure(LOGIN_ACCOUNT_LOCKED);
                }
                state.lockedAt = null;
                state.failures = 0;
            }
            if (password != null && password.equals(user.getPassword())) {
                state.failures = 0;
                return withCustomers(user);
            }
            state.failures++;
            logger.warn("Failed log-in {} of web user {}", state.failures, name);
            if (solvedCaptcha) {
                if (state.failures >= 2 * maxRetries) {
                    state.lockedAt = now;
                    throw loginFailure(LOGIN_ACCOUNT_LOCKED);
                }
                throw loginFailure(LOGIN_FAILED_NEEDS_CAPTCHA);
            }
            if (state.failures >= maxRetries) {
                throw loginFailure(LOGIN_MAX_RETRIES_REACHED);
            }
            throw loginFailure(LOGIN_INVALID);
        }
    }

    private static ExhaustedResultSetException loginFailure(String code) {
        return new ExhaustedResultSetException("Log-in refused", code);
    }

    private WEBUser withCustomers(WEBUser user) {
        WEBUser copy = Store.copy(user);
        copy.setAllCustomers(Store.copy(new ArrayList<>(webUserCustomers(user.getID()))));
        return copy;
    }

    /**
     * Checks a time-based one-time password (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits) against the web user's base32 secret,
     * accepting the previous, current and next step.
     */
    public boolean validateConfirmationDigits(long webUserId, Integer code, long epochSeconds) throws ServerArchipelException {
        WEBUser user = store.get(WEBUser.class, webUserId);
        if (code == null || user == null || user.getTwoFactorAuthSecret() == null) {
            return false;
        }
        byte[] key = base32Decode(user.getTwoFactorAuthSecret());
        long step = Math.floorDiv(epochSeconds, TOTP_STEP_SECONDS);
        for (long s = step - 1; s <= step + 1; s++) {
            if (totp(key, s) == code) {
                return true;
            }
        }
        return false;
    }

    private static int totp(byte[] key, long counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(Long.BYTES).putLong(counter).array());
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return binary % TOTP_MODULO;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] base32Decode(String text) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        String s = text.toUpperCase().replaceAll("[\\s=-]", "");
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (char c : s.toCharArray()) {
            int value = alphabet.indexOf(c);
            if (value < 0) {
                throw new IllegalArgumentException("Not a base32 character: " + c);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }

    /**
     * The menu groups (with their dialogs) granted to the web user.
     */
    public ArrayList<WebMenuGroup> getWebMenuDialogs(long webUserId) throws ServerArchipelException {
        ArrayList<WebMenuGroup> groups = new ArrayList<>();
        for (WebMenuGroup group : store.all(WebMenuGroup.class)) {
            if (group.getWebUserIDs().contains(webUserId)) {
                groups.add(group);
            }
        }
        return Store.copy(groups);
    }

    /**
     * One group holding the web dialogs that are in no menu group yet (none: an empty list).
     */
    public List<WebMenuGroup> getAllWebDialogsForDevelopemnt() throws ServerArchipelException {
        Set<Long> placed = new HashSet<>();
        for (WebMenuGroup group : store.all(WebMenuGroup.class)) {
            for (WebMenuDialog wmd : group.getAllMenuDialogs()) {
                placed.add(wmd.getDialog().getID());
            }
        }
        List<WebMenuDialog> unplaced = new ArrayList<>();
        for (WebDialog dialog : store.all(WebDialog.class)) {
            if (!placed.contains(dialog.getID())) {
                WebMenuDialog wmd = new WebMenuDialog(-dialog.getID());
                wmd.setDialog(dialog);
                unplaced.add(wmd);
            }
        }
        ArrayList<WebMenuGroup> groups = new ArrayList<>();
        if (!unplaced.isEmpty()) {
            WebMenuGroup group = new WebMenuGroup();
            group.setID(-1);
            group.setStrDescription("Development");
            group.setAllMenuDialogs(unplaced);
            groups.add(group);
        }
        return Store.copy(groups);
    }

    public boolean existsWebMenuDialog(long webMenuDialogId) throws ServerArchipelException {
        return store.get(WebMenuDialog.class, webMenuDialogId) != null;
    }

    public long createWebPortalEvent(WebPortalEvent event) throws ServerArchipelException {
        long id = genericCreate(event);
        logger.info("Web portal event {} of {} (ID {})", event.getWebEventType(),
                event.getWebUser() == null ? null : event.getWebUser().getLoginName(), id);
        return id;
    }

    public void webUserLoggedIn(long webUserId) throws ServerArchipelException {
        WEBUser user = store.get(WEBUser.class, webUserId);
        if (user == null) {
            throw new NoDataFoundException("No web user with ID " + webUserId, "NODATAFOUND");
        }
        WEBUser updated = Store.copy(user);
        updated.setLastinLogTimestamp(new Timestamp(System.currentTimeMillis()));
        store.save(updated);
    }

    /**
     * The customers linked to the web user, by number.
     */
    public ArrayList<Customer> getAllCustomersForWEBPortalUser(long webUserId, boolean webPortal) throws ServerArchipelException {
        return Store.copy(new ArrayList<>(customersOf(webUserId)));
    }

    public Customer loadCustomerForWebLogin(long customerId) throws ServerArchipelException {
        Customer customer = store.get(Customer.class, customerId);
        if (customer == null) {
            throw new NoDataFoundException("No customer with ID " + customerId, "NODATAFOUND");
        }
        return Store.copy(customer);
    }

    public List<CustomerInvoiceAppendix> loadAllCustomerInvoiceAppendixes(long customerId) throws ServerArchipelException {
        ArrayList<CustomerInvoiceAppendix> appendixes = new ArrayList<>();
        for (CustomerInvoiceAppendix cia : store.all(CustomerInvoiceAppendix.class)) {
            if (cia.getCustomer() != null && cia.getCustomer().getID() == customerId) {
                appendixes.add(cia);
            }
        }
        return Store.copy(appendixes);
    }

    /**
     * The days of the week on which the customer counts his stock.
     */
    public ArrayList<Day> getAllCountDaysForCustomer(long customerId) throws ServerArchipelException {
        ArrayList<Day> days = new ArrayList<>();
        Customer customer = store.get(Customer.class, customerId);
        if (customer != null) {
            for (Long dayId : customer.getCountDayIDs()) {
                Day day = store.get(Day.class, dayId);
                if (day != null) {
                    days.add(day);
                }
            }
            days.sort(Comparator.comparingLong(Day::getID));
        }
        return Store.copy(days);
    }

    /**
     * The departments of the customer the web user may see: those he is restricted to, else all of the customer's.
     */
    public List<Department> getAllDepartmentsPerWEBCustomer(long webUserId, long customerId) throws ServerArchipelException {
        ArrayList<Department> departments = new ArrayList<>();
        WEBUserCustomer link = webUserCustomer(webUserId, customerId);
        if (link != null && !link.getDepartments().isEmpty()) {
            for (Department d : link.getDepartments()) {
                Department stored = store.get(Department.class, d.getID());
                if (stored != null) {
                    departments.add(stored);
                }
            }
        } else {
            for (Department d : store.all(Department.class)) {
                if (d.getCustomer() != null && d.getCustomer().getID() == customerId) {
                    departments.add(d);
                }
            }
        }
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return Store.copy(departments);
    }

    public boolean existsCommonCustomer(long customerId) throws ServerArchipelException {
        Customer customer = store.get(Customer.class, customerId);
        return customer != null && customer.getCommonCustomer() != null;
    }

    private static final class LoginState {
        private int failures;
        private Instant lockedAt;
    }

    /**
     * The products of the distribution point in count sequence, described in the web user's language.
     */
    public ArrayList<obvatia.bl.customer.ProductListPerDistributionPoint> getAllProductSequencesForWeb(long distributionPointId,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.ProductListPerDistributionPoint> list = new ArrayList<>();
        for (obvatia.bl.customer.ProductListPerDistributionPoint plpd : store.all(obvatia.bl.customer.ProductListPerDistributionPoint.class)) {
            if (plpd.getDistributionPoint() != null && plpd.getDistributionPoint().getID() == distributionPointId) {
                obvatia.bl.customer.ProductListPerDistributionPoint copy = Store.copy(plpd);
                LaundryBagMgr.describe(store, copy.getProduct(), languages);
                list.add(copy);
            }
        }
        list.sort(java.util.Comparator.comparingInt(obvatia.bl.customer.ProductListPerDistributionPoint::getCountSequence));
        return list;
    }

    /**
     * The web user's customers whose distribution points have products with planned quantities.
     */
    public ArrayList<Customer> getAllCustomersWithWebPlannedData(long webUserId) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<>();
        for (Customer customer : customersOf(webUserId)) {
            if (store.all(ProductListPerDistributionPoint.class).stream()
                    .anyMatch(p -> p.getDistributionPoint().getDepartment().getCustomer().getID() == customer.getID())) {
                customers.add(customer);
            }
        }
        return Store.copy(customers);
    }

    /**
     * The products kept at the distribution points of the customers, by code.
     */
    public List<Product> getAllProductsForWebReport(List<Long> customerIds, WebLanguagesDTO languages) throws ServerArchipelException {
        List<Product> products = new ArrayList<>();
        for (ProductListPerDistributionPoint plpd : store.all(ProductListPerDistributionPoint.class)) {
            if (customerIds.contains(plpd.getDistributionPoint().getDepartment().getCustomer().getID())
                    && products.stream().noneMatch(p -> p.getID() == plpd.getProduct().getID())) {
                products.add(plpd.getProduct());
            }
        }
        products.sort(Comparator.comparing(Product::getCode));
        return Store.copy(new ArrayList<>(products));
    }

    /**
     * The products of the distribution points of the customers, limited to the given departments, distribution points and
     * products (an empty list does not limit).
     */
    public ArrayList<ProductListPerDistributionPoint> getPLPDForReportWebPlannedData(long webUserId, ArrayList<Long> customerIds, long from,
            long to, ArrayList<Long> costCenterIds, ArrayList<Long> departmentIds, ArrayList<Long> distributionPointIds,
            ArrayList<Long> productGroupIds, ArrayList<Long> productIds, ArrayList<Long> activityIds) throws ServerArchipelException {
        ArrayList<ProductListPerDistributionPoint> result = new ArrayList<>();
        for (ProductListPerDistributionPoint plpd : store.all(ProductListPerDistributionPoint.class)) {
            DistributionPoint dp = plpd.getDistributionPoint();
            if (customerIds.contains(dp.getDepartment().getCustomer().getID())
                    && (departmentIds.isEmpty() || departmentIds.contains(dp.getDepartment().getID()))
                    && (distributionPointIds.isEmpty() || distributionPointIds.contains(dp.getID()))
                    && (productIds.isEmpty() || productIds.contains(plpd.getProduct().getID()))) {
                result.add(plpd);
            }
        }
        return Store.copy(result);
    }

    /**
     * The products delivered to the customers: those kept at their distribution points.
     */
    public List<Product> getAllProductsFromDeliveryHistory(List<Long> customerIds, WebLanguagesDTO languages, boolean longDescription)
            throws ServerArchipelException {
        return getAllProductsForWebReport(customerIds, languages);
    }

    /**
     * The groups of the products on the customers' product lists, described in the web user's language, by code.
     */
    public List<ProductGroup> getAllProductGroupsForWeb(List<Long> customerIds, WebLanguagesDTO languages) throws ServerArchipelException {
        return GarmentQueries.productGroups(store, customerIds, languages);
    }

    /**
     * The allocation status of the consumption point on the day for the schedule (-1: any schedule), or null.
     */
    public AllocationStatus getAllocationStatusForConsumptionPoint(long date, long scheduleId, long distributionPointId) throws ServerArchipelException {
        for (AllocationStatus a : store.all(AllocationStatus.class)) {
            if (a.getDate() == date && a.getDistributionPoint() != null && a.getDistributionPoint().getID() == distributionPointId
                    && (scheduleId == -1 || (a.getStockCountSchedule() != null && a.getStockCountSchedule().getID() == scheduleId))) {
                return Store.copy(a);
            }
        }
        return null;
    }

    /**
     * The invoices (not statements) dated on or after fromDate of the customer, and when it is its own debtor also those it
     * is the debtor of; children of consolidated invoices are left out (they come with their parent).
     */
    public ArrayList<InvoiceHeader> getEUInvoicesForWEB(long customerId, long fromDate, boolean customerIsOwnDebtor, long webUserId)
            throws ServerArchipelException {
        LocalDate from = ABSDateUtils.fromLongToLocalDate(fromDate);
        ArrayList<InvoiceHeader> invoices = new ArrayList<>();
        for (InvoiceHeader ih : store.all(InvoiceHeader.class)) {
            boolean ofCustomer = ih.getCustomer() != null && ih.getCustomer().getID() == customerId
                    || customerIsOwnDebtor && ih.getDebtor() != null && ih.getDebtor().getID() == customerId;
            boolean child = ih.getParentInvoiceHeaderID() > 0 && ih.getParentInvoiceHeaderID() != ih.getID();
            if (!ih.isStatement() && ofCustomer && !child && (from == null || !ih.getInvoiceDate().toLocalDate().isBefore(from))) {
                invoices.add(Store.copy(ih));
            }
        }
        return invoices;
    }

    /**
     * The child invoices of the consolidated invoice (without the parent itself).
     */
    public List<InvoiceHeader> getChildrenForConsolidatedInvoicesForWeb(long parentId) throws ServerArchipelException {
        ArrayList<InvoiceHeader> children = new ArrayList<>();
        for (InvoiceHeader ih : store.all(InvoiceHeader.class)) {
            if (ih.getParentInvoiceHeaderID() == parentId && ih.getID() != parentId) {
                children.add(Store.copy(ih));
            }
        }
        return children;
    }

    /**
     * The card token and bank account stored for the customer, or null.
     */
    public DTOCustomerPaymentInfo getCustomerPaymentInfo(long customerId) throws ServerArchipelException {
        return store.all(DTOCustomerPaymentInfo.class).stream().filter(p -> p.getCustomerID() == customerId).findFirst()
                .map(Store::copy).orElse(null);
    }

    /**
     * The contacts of the customer as the contacts list shows them.
     */
    public List<ContactWebDTO> getContactsForWeb(long customerId) throws ServerArchipelException {
        List<ContactWebDTO> contacts = new ArrayList<>();
        for (Contact c : store.all(Contact.class)) {
            if (c.getCustomer() != null && c.getCustomer().getID() == customerId) {
                ContactWebDTO dto = new ContactWebDTO();
                dto.setID(c.getID());
                dto.setCallNumber(c.getCallNumber());
                dto.setTitle(c.getTitle());
                dto.setContactPersonName(c.getContactPersonName());
                dto.setStatus(c.getStatus());
                dto.setCreationDate(c.getCreationDate());
                dto.setCloseDate(c.getCloseDate());
                contacts.add(dto);
            }
        }
        return contacts;
    }

    /**
     * Saves the object; a contact also saves its follow-up notes and attachments by their flag: 'I' insert, 'U' update,
     * 'D' delete.
     */
    @Override
    public void genericUpdate(PersistentObject po) throws ServerArchipelException {
        if (po instanceof Contact contact) {
            Contact stored = store.get(Contact.class, contact.getID());
            if (stored == null) {
                throw new NoDataFoundException("No contact with ID " + contact.getID(), "NODATAFOUND");
            }
            Contact copy = Store.copy(contact);
            copy.getContactAttachments().removeIf(a -> a.getDbFlag() == 'D');
            copy.getContactAttachments().forEach(a -> saveChild(a, a.getDbFlag(), a::setDbFlag));
            copy.getFollowUpNotesList().forEach(n -> saveChild(n, n.getDbFlag(), n::setDbFlag));
            copy.setFollowUpByUser(stored.getFollowUpByUser());
            store.save(copy);
            return;
        }
        super.genericUpdate(po);
    }

    private void saveChild(PersistentObject child, char dbFlag, java.util.function.Consumer<Character> setFlag) {
        if (dbFlag == 'I' && child.getID() == 0) {
            child.setID(store.nextID());
        }
        setFlag.accept(' ');
    }

    public List<Product> getAllProductsFromDeliveryHistoryForCustomer(List<Long> customerIds, WebLanguagesDTO languages, boolean longDescription)
            throws ServerArchipelException {
        return GarmentQueries.products(store, customerIds, languages, longDescription);
    }

    /**
     * The reason codes for garment orders: replacement reasons or the others, sales reasons only when sales are allowed.
     */
    public ArrayList<ReasonCode> getAllReasonCodesForWEB(WebLanguagesDTO languages, boolean allowSales, boolean replacement) throws ServerArchipelException {
        ArrayList<ReasonCode> result = new ArrayList<>();
        for (ReasonCode rc : store.all(ReasonCode.class)) {
            if (rc.isReplacement() == replacement && (allowSales || !rc.isSales())) {
                result.add(GarmentQueries.localized(store, rc, languages));
            }
        }
        result.sort(Comparator.comparing(ReasonCode::getCode));
        return result;
    }

    /**
     * The garments of the customer: the products on the wearer inventories of its wearers.
     */
    public List<Product> getGarmentsForSearchOnWeb(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(customerId);
        return ProxyAppServer.getInstance().getGarmentMgr(null).getAllProductsFromWearerInventory(ids, languages, false);
    }

    /**
     * The customer's work order with its products described in the web user's language, or null.
     */
    public WorkOrder getWorkOrderForWEB(long customerId, long workOrderId, WebLanguagesDTO languages, boolean showParentProduct, boolean descriptionOnly)
            throws ServerArchipelException {
        WorkOrder wo = store.get(WorkOrder.class, workOrderId);
        if (wo == null || wo.getCustomer() == null || wo.getCustomer().getID() != customerId) {
            return null;
        }
        WorkOrder copy = Store.copy(wo);
        for (WorkOrderLine line : copy.getLines()) {
            if (line.getProduct() != null) {
                line.setProduct(GarmentQueries.product(store, line.getProduct().getID(), languages, false));
            }
            if (line.getSizeDefinition() != null) {
                line.setSizeDefinition(GarmentQueries.localized(store, line.getSizeDefinition(), languages));
            }
        }
        return copy;
    }

    /**
     * The inventory lines of the wearer employment with their products described in the web user's language.
     */
    public ArrayList<WearerInventory> getAllWearerInventoriesForWEB(long wearerEmploymentId, WebLanguagesDTO languages, boolean showParentProduct)
            throws ServerArchipelException {
        ArrayList<WearerInventory> result = new ArrayList<>();
        for (WearerInventory wi : store.all(WearerInventory.class)) {
            if (wi.getWearerEmployment() != null && wi.getWearerEmployment().getID() == wearerEmploymentId) {
                WearerInventory copy = Store.copy(wi);
                if (copy.getProduct() != null) {
                    copy.setProduct(GarmentQueries.product(store, copy.getProduct().getID(), languages, false));
                }
                if (copy.getSizeDefinition() != null) {
                    copy.setSizeDefinition(GarmentQueries.localized(store, copy.getSizeDefinition(), languages));
                }
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * The residential products, by code.
     */
    public ArrayList<Product> getResidentialItemsForWeb(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Product> list = new ArrayList<>();
        for (Product product : store.all(Product.class)) {
            if (product.isResidential()) {
                list.add(product);
            }
        }
        list.sort(Comparator.comparing(Product::getCode));
        ArrayList<Product> copies = Store.copy(list);
        copies.forEach(p -> PWBMgr.describe(p, languages));
        return copies;
    }
}
