// Stand-in for the ERP application server: the personal (residential) laundry manager (clients, their items, labels, notes and invoices; checks of scanned residential ID codes).
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.PrintQueueResidentialItem;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.Gender;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.TransactionType;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.pwb.DTOClientDeliveryNoteForWeb;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Serves the residential laundry calls (ID-code checks, clients, items, labels, item flags and
 * scans) from the in-memory `Store`, finding objects by scanning `store.all` of a class and
 * filtering on IDs, codes and plant. Most results are `Store.copy` copies, and most changes are
 * made on a copy that is then passed to `store.save`. The ID-code checks return the found item's
 * ID or one of the negative constants, for not found, missing primary code, other client, out of
 * circulation or other customer. New labels take the highest number already used after the
 * configuration's prefix plus one, zero-padded to the configured length, inside a synchronized
 * method. Checkpoint and out-of-circulation actions each save a `ResidentialItemScan` with the
 * matching transaction type.
 */
public class PWBMgr extends AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    private static final long NOT_FOUND = -1;
    private static final long NO_PRIMARY_CODE = -2;
    private static final long OTHER_CLIENT = -3;
    private static final long RAGGED = -4;
    private static final long OTHER_CUSTOMER = -5;
    private static final String ASSIGNED_BY_CUSTOMER = "ABC";
    private static final long TRANSACTION_CHECKPOINT = 35;
    private static final long TRANSACTION_OUT_OF_CIRCULATION = 36;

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
        if (seq && item != null && !item.isRagged() && item.getProduct() != null) {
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

    // ---- residential clients ----

    /**
     * As for any class; the residential settings of a customer are loaded by the customer's ID.
     */
    @Override
    public <T> T genericLoad(long id, Class<T> clazz) throws ServerArchipelException {
        if (clazz == CustomerResidentialSettings.class) {
            Customer customer = store.get(Customer.class, id);
            return customer == null ? null : clazz.cast(Store.copy(customer.getCustomerResidentialSettings()));
        }
        return super.genericLoad(id, clazz);
    }

    /**
     * The lowest client number (from 1) not used by a client of the customer.
     */
    public long getFirstFreeClientNumber(long customerId) throws ServerArchipelException {
        Set<Long> used = new HashSet<>();
        for (ClientResident client : clientsOf(customerId)) {
            used.add(client.getClientNumber());
        }
        long number = 1;
        while (used.contains(number)) {
            number++;
        }
        return number;
    }

    /**
     * The highest client number of the customer plus one.
     */
    public long getNextClientNumber(long customerId) throws ServerArchipelException {
        return clientsOf(customerId).stream().mapToLong(ClientResident::getClientNumber).max().orElse(0) + 1;
    }

    private List<ClientResident> clientsOf(long customerId) {
        List<ClientResident> list = new ArrayList<>();
        for (ClientResident client : store.all(ClientResident.class)) {
            if (client.getCustomer() != null && client.getCustomer().getID() == customerId) {
                list.add(client);
            }
        }
        return list;
    }

    public List<ClientInvoiceCategory> getAllClientInvoiceCategoryForWeb(long customerId, boolean onlyActive) throws ServerArchipelException {
        List<ClientInvoiceCategory> list = new ArrayList<>();
        for (ClientInvoiceCategory cat : store.all(ClientInvoiceCategory.class)) {
            if (cat.getCustomer() != null && cat.getCustomer().getID() == customerId) {
                list.add(cat);
            }
        }
        return Store.copy(new ArrayList<>(list));
    }

    /**
     * Copies of the stored objects that belong to the parent: contact persons of a client, customer links of a web user.
     */
    public <T> List<T> genericLoadAll(long parentId, Class<T> clazz) throws ServerArchipelException {
        ArrayList<T> list = new ArrayList<>();
        for (T o : store.all(clazz)) {
            if (o instanceof ClientContactPerson cp && cp.getClientID() == parentId
                    || o instanceof WEBUserCustomer link && link.getWebUser() != null && link.getWebUser().getID() == parentId) {
                list.add(o);
            }
        }
        return Store.copy(list);
    }

    public <T> T genericLoadInfo(long id, Class<T> clazz) throws ServerArchipelException {
        return genericLoad(id, clazz);
    }

    public long getNextCPNumber(long clientId) throws ServerArchipelException {
        return genericLoadAll(clientId, ClientContactPerson.class).stream().mapToLong(ClientContactPerson::getNumber).max().orElse(0) + 1;
    }

    /**
     * Stores the new client with its billing information; room, gender and category are taken from the store.
     */
    public ClientResident addClientResidentForWeb(ClientResident client) throws ServerArchipelException {
        ClientResident stored = Store.copy(client);
        stored.setID(0);
        resolve(stored);
        stored.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        if (stored.getBillingInfo() != null) {
            stored.getBillingInfo().setSystemUserID(stored.getSystemUserID());
            stored.getBillingInfo().setLastUpdate(stored.getLastUpdate());
        }
        store.save(stored);
        logger.info("Client {} {} added for customer {}", stored.getClientNumber(), stored.getName(),
                stored.getCustomer() == null ? -1 : stored.getCustomer().getID());
        return Store.copy(stored);
    }

    private void resolve(ClientResident client) {
        if (client.getDepartmentRoom() != null) {
            client.setDepartmentRoom(store.get(DepartmentRoom.class, client.getDepartmentRoom().getID()));
        }
        if (client.getGender() != null) {
            client.setGender(store.get(Gender.class, client.getGender().getID()));
        }
        if (client.getClientCategory() != null) {
            client.setClientCategory(store.get(ClientCategory.class, client.getClientCategory().getID()));
        }
        if (client.getCustomer() != null) {
            Customer customer = store.get(Customer.class, client.getCustomer().getID());
            client.setCustomer(customer == null ? client.getCustomer() : customer);
        }
        client.setAllContactPersons(new ArrayList<>());
    }

    /**
     * Copies of the clients meeting the conditions; "clientActive" Y = not inactive before today, "departmentRoomNo" the room
     * number, "client_ID" the client's ID; filters [1, "id,id"] keep the clients of those departments.
     */
    public List<ClientResident> getAllResidentsForWeb(SelectionCriteria sc, ArrayList<Comparable> filters, WebLanguagesDTO languages)
            throws ServerArchipelException {
        Set<Long> departmentIds = null;
        if (filters != null && filters.size() > 1 && Integer.valueOf(1).equals(filters.get(0)) && filters.get(1) != null) {
            departmentIds = new HashSet<>();
            for (String id : filters.get(1).toString().split(",")) {
                if (!id.isBlank()) {
                    departmentIds.add(Long.parseLong(id.trim()));
                }
            }
        }
        ArrayList<ClientResident> result = new ArrayList<>();
        for (ClientResident client : store.all(ClientResident.class)) {
            if (meetsClient(client, sc) && (departmentIds == null || client.getDepartmentRoom() != null
                    && client.getDepartmentRoom().getDepartment() != null && departmentIds.contains(client.getDepartmentRoom().getDepartment().getID()))) {
                result.add(client);
            }
        }
        ArrayList<ClientResident> copies = Store.copy(result);
        for (ClientResident client : copies) {
            describe(client.getFlag(), languages);
            describe(client.getGender(), languages);
        }
        return copies;
    }

    private boolean meetsClient(ClientResident client, SelectionCriteria sc) {
        if (sc == null) {
            return true;
        }
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            String field = c.field();
            boolean ok;
            if ("clientActive".equalsIgnoreCase(field)) {
                ok = !"Y".equals(c.value()) || client.getDateInactive() == null || !client.getDateInactive().toLocalDate().isBefore(LocalDate.now());
            } else if ("departmentRoomNo".equalsIgnoreCase(field)) {
                ok = compare(client.getDepartmentRoom() == null ? null : client.getDepartmentRoom().getRoomNumber(), c.operator(), c.value());
            } else if ("client_ID".equalsIgnoreCase(field)) {
                ok = compare(client.getID(), c.operator(), c.value());
            } else if ("clientNumber".equalsIgnoreCase(field) && c.value() instanceof String text && c.operator() != SelectionCriteria.ENDS_WITH) {
                try {
                    ok = compare(client.getClientNumber(), c.operator(), new BigDecimal(text.trim()));
                } catch (NumberFormatException e) {
                    ok = false;
                }
            } else if ("calledForMoveClientItem".equalsIgnoreCase(field) || "clientType".equalsIgnoreCase(field)) {
                ok = true;
            } else {
                ok = matches(client, c);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the plain description of the object to its description in the web user's (else the plant's) language.
     */
    static void describe(PersistentObjectDesc po, WebLanguagesDTO languages) {
        if (po == null || languages == null) {
            return;
        }
        for (long languageId : new long[] {languages.getWebUserLanguageID(), languages.getWebUserPlantLanguageID()}) {
            Language language = new Language();
            language.setID(languageId);
            DescriptionObject d = po.getDescription(language);
            if (d != null && d.getDescription() != null) {
                po.setStrDescription(d.getDescription());
                return;
            }
        }
    }

    /**
     * The client with room, department, gender, flag and billing information, or null.
     */
    public Client getClientForWeb(long clientId) throws ServerArchipelException {
        return Store.copy(store.get(ClientResident.class, clientId));
    }

    public Client getClient(long clientId) throws ServerArchipelException {
        return getClientForWeb(clientId);
    }

    /**
     * Stores the changed client (room, gender and category by the IDs set on them) and returns it as stored.
     */
    public Client updateClientResidentForWeb(ClientResident client) throws ServerArchipelException {
        ClientResident old = store.get(ClientResident.class, client.getID());
        if (old == null) {
            throw new NoDataFoundException("No client with ID " + client.getID(), "NODATAFOUND");
        }
        ClientResident stored = Store.copy(client);
        resolve(stored);
        stored.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        if (stored.getBillingInfo() != null) {
            stored.getBillingInfo().setSystemUserID(stored.getSystemUserID());
            stored.getBillingInfo().setLastUpdate(stored.getLastUpdate());
        }
        store.save(stored);
        return Store.copy(stored);
    }

    /**
     * Stores the client's inactive and deceased dates and flag (with its start date).
     */
    public void updateClientResidentInfoForWeb(ClientResident client) throws ServerArchipelException {
        ClientResident old = store.get(ClientResident.class, client.getID());
        if (old == null) {
            throw new NoDataFoundException("No client with ID " + client.getID(), "NODATAFOUND");
        }
        ClientResident stored = Store.copy(old);
        stored.setDateInactive(client.getDateInactive());
        stored.setDeceseadDate(client.getDeceseadDate());
        if (client.getFlag() != null) {
            Flag flag = store.get(Flag.class, client.getFlag().getID());
            stored.setFlag(flag == null ? Store.copy(client.getFlag()) : flag);
            stored.setFlagStartDate(client.getFlagStartDate());
        }
        stored.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        store.save(stored);
    }

    /**
     * Moves the client to a room of another customer; the client's items go with him.
     */
    public void moveClientToCustomer(long clientId, long customerId, long departmentRoomId, long systemUserId) throws ServerArchipelException {
        ClientResident old = store.get(ClientResident.class, clientId);
        Customer customer = store.get(Customer.class, customerId);
        DepartmentRoom room = store.get(DepartmentRoom.class, departmentRoomId);
        if (old == null || customer == null || room == null || room.getDepartment() == null
                || room.getDepartment().getCustomer() == null || room.getDepartment().getCustomer().getID() != customerId) {
            throw new NoDataFoundException("Cannot move client " + clientId + " to room " + departmentRoomId + " of customer " + customerId, "NODATAFOUND");
        }
        ClientResident stored = Store.copy(old);
        stored.setCustomer(customer);
        stored.setDepartmentRoom(room);
        stored.setSystemUserID(systemUserId);
        stored.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        store.save(stored);
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            if (item.getClient() != null && item.getClient().getID() == clientId) {
                UniqueResidentialItem moved = Store.copy(item);
                moved.setCustomer(customer);
                moved.setClient(stored);
                store.save(moved);
            }
        }
    }

    public List<Client> getAllClientsForCustomer(long customerId) throws ServerArchipelException {
        List<Client> list = new ArrayList<>(clientsOf(customerId));
        list.sort(Comparator.comparingLong(Client::getClientNumber));
        return Store.copy(new ArrayList<>(list));
    }

    // ---- residential items of a client ----

    private List<UniqueResidentialItem> itemsOfClient(long clientId) {
        List<UniqueResidentialItem> list = new ArrayList<>();
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            if (!item.isRagged() && item.getClient() != null && item.getClient().getID() == clientId) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The number of the client's items per product and finishing method; one row without product counts the labels not yet
     * assigned to a product.
     */
    public List<CustomerProdSizeFM> getProductsInfoPerClient(long clientId, WebLanguagesDTO languages, boolean onlyInCirculation)
            throws ServerArchipelException {
        Map<String, CustomerProdSizeFM> rows = new LinkedHashMap<>();
        for (UniqueResidentialItem item : itemsOfClient(clientId)) {
            long productId = item.getProduct() == null ? 0 : item.getProduct().getID();
            long fmId = item.getFinishingMethod() == null ? 0 : item.getFinishingMethod().getID();
            CustomerProdSizeFM row = rows.get(productId + "/" + fmId);
            if (row == null) {
                row = new CustomerProdSizeFM(productId * 100000 + fmId + 1);
                row.setProduct(item.getProduct() == null ? null : Store.copy(store.get(Product.class, productId)));
                row.setFinishingMethod(item.getFinishingMethod() == null ? null : Store.copy(store.get(FinishingMethod.class, fmId)));
                describe(row.getProduct(), languages);
                describe(row.getFinishingMethod(), languages);
                rows.put(productId + "/" + fmId, row);
            }
            row.setQty(row.getQty() + 1);
        }
        return new ArrayList<>(rows.values());
    }

    /**
     * The client's items; delayed only: those in the laundry (stay 10) for more than a week.
     */
    public List<DTOUniqueResidentialItemWeb> getGarmentsPerClient(long clientId, boolean delayedOnly, WebLanguagesDTO languages)
            throws ServerArchipelException {
        List<DTOUniqueResidentialItemWeb> list = new ArrayList<>();
        LocalDate weekAgo = LocalDate.now().minusDays(7);
        for (UniqueResidentialItem item : itemsOfClient(clientId)) {
            boolean delayed = item.getStay() != null && item.getStay().getStayNr() == 10 && item.getLastStayDate() != null
                    && item.getLastStayDate().toLocalDateTime().toLocalDate().isBefore(weekAgo);
            if (!delayedOnly || delayed) {
                list.add(toWebDTO(item, languages));
            }
        }
        return list;
    }

    /**
     * The customer's items whose primary or secondary code contains the text (all when empty).
     */
    public List<DTOUniqueResidentialItemWeb> getGarmentsPerCustomer(long customerId, String idCode, WebLanguagesDTO languages)
            throws ServerArchipelException {
        List<DTOUniqueResidentialItemWeb> list = new ArrayList<>();
        String text = idCode == null ? "" : idCode.trim().toUpperCase();
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            if (item.getCustomer() != null && item.getCustomer().getID() == customerId && item.getPrimaryIDCode() != null
                    && (text.isEmpty() || item.getPrimaryIDCode().contains(text) || item.getSecondaryIDCode() != null && item.getSecondaryIDCode().contains(text))) {
                list.add(toWebDTO(item, languages));
            }
        }
        return list;
    }

    public DTOUniqueResidentialItemWeb loadUniqueResidentialItemForWeb(long itemId, WebLanguagesDTO languages) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        return item == null ? null : toWebDTO(item, languages);
    }

    private DTOUniqueResidentialItemWeb toWebDTO(UniqueResidentialItem item, WebLanguagesDTO languages) {
        DTOUniqueResidentialItemWeb dto = new DTOUniqueResidentialItemWeb(item.getID(), item.getCustomer() == null ? -1 : item.getCustomer().getID(),
                item.getStay() == null ? -1 : item.getStay().getID());
        dto.setPrimaryID(item.getPrimaryIDCode() == null ? "" : item.getPrimaryIDCode());
        dto.setSecondaryID(item.getSecondaryIDCode());
        Product product = item.getProduct() == null ? null : Store.copy(store.get(Product.class, item.getProduct().getID()));
        if (product != null) {
            describe(product, languages);
            dto.setProductCode(product.getCode());
            dto.setProductDescription(product.getStrDescription());
        }
        FinishingMethod fm = item.getFinishingMethod() == null ? null : Store.copy(store.get(FinishingMethod.class, item.getFinishingMethod().getID()));
        if (fm != null) {
            describe(fm, languages);
            dto.setFinishingMethodDescription(fm.getStrDescription());
        }
        Stay stay = item.getStay() == null ? null : Store.copy(store.get(Stay.class, item.getStay().getID()));
        if (stay != null) {
            describe(stay, languages);
            dto.setStayDescription(stay.getStrDescription());
        }
        if (item.getStatus() != null) {
            dto.setStatusDescription(item.getStatus().getDescription());
        }
        ClientResident client = item.getClient() == null ? null : store.get(ClientResident.class, item.getClient().getID());
        if (client != null) {
            dto.setClientID(client.getID());
            dto.setClientNumber(client.getClientNumber());
            dto.setClientName(client.getName());
        }
        if (item.getSizeDefinition() != null) {
            SizeDefinition size = store.get(SizeDefinition.class, item.getSizeDefinition().getID());
            dto.setSizeCode(size == null ? null : size.getCode());
        }
        dto.setPrice(item.getPrice());
        dto.setRemark(item.getRemark());
        dto.setPrintDate(item.getPrintDate());
        dto.setAssignDate(item.getAssignDate());
        return dto;
    }

    public List<DTOClientDeliveryNoteForWeb> getClientDeliveryNotes(long clientId, WebLanguagesDTO languages) throws ServerArchipelException {
        ArrayList<DTOClientDeliveryNoteForWeb> list = new ArrayList<>();
        for (DTOClientDeliveryNoteForWeb note : store.all(DTOClientDeliveryNoteForWeb.class)) {
            if (note.getClientID() == clientId) {
                list.add(note);
            }
        }
        list.sort(Comparator.comparing(DTOClientDeliveryNoteForWeb::getDeliveryDate, Comparator.nullsFirst(Comparator.naturalOrder())).reversed());
        return Store.copy(list);
    }

    /**
     * The codes of the stations that outscanned the client's items on the day of the delivery note.
     */
    public List<String> getOutscanWorkstationsCodes(long noteId) throws ServerArchipelException {
        ArrayList<String> codes = new ArrayList<>();
        DTOClientDeliveryNoteForWeb note = store.get(DTOClientDeliveryNoteForWeb.class, noteId);
        if (note == null || note.getDeliveryDate() == null) {
            return codes;
        }
        Set<Long> items = new HashSet<>();
        itemsOfClient(note.getClientID()).forEach(i -> items.add(i.getID()));
        for (ResidentialItemScan scan : store.all(ResidentialItemScan.class)) {
            if (items.contains(scan.getUniqueResidentialItemID()) && scan.getScanTimestamp() != null && scan.getStationCode() != null
                    && scan.getScanTimestamp().toLocalDateTime().toLocalDate().equals(note.getDeliveryDate().toLocalDate())
                    && !codes.contains(scan.getStationCode())) {
                codes.add(scan.getStationCode());
            }
        }
        return codes;
    }

    public boolean clientHasInvoices(long clientId) throws ServerArchipelException {
        return !getClientInvoices(clientId).isEmpty();
    }

    public List<InvoiceHeader> getClientInvoices(long clientId) throws ServerArchipelException {
        ArrayList<InvoiceHeader> list = new ArrayList<>();
        for (InvoiceHeader invoice : store.all(InvoiceHeader.class)) {
            if (invoice.getInvoiceHeaderClient() != null && invoice.getInvoiceHeaderClient().getClientID() == clientId) {
                list.add(invoice);
            }
        }
        return Store.copy(list);
    }

    // ---- labels ----

    /**
     * The business unit of the label printer's plant that processes the customer's items, else the customer's default one.
     */
    public BusinessUnit calculateBusinessUnitForPrintingLabels(Customer customer, Product product) throws ServerArchipelException {
        Customer stored = store.get(Customer.class, customer.getID());
        CustomerResidentialSettings crs = stored == null ? null : stored.getCustomerResidentialSettings();
        if (crs != null && crs.getLabelPrinter() != null && crs.getLabelPrinter().getPlant() != null) {
            BusinessUnit bu = ProxyAppServer.getInstance().getCustomerMgr(null).getProcessingBUFOrWebLabelPrinter(crs.getLabelPrinter().getPlant().getID(), customer.getID());
            if (bu != null) {
                return bu;
            }
        }
        return stored == null ? null : Store.copy(stored.getDefaultBU());
    }

    /**
     * Creates the items of the template with new primary codes of the business unit's configuration and gives their labels.
     */
    public synchronized List<PrintQueueResidentialItem> createUniqueResidentialItemsForWeb(UniqueResidentialItemProduct template, int quantity,
            boolean secondary, long labelPrinterId, long labelLayoutId, String user) throws ServerArchipelException {
        UniqueIdConfiguration conf = null;
        for (UniqueIdConfiguration c : store.all(UniqueIdConfiguration.class)) {
            if (c.getPackageType() == 5 && c.isPrimaryID() && c.getBusinessUnit() != null && template.getBusinessUnit() != null
                    && c.getBusinessUnit().getID() == template.getBusinessUnit().getID()) {
                conf = c;
            }
        }
        if (conf == null) {
            throw new ServerArchipelException("No ID code configuration for the labels of this business unit", "NOCONFIG");
        }
        ClientResident client = template.getClient() == null ? null : store.get(ClientResident.class, template.getClient().getID());
        if (client == null) {
            throw new NoDataFoundException("No client for the labels", "NODATAFOUND");
        }
        long next = 0;
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            String code = item.getPrimaryIDCode();
            if (code != null && code.startsWith(conf.getPrefix()) && code.length() == conf.getLength()) {
                try {
                    next = Math.max(next, Long.parseLong(code.substring(conf.getPrefix().length())));
                } catch (NumberFormatException e) {
                    // codes that are not numbered after the prefix do not count
                }
            }
        }
        List<PrintQueueResidentialItem> labels = new ArrayList<>();
        for (int i = 0; i < quantity; i++) {
            next++;
            String number = Long.toString(next);
            int digits = conf.getLength() - conf.getPrefix().length();
            String code = conf.getPrefix() + "0".repeat(Math.max(0, digits - number.length())) + number;
            UniqueResidentialItem item = new UniqueResidentialItem();
            copyItem(template, item);
            item.setClient(client);
            item.setCustomer(client.getCustomer());
            item.setPrimaryIDCode(code);
            store.save(item);
            labels.add(label(item, client, user));
        }
        logger.info("{} label(s) created for client {} by {} on printer {}", quantity, client.getClientNumber(), user, labelPrinterId);
        return labels;
    }

    private static void copyItem(UniqueResidentialItem from, UniqueResidentialItem to) {
        to.setBusinessUnit(from.getBusinessUnit());
        to.setStatus(from.getStatus());
        to.setStay(from.getStay());
        to.setProduct(from.getProduct());
        to.setFinishingMethod(from.getFinishingMethod());
        to.setSizeDefinition(from.getSizeDefinition());
        to.setSpecificColor(from.getSpecificColor());
        to.setSpecificWashingProcess(from.getSpecificWashingProcess());
        to.setPrice(from.getPrice());
        to.setRemark(from.getRemark());
        to.setSequenceNumber(from.getSequenceNumber());
        to.setPrintDate(from.getPrintDate());
        to.setAssignDate(from.getAssignDate());
        to.setLastChangeDate(from.getLastChangeDate());
        to.setStatusChangeDate(from.getStatusChangeDate());
        to.setLastStatus(from.getLastStatus());
        to.setLastStayDate(from.getLastStayDate());
        to.setLastStay(from.getLastStay());
    }

    private PrintQueueResidentialItem label(UniqueResidentialItem item, Client client, String user) {
        Product product = item.getProduct() == null ? null : store.get(Product.class, item.getProduct().getID());
        PrintQueueResidentialItem label = new PrintQueueResidentialItem();
        label.setPrimaryID(item.getPrimaryIDCode());
        label.setText("^XA^FD" + item.getPrimaryIDCode() + "^FS^FD" + client.getClientNumber() + " " + client.getName() + "^FS^FD"
                + (product == null ? "" : product.getCode()) + "^FS^FD" + user + "^FS^XZ\n");
        return label;
    }

    public PrintQueueResidentialItem reprintLabelForUniqueResidentialItemWEB(String primaryId, Customer customer, Product product, String user)
            throws ServerArchipelException {
        for (UniqueResidentialItem item : store.all(UniqueResidentialItem.class)) {
            if (primaryId != null && primaryId.equals(item.getPrimaryIDCode()) && item.getClient() != null && item.getCustomer() != null
                    && item.getCustomer().getID() == customer.getID()) {
                return label(item, store.get(ClientResident.class, item.getClient().getID()), user);
            }
        }
        throw new NoDataFoundException("No item with code " + primaryId, "NODATAFOUND");
    }

    // ---- flags and scans of an item ----

    public List<UniqueResidentialItemFlag> getUniqueResidentialItemFlags(long itemId, WebLanguagesDTO languages) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        ArrayList<UniqueResidentialItemFlag> flags = item == null ? new ArrayList<>() : Store.copy(new ArrayList<>(item.getFlags()));
        for (UniqueResidentialItemFlag flag : flags) {
            describe(flag, languages);
        }
        return flags;
    }

    /**
     * Sets the flag (by its ID) on the item, with the descriptions of the stored flag.
     */
    public void addUniqueResidentialItemFlag(UniqueResidentialItemFlag itemFlag) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemFlag.getUniqueResidentialItemID());
        Flag flag = store.get(Flag.class, itemFlag.getID());
        if (item == null || flag == null) {
            throw new NoDataFoundException("No item " + itemFlag.getUniqueResidentialItemID() + " or flag " + itemFlag.getID(), "NODATAFOUND");
        }
        UniqueResidentialItemFlag stored = Store.copy(itemFlag);
        stored.setCode(flag.getCode());
        stored.setFlagType(flag.getFlagType());
        stored.setStrDescription(flag.getStrDescription());
        stored.setAllDescriptions(Store.copy(new ArrayList<>(descriptionsOf(flag))));
        UniqueResidentialItem updated = Store.copy(item);
        updated.getFlags().removeIf(f -> f.getID() == stored.getID());
        updated.getFlags().add(stored);
        store.save(updated);
    }

    private static List<DescriptionObject> descriptionsOf(Flag flag) {
        List<DescriptionObject> list = new ArrayList<>();
        if (flag.getFirstDescription() != null) {
            list.add(flag.getFirstDescription());
        }
        return list;
    }

    public void updateUniqueResidentialItemFlag(UniqueResidentialItemFlag itemFlag) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemFlag.getUniqueResidentialItemID());
        if (item == null || item.getFlags().stream().noneMatch(f -> f.getID() == itemFlag.getID())) {
            throw new NoDataFoundException("Flag " + itemFlag.getID() + " is not on item " + itemFlag.getUniqueResidentialItemID(), "NODATAFOUND");
        }
        UniqueResidentialItem updated = Store.copy(item);
        updated.getFlags().replaceAll(f -> f.getID() == itemFlag.getID() ? Store.copy(itemFlag) : f);
        store.save(updated);
    }

    public void removeUniqueResidentialItemFlag(long itemId, long flagId) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        if (item == null) {
            throw new NoDataFoundException("No item " + itemId, "NODATAFOUND");
        }
        UniqueResidentialItem updated = Store.copy(item);
        updated.getFlags().removeIf(f -> f.getID() == flagId);
        store.save(updated);
    }

    /**
     * The scans of the item, newest first, with the transaction type in the language.
     */
    public List<DTOResidentialItemScan> getScansForUniqueItem(long itemId, long languageId) throws ServerArchipelException {
        List<DTOResidentialItemScan> list = new ArrayList<>();
        Language language = new Language();
        language.setID(languageId);
        for (ResidentialItemScan scan : store.all(ResidentialItemScan.class)) {
            if (scan.getUniqueResidentialItemID() != itemId) {
                continue;
            }
            DTOResidentialItemScan dto = new DTOResidentialItemScan();
            dto.setID(scan.getID());
            dto.setUniqueResidentialItemID(itemId);
            dto.setScanTimestamp(scan.getScanTimestamp());
            dto.setStationCode(scan.getStationCode());
            dto.setUserName(scan.getUserName());
            TransactionType tt = scan.getTransactionType() == null ? null : store.get(TransactionType.class, scan.getTransactionType().getID());
            if (tt != null) {
                DescriptionObject d = tt.getDescription(language);
                dto.setTransactionTypeDescription(d != null ? d.getDescription() : tt.getFactoryDescription());
            }
            list.add(dto);
        }
        list.sort(Comparator.comparing(DTOResidentialItemScan::getScanTimestamp, Comparator.nullsLast(Comparator.reverseOrder())));
        return list;
    }

    // ---- residential items ----

    /**
     * What the item is (product, size, finishing method, colour, washing process, price) is stored on the item with the given
     * ID; everything else gets a new ID.
     */
    @Override
    public long genericCreate(PersistentObject po) throws ServerArchipelException {
        if (po instanceof UniqueResidentialItemProduct urip && urip.getID() > 0) {
            UniqueResidentialItem item = store.get(UniqueResidentialItem.class, urip.getID());
            if (item == null) {
                throw new NoDataFoundException("No residential item with ID " + urip.getID(), "NODATAFOUND");
            }
            UniqueResidentialItem updated = Store.copy(item);
            copyProduct(urip, updated);
            store.save(updated);
            return updated.getID();
        }
        return super.genericCreate(po);
    }

    private static void copyProduct(UniqueResidentialItem from, UniqueResidentialItem to) {
        to.setProduct(from.getProduct());
        to.setFinishingMethod(from.getFinishingMethod());
        to.setSizeDefinition(from.getSizeDefinition());
        to.setSpecificColor(from.getSpecificColor());
        to.setSpecificWashingProcess(from.getSpecificWashingProcess());
        to.setAssignDate(from.getAssignDate());
        to.setSystemUserID(from.getSystemUserID());
        to.setPrice(from.getPrice());
        to.setRemark(from.getRemark());
    }

    /**
     * Creates a new item for the client of the given one, with what it is.
     */
    public long addUniqueResidentialItem(UniqueResidentialItemProduct urip) throws ServerArchipelException {
        ClientResident client = urip.getClient() == null ? null : store.get(ClientResident.class, urip.getClient().getID());
        UniqueResidentialItem item = new UniqueResidentialItem();
        item.setPrimaryIDCode(urip.getPrimaryIDCode());
        item.setSecondaryIDCode(urip.getSecondaryIDCode());
        item.setCustomer(client == null ? null : client.getCustomer());
        item.setClient(client);
        item.setBusinessUnit(urip.getBusinessUnit() == null ? null : store.get(BusinessUnit.class, urip.getBusinessUnit().getID()));
        item.setStatus(urip.getStatus());
        item.setStatusChangeDate(urip.getStatusChangeDate());
        item.setStay(urip.getStay());
        item.setLastStayDate(urip.getLastStayDate());
        item.setSequenceNumber(urip.getSequenceNumber());
        item.setPrintDate(urip.getPrintDate());
        item.setLastChangeDate(urip.getLastChangeDate());
        copyProduct(urip, item);
        return super.genericCreate(item);
    }

    /**
     * The client who owns the item, or null.
     */
    public Client getClientInfoForUniqueResidentialItem(long itemId) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        return item == null || item.getClient() == null ? null : Store.copy(store.get(ClientResident.class, item.getClient().getID()));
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

    private long departmentId(Client client) {
        ClientResident resident = store.get(ClientResident.class, client.getID());
        if (resident != null && resident.getDepartmentRoom() != null) {
            DepartmentRoom room = store.get(DepartmentRoom.class, resident.getDepartmentRoom().getID());
            if (room != null && room.getDepartment() != null) {
                return room.getDepartment().getID();
            }
        }
        return -1;
    }

    /**
     * Sets the "assigned by customer" flag (the automatic flag of type 4 with code ABC) on the item.
     */
    public void createAssignedByCustomerFlag(long itemId) throws ServerArchipelException {
        for (Flag flag : store.all(Flag.class)) {
            if (flag.getFlagType() == 4 && flag.isAutoFlag() && ASSIGNED_BY_CUSTOMER.equals(flag.getCode())) {
                addUniqueResidentialItemFlag(itemFlag(itemId, flag.getID()));
                return;
            }
        }
    }

    private static UniqueResidentialItemFlag itemFlag(long itemId, long flagId) {
        UniqueResidentialItemFlag itemFlag = new UniqueResidentialItemFlag(flagId);
        itemFlag.setUniqueResidentialItemID(itemId);
        itemFlag.setStartDate(Date.valueOf(LocalDate.now()));
        return itemFlag;
    }

    /**
     * Gives the item to another client, sets the flags to insert ('I') on it and returns its label.
     */
    public IPrintQueue moveUniqueResidentialItemFromWeb(long toClientId, long itemId, long flagId, ArrayList<UniqueResidentialItemFlag> flags,
            String login, boolean reprint) throws ServerArchipelException {
        UniqueResidentialItem item = store.get(UniqueResidentialItem.class, itemId);
        ClientResident client = store.get(ClientResident.class, toClientId);
        if (item == null || client == null) {
            throw new NoDataFoundException("No residential item " + itemId + " or client " + toClientId, "NODATAFOUND");
        }
        UniqueResidentialItem moved = Store.copy(item);
        moved.setClient(Store.copy(client));
        moved.setLastChangeDate(Date.valueOf(LocalDate.now()));
        store.save(moved);
        for (UniqueResidentialItemFlag flag : flags) {
            if (flag.getDbFlag() == 'I' && flagId > 0) {
                addUniqueResidentialItemFlag(itemFlag(itemId, flagId));
            }
        }
        logger.info("Item {} moved to client {} by {}", item.getPrimaryIDCode(), client.getName(), login);
        PrintQueueResidentialItem label = new PrintQueueResidentialItem();
        label.setPrimaryID(item.getPrimaryIDCode());
        label.setText(client.getName() + "\n" + item.getPrimaryIDCode());
        return label;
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
        for (Status status : store.all(Status.class)) {
            if ("UR".equals(status.getType()) && "30".equals(status.getCode())) {
                ragged.setStatus(Store.copy(status));
            }
        }
        ragged.setStatusChangeDate(new Timestamp(System.currentTimeMillis()));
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
        List<Object> result = new ArrayList<>();
        result.add(loadUniqueResidentialItemForWeb(item.getID(), languages));
        result.add(new ArrayList<>(getUniqueResidentialItemFlags(item.getID(), languages)));
        return result;
    }

    private void scan(UniqueResidentialItem item, String station, long transactionType) {
        ResidentialItemScan scan = new ResidentialItemScan();
        scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
        scan.setUniqueResidentialItem(item);
        scan.setPrimaryID(item.getPrimaryIDCode());
        scan.setCustomer(item.getCustomer());
        scan.setClient(item.getClient());
        scan.setStatus(item.getStatus());
        scan.setStay(item.getStay());
        scan.setScanStation(station);
        scan.setTransactionType(store.get(TransactionType.class, transactionType) != null ? Store.copy(store.get(TransactionType.class, transactionType))
                : new TransactionType(transactionType));
        store.save(scan);
    }
}
