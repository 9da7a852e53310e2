// Stand-in for the ERP application server: the personal (residential) laundry manager (residential items and their clients, checks of scanned ID codes).
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.PrintQueueResidentialItem;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.TransactionType;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PWBMgr extends AbstractMgr {

    private static final long NOT_FOUND = -1;
    private static final long NO_PRIMARY_CODE = -2;
    private static final long OTHER_CLIENT = -3;
    private static final long RAGGED = -4;
    private static final long OTHER_CUSTOMER = -5;
    private static final String ASSIGNED_BY_CUSTOMER = "ABC";
    private static final long TRANSACTION_CHECKPOINT = 35;
    private static final long TRANSACTION_OUT_OF_CIRCULATION = 36;
    private static final Logger logger = LogManager.getLogger();

    PWBMgr(Store store) {
        super(store);
    }

    /**
     * The ID of the item with this primary code in the plant; -1 not found, -2 the code lacks the configuration's prefix,
     * -3 the item belongs to another client, -4 the item was taken out of circulation (or, when assigning (seq), already has
     * a product assigned), -5 the item belongs to another customer.
     */
    public long existsUniqueResidentialItemForIDcode(String idCode, long plantId, long clientId, boolean seq, long customerId,
            UniqueIdConfiguration configuration) throws ServerArchipelException {
        if (idCode == null || configuration != null && !idCode.startsWith(configuration.getPrefix())) {
            return NO_PRIMARY_CODE;
        }
        UniqueResidentialItem item = find(UniqueResidentialItem::getPrimaryIDCode, idCode, plantId);
        if (seq && item != null && !item.isRagged() && store.get(UniqueResidentialItemProduct.class, item.getID()) != null) {
            return RAGGED;
        }
        return check(item, clientId, customerId);
    }

    /**
     * As for a primary code, for the item with this secondary code; -2 when the item has no primary code.
     */
    public long existsSecondaryUniqueResidentialItemForIDcode(String idCode, long plantId, long clientId, long customerId)
            throws ServerArchipelException {
        UniqueResidentialItem item = find(UniqueResidentialItem::getSecondaryIDCode, idCode, plantId);
        if (item != null && item.getPrimaryIDCode() == null) {
            return NO_PRIMARY_CODE;
        }
        return check(item, clientId, customerId);
    }

    private static long check(UniqueResidentialItem item, long clientId, long customerId) {
        if (item == null) {
            return NOT_FOUND;
        }
        if (item.isRagged()) {
            return RAGGED;
        }
        if (item.getCustomer() == null || item.getCustomer().getID() != customerId) {
            return OTHER_CUSTOMER;
        }
        if (clientId > 0 && item.getClient() != null && item.getClient().getID() != clientId) {
            return OTHER_CLIENT;
        }
        return item.getID();
    }

    /**
     * The item with this primary code in the plant (customer and stay), or null.
     */
    public DTOUniqueResidentialItemWeb existsUniqueResidentialItemForIDcode(String idCode, long customerId, boolean seq, long plantId)
            throws ServerArchipelException {
        return toDTO(inCirculation(find(UniqueResidentialItem::getPrimaryIDCode, idCode, plantId)));
    }

    /**
     * The item with this secondary code in the plant, or null; ID Long.MIN_VALUE when the item has no primary code.
     */
    public DTOUniqueResidentialItemWeb existsSecondaryUniqueResidentialItemForIDcode(String idCode, long customerId, long plantId)
            throws ServerArchipelException {
        return toDTO(inCirculation(find(UniqueResidentialItem::getSecondaryIDCode, idCode, plantId)));
    }

    /**
     * Items taken out of circulation are no longer registered as residential items.
     */
    private static UniqueResidentialItem inCirculation(UniqueResidentialItem item) {
        return item == null || item.isRagged() ? null : item;
    }

    private static DTOUniqueResidentialItemWeb toDTO(UniqueResidentialItem item) {
        if (item == null) {
            return null;
        }
        long id = item.getPrimaryIDCode() == null ? Long.MIN_VALUE : item.getID();
        return new DTOUniqueResidentialItemWeb(id, item.getCustomer() == null ? -1 : item.getCustomer().getID(),
                item.getStay() == null ? -1 : item.getStay().getID());
    }

    /**
     * The ID of the item taken out of circulation with this (primary or secondary) code in the plant, else -1.
     */
    public long existsRaggedItemForIDcode(String idCode, long plantId, boolean primary) throws ServerArchipelException {
        UniqueResidentialItem item = find(primary ? UniqueResidentialItem::getPrimaryIDCode : UniqueResidentialItem::getSecondaryIDCode, idCode, plantId);
        return item != null && item.isRagged() ? item.getID() : NOT_FOUND;
    }

    private UniqueResidentialItem find(Function<UniqueResidentialItem, String> code, String idCode, long plantId) {
        if (idCode == null) {
            return null;
        }
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            if (Objects.equals(code.apply(item), idCode) && item.getBusinessUnit() != null && item.getBusinessUnit().getPlant() != null
                    && item.getBusinessUnit().getPlant().getID() == plantId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The product part of an item is stored under the item's own ID; everything else gets a new ID.
     */
    @Override
    public long genericCreate(PersistentObject po) throws ServerArchipelException {
        if (po instanceof UniqueResidentialItemProduct && po.getID() > 0) {
            if (store.get(UniqueResidentialItem.class, po.getID()) == null) {
                throw new NoDataFoundException("No residential item with ID " + po.getID(), "NODATAFOUND");
            }
            store.save(Store.copy(po));
            return po.getID();
        }
        return super.genericCreate(po);
    }

    /**
     * Creates a new item (with its product part) for the client of the given item.
     */
    public long addUniqueResidentialItem(UniqueResidentialItemProduct urip) throws ServerArchipelException {
        Client client = urip.getClient() == null ? null : client(urip.getClient().getID());
        UniqueResidentialItem item = new UniqueResidentialItem();
        item.setPrimaryIDCode(urip.getPrimaryIDCode());
        item.setSecondaryIDCode(urip.getSecondaryIDCode());
        item.setCustomer(client == null ? null : client.getCustomer());
        item.setClient(client);
        item.setBusinessUnit(store.get(BusinessUnit.class, urip.getBusinessunit() == null ? -1 : urip.getBusinessunit().getID()));
        item.setStatus(urip.getStatus());
        item.setStatusChangeDate(urip.getStatusChangeDate());
        item.setStay(urip.getStay());
        item.setLastStayDate(urip.getLastStayDate());
        item.setSequenceNumber(urip.getSequenceNumber());
        item.setPrintDate(urip.getPrintDate());
        item.setPrice(urip.getPrice());
        item.setRemark(urip.getRemark());
        item.setLastChangeDate(urip.getLastChangeDate());
        long id = super.genericCreate(item);
        urip.setID(id);
        store.save(Store.copy(urip));
        return id;
    }

    /**
     * The client who owns the item, or null.
     */
    public Client getClientInfoForUniqueResidentialItem(long itemId) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        return item == null || item.getClient() == null ? null : Store.copy(client(item.getClient().getID()));
    }

    /**
     * The clients of the customer, by client number.
     */
    public List<Client> getAllClientsForCustomer(long customerId) throws ServerArchipelException {
        List<Client> result = new ArrayList<>();
        for (Client client : clients()) {
            if (client.getCustomer() != null && client.getCustomer().getID() == customerId) {
                result.add(client);
            }
        }
        result.sort(Comparator.comparingLong(Client::getClientNumber));
        return Store.copy(result);
    }

    /**
     * The clients of the customer living in one of the departments (all clients when no departments are given).
     */
    public List<Client> getAllClientsForWebReporting(long customerId, List<Long> departmentIds) throws ServerArchipelException {
        List<Client> result = new ArrayList<>();
        for (Client client : getAllClientsForCustomer(customerId)) {
            if (departmentIds == null || departmentIds.isEmpty() || departmentIds.contains(departmentId(client))) {
                result.add(client);
            }
        }
        return result;
    }

    /**
     * As above, the departments given as "id,id" (null: all).
     */
    public List<Client> getAllClientsForWebReporting(long customerId, String departmentIds) throws ServerArchipelException {
        List<Long> ids = new ArrayList<>();
        if (departmentIds != null) {
            for (String id : departmentIds.split(",")) {
                if (!id.isBlank()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
        }
        return getAllClientsForWebReporting(customerId, departmentIds == null ? null : ids);
    }

    /**
     * The residents meeting the conditions (customer, client_ID, clientType, clientActive "Y", calledForMoveClientItem, or
     * any field of the client); filters [1, "id,id"] keep the residents of those departments. By client number.
     */
    public List<ClientResident> getAllResidentsForWeb(SelectionCriteria sc, ArrayList<Comparable> filters, WebLanguagesDTO languages)
            throws ServerArchipelException {
        List<ClientResident> result = new ArrayList<>();
        for (ClientResident client : store.all(ClientResident.class)) {
            if (meetsResident(client, sc) && inDepartments(client, filters)) {
                result.add(client);
            }
        }
        result.sort(Comparator.comparingLong(Client::getClientNumber));
        return Store.copy(result);
    }

    private boolean meetsResident(ClientResident client, SelectionCriteria sc) {
        if (sc == null) {
            return true;
        }
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            boolean ok;
            if ("client_ID".equalsIgnoreCase(c.field())) {
                ok = compare(client.getID(), c.operator(), c.value());
            } else if ("clientActive".equalsIgnoreCase(c.field())) {
                ok = compare(client.isActive() ? "Y" : "N", c.operator(), c.value());
            } else if ("calledForMoveClientItem".equalsIgnoreCase(c.field())) {
                // a list to move an item to: only clients who still live at the customer
                ok = !"Y".equals(c.value()) || client.isActive();
            } else {
                ok = matches(client, c);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private boolean inDepartments(ClientResident client, ArrayList<Comparable> filters) {
        if (filters == null || filters.size() < 2 || !Integer.valueOf(1).equals(filters.get(0)) || filters.get(1) == null) {
            return true;
        }
        for (String id : String.valueOf(filters.get(1)).split(",")) {
            if (!id.isBlank() && Long.parseLong(id.trim()) == departmentId(client)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Per product and finishing method the number of the client's items; items without a product are counted in one row
     * without product.
     */
    public List<CustomerProdSizeFM> getProductsInfoPerClient(long clientId, WebLanguagesDTO languages, boolean delayedOnly)
            throws ServerArchipelException {
        Map<String, CustomerProdSizeFM> rows = new LinkedHashMap<>();
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            if (item.isRagged() || item.getClient() == null || item.getClient().getID() != clientId) {
                continue;
            }
            UniqueResidentialItemProduct product = store.get(UniqueResidentialItemProduct.class, item.getID());
            Product p = product == null || product.getProduct() == null ? null : store.get(Product.class, product.getProduct().getID());
            FinishingMethod fm = p == null || product.getFinishingMethod() == null ? null
                    : store.get(FinishingMethod.class, product.getFinishingMethod().getID());
            String key = (p == null ? "-" : p.getID()) + "/" + (fm == null ? "-" : fm.getID());
            CustomerProdSizeFM row = rows.computeIfAbsent(key, k -> {
                CustomerProdSizeFM r = new CustomerProdSizeFM();
                r.setID(rows.size() + 1);
                r.setProduct(p);
                r.setFinishingMethod(fm);
                return r;
            });
            row.setQty(row.getQty() + 1);
        }
        return Store.copy(new ArrayList<>(rows.values()));
    }

    /**
     * Sets the "assigned by customer" flag (the automatic flag of type 4 with code ABC) on the item.
     */
    public void createAssignedByCustomerFlag(long itemId) throws ServerArchipelException {
        for (Flag flag : store.all(Flag.class)) {
            if (flag.getFlagType() == 4 && flag.isAutoFlag() && ASSIGNED_BY_CUSTOMER.equals(flag.getCode())) {
                store.save(itemFlag(itemId, flag));
                return;
            }
        }
    }

    private UniqueResidentialItemFlag itemFlag(long itemId, Flag flag) {
        UniqueResidentialItemFlag itemFlag = new UniqueResidentialItemFlag(store.nextID());
        itemFlag.setUniqueResidentialItemID(itemId);
        itemFlag.setFlagID(flag.getID());
        itemFlag.setFlagType(flag.getFlagType());
        itemFlag.setCode(flag.getCode());
        itemFlag.setStrDescription(flag.getStrDescription());
        itemFlag.setAllDescriptions(flag.getAllDescriptions());
        itemFlag.setStartDate(Date.valueOf(LocalDate.now()));
        return itemFlag;
    }

    /**
     * The item as the web portal shows it (client, product, finishing method, colour, washing process), or null.
     */
    public DTOUniqueResidentialItemWeb loadUniqueResidentialItemForWeb(long itemId, WebLanguagesDTO languages) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        if (item == null) {
            return null;
        }
        DTOUniqueResidentialItemWeb dto = toDTO(item);
        Client client = item.getClient() == null ? null : client(item.getClient().getID());
        if (client != null) {
            dto.setClientID(client.getID());
            dto.setClientName(client.getName());
        } else {
            dto.setClientID(-1);
        }
        dto.setPrimaryID(item.getPrimaryIDCode());
        dto.setPrice(item.getPrice());
        dto.setRemark(item.getRemark());
        UniqueResidentialItemProduct urip = store.get(UniqueResidentialItemProduct.class, itemId);
        if (urip != null && urip.getProduct() != null) {
            Product product = store.get(Product.class, urip.getProduct().getID());
            dto.setProductCode(product.getCode());
            dto.setProductDesc(product.getStrDescription());
            FinishingMethod fm = urip.getFinishingMethod() == null ? null : store.get(FinishingMethod.class, urip.getFinishingMethod().getID());
            dto.setFinishingMethodDesc(fm == null ? null : fm.getStrDescription());
            Color color = urip.getSpecificColor() != null ? store.get(Color.class, urip.getSpecificColor().getID()) : product.getColor();
            dto.setColorDesc(color == null ? null : color.getStrDescription());
            WashingProcess wp = urip.getSpecificWashingProcess() != null
                    ? store.get(WashingProcess.class, urip.getSpecificWashingProcess().getID()) : product.getWashingProcess();
            dto.setWashingProcessDesc(wp == null ? null : wp.getStrDescription());
        }
        return dto;
    }

    /**
     * Gives the item to another client, sets the given flags on it and returns its label.
     */
    public IPrintQueue moveUniqueResidentialItemFromWeb(long toClientId, long itemId, long flagId, ArrayList<UniqueResidentialItemFlag> flags,
            String login, boolean reprint) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        Client client = client(toClientId);
        if (item == null || client == null) {
            throw new NoDataFoundException("No residential item " + itemId + " or client " + toClientId, "NODATAFOUND");
        }
        UniqueResidentialItem moved = Store.copy(item);
        moved.setClient(Store.copy(client));
        moved.setLastChangeDate(Date.valueOf(LocalDate.now()));
        store.save(moved);
        Flag flag = store.get(Flag.class, flagId);
        if (flag != null) {
            for (UniqueResidentialItemFlag f : flags) {
                if (f.getDbFlag() == 'I') {
                    store.save(itemFlag(itemId, flag));
                }
            }
        }
        DTOUniqueResidentialItemWeb dto = loadUniqueResidentialItemForWeb(itemId, null);
        logger.info("Item {} moved to client {} by {}", item.getPrimaryIDCode(), client.getName(), login);
        return new PrintQueueResidentialItem(item.getPrimaryIDCode(), client.getName(), dto.getProductDesc());
    }

    /**
     * Takes the item out of circulation (status UR/30) and records the scan at the station.
     */
    public void takeUniqueResidentialItemOutOfCirculationForWeb(long itemId, String station) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        if (item == null) {
            throw new NoDataFoundException("No residential item " + itemId, "NODATAFOUND");
        }
        UniqueResidentialItem ragged = Store.copy(item);
        ragged.setRagged(true);
        ragged.setLastStatus(item.getStatus());
        ragged.setStatus(status("30"));
        ragged.setStatusChangeDate(Timestamp.valueOf(LocalDateTime.now()));
        store.save(ragged);
        scan(ragged, station, TRANSACTION_OUT_OF_CIRCULATION);
    }

    /**
     * Books a checkpoint scan of the item and returns the item and its flags.
     */
    public List<Object> processURIScanFromWebAndGetURIAndFlags(long clientId, String idCode, WebLanguagesDTO languages, String login)
            throws ServerArchipelException {
        UniqueResidentialItem item = null;
        for (UniqueResidentialItem i : store.all(UniqueResidentialItem.class)) {
            if (!i.isRagged() && (idCode.equals(i.getPrimaryIDCode()) || idCode.equals(i.getSecondaryIDCode()))) {
                item = i;
            }
        }
        if (item == null) {
            throw new NoDataFoundException("No residential item with ID code " + idCode, "NODATAFOUND");
        }
        scan(item, login.length() > 12 ? login.substring(0, 12) : login, TRANSACTION_CHECKPOINT);
        ArrayList<UniqueResidentialItemFlag> flags = new ArrayList<>();
        for (UniqueResidentialItemFlag flag : store.all(UniqueResidentialItemFlag.class)) {
            if (flag.getUniqueResidentialItemID() == item.getID()) {
                flags.add(flag);
            }
        }
        List<Object> result = new ArrayList<>();
        result.add(loadUniqueResidentialItemForWeb(item.getID(), languages));
        result.add(Store.copy(flags));
        return result;
    }

    private void scan(UniqueResidentialItem item, String station, long transactionType) {
        ResidentialItemScan scan = new ResidentialItemScan();
        scan.setScanTimestamp(Timestamp.valueOf(LocalDateTime.now()));
        scan.setUniqueResidentialItem(item);
        scan.setPrimaryID(item.getPrimaryIDCode());
        scan.setCustomer(item.getCustomer());
        scan.setClient(item.getClient());
        scan.setStatus(item.getStatus());
        scan.setStay(item.getStay());
        scan.setScanStation(station);
        scan.setTransactionType(new TransactionType(transactionType));
        store.save(scan);
    }

    private Status status(String code) {
        return store.all(Status.class).stream().filter(s -> "UR".equals(s.getStatusType()) && code.equals(s.getCode())).findFirst().orElse(null);
    }

    /**
     * The stored client (resident or not) with the ID, or null.
     */
    private Client client(long id) {
        Client client = store.get(ClientResident.class, id);
        return client != null ? client : store.get(Client.class, id);
    }

    private List<Client> clients() {
        List<Client> clients = new ArrayList<>(store.all(Client.class));
        clients.addAll(store.all(ClientResident.class));
        return clients;
    }

    private long departmentId(Client client) {
        if (client instanceof ClientResident resident && resident.getDepartmentRoom() != null) {
            DepartmentRoom room = store.get(DepartmentRoom.class, resident.getDepartmentRoom().getID());
            if (room != null && room.getDepartment() != null) {
                return room.getDepartment().getID();
            }
        }
        return -1;
    }
}
