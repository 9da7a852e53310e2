/*
 * Prepares a twelve-month budget grid for the current customer and year. postConstruct marks the
 * form as monthly and hands any flashed quarter and year to prepareBudgetAction. That method
 * clears the flash values, loads the monthly budgets for the year and labels twelve columns with
 * the locale's short month names. It then copies each budget's first twelve values into the array
 * the grid edits. The spinner handler reruns the same load with no overrides.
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

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class BudgetEntryPerMonthForm extends AbstractBudgetEntryForm {

    @Override
    @PostConstruct
    public void postConstruct() {
        setFormType(FORM_TYPE_MONTH);
        Integer quarterI = (Integer) Faces.getFlashAttribute("quarter");
        Integer yearI = (Integer) Faces.getFlashAttribute("year");
        prepareBudgetAction(quarterI, yearI);
    }

    @Override
    public void prepareBudgetActionSpinner() {
        // Null arguments keep the current year.
        prepareBudgetAction(null, null);
    }

    @Override
    public void prepareBudgetAction(Integer quarterI, Integer yearI) {
        if (dataTable != null) {
            dataTable.resetValue();
        }
        // Flash values are cleared so a later request does not apply them again.
        Faces.setFlashAttribute("quarter", null);
        Faces.setFlashAttribute("year", null);
        // The quarter argument is not used by the monthly grid.
        if (yearI != null) {
            setYear(yearI);
        }
        Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");
        setPrintReportIcon(true);
        try {
            List<BudgetPerYearCustomer> budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllMonthlyBudgetsPerYearCustomer(getYear(), Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID(), false);
            setBudgets(budgets);
            // Checked after setBudgets, so a null list is stored and then reported through
            // handleException.
            if (budgets == null) {
                throw new NoDataFoundException("", "");
            }
            DateFormatSymbols dfs = new DateFormatSymbols(locale);
            // getShortMonths returns thirteen entries, the last one empty, so only the first
            // twelve become column labels.
            String months[] = dfs.getShortMonths();

            Iterator<BudgetPerYearCustomer> it = budgets.iterator();
            int first = 1;
            this.setColumns(new ArrayList<>(12));
            for (int i = 0; i < 12; i++) {
                this.getColumns().add(months[i]);
            }
            while (it.hasNext()) {
                BudgetPerYearCustomer pd = it.next();
                // With first fixed at 1, start is 0 and month i maps to budget index i; e.g. March
                // is budgetWeb[2], taken from getBudget(2).
                int start = first - 1;
                pd.setBudgetWeb(new Integer[12]);
                for (int i = 0; i <= 11; i++) {
                    pd.getBudgetWeb()[i] = pd.getBudget(start + i);
                }

            }

        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public String getExportFilename() {
        return "BudgetEntryPerMonth";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.budgetform.title");
    }

}
