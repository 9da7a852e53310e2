// Stand-in for the ERP application server: the garment manager (stays, flags, wearers, ...).
package obvatia.proxy;

import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.Activity;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

public class GarmentMgr extends AbstractMgr {

    GarmentMgr(Store store) {
        super(store);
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
