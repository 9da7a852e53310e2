// Stand-in for the ERP application server: the laundry bag manager (reject bags, their deliveries, contents and counts per reject reason).
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.bag.LaundryBag;
import obvatia.bl.bag.LaundryBagDelContWebCount;
import obvatia.bl.bag.LaundryBagDelivery;
import obvatia.bl.bag.LaundryBagDeliveryContents;
import obvatia.bl.bag.LaundryBagType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.RejectReason;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.laundrybag.LaundryBagDTO;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LaundryBagMgr extends AbstractMgr {

    static final String STATUS_OPEN = "10";
    static final String STATUS_PROCESSED = "40";

    LaundryBagMgr(Store store) {
        super(store);
    }

    /**
     * The deliveries of the customer's bags entered on the date (null: any date) with the status (0: any status).
     */
    public Collection<LaundryBagDelivery> getLaundryBagDeliveries(LocalDate entryDate, long customerId, long statusId) throws ServerArchipelException {
        List<LaundryBagDelivery> result = new ArrayList<>();
        for (LaundryBagDelivery lbd : store.all(LaundryBagDelivery.class)) {
            if (customerId(lbd) == customerId && (entryDate == null || lbd.getEntryDate() != null && entryDate.equals(lbd.getEntryDate().toLocalDate()))
                    && (statusId == 0 || lbd.getStatus() != null && lbd.getStatus().getID() == statusId)) {
                result.add(withLinks(store, Store.copy(lbd)));
            }
        }
        result.sort(Comparator.comparing((LaundryBagDelivery d) -> d.getLaundryBag() == null ? "" : String.valueOf(d.getLaundryBag().getIdCode())));
        return result;
    }

    public List<Status> getRejectBagStatuses() throws ServerArchipelException {
        List<Status> statuses = store.all(Status.class);
        statuses.sort(Comparator.comparing(Status::getCode));
        return Store.copy(new ArrayList<>(statuses));
    }

    public List<LaundryBagType> getLaundryBagTypes() throws ServerArchipelException {
        return Store.copy(new ArrayList<>(store.all(LaundryBagType.class)));
    }

    /**
     * The bag with the ID code, or null.
     */
    public LaundryBag getLaundryBagByCode(String idCode) throws ServerArchipelException {
        LaundryBag bag = bag(idCode);
        return bag == null ? null : withLinks(store, Store.copy(bag));
    }

    /**
     * The latest delivery of the bag, or null.
     */
    public LaundryBagDelivery getLaundryBagDelivery(String idCode) throws ServerArchipelException {
        List<LaundryBagDelivery> deliveries = deliveries(bag(idCode));
        return deliveries.isEmpty() ? null : withLinks(store, Store.copy(deliveries.get(deliveries.size() - 1)));
    }

    /**
     * The delivery of the bag entered on the date, or null.
     */
    public LaundryBagDelivery getLaundryBagDelivery(String idCode, LocalDate entryDate) throws ServerArchipelException {
        return getLaundryBagDelivery(idCode, -1, entryDate);
    }

    /**
     * The delivery of the bag from the distribution point (-1: any) entered on the date, or null.
     */
    public LaundryBagDelivery getLaundryBagDelivery(String idCode, long distributionPointId, LocalDate entryDate) throws ServerArchipelException {
        for (LaundryBagDelivery lbd : deliveries(bag(idCode))) {
            if (lbd.getEntryDate() != null && lbd.getEntryDate().toLocalDate().equals(entryDate)
                    && (distributionPointId == -1 || lbd.getDistributionPoint() != null && lbd.getDistributionPoint().getID() == distributionPointId)) {
                return withLinks(store, Store.copy(lbd));
            }
        }
        return null;
    }

    public LaundryBagDTO getLaundryBagDTO(String idCode, LocalDate entryDate) throws ServerArchipelException {
        LaundryBagDTO dto = new LaundryBagDTO();
        dto.setLaundryBag(getLaundryBagByCode(idCode));
        dto.setLaundryBagDelivery(getLaundryBagDelivery(idCode, entryDate));
        if (dto.getLaundryBag() != null) {
            dto.setMaxWeight(dto.getLaundryBag().getMaxWeight());
        }
        return dto;
    }

    public int getAllLaundryBagDeliveries(long laundryBagId) throws ServerArchipelException {
        return deliveries(store.get(LaundryBag.class, laundryBagId)).size();
    }

    /**
     * Whether the latest delivery of the bag has been processed by the laundry (also when the bag has none).
     */
    public boolean wasLastLaundryBagDeliveryProcessed(long laundryBagId) throws ServerArchipelException {
        List<LaundryBagDelivery> deliveries = deliveries(store.get(LaundryBag.class, laundryBagId));
        if (deliveries.isEmpty()) {
            return true;
        }
        Status status = deliveries.get(deliveries.size() - 1).getStatus();
        return status != null && STATUS_PROCESSED.equals(status(status.getID()).getCode());
    }

    /**
     * Prepares a new delivery of a bag: open status, links filled; the caller stores it.
     */
    public LaundryBagDelivery updateLaundryBagDelivery(LaundryBagDelivery laundryBagDelivery) throws ServerArchipelException {
        LaundryBagDelivery lbd = Store.copy(laundryBagDelivery);
        for (Status status : store.all(Status.class)) {
            if (STATUS_OPEN.equals(status.getCode())) {
                lbd.setStatus(Store.copy(status));
            }
        }
        return withLinks(store, lbd);
    }

    /**
     * The first day after the date on which the customer is visited (his count days); the next day when he has none.
     */
    public LocalDate getNextDeliveryDateForLaundryBag(LocalDate date, long customerId) throws ServerArchipelException {
        return nextVisitDay(store, date, customerId);
    }

    /**
     * One row per product of the distribution point, with the counts of the bag's delivery of that date.
     */
    public List<LaundryBagDeliveryContents> getLaundryBagProducts(String idCode, long distributionPointId, LocalDate entryDate,
            WebLanguagesDTO languages) throws ServerArchipelException {
        LaundryBagDelivery lbd = idCode == null ? null : getLaundryBagDelivery(idCode, entryDate);
        List<LaundryBagDeliveryContents> rows = new ArrayList<>();
        for (ProductListPerDistributionPoint plpd : productsOf(distributionPointId)) {
            LaundryBagDeliveryContents row = new LaundryBagDeliveryContents();
            row.setProduct(describe(store, Store.copy(plpd.getProduct()), languages));
            row.setSizeDefinition(Store.copy(plpd.getSizeDefinition()));
            row.setFinishingMethod(Store.copy(plpd.getFinishingMethod()));
            row.setTheoreticalWeight(plpd.getProduct().getTheoreticalWeight());
            if (lbd != null) {
                for (LaundryBagDeliveryContents lbdc : contentsOf(lbd.getID())) {
                    if (sameProduct(lbdc, plpd.getProduct().getID(), plpd.getSizeDefinition().getID(), plpd.getFinishingMethod().getID())) {
                        row.setID(lbdc.getID());
                        row.setLaundryBagDelivery(lbd);
                        for (LaundryBagDelContWebCount count : countsOf(lbdc.getID())) {
                            row.setTotalCounts(row.getTotalCounts() + (count.getRejectCount() == null ? 0 : count.getRejectCount()));
                            row.setConfirmedCounts(row.getConfirmedCounts() + (count.getConfirmedCount() == null ? 0 : count.getConfirmedCount()));
                        }
                    }
                }
            }
            rows.add(row);
        }
        return rows;
    }

    public long getLaundryBagDeliveryContentID(long laundryBagDeliveryId, long productId, long sizeId, long finishingMethodId) throws ServerArchipelException {
        for (LaundryBagDeliveryContents lbdc : contentsOf(laundryBagDeliveryId)) {
            if (sameProduct(lbdc, productId, sizeId, finishingMethodId)) {
                return lbdc.getID();
            }
        }
        throw new ExhaustedResultSetException("No contents of laundry bag delivery " + laundryBagDeliveryId + " for product " + productId, "");
    }

    public long getProductListPerDistributionPointID(long distributionPointId, long productId, long sizeId, long finishingMethodId) throws ServerArchipelException {
        for (ProductListPerDistributionPoint plpd : productsOf(distributionPointId)) {
            if (plpd.getProduct().getID() == productId && plpd.getSizeDefinition().getID() == sizeId && plpd.getFinishingMethod().getID() == finishingMethodId) {
                return plpd.getID();
            }
        }
        throw new ExhaustedResultSetException("Product " + productId + " is not supplied to distribution point " + distributionPointId, "");
    }

    public long getOnSiteInventoryAdjustmentID(long plpdId, String reference) throws ServerArchipelException {
        for (OnSiteInventoryAdjustment osia : store.all(OnSiteInventoryAdjustment.class)) {
            if (osia.getProductListPerDistribPoint() != null && osia.getProductListPerDistribPoint().getID() == plpdId && Objects.equals(osia.getReference(), reference)) {
                return osia.getID();
            }
        }
        throw new ExhaustedResultSetException("No on-site inventory adjustment " + reference + " for " + plpdId, "");
    }

    /**
     * The counts entered on the web per reject reason ID.
     */
    public Map<Long, Integer> getRejectCounts(long laundryBagDeliveryContentsId) throws ServerArchipelException {
        Map<Long, Integer> counts = new HashMap<>();
        for (LaundryBagDelContWebCount count : countsOf(laundryBagDeliveryContentsId)) {
            if (count.getRejectReason() != null && count.getRejectCount() != null) {
                counts.merge(count.getRejectReason().getID(), count.getRejectCount(), Integer::sum);
            }
        }
        return counts;
    }

    /**
     * The counts confirmed by the laundry per reject reason ID.
     */
    public Map<Long, Integer> getConfirmCounts(long laundryBagDeliveryContentsId) throws ServerArchipelException {
        Map<Long, Integer> counts = new HashMap<>();
        for (LaundryBagDelContWebCount count : countsOf(laundryBagDeliveryContentsId)) {
            if (count.getRejectReason() != null && count.getConfirmedCount() != null) {
                counts.merge(count.getRejectReason().getID(), count.getConfirmedCount(), Integer::sum);
            }
        }
        return counts;
    }

    /**
     * Whether the product is on the customer's product list; soil counts are not kept here, so no entry has one.
     */
    public boolean existsPLPCWithNoSoilCount(long customerId, long productId, long sizeId, long finishingMethodId) throws ServerArchipelException {
        return store.all(ProductListPerCustomer.class).stream().anyMatch(plpc -> plpc.getCustomer() != null && plpc.getCustomer().getID() == customerId
                && plpc.getProduct() != null && plpc.getProduct().getID() == productId);
    }

    private LaundryBag bag(String idCode) {
        if (idCode == null) {
            return null;
        }
        return store.all(LaundryBag.class).stream().filter(b -> idCode.equals(b.getIdCode())).findFirst().orElse(null);
    }

    /**
     * The deliveries of the bag, oldest first.
     */
    private List<LaundryBagDelivery> deliveries(LaundryBag bag) {
        List<LaundryBagDelivery> list = new ArrayList<>();
        if (bag != null) {
            for (LaundryBagDelivery lbd : store.all(LaundryBagDelivery.class)) {
                if (lbd.getLaundryBag() != null && lbd.getLaundryBag().getID() == bag.getID()) {
                    list.add(lbd);
                }
            }
        }
        list.sort(Comparator.comparing((LaundryBagDelivery d) -> d.getEntryDate() == null ? LocalDate.MIN : d.getEntryDate().toLocalDate())
                .thenComparingLong(PersistentObject::getID));
        return list;
    }

    private List<LaundryBagDeliveryContents> contentsOf(long laundryBagDeliveryId) {
        List<LaundryBagDeliveryContents> list = new ArrayList<>();
        for (LaundryBagDeliveryContents lbdc : store.all(LaundryBagDeliveryContents.class)) {
            if (lbdc.getLaundryBagDelivery() != null && lbdc.getLaundryBagDelivery().getID() == laundryBagDeliveryId) {
                list.add(lbdc);
            }
        }
        return list;
    }

    private List<LaundryBagDelContWebCount> countsOf(long laundryBagDeliveryContentsId) {
        List<LaundryBagDelContWebCount> list = new ArrayList<>();
        for (LaundryBagDelContWebCount count : store.all(LaundryBagDelContWebCount.class)) {
            if (count.getLaundryBagDeliveryContents() != null && count.getLaundryBagDeliveryContents().getID() == laundryBagDeliveryContentsId) {
                list.add(count);
            }
        }
        return list;
    }

    /**
     * The products supplied to the distribution point, in count sequence.
     */
    private List<ProductListPerDistributionPoint> productsOf(long distributionPointId) {
        List<ProductListPerDistributionPoint> list = new ArrayList<>();
        for (ProductListPerDistributionPoint plpd : store.all(ProductListPerDistributionPoint.class)) {
            if (plpd.getDistributionPoint() != null && plpd.getDistributionPoint().getID() == distributionPointId) {
                list.add(plpd);
            }
        }
        list.sort(Comparator.comparingInt(ProductListPerDistributionPoint::getCountSequence));
        return list;
    }

    private static boolean sameProduct(LaundryBagDeliveryContents lbdc, long productId, long sizeId, long finishingMethodId) {
        return lbdc.getProduct() != null && lbdc.getProduct().getID() == productId && lbdc.getSizeDefinition() != null
                && lbdc.getSizeDefinition().getID() == sizeId && lbdc.getFinishingMethod() != null && lbdc.getFinishingMethod().getID() == finishingMethodId;
    }

    private Status status(long id) {
        Status status = store.get(Status.class, id);
        return status == null ? new Status() : status;
    }

    private long customerId(LaundryBagDelivery lbd) {
        DistributionPoint dp = lbd.getDistributionPoint() == null ? null : store.get(DistributionPoint.class, lbd.getDistributionPoint().getID());
        return dp == null || dp.getDepartment() == null || dp.getDepartment().getCustomer() == null ? -1 : dp.getDepartment().getCustomer().getID();
    }

    static LocalDate nextVisitDay(Store store, LocalDate date, long customerId) {
        Customer customer = store.get(Customer.class, customerId);
        List<Long> days = customer == null ? List.of() : customer.getCountDayIDs();
        for (int i = 1; i <= 7; i++) {
            if (days.contains((long) date.plusDays(i).getDayOfWeek().getValue())) {
                return date.plusDays(i);
            }
        }
        return date.plusDays(1);
    }

    /**
     * Sets the description of the object in the web user's language, else the plant's language.
     */
    static <T extends PersistentObjectDesc> T describe(Store store, T po, WebLanguagesDTO languages) {
        if (po == null || languages == null) {
            return po;
        }
        for (long languageId : new long[] {languages.getWebUserLanguageID(), languages.getWebUserPlantLanguageID()}) {
            Language language = store.get(Language.class, languageId);
            if (language != null && po.getDescription(language) != null) {
                po.setStrDescription(po.getDescription(language).getDescription());
                break;
            }
        }
        return po;
    }

    /**
     * Fills the links of a laundry bag object (bag, distribution point, department, status, contents, products, reason) with the
     * stored objects they name, so that callers can walk from one to the other.
     */
    static <T> T withLinks(Store store, T o) {
        if (o instanceof LaundryBag bag) {
            bag.setLaundryBagType(stored(store, LaundryBagType.class, bag.getLaundryBagType()));
        } else if (o instanceof LaundryBagDelivery lbd) {
            lbd.setLaundryBag(withLinks(store, stored(store, LaundryBag.class, lbd.getLaundryBag())));
            lbd.setDistributionPoint(stored(store, DistributionPoint.class, lbd.getDistributionPoint()));
            lbd.setDepartment(stored(store, Department.class, lbd.getDepartment()));
            if ((lbd.getDepartment() == null || lbd.getDepartment().getID() <= 0) && lbd.getDistributionPoint() != null) {
                lbd.setDepartment(lbd.getDistributionPoint().getDepartment());
            }
            lbd.setStatus(stored(store, Status.class, lbd.getStatus()));
        } else if (o instanceof LaundryBagDeliveryContents lbdc) {
            lbdc.setLaundryBagDelivery(withLinks(store, stored(store, LaundryBagDelivery.class, lbdc.getLaundryBagDelivery())));
            lbdc.setProduct(stored(store, Product.class, lbdc.getProduct()));
            lbdc.setSizeDefinition(stored(store, SizeDefinition.class, lbdc.getSizeDefinition()));
            lbdc.setFinishingMethod(stored(store, FinishingMethod.class, lbdc.getFinishingMethod()));
        } else if (o instanceof LaundryBagDelContWebCount count) {
            count.setLaundryBagDeliveryContents(withLinks(store, stored(store, LaundryBagDeliveryContents.class, count.getLaundryBagDeliveryContents())));
            count.setRejectReason(stored(store, RejectReason.class, count.getRejectReason()));
        }
        return o;
    }

    private static <T extends PersistentObject> T stored(Store store, Class<T> clazz, T link) {
        if (link == null) {
            return null;
        }
        T po = store.get(clazz, link.getID());
        return po == null ? link : Store.copy(po);
    }
}
