// Stand-in for the ERP application server: the garment manager (stays, flags, wearers, ...).
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obvatia.bl.garment.BudgetUnit;
import obvatia.util.SelectionCriteria;
import obvatia.bl.product.ProductSize;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.UniqueGarmentFlag;
import obvatia.bl.garment.UniqueGarment;
import obvatia.bl.garment.Flag;
import obvatia.bl.customer.Gender;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DeliveryPoint;
import java.util.Objects;
import java.util.Collection;
import java.time.LocalDate;
import obvatia.util.ABSDateUtils;
import obvatia.exceptions.NoDataFoundException;
import obvatia.dto.garment.DTOWorkOrderGenerationInfoForWeb;
import obvatia.dto.garment.DTOWoReplacementInfo;
import obvatia.dto.garment.DTOWoGenerationWeb;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Locker;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.PersistentObject;
import java.util.Map;
import java.util.LinkedHashMap;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.Product;

public class GarmentMgr extends AbstractMgr {

    GarmentMgr(Store store) {
        super(store);
    }

    /**
     * The reject reasons offered as service exceptions on the web, described in the web user's language.
     */
    public java.util.List<obvatia.bl.garment.RejectReason> getRejectReasonsForWebServiceExceptions(
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.garment.RejectReason> reasons = new java.util.ArrayList<>();
        for (obvatia.bl.garment.RejectReason reason : store.all(obvatia.bl.garment.RejectReason.class)) {
            if (reason.isWebServiceException()) {
                reasons.add(LaundryBagMgr.describe(store, Store.copy(reason), languages));
            }
        }
        return reasons;
    }

    private static final Logger mailLogger = LogManager.getLogger();

    private final List<String> sentMails = Collections.synchronizedList(new ArrayList<>());

    /**
     * Records and logs the e-mail with the stock count orders to the customer; it is not sent.
     */
    public void sendInternetOrderViaEmail(Customer customer, List<InternetOrder> orders, long webUserId, boolean showCounts,
            boolean showOrders, long date, int showLevel, boolean pagePerLevel, boolean totals, boolean productDescriptionOnly)
            throws ServerArchipelException {
        String mail = "Stock count orders " + orders.stream().map(o -> String.valueOf(o.getID())).toList() + " of customer "
                + label(customer) + " (web user " + webUserId + ")";
        sentMails.add(mail);
        mailLogger.info("E-mail recorded (not sent): {}", mail);
    }

    /**
     * The activities of the customers, each once.
     */
    public List<Activity> getAllActiveActivitiesPerCustomers(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        List<Activity> activities = new ArrayList<>();
        for (CustomerActivities ca : store.all(CustomerActivities.class)) {
            if (ca.getCustomer() != null && customerIds.contains(ca.getCustomer().getID()) && ca.getActivity() != null
                    && activities.stream().noneMatch(a -> a.getID() == ca.getActivity().getID())) {
                activities.add(ca.getActivity());
            }
        }
        return Store.copy(new ArrayList<>(activities));
    }

    /**
     * The activities of the customers (each once).
     */
    public List<Activity> getAllActiveActivitiesPerCustomers(List<Long> customerIds, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Activity> activities = new ArrayList<>();
        for (CustomerActivities ca : store.all(CustomerActivities.class)) {
            if (ca.getCustomer() != null && customerIds.contains(ca.getCustomer().getID()) && ca.getActivity() != null
                    && activities.stream().noneMatch(a -> a.getID() == ca.getActivity().getID())) {
                activities.add(ca.getActivity());
            }
        }
        return Store.copy(activities);
    }

    /**
     * The budget units used by the customer of the condition "CBU.CUSTOMER_ID" (all units without it).
     */
    public ArrayList<BudgetUnit> getAllBudgetUnitsForCombo(SelectionCriteria sc) throws ServerArchipelException {
        Long customerId = null;
        for (SelectionCriteria.Condition c : sc == null ? List.<SelectionCriteria.Condition>of() : sc.getConditions()) {
            if ("CBU.CUSTOMER_ID".equalsIgnoreCase(c.field()) && c.value() instanceof Number n) {
                customerId = n.longValue();
            }
        }
        ArrayList<BudgetUnit> units = new ArrayList<>();
        for (BudgetUnit bu : store.all(BudgetUnit.class)) {
            if (customerId == null || bu.getCustomerIDs().contains(customerId)) {
                units.add(bu);
            }
        }
        return Store.copy(units);
    }

