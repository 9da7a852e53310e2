// Stand-in for the ERP application server: the contract manager (standard deliveries, norm stock levels and planned quantities per distribution point).
package obvatia.proxy;

import obvatia.bl.AmountPerDay;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;

public class ContractMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    ContractMgr(Store store) {
        super(store);
    }

    /**
     * The standard deliveries of the given kind (1 delivery standards, 2 norm stock, 3 planned data) of the customer's distribution
     * points, limited to the web user's departments when he has some; by department and distribution point number.
     */
    public List<StandardDelivery> getAllStandardDeliverysPerCustomer(long customerId, boolean activeOnly, boolean withLines, long webUserId,
            int kind) throws ServerArchipelException {
        WEBUserCustomer link = webUserCustomer(webUserId, customerId);
        List<Long> departmentIds = new ArrayList<>();
        if (link != null) {
            link.getDepartments().forEach(d -> departmentIds.add(d.getID()));
        }
        List<StandardDelivery> result = new ArrayList<>();
        for (StandardDelivery sd : store.all(StandardDelivery.class)) {
            Department department = sd.getDistributionPoint().getDepartment();
            if (sd.getKind() == kind && department.getCustomer().getID() == customerId
                    && (departmentIds.isEmpty() || departmentIds.contains(department.getID()))) {
                result.add(sd);
            }
        }
        result.sort(Comparator.comparingLong((StandardDelivery sd) -> sd.getDistributionPoint().getDepartment().getNumber())
                .thenComparingLong(sd -> sd.getDistributionPoint().getDistributionPointNumber()));
        return Store.copy(new ArrayList<>(result));
    }

    /**
     * The standard delivery with its lines, each line with the current stored product of its distribution point.
     */
    public Object getStandardDeliveryMinInfoForWeb(long id, WebLanguagesDTO languages, boolean normStock) throws ServerArchipelException {
        StandardDelivery sd = Store.copy(store.get(StandardDelivery.class, id));
        if (sd == null) {
            throw new NoDataFoundException("No standard delivery with ID " + id, "NODATAFOUND");
        }
        for (StandardDeliveryLine line : sd.getAllStandardDeliveryHistories()) {
            ProductListPerDistributionPoint plpd = store.get(ProductListPerDistributionPoint.class, line.getProductListPerDistrPoint().getID());
            line.setProductListPerDistrPoint(Store.copy(plpd));
        }
        return sd;
    }

    /**
     * Stores the changed lines: change flag 1 the day amounts of the line's product at the distribution point (norm stock),
     * 2 the day amounts of the line itself (delivery standard).
     */
    public void saveAllStandardDeliveryLines(ArrayList<StandardDeliveryLine> lines) throws ServerArchipelException {
        for (StandardDeliveryLine line : lines) {
            if (line.getChangeFlags() == 1) {
                ProductListPerDistributionPoint plpd = Store.copy(storedPlpd(line.getProductListPerDistrPoint().getID()));
                plpd.setAllAmounts(amounts(line.getProductListPerDistrPoint().getAllAmounts()));
                store.save(plpd);
            } else if (line.getChangeFlags() == 2) {
                StandardDelivery sd = Store.copy(store.get(StandardDelivery.class, line.getStandardDelivery().getID()));
                if (sd == null) {
                    throw new NoDataFoundException("No standard delivery with ID " + line.getStandardDelivery().getID(), "NODATAFOUND");
                }
                for (StandardDeliveryLine stored : sd.getAllStandardDeliveryHistories()) {
                    if (stored.getID() == line.getID()) {
                        stored.setAllAmounts(amounts(line.getAllAmounts()));
                    }
                }
                store.save(sd);
            }
            logger.info("Standard delivery line {} saved by web user {}", line.getID(), line.getWebUser() == null ? -1 : line.getWebUser().getID());
        }
    }

    public void updatePLPDQtyCurrentYear(long plpdId, int quantity) throws ServerArchipelException {
        ProductListPerDistributionPoint plpd = Store.copy(storedPlpd(plpdId));
        plpd.setPlannedDelQtyCurrentYear(quantity);
        store.save(plpd);
    }

    private ProductListPerDistributionPoint storedPlpd(long id) throws NoDataFoundException {
        ProductListPerDistributionPoint plpd = store.get(ProductListPerDistributionPoint.class, id);
        if (plpd == null) {
            throw new NoDataFoundException("No product of a distribution point with ID " + id, "NODATAFOUND");
        }
        return plpd;
    }

    private static List<AmountPerDay> amounts(List<AmountPerDay> amounts) {
        List<AmountPerDay> copy = new ArrayList<>();
        if (amounts != null) {
            amounts.forEach(a -> copy.add(new AmountPerDay(a.getDay(), a.getAmount())));
        }
        return copy;
    }

    /**
     * The first day from the date on that the laundry visits the customer.
     */
    public long getNextDeliveryDate(long date, long customerId, long department, int kind, boolean visits, boolean deliveries,
            long route, long schedule) throws ServerArchipelException {
        LocalDate day = ABSDateUtils.fromLongToDate(date).toLocalDate();
        List<Integer> visitDays = visitDays(customerId);
        while (!visitDays.contains(day.getDayOfWeek().getValue())) {
            day = day.plusDays(1);
        }
        return ABSDateUtils.fromLocalDateToLong(day);
    }

    public boolean isCustomerVisited(long date, long customerId, boolean deliveries) throws ServerArchipelException {
        return visitDays(customerId).contains(ABSDateUtils.fromLongToDate(date).toLocalDate().getDayOfWeek().getValue());
    }

    /**
     * Per year the visit days of the customer: month (1..12) to the days of the month.
     */
    public Map<Integer, Map<Integer, List<Integer>>> calculateVisitScheme(List<Integer> years, Customer customer) throws ServerArchipelException {
        List<Integer> visitDays = visitDays(customer.getID());
        Map<Integer, Map<Integer, List<Integer>>> scheme = new HashMap<>();
        for (Integer year : years) {
            Map<Integer, List<Integer>> months = new HashMap<>();
            for (LocalDate day = LocalDate.of(year, 1, 1); day.getYear() == year; day = day.plusDays(1)) {
                if (visitDays.contains(day.getDayOfWeek().getValue())) {
                    months.computeIfAbsent(day.getMonthValue(), m -> new ArrayList<>()).add(day.getDayOfMonth());
                }
            }
            scheme.put(year, months);
        }
        return scheme;
    }

    /**
     * The ABS days of the week (1 Monday .. 7 Sunday) on which the customer's departments get deliveries; all days when none has
     * delivery days.
     */
    private List<Integer> visitDays(long customerId) {
        List<Integer> days = new ArrayList<>();
        for (Department d : store.all(Department.class)) {
            if (d.getCustomer().getID() == customerId) {
                d.getAllDeliveryDays().forEach(day -> {
                    if (!days.contains(day.getDayNumber())) {
                        days.add(day.getDayNumber());
                    }
                });
            }
        }
        return days.isEmpty() ? List.of(1, 2, 3, 4, 5, 6, 7) : days;
    }

    /**
     * Gives the product list entry newOrder[i] the count sequence that originalOrder[i] had.
     */
    public void swapPLPDPCountSequencesForWeb(long[] originalOrder, long[] newOrder, long webUserId) throws ServerArchipelException {
        int[] sequences = new int[originalOrder.length];
        for (int i = 0; i < originalOrder.length; i++) {
            ProductListPerDistributionPoint plpd = store.get(ProductListPerDistributionPoint.class, originalOrder[i]);
            if (plpd == null) {
                throw new NoDataFoundException("No product list entry " + originalOrder[i], "NODATAFOUND");
            }
            sequences[i] = plpd.getCountSequence();
        }
        for (int i = 0; i < newOrder.length && i < sequences.length; i++) {
            ProductListPerDistributionPoint plpd = store.get(ProductListPerDistributionPoint.class, newOrder[i]);
            if (plpd != null) {
                plpd.setCountSequence(sequences[i]);
            }
        }
        logger.debug("Count sequence of {} products changed by web user {}", newOrder.length, webUserId);
    }

    /**
     * The products on the contracts of the customers (each once).
     */
    List<Product> productsOfCustomers(List<Long> customerIds) {
        ArrayList<Product> products = new ArrayList<>();
        for (ProductListPerCustomer line : store.all(ProductListPerCustomer.class)) {
            if (line.getCustomer() != null && customerIds.contains(line.getCustomer().getID()) && line.getProduct() != null) {
                Product product = store.get(Product.class, line.getProduct().getID());
                if (product != null && products.stream().noneMatch(p -> p.getID() == product.getID())) {
                    products.add(product);
                }
            }
        }
        return products;
    }

    /**
     * The groups of the products on the contracts of the customers (each once).
     */
    List<ProductGroup> productGroupsOfCustomers(List<Long> customerIds) {
        ArrayList<ProductGroup> groups = new ArrayList<>();
        for (Product product : productsOfCustomers(customerIds)) {
            ProductGroup group = product.getProductGroup() == null ? null : store.get(ProductGroup.class, product.getProductGroup().getID());
            if (group != null && groups.stream().noneMatch(g -> g.getID() == group.getID())) {
                groups.add(group);
            }
        }
        return groups;
    }

    public List<ProductGroup> getAllActiveProductGroupsPerCustomer(long customerId, long languageId) throws ServerArchipelException {
        return Store.copy(new ArrayList<>(productGroupsOfCustomers(List.of(customerId))));
    }

    /**
     * The products on the customer's contract, described in the web user's language; only the budget-relevant ones when asked.
     */
    public List<Product> getAllActiveProductsPerCustomer(long customerId, WebLanguagesDTO languages, boolean budgetRelevantOnly) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        for (Product product : productsOfCustomers(List.of(customerId))) {
            if (!budgetRelevantOnly || product.isBudgetRelevant()) {
                products.add(GarmentQueries.localized(store, product, languages));
            }
        }
        return products;
    }
}
