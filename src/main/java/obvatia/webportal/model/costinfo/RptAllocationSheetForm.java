/*
 * Backs the allocation sheet report page for one view. On creation it builds thirteen week choices
 * starting at the Monday of the current week. It then fills three pick lists: stock count
 * schedules and distribution points from the application server, and departments from the session.
 * The page picks a date range as two indexes into the week list. setMinDateIdx and setMaxDateIdx
 * keep the last index at or after the first, and getMaxDateList offers only weeks from the first
 * one on. findMinDate and findMaxDate turn an index into that week's Monday or Sunday as a
 * java.sql.Date.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The input of the reallocation sheet report: report type, copies, the date range and the pick lists.
 */
@Named
@ViewScoped
public class RptAllocationSheetForm extends AbstractBean {

    /** The number of weeks offered in the date range lists, starting with the current week. */
    private static final int WEEKS_OFFERED = 13;

    /*
     reportType = 1 ---> daily
     reportType = 2 ---> weekly
     */
    private int reportType = 2;
    /*
     print = 1 ---> one copy
     print = 2 ---> multiple copies
     */
    private int print = 1;
    /*
     oneCopyOption = 1 ---> no date printed
     oneCopyOption = 2 ---> today
     oneCopyOption = 3 ---> tomorrow
     */
    private int oneCopyOption = 1;
    /*
     multipleCopiesOption = 1 ---> all weeks
     multipleCopiesOption = 2 ---> date range
     */
    private int multipleCopiesOption = 1;
    private boolean collate = true;
    /*
     sortBy = 1 ---> period
     sortBy = 2 ---> week
     */
    private int sortBy = 1;
    private int noOfCopies = 1;
    private int pageBreak = 1;
    /**
     * Index of the first week of the range into weekStartDates and minDateList; 0 is the current
     * week.
     */
    private int minDateIdx;
    /**
     * Index of the last week of the range; both setters keep it no lower than minDateIdx.
     */
    private int maxDateIdx;

    /**
     * Mondays of the offered weeks, index-aligned with minDateList so an index chosen on the page
     * maps straight to a date.
     */
    private List<LocalDate> weekStartDates = new ArrayList<>();
    /**
     * Items whose values are the indexes 0 to 12, each labelled with its week number and
     * Monday-to-Sunday dates.
     */
    private List<SelectItem> minDateList = new ArrayList<>();

    private PickListModel<StockCountSchedule> stockCountSchedulePickListModel = new PickListModel<>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();

    /**
     * All steps share one try, so the first failure is passed to handleException and the remaining
     * pick lists are not initialized.
     */
    @PostConstruct
    public void postConstruct() {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // A missing customer attribute only fails at its first use inside the try, as a
        // NullPointerException that the catch reports.
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            // Runs first, so the week lists are filled even when the server calls below fail.
            initDates();
            List<StockCountSchedule> schedules = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllStockCountSchedulePerCustomerForWeb(customer.getID());
            stockCountSchedulePickListModel.initialize(schedules, "code");
            // Departments come from the session, not the server; the cast requires the attribute
            // to be an ArrayList.
            ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
            departmentPickListModel.initialize(departments);
            List<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customer.getID(), webUser.getID());
            distributionPointPickListModel.initialize(distributionPoints);
        } catch (Exception t) {
            WEBUtilities.handleException("RptAllocationSheet Form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The weeks that a date range can be chosen from: the current week and the following ones.
     */
    private void initDates() {
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // with(MONDAY) moves to the Monday of the current ISO week, so on a Sunday it goes six
        // days back and week 0 still contains today.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        // New lists, so another call replaces the weeks instead of appending to them.
        weekStartDates = new ArrayList<>();
        minDateList = new ArrayList<>();
        for (int i = 0; i < WEEKS_OFFERED; i++) {
            LocalDate start = monday.plusWeeks(i);
            weekStartDates.add(start);
            // The label is the translated week prompt, the week number, then the Monday and the
            // Sunday six days later, both in yyyy-MM-dd.
            String label = Utils.translate("prompt.budgetform.week") + " " + ABSDateUtils.getWeekNumber(start) + " (" + start.format(dtf) + " - " + start.plusDays(6).format(dtf) + ")";
            // The item value is the loop index, which is what the page sends back to minDateIdx
            // and maxDateIdx.
            minDateList.add(new SelectItem(i, label));
        }
    }

    /**
     * @return the first day of the week at the index of the date lists
     */
    public Date findMinDate(int idx) {
        // An index outside 0 to 12 throws IndexOutOfBoundsException.
        return Date.valueOf(weekStartDates.get(idx));
    }

    /**
     * @return the last day of the week at the index of the date lists
     */
    public Date findMaxDate(int idx) {
        // plusDays(6) gives the Sunday of the same week, so a range always spans whole weeks.
        return Date.valueOf(weekStartDates.get(idx).plusDays(6));
    }

    /**
     * The weeks that can end the range: the first week of the range and the later ones.
     */
    public List<SelectItem> getMaxDateList() {
        // Example: minDateIdx 4 yields items 4 to 12, nine weeks. Math.min turns an index past the
        // end into an empty list. The result is a copy, so changing it leaves minDateList
        // untouched.
        return new ArrayList<>(minDateList.subList(Math.min(minDateIdx, minDateList.size()), minDateList.size()));
    }

    public List<SelectItem> getMinDateList() {
        return minDateList;
    }

    public int getMinDateIdx() {
        return minDateIdx;
    }

    /**
     * Sets the first week of the range; a last week before it moves along with it.
     */
    public void setMinDateIdx(int minDateIdx) {
        this.minDateIdx = minDateIdx;
        // Example: with range 2 to 3, a new first week of 5 moves the last week to 5, while an
        // existing last week of 8 stays.
        if (maxDateIdx < minDateIdx) {
            maxDateIdx = minDateIdx;
        }
    }

    public int getMaxDateIdx() {
        return maxDateIdx;
    }

    public void setMaxDateIdx(int maxDateIdx) {
        // A last week before the first is raised to it; for example, 1 with minDateIdx 3 becomes
        // 3.
        this.maxDateIdx = Math.max(maxDateIdx, minDateIdx);
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getPrint() {
        return print;
    }

    public void setPrint(int print) {
        this.print = print;
    }

    public int getOneCopyOption() {
        return oneCopyOption;
    }

    public void setOneCopyOption(int oneCopyOption) {
        this.oneCopyOption = oneCopyOption;
    }

    public int getMultipleCopiesOption() {
        return multipleCopiesOption;
    }

    public void setMultipleCopiesOption(int multipleCopiesOption) {
        this.multipleCopiesOption = multipleCopiesOption;
    }

    public boolean isCollate() {
        return collate;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getNoOfCopies() {
        return noOfCopies;
    }

    public void setNoOfCopies(int noOfCopies) {
        this.noOfCopies = noOfCopies;
    }

    public int getPageBreak() {
        return pageBreak;
    }

    public void setPageBreak(int pageBreak) {
        this.pageBreak = pageBreak;
    }

    public PickListModel<StockCountSchedule> getStockCountSchedulePickListModel() {
        return stockCountSchedulePickListModel;
    }

    public void setStockCountSchedulePickListModel(PickListModel<StockCountSchedule> stockCountSchedulePickListModel) {
        this.stockCountSchedulePickListModel = stockCountSchedulePickListModel;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }
}