    private static final Logger logger = LogManager.getLogger();

    static final int WORKORDER_NEW = 1;
    static final int WORKORDER_CANCELED = 5;

    /**
     * The products on the wearer inventories of the customers' wearers, by code.
     */
    public List<Product> getAllProductsFromWearerInventory(ArrayList<Long> customerIds, WebLanguagesDTO languages, boolean longDescription) throws ServerArchipelException {
        Map<Long, Product> found = new LinkedHashMap<>();
        for (WearerInventory wi : store.all(WearerInventory.class)) {
            WearerEmployment we = wi.getWearerEmployment() == null ? null : store.get(WearerEmployment.class, wi.getWearerEmployment().getID());
            if (we != null && we.getCustomer() != null && customerIds.contains(we.getCustomer().getID()) && wi.getProduct() != null) {
                found.putIfAbsent(wi.getProduct().getID(), GarmentQueries.product(store, wi.getProduct().getID(), languages, longDescription));
            }
        }
        ArrayList<Product> result = new ArrayList<>(found.values());
        result.sort(Comparator.comparing(Product::getCode));
        return result;
    }

    public Collection<WearerFunction> getAllWearerFunctionsShort(SelectionCriteria sc) throws ServerArchipelException {
        return genericGetAll(sc, WearerFunction.class);
    }

    /**
     * The locker of the bank and number at the customer's delivery point (any delivery point for -1), or null.
     */
    public Locker getLocker(String bank, String locker, long customerId, long deliveryPointId) throws ServerArchipelException {
        for (Locker l : store.all(Locker.class)) {
            if (l.getCustomer() != null && l.getCustomer().getID() == customerId && Objects.equals(l.getBank(), bank) && Objects.equals(l.getLocker(), locker)
                    && (deliveryPointId <= 0 || (l.getDeliveryPoint() != null && l.getDeliveryPoint().getID() == deliveryPointId))) {
                return Store.copy(l);
            }
        }
        return null;
    }

    public Locker getLocker(long id) throws ServerArchipelException {
        return genericLoad(id, Locker.class);
    }

    /**
     * The employments of wearers at the customers whose search field (1 search name, 2 name, 3 wearer number, 4 admin number,
     * 5 bank, 6 locker, 7 date active) meets the operator and value (no value: all), limited to those whose function (1),
     * cost center (2), department (3), delivery point (4, else the locker's) or gender (5) is one of the filter IDs (none: no limit),
     * to active (true) or inactive (false) wearers, by wearer number.
     */
    public List<WearerEmployment> getWearerEmploymentsForWEB(List<Long> customerIds, int searchFor, int operator, String value, int filterOn,
            List<Long> filterIds, Boolean active) throws ServerArchipelException {
        ArrayList<WearerEmployment> result = new ArrayList<>();
        java.sql.Date today = java.sql.Date.valueOf(LocalDate.now());
        for (WearerEmployment we : store.all(WearerEmployment.class)) {
            Wearer w = we.getWearer() == null ? null : store.get(Wearer.class, we.getWearer().getID());
            if (w == null || we.getCustomer() == null || !customerIds.contains(we.getCustomer().getID())) {
                continue;
            }
            WearerEmployment copy = resolved(we);
            boolean isActive = !w.getDateActive().after(today) && w.getDateInactive().after(today);
            if ((active == null || active == isActive) && (value == null || value.isEmpty() || compare(searchField(copy, searchFor), operator, searchValue(searchFor, value)))
                    && (filterIds == null || filterIds.isEmpty() || filterIds.contains(filterField(copy, filterOn)))) {
                result.add(copy);
            }
        }
        result.sort(Comparator.comparingLong(we -> we.getWearer().getWearerNumber()));
        return result;
    }

    private static Object searchField(WearerEmployment we, int searchFor) {
        Wearer w = we.getWearer();
        switch (searchFor) {
            case 1: return w.getSearchName();
            case 2: return w.getFullName();
            case 3: return w.getWearerNumber();
            case 4: return we.getAdminNumber();
            case 5: return we.getLocker() == null ? null : we.getLocker().getBank();
            case 6: return we.getLocker() == null ? null : we.getLocker().getLocker();
            default: return w.getDateActive();
        }
    }

