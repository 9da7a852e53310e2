/*
 * Backs a view-scoped stock count page for one internet order. After construction it fills its
 * state once from session attributes and from flash values left by the page before. The department
 * list and the selected department drive the navigation buttons: existNotCountedDepartments looks
 * past the selected department for one with status 1, and isNextButtonVisible adds the list size
 * and a hide setting. The save and confirm buttons then split that result on autoConfirm.
 * verifyCurrentLineQuantities checks the line being edited against its maximum order quantity.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

@ViewScoped
@Named
public class StockCountInternetOrderLinesForm extends GenericForm<InternetOrderLine>{

	private ArrayList<InternetOrderLine> orderLines;
	private InternetOrder order;
	private InternetOrderLine currentInternetOrderLine;		
	private boolean buttonDisabled;
	private StockCountScheduleWeb selectedStockLine;
	private DepartmentStockForWeb selectedDepartment;
	private boolean markAllEnabled;
	private boolean markUnmarkVisible;
	private String nextNotCountedDep;
	private boolean autoConfirm;
	@SaveProperty
	private boolean sendEmail;
	private List<DepartmentStockForWeb> departments;
	private int ssHideSaveAndNextBtn;
	
	/**
	 * Runs once per view, so later changes to the session or flash are not seen by this instance.
	 * The selected department must equal an element of the department list for
	 * existNotCountedDepartments to find its position.
	 */
	@PostConstruct
    public void postConstruct(){
		departments = (ArrayList<DepartmentStockForWeb>) Utils.getSessionAttribute("stockdepartments");
		order = (InternetOrder)Utils.getSessionAttribute("order");
		selectedStockLine = (StockCountScheduleWeb) Utils.getSessionAttribute("selectedStockLine");		
		selectedDepartment = (DepartmentStockForWeb)Utils.getSessionAttribute("selectedDepartment");
		nextNotCountedDep = (String)Faces.getFlashAttribute("nextNotCountedDepartment");
		// The null check before the cast keeps an absent flag from unboxing null, so a missing
		// flag leaves the value false.
		markAllEnabled = (Faces.getFlashAttribute("MarkAllEnabled") != null && (boolean) Faces.getFlashAttribute("MarkAllEnabled"));
		markUnmarkVisible = (Faces.getFlashAttribute("MarkUnmarkVisible") != null && (boolean) Faces.getFlashAttribute("MarkUnmarkVisible"));
		// isNextButtonVisible shows the next button only when this setting is 0; any other value
		// hides it.
		ssHideSaveAndNextBtn = (int)Utils.getSessionAttribute("HIDESAVEANDNEXTBUTTON");
	}

	@Override
	public void initSearchModel() {

	}

	@Override
	public String getExportFilename() {
		return "StockCountInternetOrderLines";
	}


	@Override
	public String getExportTitle() {
		return "StockCountInternetOrderLines";
	}
	
	/**
	 * Save and confirm are never visible together: both need the next button, and autoConfirm
	 * picks one of them. autoConfirm starts false and changes only through its setter, so save is
	 * the default.
	 */
	public boolean isSaveButtonVisible() {
		return !isAutoConfirm() && isNextButtonVisible();
	}
	
	public boolean isConfirmButtonVisible() {
		return isAutoConfirm() && isNextButtonVisible();
	}
	
	public boolean isNextButtonVisible() {
		// A single department has nowhere to go next. An empty or null list already fails in
		// existNotCountedDepartments.
		return existNotCountedDepartments() && departments != null && departments.size() != 1 && ssHideSaveAndNextBtn == 0;
	}
	
	public boolean existNotCountedDepartments() {
		if(departments == null || departments.isEmpty()) {
			return false;
		}
		
		// indexOf uses equals. When the selected department is null or not in the list it returns
		// -1, so the loop starts at 0 and scans every department.
		int index = departments.indexOf(selectedDepartment);
		
		// Example: with statuses [2, 1, 2, 1] and the selected department at index 1, indexes 2
		// and 3 are scanned, status 1 is found at index 3, and the result is true. With the
		// selected department at index 3 nothing is scanned and the result is false.
		for (int i = index + 1 ; i < departments.size(); i++) {
			DepartmentStockForWeb dep = departments.get(i);
			
			if(dep.getStatus() == 1) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<InternetOrderLine> getOrderLines() {
		return orderLines;
	}

	public void setOrderLines(ArrayList<InternetOrderLine> orderLines) {
		this.orderLines = orderLines;
	}

	public InternetOrder getOrder() {
		return order;
	}

	public void setOrder(InternetOrder order) {
		this.order = order;
	}

	public void setButtonDisabled(boolean buttonDisabled) {
		this.buttonDisabled = buttonDisabled;
	}
	
	public boolean isButtonDisabled() {
		return this.buttonDisabled;
	}
	
	/**
	 * True only when the order exists and has at least one line.
	 */
	public boolean isShowStockLevels(){
		return order != null && order.getInternetOrderLines() != null && !order.getInternetOrderLines().isEmpty();
	}

	/**
	 * A line passes when nothing is being edited or it has no quantity, when the quantity does not
	 * exceed the maximum, when the maximum is 0 or below, or when MAXORDERQTYWEBPDA is not 1.
	 * Example: quantity 12 with maximum 10 fails only when the setting is 1; with maximum 0 it
	 * passes.
	 */
	public boolean verifyCurrentLineQuantities() {
		
		if (currentInternetOrderLine == null || currentInternetOrderLine.getIntegerQuantity() == null){
			return true;
		}
		try{
			int systemsettingMaxOrderQtyWebPda = (int) Utils.getSessionAttribute("MAXORDERQTYWEBPDA");
		
			Integer value = Integer.valueOf(currentInternetOrderLine.getIntegerQuantity());
						
			if (value <= currentInternetOrderLine.getMaxOrderQty() || currentInternetOrderLine.getMaxOrderQty() <= 0 || systemsettingMaxOrderQtyWebPda != 1){
					return true;	
			}
			
			return false;		
		}
		catch(Exception e) {
			logger.error("", e);
			return true;
		}
		
	}

	public InternetOrderLine getCurrentInternetOrderLine() {
		return currentInternetOrderLine;
	}

	public void setCurrentInternetOrderLine(InternetOrderLine currentInternetOrderLine) {
		this.currentInternetOrderLine = currentInternetOrderLine;
	}

	public boolean isMarkAllEnabled() {
		return markAllEnabled;
	}

	public void setMarkAllEnabled(boolean markAllEnabled) {
		this.markAllEnabled = markAllEnabled;
	}
	
	/**
	 * Always the opposite of markAllEnabled, so exactly one of the two actions is enabled at a
	 * time.
	 */
	public boolean isUnmarkAllEnabled() {
		return !markAllEnabled;
	}

	public boolean isMarkUnmarkVisible() {
		return markUnmarkVisible;
	}

	public void setMarkUnmarkVisible(boolean markUnmarkVisible) {
		this.markUnmarkVisible = markUnmarkVisible;
	}
	
	public String getNextNotCountedDep() {
		return nextNotCountedDep;
	}

	public void setNextNotCountedDep(String nextNotCountedDep) {
		this.nextNotCountedDep = nextNotCountedDep;
	}

	public StockCountScheduleWeb getSelectedStockLine() {
		return selectedStockLine;
	}

	public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
		this.selectedStockLine = selectedStockLine;
	}

	public DepartmentStockForWeb getSelectedDepartment() {
		return selectedDepartment;
	}

	public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
		this.selectedDepartment = selectedDepartment;
	}

	public boolean isAutoConfirm() {
		return autoConfirm;
	}

	public void setAutoConfirm(boolean autoConfirm) {
		this.autoConfirm = autoConfirm;
	}

	public boolean isSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}
}
