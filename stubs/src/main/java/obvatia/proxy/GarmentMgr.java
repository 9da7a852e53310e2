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
     * The product groups of the laundry, by code.
     */
    public List<ProductGroup> getProductGropusForMultipleCustomers(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        List<ProductGroup> groups = new ArrayList<>(store.all(ProductGroup.class));
        groups.sort(Comparator.comparing(ProductGroup::getCode, Comparator.nullsFirst(Comparator.naturalOrder())));
        return Store.copy(new ArrayList<>(groups));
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
}