    private static Object searchValue(int searchFor, String value) {
        if (searchFor == 7) {
            return java.sql.Date.valueOf(value);
        }
        if (searchFor == 3) {
            return Long.valueOf(value.trim());
        }
        return value;
    }

    private static Long filterField(WearerEmployment we, int filterOn) {
        PersistentObject po;
        switch (filterOn) {
            case 1: po = we.getWearerFunction(); break;
            case 2: po = we.getCostCenter(); break;
            case 3: po = we.getDepartment(); break;
            case 4: po = we.getDeliveryPoint() == null && we.getLocker() != null ? we.getLocker().getDeliveryPoint() : we.getDeliveryPoint(); break;
            default: po = we.getWearer().getGender();
        }
        return po == null ? null : po.getID();
    }

    public void cancelWorkOrdersWEB(ArrayList<WorkOrder> workOrders, long webUserId) throws ServerArchipelException {
        for (WorkOrder wo : workOrders) {
            WorkOrder stored = store.get(WorkOrder.class, wo.getID());
            if (stored == null) {
                throw new NoDataFoundException("No work order with ID " + wo.getID(), "NODATAFOUND");
            }
            stored.setStatus(WORKORDER_CANCELED);
            logger.info("Work order {} canceled by web user {}", stored.getWorkOrderNumber(), webUserId);
        }
    }

    /**
     * Releases the work orders that wait for (customer or supervisor) approval: they become new work orders.
     */
    public void approveWorkOrderBySupervisorFromWeb(ArrayList<WorkOrder> workOrders, WEBUser webUser) throws ServerArchipelException {
        for (WorkOrder wo : workOrders) {
            WorkOrder stored = store.get(WorkOrder.class, wo.getID());
            if (stored == null) {
                throw new NoDataFoundException("No work order with ID " + wo.getID(), "NODATAFOUND");
            }
            if (stored.getStatus() == 4 || stored.getStatus() == 6 || stored.getStatus() == 7) {
                stored.setStatus(WORKORDER_NEW);
                logger.info("Work order {} approved by web user {}", stored.getWorkOrderNumber(), webUser.getLoginName());
            }
        }
    }

    /**
     * Creates a new work order for the inventory lines of the employment that are to be ordered (only the given product and size,
     * if set); the ordered quantities and their budget are taken from the lines and the employment's budget. An e-mail is
     * recorded in the log, never sent.
     */
    public DTOWorkOrderGenerationInfoForWeb generateWorkOrderAndSendEmail(DTOWoGenerationWeb dto) throws ServerArchipelException {
        WearerEmployment we = store.get(WearerEmployment.class, dto.getWearerEmpID());
        if (we == null) {
            throw new NoDataFoundException("No wearer employment with ID " + dto.getWearerEmpID(), "NODATAFOUND");
        }
        List<WearerInventory> lines = new ArrayList<>();
        for (WearerInventory wi : store.all(WearerInventory.class)) {
            boolean chosen = dto.getProductAndSizeIds() == null || (wi.getProduct() != null && wi.getSizeDefinition() != null
                    && wi.getProduct().getID() == dto.getProductAndSizeIds().getNumber1() && wi.getSizeDefinition().getID() == dto.getProductAndSizeIds().getNumber2());
            if (wi.getWearerEmployment() != null && wi.getWearerEmployment().getID() == we.getID() && wi.getToBeOrdered() > 0 && wi.canBeOrdered() && chosen) {
                if (wi.getSizeDefinition() == null) {
                    throw new WorkOrderNotCompleteException("Inventory line " + wi.getID() + " has no size");
                }
                lines.add(wi);
            }
        }
        DTOWorkOrderGenerationInfoForWeb info = new DTOWorkOrderGenerationInfoForWeb();
        if (lines.isEmpty()) {
            info.getWorkOrdersIDs().add(-1L);
            info.setMessage("Nothing to order");
            return info;
        }
        WorkOrder wo = newWorkOrder(we, dto.getReasonCodeID(), dto.getReference(), dto.getRemark(), dto.getRequestedDate());
        int budget = 0;
        for (WearerInventory wi : lines) {
            wo.getLines().add(line(wi.getProduct(), wi.getSizeDefinition(), wi.getToBeOrdered()));
            budget += wi.getActualBudgetFromPLPC() * wi.getToBeOrdered();
            wi.setToBeOrdered(0);
        }
        we.setActualBudget(we.getActualBudget() - budget);
        store.save(wo);
        info.getWorkOrdersIDs().add(wo.getID());
        info.setEmailSent(dto.isSendWorkOrdersViaEMail());
        if (dto.isSendWorkOrdersViaEMail()) {
            logger.info("E-mail of work order {} recorded for web user {} (not sent)", wo.getWorkOrderNumber(), dto.getWebUserLoginName());
        }
        return info;
    }

