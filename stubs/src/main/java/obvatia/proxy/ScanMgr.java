// Stand-in for the ERP application server: the scan manager (customer product lists, scans).
package obvatia.proxy;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

public class ScanMgr extends AbstractMgr {

    ScanMgr(Store store) {
        super(store);
    }

    /**
     * The entry of the product on the customer's product list, or null.
     */
    public ProductListPerCustomer getProductListPerCustomer(long customerId, long productId, long sizeId, long finishingMethodId, long date)
            throws ServerArchipelException {
        for (ProductListPerCustomer plpc : store.all(ProductListPerCustomer.class)) {
            if (plpc.getCustomer() != null && plpc.getCustomer().getID() == customerId
                    && plpc.getProduct() != null && plpc.getProduct().getID() == productId) {
                return Store.copy(plpc);
            }
        }
        return null;
    }

    /**
     * Whether a primary ID configuration of the package type (11: reject bags) exists for the business unit (-1: any).
     */
    public boolean existsGeneratePrimaryIdConfigurationBU(int packageType, long businessUnitId) throws ServerArchipelException {
        return store.all(obvatia.bl.applicationaccess.UniqueIdConfiguration.class).stream()
                .anyMatch(c -> c.getPackageType() == packageType && c.isPrimaryID()
                        && (businessUnitId == -1 || c.getBusinessUnit() != null && c.getBusinessUnit().getID() == businessUnitId));
    }

    /**
     * A new (not yet stored) reject bag of the type with the given code, or with a code made from the reject bag configuration
     * of the business unit (prefix and a number filling the configured length).
     */
    public obvatia.bl.bag.LaundryBag generateRejectBag(double maxWeight, obvatia.bl.plant.BusinessUnit businessUnit, String idCode,
            long laundryBagTypeId) throws ServerArchipelException {
        String code = idCode;
        if (code == null) {
            obvatia.bl.applicationaccess.UniqueIdConfiguration conf = store.all(obvatia.bl.applicationaccess.UniqueIdConfiguration.class).stream()
                    .filter(c -> c.getPackageType() == 11 && c.isPrimaryID() && c.getBusinessUnit() != null && businessUnit != null
                            && c.getBusinessUnit().getID() == businessUnit.getID())
                    .findFirst().orElseThrow(() -> new obvatia.exceptions.NoDataFoundException("No reject bag ID configuration", "NODATAFOUND"));
            String prefix = conf.getPrefix() == null ? "" : conf.getPrefix();
            String number = String.valueOf(store.nextID());
            code = prefix + "0".repeat(Math.max(0, conf.getLength() - prefix.length() - number.length())) + number;
        }
        obvatia.bl.bag.LaundryBag bag = new obvatia.bl.bag.LaundryBag();
        bag.setIdCode(code);
        bag.setMaxWeight(maxWeight);
        obvatia.bl.bag.LaundryBagType type = store.get(obvatia.bl.bag.LaundryBagType.class, laundryBagTypeId);
        bag.setLaundryBagType(type == null ? new obvatia.bl.bag.LaundryBagType() : Store.copy(type));
        return bag;
    }

