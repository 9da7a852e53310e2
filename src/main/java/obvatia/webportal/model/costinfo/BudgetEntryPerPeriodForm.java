/*
 * Prepares a thirteen-period budget grid for the current customer and year. Like the monthly form,
 * it reads the flashed quarter and year, clears them and reloads. It asks for budgets with the
 * last flag set to true, widens any twelve-slot budget to thirteen slots and labels the columns 1
 * to 13. Each budget's thirteen values are then copied into the array the grid edits.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class BudgetEntryPerPeriodForm extends AbstractBudgetEntryForm {

    @Override
    @PostConstruct
    public void postConstruct() {
        setFormType(FORM_TYPE_PERIOD);
        Integer quarterI = (Integer) Faces.getFlashAttribute("quarter");
        Integer yearI = (Integer) Faces.getFlashAttribute("year");
        prepareBudgetAction(quarterI, yearI);
    }

    @Override
    public void prepareBudgetActionSpinner() {
        prepareBudgetAction(null, null);
    }

    @Override
    public void prepareBudgetAction(Integer quarterI, Integer yearI) {
        if (dataTable != null) {
            dataTable.resetValue();
        }
        Faces.setFlashAttribute("quarter", null);
        Faces.setFlashAttribute("year", null);
        if (quarterI != null) {
            // Quarter and year from flash replace the current values only when present.
            setQuarter(quarterI);
        }
        if (yearI != null) {
            setYear(yearI);
        }
        setPrintReportIcon(true);
        try {
            List<BudgetPerYearCustomer> budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllMonthlyBudgetsPerYearCustomer(getYear(), Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID(), true);
            // Extend 12-slot budgets to 13 periods, marking the extra period as updated
            for (int i = 0; i < budgets.size(); i++) {
                // A twelve-value budget gets a thirteenth slot holding 0, since a new int array
                // starts zeroed.
                if (budgets.get(i).getBudget().length == 12) {
                    int[] budget = new int[13];
                    System.arraycopy(budgets.get(i).getBudget(), 0, budget, 0, budgets.get(i).getBudget().length);
                    budgets.get(i).setBudget(budget);
                    boolean[] updateFlags = new boolean[13];
                    // The added slot's update flag is set so that period counts as changed;
                    // copying the old twelve flags leaves index 12 untouched, and the call below
                    // sets it again.
                    updateFlags[12] = true;
                    System.arraycopy(budgets.get(i).getUpdateFlags(), 0, updateFlags, 0, budgets.get(i).getUpdateFlags().length);
                    budgets.get(i).setUpdateFlags(updateFlags);
                    budgets.get(i).setUpdateFlags(12, true);
                }
            }
            setBudgets(budgets);
            if (budgets == null) {
                throw new NoDataFoundException("", "");
            }
            Iterator<BudgetPerYearCustomer> it = budgets.iterator();
            int first = 1;
            this.setColumns(new ArrayList<>(13));
            for (int i = 0; i < 13; i++) {
                // Period columns are labelled with plain numbers 1 to 13.
                this.getColumns().add(String.valueOf(i + 1));
            }
            while (it.hasNext()) {
                BudgetPerYearCustomer pd = it.next();
                int start = first - 1;
                pd.setBudgetWeb(new Integer[13]);
                for (int i = 0; i <= 11; i++) {
                    pd.getBudgetWeb()[i] = pd.getBudget(start + i);
                }
                // Index 12 is copied after the loop, so budgetWeb[12] holds period 13 from
                // getBudget(12).
                pd.getBudgetWeb()[12] = pd.getBudget(start + 12);
            }
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public String getExportFilename() {
        return "BudgetEntryPerPeriod";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.budgetform.titleperiod");
    }

}