    /**
     * Replaces an inventory line (replaceData: line ID, product ID, size ID, ...) by a work order for the new product and size.
     */
    public DTOWorkOrderGenerationInfoForWeb replacementRenewalforWEB(long customerId, long wearerId, ArrayList<Object> replaceData, DTOWoReplacementInfo replacementInfo,
            String loginName, long webUserId, BusinessUnit defaultBU) throws ServerArchipelException {
        WearerInventory wi = store.get(WearerInventory.class, ((Number) replaceData.get(0)).longValue());
        if (wi == null) {
            throw new NoDataFoundException("No wearer inventory line " + replaceData.get(0), "NODATAFOUND");
        }
        WearerEmployment we = store.get(WearerEmployment.class, wi.getWearerEmployment().getID());
        WorkOrder wo = newWorkOrder(we, replacementInfo.getReasonCodeID(), replacementInfo.getReference(), replacementInfo.getRemark(),
                ABSDateUtils.fromLongToLocalDate(replacementInfo.getLRequestedDate()));
        wo.setReplacement(true);
        Product product = store.get(Product.class, ((Number) replaceData.get(1)).longValue());
        SizeDefinition size = replaceData.get(2) == null ? null : store.get(SizeDefinition.class, ((Number) replaceData.get(2)).longValue());
        wo.getLines().add(line(product, size, 1));
        store.save(wo);
        DTOWorkOrderGenerationInfoForWeb info = new DTOWorkOrderGenerationInfoForWeb();
        info.getWorkOrdersIDs().add(wo.getID());
        info.setEmailSent(replacementInfo.isSendEmail());
        return info;
    }

    private WorkOrder newWorkOrder(WearerEmployment we, long reasonCodeId, String reference, String remark, LocalDate requested) {
        WorkOrder wo = new WorkOrder();
        wo.setCustomer(we.getCustomer());
        wo.setWearerEmployment(we);
        wo.setWorkOrderNumber(store.all(WorkOrder.class).stream().mapToLong(WorkOrder::getWorkOrderNumber).max().orElse(0) + 1);
        wo.setEntryDate(java.sql.Date.valueOf(LocalDate.now()));
        LocalDate needed = requested == null ? LocalDate.now() : requested;
        wo.setRequestedDate(java.sql.Date.valueOf(needed));
        wo.setNeededDate(java.sql.Date.valueOf(needed));
        wo.setStatus(WORKORDER_NEW);
        wo.setReasonCode(store.get(ReasonCode.class, reasonCodeId));
        wo.setReference(reference);
        wo.setRemark(remark);
        return wo;
    }

    private static WorkOrderLine line(Product product, SizeDefinition size, int quantity) {
        WorkOrderLine line = new WorkOrderLine();
        line.setProduct(product);
        line.setSizeDefinition(size);
        line.setQuantity(quantity);
        return line;
    }

    /**
     * The employment with its wearer, function, delivery point, distribution point and locker as stored, or null.
     */
    public WearerEmployment getWearerEmploymentForWEB(long wearerEmploymentId) throws ServerArchipelException {
        WearerEmployment we = store.get(WearerEmployment.class, wearerEmploymentId);
        return we == null ? null : resolved(we);
    }

    private WearerEmployment resolved(WearerEmployment we) {
        WearerEmployment copy = Store.copy(we);
        copy.setWearer(stored(Wearer.class, copy.getWearer()));
        if (copy.getWearer() != null && copy.getWearer().getGender() != null) {
            copy.getWearer().setGender(stored(Gender.class, copy.getWearer().getGender()));
        }
        copy.setWearerFunction(stored(WearerFunction.class, copy.getWearerFunction()));
        copy.setDeliveryPoint(stored(DeliveryPoint.class, copy.getDeliveryPoint()));
        copy.setDistributionPoint(stored(DistributionPoint.class, copy.getDistributionPoint()));
        copy.setLocker(stored(Locker.class, copy.getLocker()));
        return copy;
    }

