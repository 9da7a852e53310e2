/*
 * Prepares a budget grid for a span of weeks in the current customer's year. prepareBudgetAction
 * applies the flashed quarter and year and reads the web user, customer and locale from the
 * session. It loads weekly budgets for weeks 1 through the year's week count under that locale.
 * The visible span comes from getFirstWeek and getLastWeek: one translated "week n" column is
 * added per week. Each budget's values for that span are copied into a thirteen- or fourteen-slot
 * array the grid edits.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class BudgetEntryPerWeekForm extends AbstractBudgetEntryForm {

    @Override
    @PostConstruct
    public void postConstruct() {
        setFormType(FORM_TYPE_WEEK);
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
            setQuarter(quarterI);
        }
        if (yearI != null) {
            setYear(yearI);
        }
        HttpSession session = Utils.getSession();
        // The session attributes "webuser", "customer" and "webUserLocale" are read directly
        // rather than through the Utils helpers.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Locale locale = (Locale) session.getAttribute("webUserLocale");
        setPrintReportIcon(true);
        try {
            List<BudgetPerYearCustomer> budgets = null;
            // Weeks are requested from 1 to the year's count, e.g. 1 to 53 in a 53-week year.
            budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllWeeklyBudgetsPerYearCustomer(getYear(), customer.getID(), 1, ABSDateUtils.getWeeksInYear(getYear(), locale), webUser.getID());

            setBudgets(budgets);
            if (budgets == null) {
                throw new NoDataFoundException("", "");
            }
            Iterator<BudgetPerYearCustomer> it = budgets.iterator();
            int first = 1, last = 12;
            // The initial 1 and 12 are replaced at once by the form's first and last week.
            first = getFirstWeek();
            last = getLastWeek();

            // A span wider than thirteen weeks gets fourteen slots: first 40 and last 53 differ by
            // 13, giving 14, while first 1 and last 13 differ by 12, giving 13. The size here is
            // only an initial capacity; the loop below adds last - first + 1 labels.
            if (last - first > 12) {
                this.setColumns(new ArrayList<>(14));
            } else {
                this.setColumns(new ArrayList<>(13));
            }
            for (int j = first; j <= last; j++) {
                this.getColumns().add(Utils.translate("prompt.budgetform.week") + " " + j);
            }

            while (it.hasNext()) {
                BudgetPerYearCustomer pd = it.next();
                // start turns a week number into a zero-based budget index: first 14 gives start
                // 13, so budgetWeb[0] is getBudget(13), which is week 14.
                int start = first - 1;
                if (last - first > 12) {
                    pd.setBudgetWeb(new Integer[14]);
                } else {
                    pd.setBudgetWeb(new Integer[13]);
                }
                for (int i = 0; i <= 11; i++) {
                    pd.getBudgetWeb()[i] = pd.getBudget(start + i);
                }
                pd.getBudgetWeb()[12] = pd.getBudget(start + 12);
                if (last - first > 12) {
                    // The fourteenth slot is filled only for the wider span, e.g. week 53 from
                    // getBudget(52) when first is 40.
                    pd.getBudgetWeb()[13] = pd.getBudget(start + 13);
                }
            }

        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public String getExportFilename() {
        return "BudgetEntryPerWeek";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.budgetform.titleweek");
    }

}
