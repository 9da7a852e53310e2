// Stand-in for the ERP application server: what all its managers offer (generic load / create / update / delete / query of any domain class).
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractMgr {

    private static final Logger logger = LogManager.getLogger();

    protected final Store store;

    AbstractMgr(Store store) {
        this.store = store;
    }

    /**
     * A copy of the stored object, or null when there is none with this ID.
     */
    public <T> T genericLoad(long id, Class<T> clazz) throws ServerArchipelException {
        return Store.copy(store.get(clazz, id));
    }

    /**
     * Stores a copy of the object under a new ID, which is also set on the object and returned.
     */
    public long genericCreate(PersistentObject po) throws ServerArchipelException {
        po.setID(store.nextID());
        store.save(Store.copy(po));
        return po.getID();
    }

    public void genericUpdate(PersistentObject po) throws ServerArchipelException {
        if (store.get(po.getClass(), po.getID()) == null) {
            throw new NoDataFoundException("No " + po.getClass().getSimpleName() + " with ID " + po.getID(), "NODATAFOUND");
        }
        store.save(Store.copy(po));
    }

    public void genericDelete(long id, Class<?> clazz) throws ServerArchipelException {
        if (!store.remove(clazz, id)) {
            throw new NoDataFoundException("No " + clazz.getSimpleName() + " with ID " + id, "NODATAFOUND");
        }
    }

    /**
     * Copies of the stored objects of the class that meet all conditions (no criteria: all of them).
     */
    public <T> List<T> genericGetAll(SelectionCriteria sc, Class<T> clazz) throws ServerArchipelException {
        List<T> result = new ArrayList<>();
        for (T o : store.all(clazz)) {
            if (matches(o, sc)) {
                result.add(o);
            }
        }
        return Store.copy(new ArrayList<>(result));
    }

    protected boolean matches(Object bean, SelectionCriteria sc) {
        if (sc == null) {
            return true;
        }
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            if (!matches(bean, c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A condition names a field of the object (case ignored); "xxx_id" / "xxxID" compares the ID of the object in field xxx,
     * and "<ClassName>_ID" the object's own ID. Unknown fields never match.
     */
    protected boolean matches(Object bean, SelectionCriteria.Condition c) {
        try {
            return compare(property(bean, c.field()), c.operator(), c.value());
        } catch (NoSuchFieldException e) {
            logger.warn("Condition on unknown field '{}' of {}", c.field(), bean.getClass().getSimpleName());
            return false;
        }
    }

    private static Object property(Object bean, String name) throws NoSuchFieldException {
        Field f = findField(bean.getClass(), name);
        if (f != null) {
            return read(f, bean);
        }
        String lower = name.toLowerCase();
        if (lower.endsWith("id")) {
            String base = name.substring(0, name.length() - (lower.endsWith("_id") ? 3 : 2));
            if (base.equalsIgnoreCase(bean.getClass().getSimpleName()) && bean instanceof PersistentObject po) {
                return po.getID();
            }
            f = findField(bean.getClass(), base);
            if (f != null) {
                Object value = read(f, bean);
                return value instanceof PersistentObject po ? po.getID() : value;
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Object read(Field f, Object bean) {
        try {
            f.setAccessible(true);
            return f.get(bean);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new IllegalStateException("Cannot read field " + f.getName(), e);
        }
    }

    protected static boolean compare(Object fieldValue, int operator, Object value) {
        if (value instanceof Collection<?> values) {
            return values.stream().anyMatch(v -> compare(fieldValue, operator, v));
        }
        Object a = normalize(fieldValue);
        Object b = normalize(value);
        switch (operator) {
            case SelectionCriteria.NOT_EQUAL:
                return !compare(fieldValue, SelectionCriteria.EQUAL, value);
            case SelectionCriteria.GREATER:
                return order(a, b) > 0;
            case SelectionCriteria.GREATER_OR_EQUAL:
                return order(a, b) >= 0;
            case SelectionCriteria.LESS:
                return order(a, b) < 0;
            case SelectionCriteria.LESS_OR_EQUAL:
                return order(a, b) <= 0;
            case SelectionCriteria.BEGINS_WITH:
                return a != null && b != null && text(a).startsWith(text(b));
            case SelectionCriteria.CONTAINS:
                return a != null && b != null && text(a).contains(text(b));
            case SelectionCriteria.ENDS_WITH:
                return a != null && b != null && text(a).endsWith(text(b));
            case SelectionCriteria.EQUAL_TEXT:
                return a != null && b != null && text(a).equals(text(b));
            default:
                return a instanceof BigDecimal x && b instanceof BigDecimal y ? x.compareTo(y) == 0 : Objects.equals(a, b);
        }
    }

    private static Object normalize(Object o) {
        if (o instanceof PersistentObject po) {
            return BigDecimal.valueOf(po.getID());
        }
        if (o instanceof Number n) {
            return new BigDecimal(n.toString());
        }
        if (o instanceof Character ch) {
            return String.valueOf(ch);
        }
        return o;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int order(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Comparable ca && a.getClass().isInstance(b)) {
            return Integer.signum(ca.compareTo(b));
        }
        return text(a).compareTo(text(b));
    }

    private static String text(Object o) {
        return String.valueOf(o).toLowerCase();
    }

    /**
     * The stored links of the web user to his customers.
     */
    protected List<WEBUserCustomer> webUserCustomers(long webUserId) {
        List<WEBUserCustomer> links = new ArrayList<>();
        for (WEBUserCustomer link : store.all(WEBUserCustomer.class)) {
            if (link.getWebUser() != null && link.getWebUser().getID() == webUserId && link.getCustomer() != null) {
                links.add(link);
            }
        }
        return links;
    }

    protected WEBUserCustomer webUserCustomer(long webUserId, long customerId) {
        return webUserCustomers(webUserId).stream().filter(l -> l.getCustomer().getID() == customerId).findFirst().orElse(null);
    }

    /**
     * The stored customers of the web user, by customer number.
     */
    protected List<Customer> customersOf(long webUserId) {
        List<Customer> customers = new ArrayList<>();
        for (WEBUserCustomer link : webUserCustomers(webUserId)) {
            Customer customer = store.get(Customer.class, link.getCustomer().getID());
            if (customer != null) {
                customers.add(customer);
            }
        }
        customers.sort(Comparator.comparingLong(Customer::getNumber));
        return customers;
    }

    protected static String label(Customer customer) {
        return customer.getNumber() + " " + customer.getName();
    }
}