    private <T extends PersistentObject> T stored(Class<T> clazz, T reference) {
        return reference == null ? null : Store.copy(store.get(clazz, reference.getID()));
    }

    /**
     * Stores the employment and its wearer; references to other objects are kept by their ID; a locker that is not stored
     * is looked up by bank and number at the customer, else left out. A newly given locker is in use (2), the one left free (1).
     */
    public void saveWearerEmploymentForWEB(WearerEmployment we) throws ServerArchipelException {
        WearerEmployment stored = store.get(WearerEmployment.class, we.getID());
        if (stored == null || we.getWearer() == null) {
            throw new NoDataFoundException("No wearer employment with ID " + we.getID(), "NODATAFOUND");
        }
        if (we.getLocker() != null && store.get(Locker.class, we.getLocker().getID()) == null) {
            we.setLocker(getLocker(we.getLocker().getBank(), we.getLocker().getLocker(), stored.getCustomer().getID(),
                    we.getLocker().getDeliveryPoint() == null ? -1 : we.getLocker().getDeliveryPoint().getID()));
        }
        we.setCustomer(stored.getCustomer());
        we.setActualBudget(stored.getActualBudget());
        we.setReservedBudget(stored.getReservedBudget());
        we.setAdminNumber(stored.getAdminNumber());
        Locker left = stored.getLocker() == null ? null : store.get(Locker.class, stored.getLocker().getID());
        Locker given = we.getLocker() == null ? null : store.get(Locker.class, we.getLocker().getID());
        if (left != given) {
            if (left != null) {
                left.setStatus(1);
            }
            if (given != null) {
                given.setStatus(2);
            }
        }
        genericUpdate(we.getWearer());
        genericUpdate(we);
    }

    /**
     * Creates the wearer with the next wearer number and his employment at the customer; returns the employment.
     */
    public WearerEmployment createWearerForWEB(long customerId, Wearer wearer, long functionId, long deliveryPointId, long genderId) throws ServerArchipelException {
        Customer customer = store.get(Customer.class, customerId);
        if (customer == null) {
            throw new NoDataFoundException("No customer with ID " + customerId, "NODATAFOUND");
        }
        Wearer w = Store.copy(wearer);
        w.setID(0);
        w.setWearerNumber(store.all(Wearer.class).stream().mapToLong(Wearer::getWearerNumber).max().orElse(0) + 1);
        w.setCustomer(customer);
        w.setGender(store.get(Gender.class, genderId));
        store.save(w);
        WearerEmployment we = new WearerEmployment();
        we.setCustomer(customer);
        we.setWearer(w);
        we.setWearerFunction(store.get(WearerFunction.class, functionId));
        we.setDeliveryPoint(store.get(DeliveryPoint.class, deliveryPointId));
        store.save(we);
        logger.info("Wearer {} {} created for customer {}", w.getWearerNumber(), w.getFullName(), customer.getNumber());
        return resolved(we);
    }

    /**
     * The flags set on the garment, described in the web user's language.
     */
    public List<UniqueGarmentFlag> getUniqueGarmentFlags(long uniqueGarmentId, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<UniqueGarmentFlag> result = new ArrayList<>();
        for (Long flagId : garment(uniqueGarmentId).getFlagIDs()) {
            Flag flag = store.get(Flag.class, flagId);
            if (flag != null) {
                Flag described = GarmentQueries.localized(store, flag, languages);
                UniqueGarmentFlag ugf = new UniqueGarmentFlag();
                ugf.setID(flag.getID());
                ugf.setCode(flag.getCode());
                ugf.setStrDescription(described.getStrDescription());
                ugf.setAutoFlag(flag.isAutoFlag());
                ugf.setAutoNotSelectableFlag(flag.isAutoNotSelectableFlag());
                ugf.setUniqueGarmentID(uniqueGarmentId);
                result.add(ugf);
            }
        }
        return result;
    }

