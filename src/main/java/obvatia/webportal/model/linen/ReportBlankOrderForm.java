/*
 * Backs the blank order form report screen. On construction it puts the session's departments into
 * a pick list and loads the full day definitions and this customer's count days from the
 * application server. It turns each count day into a select item labelled through getDayDesc,
 * preselects the first one and fills the three ordering-method choices. The report options
 * sheetType, orderingMethod, showLevel and pageBreakPerConsPoint carry @SaveProperty. The view
 * reads whether day selection and the page-break option are available from the current sheetType
 * and showLevel.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Named
@ViewScoped
public class ReportBlankOrderForm extends AbstractBean implements IReportBlankOrderForm  {
    /**
     * 2 is the value getSHEET_FOR_ONE_DAY returns and 1 the value of getSHEET_FOR_ONE_WEEK; with
     * the default 2 the day list starts enabled.
     */
    @SaveProperty
    private int sheetType = 2;
    @SaveProperty
    private int orderingMethod = 1;
    /**
     * Only value 1 makes isPageBreakPerConsPointEnabled return true.
     */
    @SaveProperty
    private int showLevel = 1;
    @SaveProperty
    private boolean pageBreakPerConsPoint = true;

    private Integer dayNumber;
    private boolean daySelectionDisabled;
    private List<SelectItem> days = new ArrayList<SelectItem>();
    private List<SelectItem> orderingMethods = new ArrayList<SelectItem>();
    /**
     * The customer's count days; their order decides which day is preselected in postConstruct.
     */
    private ArrayList<Day> allDays = new ArrayList<>();
    /**
     * Full day definitions, searched by getDayDesc to find each day's label.
     */
    private List<Day> dbDays = new ArrayList<>();

    protected PickListModel<Department> departmentPickListModel = new PickListModel<>();

    @PostConstruct
    public void postConstruct() {
        HttpSession session = Utils.getSession();

        Plant plant = (Plant) session.getAttribute("plant");

        try {
            // The session may hold no department list; an empty one still initializes the pick
            // list.
            ArrayList<Department> allDepartments = (ArrayList<Department>) session.getAttribute("departments");
            if (allDepartments == null) {
                allDepartments = new ArrayList<Department>();
            }
            initializeDepartmentPickListModel(allDepartments);

            // Loaded before the labels are built, because getDayDesc searches this list; a null
            // result becomes empty, so every day is then labelled "-".
            List<Day> dbDaysList = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDaysFullInfo();

            if (dbDaysList == null) {
                dbDaysList = new ArrayList<>();
            }
            setDbDays(dbDaysList);

            ArrayList<Day> allDaysList = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCountDaysForCustomer(Utils.getCurrentCustomer().getID());
            if (allDaysList == null) {
                allDaysList = new ArrayList<>();
            }

            setAllDays(allDaysList);

            ArrayList<SelectItem> daysSel = new ArrayList<>();

            Iterator<Day> it = this.getAllDays().iterator();

            // the first listed day becomes the preselected one
            int dayNo = -1;
            String dayDesc;
            Day d;
            // Each count day becomes a select item whose value is its day number. For count days 3
            // and 5, dayNo is taken from the first one and stays 3.
            while (it.hasNext()) {
                d = it.next();
                if (dayNo < 0) {
                    dayNo = d.getDayNumber();
                }

                dayDesc = getDayDesc(this.dbDays, d.getDayNumber(), Utils.getCurrentWebUser(), plant);
                daysSel.add(new SelectItem(d.getDayNumber(), dayDesc));
            }

            this.setDays(daysSel);
            // With no count days dayNo stays -1, and a first day numbered 0 leaves it at 0; both
            // cases fall back to day 1.
            if (dayNo > 0) {
                this.setDayNumber(Integer.valueOf(dayNo));
            } else {
                this.setDayNumber(Integer.valueOf(1));
            }

            // Values 1, 2 and 3 below match the Both, Order and Stock labels; 1 is set here as the
            // starting choice.
            this.setOrderingMethod(1);

            ArrayList<SelectItem> allMethods = new ArrayList<SelectItem>();
            allMethods.add(new SelectItem(1, Utils.translate("report.BlankOrder.cmbOrderingMethodBoth")));
            allMethods.add(new SelectItem(2, Utils.translate("report.BlankOrder.cmbOrderingMethodOrder")));
            allMethods.add(new SelectItem(3, Utils.translate("report.BlankOrder.cmbOrderingMethodStock")));
            this.setOrderingMethods(allMethods);

            this.setPageBreakPerConsPoint(true);
        } catch (Exception e) {
            // An exception skips every later step, so for example days can stay empty and
            // dayNumber null if the failure comes before the day list is built.
            logger.error("", e);
        }
    }

    public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
        this.departmentPickListModel.initialize(depts);
    }

    public ArrayList<Day> getAllDays() {
        return allDays;
    }

    public void setAllDays(ArrayList<Day> allDays) {
        this.allDays = allDays;
    }

    public List<Day> getDbDays() {
        return dbDays;
    }

    public void setDbDays(List<Day> dbDays) {
        this.dbDays = dbDays;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public int getShowLevel() {
        return showLevel;
    }

    public int getSHEET_FOR_ONE_DAY() {
        return 2;
    }

    public int getSHEET_FOR_ONE_WEEK() {
        return 1;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    public int getSheetType() {
        return sheetType;
    }

    public void setSheetType(int sheetType) {
        this.sheetType = sheetType;
    }

    public Integer getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    /**
     * Computed from sheetType on every call, so the day list is disabled for any sheet type other
     * than 2.
     */
    public boolean isDaySelectionDisabled() {
        return this.sheetType != 2;
    }

    public int getOrderingMethod() {
        return orderingMethod;
    }

    public void setOrderingMethod(int orderingMethod) {
        this.orderingMethod = orderingMethod;
    }

    public List<SelectItem> getOrderingMethods() {
        return orderingMethods;
    }

    public void setOrderingMethods(List<SelectItem> orderingMethods) {
        this.orderingMethods = orderingMethods;
    }

    public List<SelectItem> getDays() {
        return days;
    }

    public void setDays(List<SelectItem> days) {
        this.days = days;
    }

    public boolean isPageBreakPerConsPoint() {
        return pageBreakPerConsPoint;
    }

    public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
        this.pageBreakPerConsPoint = pageBreakPerConsPoint;
    }

    public boolean isPageBreakPerConsPointEnabled() {
        return showLevel == 1;
    }

    /**
     * Returns the description of the given day, preferring the web user's language,
     * then the plant's language, then the plant-language code; "-" if the day is unknown.
     */
    public String getDayDesc(List<Day> allDays, int dayNr, WEBUser webUser, Plant plant) {
        // Stops at the first day whose number matches, and only then reads the web user's and the
        // plant's language.
        Iterator<Day> dayIterator = allDays.iterator();

        while (dayIterator.hasNext()) {
            Day day = dayIterator.next();
            if (day.getDayNumber() == dayNr) {
                if (day.getDescription(webUser.getLanguage()) == null) {
                    if (day.getDescription(plant.getLanguage()) == null) {
                        return String.valueOf(day.getCode(plant.getLanguage()).getDescription());
                    }

                    return String.valueOf(day.getDescription(plant.getLanguage()).getDescription());
                }

                return String.valueOf(day.getDescription(webUser.getLanguage()).getDescription());
            }
        }

        // Reached when no day in the list has that number, which includes an empty list.
        return "-";
    }
}