    /**
     * Books the scanned OR pack of the customer as used by the web user; refuses unknown packs and packs scanned before.
     */
    public obvatia.bl.ors.OrderedUsedORPack validateOrderedUsedORPack(java.util.Locale locale, String idCode, long customerId,
            obvatia.bl.plant.BusinessUnit businessUnit, long webUserId, String loginName,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws obvatia.bl.scan.ScanException {
        obvatia.bl.ors.ORPack pack = store.all(obvatia.bl.ors.ORPack.class).stream()
                .filter(p -> p.getIdCode().equals(idCode) && p.getProductListPerDistributionPoint().getDistributionPoint().getDepartment()
                        .getCustomer().getID() == customerId)
                .findFirst().orElseThrow(() -> new obvatia.bl.scan.ScanException("OR pack " + idCode + " is not known for this customer.", 0));
        for (obvatia.bl.ors.OrderedUsedORPack used : store.all(obvatia.bl.ors.OrderedUsedORPack.class)) {
            if (idCode.equals(used.getIdCode())) {
                throw new obvatia.bl.scan.ScanException("OR pack " + idCode + " has already been scanned.", 0);
            }
        }
        obvatia.bl.customer.ProductListPerDistributionPoint plpd = Store.copy(pack.getProductListPerDistributionPoint());
        obvatia.bl.ors.OrderedUsedORPack used = new obvatia.bl.ors.OrderedUsedORPack();
        used.setIdCode(idCode);
        used.setCustomer(store.get(obvatia.bl.customer.Customer.class, customerId));
        used.setWebUser(store.get(obvatia.bl.customer.WEBUser.class, webUserId));
        used.setProduct(LaundryBagMgr.describe(store, plpd.getProduct(), languages));
        used.setSizeDefinition(plpd.getSizeDefinition());
        used.setFinishingMethod(plpd.getFinishingMethod());
        used.setDistributionPoint(plpd.getDistributionPoint());
        used.setDepartment(plpd.getDistributionPoint().getDepartment());
        used.setStatus(obvatia.bl.ors.OrderedUsedORPack.STATUS_SCANNED);
        used.setID(store.nextID());
        store.save(used);
        return Store.copy(used);
    }

    /**
     * Orders the OR packs the web user scanned for the customer: one web order for the next visit day with a line per product and
     * distribution point; the packs are booked as ordered.
     */
    public java.util.List<obvatia.bl.product.WebOrder> confirmORPackForWeb(obvatia.bl.customer.WEBUser webUser, obvatia.bl.customer.Customer customer)
            throws ServerArchipelException {
        java.util.List<obvatia.bl.ors.OrderedUsedORPack> packs = store.all(obvatia.bl.ors.OrderedUsedORPack.class).stream()
                .filter(p -> p.getStatus() == obvatia.bl.ors.OrderedUsedORPack.STATUS_SCANNED && p.getCustomer().getID() == customer.getID()
                        && p.getWebUser() != null && p.getWebUser().getID() == webUser.getID())
                .toList();
        java.util.ArrayList<obvatia.bl.product.WebOrder> orders = new java.util.ArrayList<>();
        if (packs.isEmpty()) {
            return orders;
        }
        obvatia.bl.product.WebOrder order = new obvatia.bl.product.WebOrder();
        order.setWebOrderNumber(store.all(obvatia.bl.product.WebOrder.class).stream().mapToLong(obvatia.bl.product.WebOrder::getWebOrderNumber).max().orElse(0) + 1);
        order.setCustomer(store.get(obvatia.bl.customer.Customer.class, customer.getID()));
        order.setStatus(1);
        order.setDeliveryDate(java.sql.Date.valueOf(LaundryBagMgr.nextVisitDay(store, java.time.LocalDate.now(), customer.getID())));
        order.setCustomerReference("OR packs");
        store.save(order);
        java.util.Map<String, obvatia.bl.product.WebOrderLine> lines = new java.util.LinkedHashMap<>();
        for (obvatia.bl.ors.OrderedUsedORPack pack : packs) {
            String key = pack.getDistributionPoint().getID() + "/" + pack.getProduct().getID() + "/" + pack.getSizeDefinition().getID() + "/"
                    + pack.getFinishingMethod().getID();
            obvatia.bl.product.WebOrderLine line = lines.computeIfAbsent(key, k -> {
                obvatia.bl.product.WebOrderLine l = new obvatia.bl.product.WebOrderLine();
                l.setWebOrder(order);
                l.setProduct(pack.getProduct());
                l.setSizeDefinition(pack.getSizeDefinition());
                l.setFinishingMethod(pack.getFinishingMethod());
                l.setDistributionPoint(pack.getDistributionPoint());
                l.setIntegerQuantity("0");
                return l;
            });
            line.setIntegerQuantity(String.valueOf(Integer.parseInt(line.getIntegerQuantity()) + 1));
            pack.setStatus(obvatia.bl.ors.OrderedUsedORPack.STATUS_ORDERED);
        }
        lines.values().forEach(store::save);
        orders.add(Store.copy(order));
        return orders;
    }
}