    public void addUniqueGarmentFlag(long uniqueGarmentId, long flagId) throws ServerArchipelException {
        UniqueGarment garment = garment(uniqueGarmentId);
        if (store.get(Flag.class, flagId) == null) {
            throw new NoDataFoundException("No flag with ID " + flagId, "NODATAFOUND");
        }
        if (!garment.getFlagIDs().contains(flagId)) {
            garment.getFlagIDs().add(flagId);
        }
    }

    public void removeUniqueGarmentFlag(long uniqueGarmentId, long flagId) throws ServerArchipelException {
        garment(uniqueGarmentId).getFlagIDs().remove(Long.valueOf(flagId));
    }

    private UniqueGarment garment(long uniqueGarmentId) throws NoDataFoundException {
        UniqueGarment garment = store.get(UniqueGarment.class, uniqueGarmentId);
        if (garment == null) {
            throw new NoDataFoundException("No garment with ID " + uniqueGarmentId, "NODATAFOUND");
        }
        return garment;
    }

    /**
     * The sizes in which the product is available, described in the web user's language.
     */
    public List<ProductSize> getProductSizesForWEB(long productId, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<ProductSize> result = new ArrayList<>();
        for (ProductSize size : store.all(ProductSize.class)) {
            if (size.getProduct() != null && size.getProduct().getID() == productId) {
                result.add(GarmentQueries.localized(store, size, languages));
            }
        }
        return result;
    }

    /**
     * Adds a line to the wearer inventory of the employment; its maximum is to be ordered, at the budget of the product on the
     * customer's product list.
     */
    public WearerInventory createWearerInventoryForWEB(long wearerEmploymentId, long productId, long sizeId, int maxInventory, int changesPerWeek,
            LocalDate startDate) throws ServerArchipelException {
        WearerEmployment we = store.get(WearerEmployment.class, wearerEmploymentId);
        Product product = store.get(Product.class, productId);
        ProductSize size = store.get(ProductSize.class, sizeId);
        if (we == null || product == null || size == null) {
            throw new NoDataFoundException("No wearer employment, product or size", "NODATAFOUND");
        }
        WearerInventory wi = new WearerInventory();
        wi.setWearerEmployment(we);
        wi.setProduct(product);
        wi.setSizeDefinition(size);
        wi.setMaxInventory(maxInventory);
        wi.setChangesPerWeek(changesPerWeek);
        wi.setToBeOrdered(maxInventory);
        wi.setActualBudgetFromPLPC(store.all(ProductListPerCustomer.class).stream()
                .filter(p -> p.getCustomer().getID() == we.getCustomer().getID() && p.getProduct().getID() == productId)
                .mapToInt(ProductListPerCustomer::getBudget).findFirst().orElse(0));
        wi.setDateActive(java.sql.Date.valueOf(startDate == null ? LocalDate.now() : startDate));
        wi.setDateInActive(ABSDateUtils.getABSMaxDate());
        return Store.copy(store.save(wi));
    }

    public ArrayList<ProductGroup> getProductGropusForMultipleCustomers(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws ServerArchipelException {
        return GarmentQueries.productGroups(store, customerIds, languages);
    }

    /**
     * The flags of the type used in the web application, described in the web user's language.
     */
    public ArrayList<Flag> getAllFlagsForWeb(int flagType, boolean includeAuto, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<Flag> list = new ArrayList<>();
        for (Flag flag : store.all(Flag.class)) {
            if (flag.getFlagType() == flagType && flag.isUseInWebApplication() && (includeAuto || !flag.isAutoFlag())) {
                list.add(flag);
            }
        }
        ArrayList<Flag> copies = Store.copy(list);
        copies.forEach(f -> PWBMgr.describe(f, languages));
        return copies;
    }

    /**
     * As for every manager; the conditions webUserLanguageId / webUserPlantLanguageId only choose the languages of the
     * descriptions, which all stored stays carry, so they select nothing.
     */
    @Override
    public <T> List<T> genericGetAll(SelectionCriteria sc, Class<T> clazz) throws ServerArchipelException {
        if (sc == null) {
            return super.genericGetAll(null, clazz);
        }
        SelectionCriteria criteria = new SelectionCriteria();
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            if (!"webUserLanguageId".equalsIgnoreCase(c.field()) && !"webUserPlantLanguageId".equalsIgnoreCase(c.field())) {
                criteria.addCondition(c.field(), c.operator(), c.value(), 9);
            }
        }
        return super.genericGetAll(criteria, clazz);
    }
}
