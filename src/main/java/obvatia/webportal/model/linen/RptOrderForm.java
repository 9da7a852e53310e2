/*
 * Holds, for one view, the choices a user makes for the stock counts and orders report, as
 * properties that pages read and write through plain getters and setters. The department pick list
 * is filled through initializeDepartmentPickListModel; every other field starts from its default.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Department;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The choices of the stock counts and orders report: count date, counts and/or orders, level and departments.
 */
@Named
@ViewScoped
public class RptOrderForm extends AbstractBean {

    private LocalDate countDate = LocalDate.now();
    /**
     * Counts and orders both start enabled, so a fresh form shows both until the user clears one.
     */
    @SaveProperty
    private boolean showCounts = true;
    @SaveProperty
    private boolean showOrders = true;
    /**
     * Starts at 1; no range is checked, so any int the setter receives is kept.
     */
    @SaveProperty
    private int showLevel = 1;
    @SaveProperty
    private boolean pageBreakPerConsPoint = true;

    protected PickListModel<Department> departmentPickListModel = new PickListModel<>();

    /**
     * Fills the existing pick-list model instead of building a new one, so a model set earlier
     * through setDepartmentPickListModel is the one that receives the departments.
     */
    public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
        this.departmentPickListModel.initialize(depts);
    }

    public LocalDate getCountDate() {
        return countDate;
    }

    public void setCountDate(LocalDate countDate) {
        this.countDate = countDate;
    }

    public boolean isShowCounts() {
        return showCounts;
    }

    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
    }

    public boolean isShowOrders() {
        return showOrders;
    }

    public void setShowOrders(boolean showOrders) {
        this.showOrders = showOrders;
    }

    public int getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    public boolean isPageBreakPerConsPoint() {
        return pageBreakPerConsPoint;
    }

    public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
        this.pageBreakPerConsPoint = pageBreakPerConsPoint;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }
}
