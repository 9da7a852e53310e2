/*
 * View-scoped form bean holding a week range (from year and week to year and week) and four pick
 * lists of cost centers, departments, delivery points and distribution points for the session's
 * customer. postConstruct clears the range with reset, then defaults it to three weeks before now
 * through the current week, records today's week-year and week, and fills the pick lists from the
 * app server proxy and the session. check (an Ajax listener) and validateForm run the same chain
 * of range rules, each failure disabling submit and adding one error message. Only check goes on
 * to call refresh on success, which clamps each week to the number of weeks in its year.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.AjaxBehaviorEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@Named
@ViewScoped
public class LinenAssistantQtyPerWeekForm extends AbstractBean {

    /**
     * Week count of fromYear from ABSDateUtils.getWeeksInYear, set in refresh and used as the
     * upper bound that fromWeek is clamped to; the same holds for maxWeeksInToYear and toYear.
     */
    private int maxWeeksInFromYear;
    private int maxWeeksInToYear;
    private int fromYear;
    private int fromWeek;
    private int toYear;
    private int toWeek;
    /**
     * Week-year and week of today, set only in postConstruct, so every later check in the same
     * view compares against the values captured when the bean was built.
     */
    private int currentYear;
    private int currentWeek;
    private boolean departmentPickListDisabled = false;
    /**
     * Set to true by any failing rule in check or validateForm and back to false only when every
     * rule passes.
     */
    private boolean submitBtnDisabled = false;
    private String errMsg = "";

    /**
     * Each model is filled once by its init method, and a null list from the server or session is
     * replaced by an empty one before initialize.
     */
    protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    protected PickListModel<Department> departmentPickListModel = new PickListModel<>();
    protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
    protected PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();

    public LinenAssistantQtyPerWeekForm() {
    }

    @PostConstruct
    public void postConstruct() {
        try {
            HttpSession session = Utils.getSession();
            Customer customer = (Customer) session.getAttribute("customer");
            Locale locale = (Locale) session.getAttribute("webUserLocale");

            // reset must run first: it zeroes every range field, so calling it after the defaults
            // below would wipe them.
            reset();

            Calendar calMax = Calendar.getInstance();
            setToWeek(ABSDateUtils.getWeekNumber(calMax.getTime()));
            // The year is taken from the week-year helper with the user's locale rather than from
            // Calendar.YEAR, and is paired with the week number from the same instant.
            setToYear(ABSDateUtils.getYearNumberOfWeek(calMax.getTime(), locale));

            Calendar calMin = Calendar.getInstance();
            // calMax is wrapped as a java.sql.Date for getDatePlusWeeks; the offset of -3 moves
            // the start back three weeks, so a current week of 10 gives fromWeek 7 and toWeek 10.
            java.sql.Date date = new java.sql.Date(calMax.getTime().getTime());
            calMin.setTime(ABSDateUtils.getDatePlusWeeks(date, -3));
            setFromWeek(ABSDateUtils.getWeekNumber(calMin.getTime()));
            setFromYear(ABSDateUtils.getYearNumberOfWeek(calMin.getTime(), locale));

            currentYear = ABSDateUtils.getYearNumberOfWeek(java.sql.Date.valueOf(LocalDate.now()), locale);
            currentWeek = ABSDateUtils.getWeekNumber(java.sql.Date.valueOf(LocalDate.now()));

            // Exceptions from the loaders are caught here; a failure in one loader skips the ones
            // after it, and those keep their freshly constructed models.
            try {
                setSubmitBtnDisabled(false);
                initCostCenter(customer.getID());
                initDepartments();
                initDeliveryPoints(customer.getID());
                // A department ID of -1 fails the departmentId > 0 test, so the customer-wide
                // distribution point list is loaded.
                initDistributionPoints(customer.getID(), -1);
            } catch (Exception e) {
            }

        } catch (Exception e) {
            // Reached only for failures outside the inner try, such as a missing session; the
            // range fields keep whatever was set before the failure.
            logger.error("", e);
        }
    }

    protected void initCostCenter(long customerId) throws Exception {
        List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);

        if (costCenters == null) {
            costCenters = new ArrayList<>();
        }
        costCenterPickListModel.initialize(costCenters);
    }

    /**
     * Departments come from the session attribute "departments" rather than the server, and the
     * value is cast to ArrayList.
     */
    protected void initDepartments() {
        @SuppressWarnings("unchecked")
        ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");

        if (departments == null) {
            departments = new ArrayList<>();
        }
        departmentPickListModel.initialize(departments);
    }

    protected void initDeliveryPoints(long customerId) throws Exception {
        List<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);

        if (deliveryPoints == null) {
            deliveryPoints = new ArrayList<>();
        }
        deliveryPointPickListModel.initialize(deliveryPoints);
    }

    /**
     * A positive departmentId loads that department's points; any other value loads every active
     * point for the customer and the current web user. The selection is reset before initialize,
     * so picks from the previous list are not carried over.
     */
    @SuppressWarnings("null")
    protected void initDistributionPoints(long customerId, long departmentId) throws Exception {
        List<DistributionPoint> distributionPoints = null;

        if (departmentId > 0) {
            distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDistributionPointsPerDepartment(departmentId, true);
        } else {
            distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customerId, Utils.getCurrentWebUser().getID());
        }

        if (distributionPoints == null) {
            distributionPoints = new ArrayList<>();
        }

        distributionPointPickListModel.resetSelection();
        distributionPointPickListModel.initialize(distributionPoints);
    }

    /**
     * Rules run in a fixed order and the first failure returns after one message. For the two
     * week-order rules, the component ID picks the message slot: a change on "fromWeek" reports on
     * errFromWeek and anything else on errToWeek. Example: current week 10, both years current,
     * fromWeek 9, toWeek 12 passes the first four rules and fails the fifth, and is reported on
     * errToWeek unless fromWeek triggered the event.
     */
    public void check(AjaxBehaviorEvent e) {
        String componentId = e.getComponent().getId();

        if (fromYear > currentYear) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errFromYear", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongFromYear"), null));
            return;
        }
        // A reversed year pair and a to-year in the future share the errToYear message.
        if (fromYear > toYear || toYear > currentYear) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errToYear", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongToYear"), null));
            return;
        }
        if (fromYear == currentYear && fromWeek > currentWeek) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errFromWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
            return;
        }
        if (fromYear == toYear && fromWeek > toWeek) {
            setSubmitBtnDisabled(true);
            if ("fromWeek".equals(componentId)) {
                FacesContext.getCurrentInstance().addMessage("errFromWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
            } else {
                FacesContext.getCurrentInstance().addMessage("errToWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
            }
            return;
        }
        if (toYear == currentYear && toWeek > currentWeek) {
            setSubmitBtnDisabled(true);
            if ("fromWeek".equals(componentId)) {
                FacesContext.getCurrentInstance().addMessage("errFromWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
            } else {
                FacesContext.getCurrentInstance().addMessage("errToWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
            }
            return;
        }

        // Spans longer than four weeks are rejected; the count comes from
        // ABSDateUtils.getNoWeeksInBetween with the same four values.
        int noOfWeeks = ABSDateUtils.getNoWeeksInBetween(fromYear, fromWeek, toYear, toWeek);
        if (noOfWeeks > 4) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.fourWeeksPeriod"), null));
            return;
        }

        setSubmitBtnDisabled(false);
        // refresh runs only when every rule passes, so week clamping never happens on an invalid
        // range.
        refresh();
    }

    /**
     * Same rules and order as check, returning false on the first failure and true otherwise.
     * Unlike check, week-order errors always go to errToWeek, and refresh is never called.
     */
    public boolean validateForm(FacesContext facesContext) {

        if (fromYear > currentYear) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errFromYear", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongFromYear"), null));
            return false;
        }
        if (fromYear > toYear || toYear > currentYear) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errToYear", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongToYear"), null));
            return false;
        }
        if (fromYear == currentYear && fromWeek > currentWeek) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errFromWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
            return false;
        }
        if (fromYear == toYear && fromWeek > toWeek) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errToWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
            return false;
        }
        if (toYear == currentYear && toWeek > currentWeek) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errToWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
            return false;
        }

        int noOfWeeks = ABSDateUtils.getNoWeeksInBetween(fromYear, fromWeek, toYear, toWeek);
        if (noOfWeeks > 4) {
            setSubmitBtnDisabled(true);
            FacesContext.getCurrentInstance().addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.fourWeeksPeriod"), null));
            return false;
        }

        setSubmitBtnDisabled(false);
        return true;
    }

    /**
     * Clears the range, week maxima and both flags; currentYear, currentWeek and the pick lists
     * are left unchanged.
     */
    public void reset() {
        this.maxWeeksInFromYear = 0;
        this.maxWeeksInToYear = 0;
        this.fromYear = 0;
        this.toYear = 0;
        this.fromWeek = 0;
        this.toWeek = 0;
        departmentPickListDisabled = false;
        submitBtnDisabled = false;

    }

    /**
     * Clamps each week to its year's week count. Example: fromWeek 53 in a year for which
     * getWeeksInYear returns 52 becomes 52. A week below the count, including 0, is left as is.
     */
    public void refresh() {
        Locale locale = (Locale) Utils.getSessionAttribute("webUserLocale");

        setMaxWeeksInFromYear(ABSDateUtils.getWeeksInYear(fromYear, locale));

        if (getFromWeek() > getMaxWeeksInFromYear()) {
            setFromWeek(getMaxWeeksInFromYear());
        }

        setMaxWeeksInToYear(ABSDateUtils.getWeeksInYear(toYear, locale));

        if (getToWeek() > getMaxWeeksInToYear()) {
            setToWeek(getMaxWeeksInToYear());
        }
    }

    public int getFromYear() {
        return fromYear;
    }

    public void setFromYear(int fromYear) {
        this.fromYear = fromYear;
    }

    public int getFromWeek() {
        return fromWeek;
    }

    public void setFromWeek(int fromWeek) {
        this.fromWeek = fromWeek;
    }

    public int getToYear() {
        return toYear;
    }

    public void setToYear(int toYear) {
        this.toYear = toYear;
    }

    public int getToWeek() {
        return toWeek;
    }

    public void setToWeek(int toWeek) {
        this.toWeek = toWeek;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public boolean isSubmitBtnDisabled() {
        return submitBtnDisabled;
    }

    public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
        this.submitBtnDisabled = submitBtnDisabled;
    }

    public int getMaxWeeksInFromYear() {
        return maxWeeksInFromYear;
    }

    public void setMaxWeeksInFromYear(int maxWeeksInFromYear) {
        this.maxWeeksInFromYear = maxWeeksInFromYear;
    }

    public int getMaxWeeksInToYear() {
        return maxWeeksInToYear;
    }

    public void setMaxWeeksInToYear(int maxWeeksInToYear) {
        this.maxWeeksInToYear = maxWeeksInToYear;
    }

    public boolean isDepartmentPickListDisabled() {
        return departmentPickListDisabled;
    }

    public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
        this.departmentPickListDisabled = departmentPickListDisabled;
    }

}
