// Stand-in for the ERP application server: the personal (residential) laundry manager, here the checks of scanned residential ID codes.
package obvatia.proxy;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;

import java.util.Objects;
import java.util.function.Function;

public class PWBMgr extends AbstractMgr {

    private static final long NOT_FOUND = -1;
    private static final long NO_PRIMARY_CODE = -2;
    private static final long OTHER_CLIENT = -3;
    private static final long RAGGED = -4;
    private static final long OTHER_CUSTOMER = -5;

    PWBMgr(Store store) {
        super(store);
    }

    /**
     * The ID of the item with this primary code in the plant; -1 not found, -2 the code lacks the configuration's prefix,
     * -3 the item belongs to another client, -4 the item was taken out of circulation, -5 the item belongs to another customer.
     */
    public long existsUniqueResidentialItemForIDcode(String idCode, long plantId, long clientId, boolean seq, long customerId,
            UniqueIdConfiguration configuration) throws ServerArchipelException {
        if (idCode == null || configuration != null && !idCode.startsWith(configuration.getPrefix())) {
            return NO_PRIMARY_CODE;
        }
        return check(find(UniqueResidentialItem::getPrimaryIDCode, idCode, plantId), clientId, customerId);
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
        return toDTO(find(UniqueResidentialItem::getPrimaryIDCode, idCode, plantId));
    }

    /**
     * The item with this secondary code in the plant, or null; ID Long.MIN_VALUE when the item has no primary code.
     */
    public DTOUniqueResidentialItemWeb existsSecondaryUniqueResidentialItemForIDcode(String idCode, long customerId, long plantId)
            throws ServerArchipelException {
        return toDTO(find(UniqueResidentialItem::getSecondaryIDCode, idCode, plantId));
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
}
