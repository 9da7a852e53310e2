/*
 * Backs a view-scoped JSF form that collects a reporting period, a grouping level and department,
 * activity, product group and product selections, and checks the period before it can be
 * submitted. postConstruct fills every unset period field from today's date, builds the month
 * drop-downs from the months the customer has defined for each year, and loads the four pick lists
 * and the level and show lists. The integer formType steers most branches: 2 checks a from/to
 * LocalDate pair instead of year, month and week fields, 1 adds a cost-center level and the show
 * list, and 5 combined with the session flag usebudgetweekly switches the period to week numbers.
 * The Ajax handlers check, refresh and onDateChanged share submitBtnDisabled and post their errors
 * to the FacesContext.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.Department;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.faces.event.AjaxBehaviorEvent;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class ReportBudgetForm extends AbstractBean implements IReportBudgetForm {

    /**
     * Upper week bounds for the from and to years, recomputed by refresh only in weekly mode and
     * used there to clamp fromWeek and toWeek.
     */
    @SaveProperty
    private int maxWeeksInFromYear;
    @SaveProperty
    private int maxWeeksInToYear;
    @SaveProperty
    private int level;
    @SaveProperty
    private int show;
    @SaveProperty
    private int fromMonth;
    @SaveProperty
    private int fromYear;
    @SaveProperty
    private int toMonth;
    @SaveProperty
    private int toYear;
    @SaveProperty
    private int fromWeek;
    @SaveProperty
    private int toWeek;
    @SaveProperty
    private boolean budgetRelevantProducts;
    @SaveProperty
    private boolean pageBreakOnSelectedLevel;
    /**
     * These three flags drive the disabled state of view components and are switched by
     * onChangeShowType and the validation handlers.
     */
    private boolean departmentPickListDisabled;
    private boolean showLevelDisabled;
    private boolean submitBtnDisabled;

    @SaveProperty
    private boolean useBudgetControlReallocate;
    @SaveProperty
    private boolean budgetReallocate;
    /**
     * Selects the variant of the form; the code branches on the values 1, 2 and 5, and a fresh
     * bean starts at 0 unless a flash attribute or reload sets it.
     */
    @SaveProperty
    private int formType;

    /**
     * Used only when formType is 2, where validateReceivedQuantitiesForm checks them in place of
     * the year, month and week fields.
     */
    private transient LocalDate fromDate;
    private transient LocalDate toDate;

    /**
     * Each pick list is created once here and refilled in place by the init methods, so a bound
     * component keeps the same model object across reloads.
     */
    protected PickListModel<Department> departmentPickListModel = new PickListModel<>();
    protected PickListModel<Activity> activityPickListModel = new PickListModel<>();
    protected PickListModel<Product> productPickListModel = new PickListModel<>();
    protected PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();

    private List<SelectItem> levelList = new ArrayList<>();
    private List<SelectItem> showList = new ArrayList<>();
    /**
     * Month choices for the from and to year; refresh clears and refills the matching list
     * whenever its year changes.
     */
    private List<SelectItem> fromMonthList = new ArrayList<>();
    private List<SelectItem> toMonthList = new ArrayList<>();

    /**
     * isWeeklyBudget reads the session attribute instead of this field, so a value stored through
     * the setter does not change what the getter returns.
     */
    @SaveProperty
    private boolean weeklyBudget;

    @PostConstruct
    private void postConstruct() {
        // Runs again on every reload, so each default below applies only to a field still at 0 or
        // null and earlier selections survive.
        HttpSession session = Utils.getSession();
        Locale locale = (Locale) session.getAttribute("webUserLocale");
        setUseBudgetControlReallocate((Boolean) session.getAttribute("budgetcontrolrealloc"));

        // When a flash attribute carries the form type it replaces the current one; otherwise
        // formType keeps its value.
        if (Utils.getToSetFlashAttribute("formType") != null) {
            formType = (Integer) Faces.getFlashAttribute("formType");
        }

        if (getFromYear() <= 0) {
            setFromYear(ABSDateUtils.getYearNumberOfWeek(LocalDate.now(), locale));
        }

        if (getToYear() <= 0) {
            setToYear(getFromYear());
        }

        // Defaults to the previous month: in month 5 this gives 4, while in month 1 it gives 0,
        // which the next block handles.
        if (getFromMonth() <= 0) {
            setFromMonth(LocalDate.now().getMonthValue() - 1);
        }

        // A 0 month means today is in January, so the default becomes month 12 of the previous
        // year and the to year follows it.
        if (getFromMonth() == 0) {
            setFromMonth(12);
            setFromYear(ABSDateUtils.getYearNumberOfWeek(LocalDate.now(), locale) - 1);
            setToYear(getFromYear());
        }

        if (getToMonth() <= 0) {
            setToMonth(getFromMonth());
        }

        // Same rollover rule for weeks: today's week number minus one, and 0 below becomes week 52
        // of the previous year, overwriting any year chosen above.
        if (getFromWeek() <= 0) {
            setFromWeek(ABSDateUtils.getWeekNumber(LocalDate.now()) - 1);
        }

        if (getFromWeek() == 0) {
            setFromWeek(52);
            setFromYear(ABSDateUtils.getYearNumberOfWeek(LocalDate.now(), locale) - 1);
            setToYear(getFromYear());
        }

        if (getToWeek() <= 0) {
            setToWeek(getFromWeek());
        }

        if (getLevel() <= 0) {
            setLevel(1);
        }

        if (getShow() <= 0) {
            setShow(1);
        }

        // Dates start as today for both ends, giving a one-day range that
        // validateReceivedQuantitiesForm accepts.
        if (getFromDate() == null) {
            setFromDate(LocalDate.now());
        }

        if (getToDate() == null) {
            setToDate(getFromDate());
        }

        try {
            setSubmitBtnDisabled(false);
            // The reallocation flag is true when either session attribute reads true; a missing
            // attribute throws on toString and ends up in the catch below, skipping the pick list
            // setup.
            boolean usesBudgetReallocate = Boolean.valueOf(session.getAttribute("budgetcontrol").toString())
                    || Boolean.valueOf(session.getAttribute("budgetcontrolrealloc").toString());
            setBudgetReallocate(usesBudgetReallocate);

            // The date-range form has no month lists, so only the other types load both the from
            // and to month lists.
            if (formType != 2) {
                refresh(true);
                refresh(false);
            }

            // initProducts reads budgetRelevantProducts, which keeps a value restored or chosen
            // earlier, to filter what the server returns.
            initDepartments();
            initActivities();
            initProductGroups();
            initProducts();
            initLevel();
            if (formType == 1) {
                initShow();
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Display select monthly usage form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Switches the form variant and repeats the whole initialisation, keeping field values that
     * were already set.
     */
    public void reload(int formType) {
        this.formType = formType;
        postConstruct();
    }

    public void onChangedFromYear(AjaxBehaviorEvent evt) {
        check(true);
    }

    public void onChangedToYear(AjaxBehaviorEvent evt) {
        check(false);
    }

    /**
     * Validates the year pair, reloads the list for the changed year, then checks weeks or months
     * and finally whether each year in the range has customer months defined.
     */
    public void check(boolean from) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpSession session = Utils.getSession();
        boolean weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");
        setSubmitBtnDisabled(false);

        // This error does not return, so refresh still runs to keep the changed list in step with
        // the new year; the checks after it are skipped because the button is now disabled.
        if (getFromYear() > getToYear()) {
            setSubmitBtnDisabled(true);
            facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
        }

        refresh(from);

        if (!isSubmitBtnDisabled()) {
            // Weekly mode compares week numbers; all other cases compare month numbers and also
            // require defined customer months.
            if (formType == 5 && weeklyBudget) {
                if (getFromYear() == getToYear() && getFromWeek() > getToWeek()) {
                    setSubmitBtnDisabled(true);
                    facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
                    return;
                }
            } else {
                if (getFromYear() == getToYear() && getFromMonth() > getToMonth()) {
                    setSubmitBtnDisabled(true);
                    facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
                    return;
                }

                try {
                    // Checks each year from fromYear to toYear inclusive and stops at the first
                    // one without defined months, naming it in the message; a range of three years
                    // with the middle one undefined reports that middle year.
                    for (int i = getFromYear(); i <= getToYear(); i++) {
                        if (!ProxyAppServer.getInstance().getCustomerMgr(null).areCustomerMonthsDefined(Utils.getCurrentCustomer().getID(), i)) {
                            Object[] obj = new Object[1];
                            obj[0] = String.valueOf(i);
                            facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthsnotdefined", obj), null));
                            setSubmitBtnDisabled(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    WEBUtilities.handleException("Error retrieving months!", e, facesContext);
                }
            }
        }
    }

    /**
     * Works on one end of the range: from picks fromYear and the from fields, otherwise toYear and
     * the to fields.
     */
    public void refresh(boolean from) {
        HttpSession session = Utils.getSession();
        Locale locale = (Locale) session.getAttribute("webUserLocale");
        boolean weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");

        int year = (from ? getFromYear() : getToYear());

        if (formType == 5 && weeklyBudget) {
            if (from) {
                // Clamps the chosen week to the week count of the new year, so week 53 becomes 52
                // when the year has 52 weeks.
                setMaxWeeksInFromYear(ABSDateUtils.getWeeksInYear(year, locale));
                if (getFromWeek() > getMaxWeeksInFromYear()) {
                    setFromWeek(getMaxWeeksInFromYear());
                }
            } else {
                setMaxWeeksInToYear(ABSDateUtils.getWeeksInYear(year, locale));
                if (getToWeek() > getMaxWeeksInToYear()) {
                    setToWeek(getMaxWeeksInToYear());
                }
            }
        } else {
            try {
                // Picks the list to refill by reference, so clearing and adding below changes the
                // bean's list that the view is bound to.
                List<SelectItem> list = from ? fromMonthList : toMonthList;

                Customer customer = (Customer) session.getAttribute("customer");
                if (ProxyAppServer.getInstance().getCustomerMgr(null).areCustomerMonthsDefined(customer.getID(), year)) {
                    // A null result is treated as no months, which leaves the list empty.
                    List<CustomerMonth> months = ProxyAppServer.getInstance().getCustomerMgr(null).getMonthsPerYear(customer.getID(), year);

                    if (months == null) {
                        months = new ArrayList<>();
                    }

                    // Labels come from the user's locale; month number m maps to index m - 1, so
                    // month 1 shows the first name of getMonths.
                    DateFormatSymbols dfs = new DateFormatSymbols(locale);
                    String[] monthNames = dfs.getMonths();
                    Iterator<CustomerMonth> it = months.iterator();
                    // Clearing happens only after the server calls succeed, so if either call
                    // throws the list keeps its previous entries.
                    list.clear();

                    while (it.hasNext()) {
                        CustomerMonth cm = it.next();
                        list.add(new SelectItem(cm.getMonth(), monthNames[cm.getMonth() - 1]));
                    }
                } else {
                    // A year without defined months shows an empty drop-down; check reports that
                    // case as an error.
                    list.clear();
                }
            } catch (Exception e) {
                WEBUtilities.handleException("Error retrieving months!", e, FacesContext.getCurrentInstance());
            }
        }
    }

    /**
     * Resets the submit flag before validation so a corrected period enables the button again.
     */
    public void onDateChanged() {
        setSubmitBtnDisabled(false);
        if (!validateForm(FacesContext.getCurrentInstance())) {
            setSubmitBtnDisabled(true);
        }
    }

    /**
     * Returns true when the period is in order; errors are added to the context as they are found,
     * so the caller only needs the boolean.
     */
    public boolean validateForm(FacesContext facesContext) {
        boolean allDatesAreValidatedOK = true;
        if (formType == 2) {
            allDatesAreValidatedOK = validateReceivedQuantitiesForm(facesContext);
        } else {
            // Compares year, then month, then week in order, so weeks matter only when year and
            // month are equal: year and month 3 to 3 with weeks 12 to 10 gives the week error.
            if (getFromYear() > getToYear()) {
                facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongYear"), null));
                allDatesAreValidatedOK = false;
            } else if (getFromYear() == getToYear()) {
                if (getFromMonth() > getToMonth()) {
                    facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongMonth"), null));
                    allDatesAreValidatedOK = false;
                } else if (getFromMonth() == getToMonth() && getFromWeek() > getToWeek()) {
                    facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
                    allDatesAreValidatedOK = false;
                }
            }
        }
        return allDatesAreValidatedOK;
    }

    /**
     * All three checks run, so both empty-date messages can appear together; each goes to its own
     * client id, and the order check needs both dates present.
     */
    private boolean validateReceivedQuantitiesForm(FacesContext facesContext) {
        boolean allDatesAreValidatedOK = true;
        if (getFromDate() == null) {
            facesContext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
            allDatesAreValidatedOK = false;
        }
        if (getToDate() == null) {
            facesContext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
            allDatesAreValidatedOK = false;
        }
        if (getFromDate() != null && getToDate() != null && getFromDate().isAfter(getToDate())) {
            facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
            allDatesAreValidatedOK = false;
        }
        return allDatesAreValidatedOK;
    }

    /**
     * Show value 2 clears and locks the department selection and pins the level to 1 with the
     * level control locked; any other value unlocks both controls but keeps the current selection
     * and level.
     */
    public void onChangeShowType(ActionEvent evt) {
        setShowLevelDisabled(false);
        setDepartmentPickListDisabled(false);
        if (getShow() == 2) {
            departmentPickListModel.resetSelection();
            setDepartmentPickListDisabled(true);
            setLevel(1);
            setShowLevelDisabled(true);
        }
    }

    protected void initDepartments() {
        // The department list is taken from the session rather than the server, and the cast
        // requires the attribute to be an ArrayList.
        ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    protected void initActivities() throws Exception {
        List<Activity> activities = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveActivitiesPerCustomer(Utils.getCurrentCustomer().getID(), Utils.getWebLanguagesDTO());
        // Activities pass "code" to initialize, while product groups and products below are sorted
        // by code with sortCollection first.
        activityPickListModel.initialize(activities, "code");
    }

    protected void initProductGroups() throws Exception {
        List<ProductGroup> productGroups = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductGroupsPerCustomer(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUserLanguage().getID());
        WEBUtilities.sortCollection(productGroups, "code");
        productGroupPickListModel.initialize(productGroups);
    }

    /**
     * Called from postConstruct, so a reload registers one more listener on the same product pick
     * list.
     */
    protected void initProducts() throws Exception {
        List<Product> products = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductsPerCustomer(
                Utils.getCurrentCustomer().getID(),
                Utils.getWebLanguagesDTO(),
                getBudgetRelevantProducts());
        WEBUtilities.sortCollection(products, "code");
        productPickListModel.initialize(products);
        // With the budget-relevant filter on, the selected-data label shows the translated default
        // text instead of whatever initialize set.
        if (getBudgetRelevantProducts()) {
            productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
        }
        productPickListModel.addPropertyChangeListener(new ProductsPropertyChangeListener());
    }

    /**
     * Ajax handler for the budget-relevant toggle: refetches products with the new flag and
     * rebuilds the pick list in place.
     */
    public void refreshProductsBudgetRelevant(AjaxBehaviorEvent e) {
        try {
            List<Product> products = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductsPerCustomer(
                    Utils.getCurrentCustomer().getID(), Utils.getWebLanguagesDTO(), getBudgetRelevantProducts());
            WEBUtilities.sortCollection(products, "code");
            productPickListModel.initialize(products);
            // nothing or everything selected: show the budget default label
            if (getBudgetRelevantProducts() && (productPickListModel.getDualListModel().getTarget() == null || productPickListModel.getDualListModel().getTarget().isEmpty()
                    || productPickListModel.getDualListModel().getTarget().size() == productPickListModel.getDualListModel().getTarget().size() + productPickListModel.getDualListModel().getSource().size())) {
                productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
            }
        } catch (Exception t) {
            // On failure the pick list is initialised with null so the products from the old
            // filter disappear.
            logger.error("", t);
            productPickListModel.initialize(null);
        }
    }

    /**
     * Level values are fixed codes rather than positions: every form offers 1, 3 and 4, and only
     * formType 1 adds 2.
     */
    protected void initLevel() {
        if (getLevel() <= 0) {
            setLevel(1);
        }

        levelList = new ArrayList<>();
        levelList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.label.customer")));
        if (formType == 1) {
            levelList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.label.costcenter")));
        }
        levelList.add(new SelectItem(3, Utils.translate("app.reportdeliveredproducts.label.department")));
        levelList.add(new SelectItem(4, Utils.translate("app.reportdeliveredproducts.label.consumptionpoint")));
    }

    /**
     * Built only for formType 1; value 2 is the one onChangeShowType reacts to.
     */
    protected void initShow() {
        if (getShow() <= 0) {
            setShow(1);
        }

        showList = new ArrayList<>();
        showList.add(new SelectItem(1, Utils.translate("prompt.costreports.patientdaysnormal")));
        showList.add(new SelectItem(2, Utils.translate("prompt.costreports.patientdaysadjusted")));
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getFromMonth() {
        return fromMonth;
    }

    public void setFromMonth(int fromMonth) {
        this.fromMonth = fromMonth;
    }

    public int getFromYear() {
        return fromYear;
    }

    public void setFromYear(int fromYear) {
        this.fromYear = fromYear;
    }

    public int getToMonth() {
        return toMonth;
    }

    public void setToMonth(int toMonth) {
        this.toMonth = toMonth;
    }

    public int getToYear() {
        return toYear;
    }

    public void setToYear(int toYear) {
        this.toYear = toYear;
    }

    public int getFromWeek() {
        return fromWeek;
    }

    public void setFromWeek(int fromWeek) {
        this.fromWeek = fromWeek;
    }

    public int getToWeek() {
        return toWeek;
    }

    public void setToWeek(int toWeek) {
        this.toWeek = toWeek;
    }

    public boolean getBudgetRelevantProducts() {
        return budgetRelevantProducts;
    }

    public void setBudgetRelevantProducts(boolean budgetRelevantProducts) {
        this.budgetRelevantProducts = budgetRelevantProducts;
    }

    public boolean isPageBreakOnSelectedLevel() {
        return pageBreakOnSelectedLevel;
    }

    public void setPageBreakOnSelectedLevel(boolean pageBreakOnSelectedLevel) {
        this.pageBreakOnSelectedLevel = pageBreakOnSelectedLevel;
    }

    public boolean isDepartmentPickListDisabled() {
        return departmentPickListDisabled;
    }

    public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
        this.departmentPickListDisabled = departmentPickListDisabled;
    }

    public boolean isShowLevelDisabled() {
        return showLevelDisabled;
    }

    public void setShowLevelDisabled(boolean showLevelDisabled) {
        this.showLevelDisabled = showLevelDisabled;
    }

    public boolean isSubmitBtnDisabled() {
        return submitBtnDisabled;
    }

    public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
        this.submitBtnDisabled = submitBtnDisabled;
    }

    public LocalDate getFromDate() {
        return fromDate;
    }

    public void setFromDate(LocalDate fromDate) {
        this.fromDate = fromDate;
    }

    public LocalDate getToDate() {
        return toDate;
    }

    public void setToDate(LocalDate toDate) {
        this.toDate = toDate;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
    }

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public List<SelectItem> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<SelectItem> levelList) {
        this.levelList = levelList;
    }

    public List<SelectItem> getShowList() {
        return showList;
    }

    public void setShowList(List<SelectItem> showList) {
        this.showList = showList;
    }

    public List<SelectItem> getFromMonthList() {
        return fromMonthList;
    }

    public void setFromMonthList(List<SelectItem> fromMonthList) {
        this.fromMonthList = fromMonthList;
    }

    public List<SelectItem> getToMonthList() {
        return toMonthList;
    }

    public void setToMonthList(List<SelectItem> toMonthList) {
        this.toMonthList = toMonthList;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int type) {
        this.formType = type;
    }

    /**
     * Reads the session attribute each time, as check and refresh do, so the weekly choice always
     * follows the session.
     */
    public boolean isWeeklyBudget() {
        return ((boolean) Utils.getSessionAttribute("usebudgetweekly"));
    }

    public void setWeeklyBudget(boolean weeklyBudget) {
        this.weeklyBudget = weeklyBudget;
    }

    /**
     * Reapplies the budget default label after the pick list reports a valueChanged event; events
     * with another property name are ignored.
     */
    private class ProductsPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt == null) {
                return;
            }
            if (!"valueChanged".equals(evt.getPropertyName())) {
                return;
            }
            // Mirrors the condition in refreshProductsBudgetRelevant: filter on and either nothing
            // picked or no products left in the source.
            if (getBudgetRelevantProducts() && (productPickListModel.getDualListModel().getTarget() == null || productPickListModel.getDualListModel().getTarget().isEmpty()
                    || productPickListModel.getDualListModel().getTarget().size() == productPickListModel.getDualListModel().getTarget().size() + productPickListModel.getDualListModel().getSource().size())) {
                productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
            }
        }
    }

    public boolean isUseBudgetControlReallocate() {
        return useBudgetControlReallocate;
    }

    /**
     * The setter takes a primitive, so postConstruct's cast of the budgetcontrolrealloc session
     * attribute is unboxed here.
     */
    public void setUseBudgetControlReallocate(boolean useBudgetControlReallocate) {
        this.useBudgetControlReallocate = useBudgetControlReallocate;
    }

    public boolean isBudgetReallocate() {
        return budgetReallocate;
    }

    public void setBudgetReallocate(boolean budgetReallocate) {
        this.budgetReallocate = budgetReallocate;
    }
}
