/*
 * Shows each active distribution point of the current customer with its delivery allocation
 * status, for a chosen date and optional stock count schedule. postConstruct restores the date and
 * schedule from flash scope, builds the grid, then loads the schedules valid for that date's
 * weekday, sorted by code. Changing the date stores it back in flash, reloads the schedules,
 * clears the selected schedule and rebuilds the grid; changing the schedule only rebuilds the
 * grid. stockCountID decides how rows are built: a positive ID uses one server query, and anything
 * else builds rows point by point with a status lookup for each.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.AjaxBehaviorEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class AllocateDeliveriesForm extends GenericForm<DepartmentStockForWeb> implements IAllocateDeliveriesForm {

    /**
     * The selected allocation date; transient, so it is not carried when the bean is serialized.
     */
    private transient LocalDate date;
    private List<DepartmentStockForWeb> dips;
    private ArrayList<StockCountSchedule> stockCounts;
    /**
     * -1 means no schedule is selected; 0 is also sent as -1 when statuses are looked up.
     */
    private long stockCountID = -1;

    @PostConstruct
    public void postConstruct() {
        // Falls back to today when no "allocationDate" flash value is present.
        this.date = (Faces.getFlashAttribute("allocationDate") != null) ? (LocalDate) Faces.getFlashAttribute("allocationDate") : LocalDate.now();
        if (Faces.getFlashAttribute("allocationSchedule") != null) {
            // A flashed schedule ID leads to a grid built with false, so a positive ID takes the
            // per-schedule query.
            stockCountID = (Long) Faces.getFlashAttribute("allocationSchedule");
            updateGridOnChangeStockCountSchedule(false);
        } else {
            updateGridOnChangeStockCountSchedule(true);
        }
        // The grid is built before the schedule list is loaded; the list starts empty so it is not
        // null if the lookup fails.
        stockCounts = new ArrayList<>();
        try {
            stockCounts = ProxyAppServer.getInstance().getStockCountingMgr(null)
                    .getAllSchedulesForCustomerForDay(Utils.getCurrentCustomer().getID(),
                            this.date.getDayOfWeek().getValue(),
                            1);
            WEBUtilities.sortCollection(stockCounts, "code");
        } catch (Exception e) {
            WEBUtilities.handleException("Allocate deliveries init action", e, FacesContext.getCurrentInstance());
        }
    }

    public void updateSchedulesOnDateChange(AjaxBehaviorEvent e) {
        // Storing the date in flash lets a following request restore it in postConstruct.
        Faces.setFlashAttribute("allocationDate", this.date);
        stockCounts = new ArrayList<>();
        try {
            stockCounts = ProxyAppServer.getInstance().getStockCountingMgr(null)
                    .getAllSchedulesForCustomerForDay(Utils.getCurrentCustomer().getID(),
                            this.date.getDayOfWeek().getValue(),
                            1);
            WEBUtilities.sortCollection(stockCounts, "code");
            // Schedules of the old weekday no longer apply, so the selection is cleared before
            // rebuilding through the distribution-point path; errors in this handler are only
            // logged.
            stockCountID = -1;
            updateGridOnChangeStockCountSchedule(true);
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    public void updateGridOnChangeStockCountSchedule(AjaxBehaviorEvent e) {
        updateGridOnChangeStockCountSchedule(false);
    }

    public void updateGridOnChangeStockCountSchedule(boolean isFromDateChange) {
        Customer customer = Utils.getCurrentCustomer();
        try {
            List<DepartmentStockForWeb> dips = new ArrayList<DepartmentStockForWeb>();
            // Only a positive ID on a call not from a date change takes the server's combined
            // query. For example, ID 7 from the schedule menu goes here, while ID 7 passed with
            // true, or an ID of 0 or -1, builds rows below.
            if (stockCountID > 0 && !isFromDateChange) {
                dips = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCustWithAllocationStatus(customer.getID(), stockCountID,
                        ABSDateUtils.fromLocalDateToLong(this.date));
            } else {
                // Build rows from the active distribution points and look up each one's allocation status
                List<DistributionPoint> dipsWeb = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customer.getID(), Utils.getCurrentWebUser().getID());
                if (dipsWeb != null && !dipsWeb.isEmpty()) {
                    for (DistributionPoint d : dipsWeb) {
                        DepartmentStockForWeb dsw = new DepartmentStockForWeb();
                        // The row ID is the distribution point ID.
                        dsw.setID(d.getID());
                        dsw.setDistributionPointID(d.getID());
                        dsw.setDistributionNumber(d.getDistributionPointNumber());
                        dsw.setDistributionDescription(d.getDescription());
                        dsw.setDepartmentID(d.getDepartment().getID());
                        dsw.setDepartmentNumber(d.getDepartment().getNumber());
                        dsw.setDepartmentDescription(d.getDepartment().getDescription());
                        dsw.setBulkDeliveriesDept(d.getDepartment().isBulkDeliveries());
                        AllocationStatus as = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllocationStatusForConsumptionPoint(
                                ABSDateUtils.fromLocalDateToLong(this.date),
                                (stockCountID == 0) ? -1 : stockCountID,
                                d.getID());
                        if (as != null) {
                            dsw.setStatus(as.getStatus());
                            // Status 1 reads in progress, 2 reads done and any other value reads
                            // to do; a point without a status record is also to do, with an empty
                            // login name.
                            if (dsw.getStatus() == 1) {
                                dsw.setStatusDescription(Utils.translate("column.allocatedeliveries.statusInProgress"));
                            } else if (dsw.getStatus() == 2) {
                                dsw.setStatusDescription(Utils.translate("column.allocatedeliveries.statusDone"));
                            } else {
                                dsw.setStatusDescription(Utils.translate("column.allocatedeliveries.statusToDo"));
                            }
                            dsw.setWebUserLoginName((as.getWebUser() != null) ? as.getWebUser().getLoginName() : "");
                        } else {
                            dsw.setStatusDescription(Utils.translate("column.allocatedeliveries.statusToDo"));
                            dsw.setWebUserLoginName("");
                        }
                        dips.add(dsw);
                    }
                }
            }
            // Assigns the local list to the field; on an exception the previous rows stay shown.
            setDips(dips);
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public List<DepartmentStockForWeb> getDips() {
        return dips;
    }

    public void setDips(List<DepartmentStockForWeb> dips) {
        this.dips = dips;
    }

    public ArrayList<StockCountSchedule> getStockCounts() {
        return stockCounts;
    }

    public void setStockCounts(ArrayList<StockCountSchedule> stockCounts) {
        this.stockCounts = stockCounts;
    }

    public long getStockCountID() {
        return stockCountID;
    }

    public void setStockCountID(long stockCountID) {
        this.stockCountID = stockCountID;
    }

    @Override
    public void initSearchModel() {

    }

    @Override
    public String getExportFilename() {
        return "AllocateDeliveries";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.allocatedeliveries.title");
    }

    public LocalDate getMaxDate() {
        // For the KBR database code the date picker reaches the system's maximum date; for every
        // other code it stops at today.
        if (CustomerCode.KBR.getCode().equals(ProxyAppServer.getInstance().getDatabaseCode())) {
            return ABSDateUtils.getABSMaxDate().toLocalDate();
        } else {
            return LocalDate.now();
        }

    }

}
