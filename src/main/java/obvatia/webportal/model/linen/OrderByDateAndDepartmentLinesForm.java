/*
 * Shows the order lines of one department of a web order. When the view is created, it reads the
 * order, the department, the dialog type and a date warning flag from the flash. Only when both
 * the order and the department are present does it load the lines for that department's
 * distribution point in the web languages. A dialogType of 0 means add mode and 1 means edit mode;
 * any other value makes both false.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;

import org.omnifaces.util.Faces;

/**
 * The ordered quantities of the products of one department (distribution point) in a web order.
 */
@Named
@ViewScoped
public class OrderByDateAndDepartmentLinesForm extends AbstractBean {

	private WebOrder currentWebOrder;
	private DepartmentStockForWeb currentDepartment;
	private ArrayList<WebOrderLine> webOrderLines = new ArrayList<>();
	private WebOrderLine currentWebOrderLine;
	private int dialogType;
	private boolean saveButtonDisabled;
	private boolean dateWarning;

	@PostConstruct
	public void postConstruct() {
		currentWebOrder = (WebOrder) Faces.getFlashAttribute("orderentry.order");
		currentDepartment = (DepartmentStockForWeb) Faces.getFlashAttribute("currentDepartment");
		Integer dlgType = (Integer) Faces.getFlashAttribute("dlgType");
		// A missing type counts as 0, which is add mode.
		dialogType = dlgType == null ? 0 : dlgType;
		Boolean warning = (Boolean) Faces.getFlashAttribute("dateWarning");
		// A missing flag counts as false; the null check avoids unboxing a null Boolean.
		dateWarning = warning != null && warning;
		// loadLines reads the IDs of both the order and the department, so it is called only when
		// both are present.
		if (currentWebOrder != null && currentDepartment != null) {
			loadLines();
		}
	}

	/**
	 * Loads the lines of the web order for the current department.
	 */
	public void loadLines() {
		// If the order or the department is null, the call throws, and the catch leaves an empty
		// list.
		try {
			webOrderLines = ProxyAppServer.getInstance().getStockCountingMgr(null).getWebOrderLinesForDistributionPoint(
				currentWebOrder.getID(), currentDepartment.getDistributionPointID(), Utils.getWebLanguagesDTO());
		} catch (Exception e) {
			logger.error("", e);
			// A failure replaces the lines with an empty list rather than keeping the earlier
			// ones.
			webOrderLines = new ArrayList<>();
		}
	}

	public boolean isAddMode() {
		return dialogType == 0;
	}

	public boolean isEditMode() {
		return dialogType == 1;
	}

	public WebOrder getCurrentWebOrder() {
		return currentWebOrder;
	}

	public void setCurrentWebOrder(WebOrder currentWebOrder) {
		this.currentWebOrder = currentWebOrder;
	}

	public DepartmentStockForWeb getCurrentDepartment() {
		return currentDepartment;
	}

	public void setCurrentDepartment(DepartmentStockForWeb currentDepartment) {
		this.currentDepartment = currentDepartment;
	}

	public ArrayList<WebOrderLine> getWebOrderLines() {
		return webOrderLines;
	}

	public WebOrderLine getCurrentWebOrderLine() {
		return currentWebOrderLine;
	}

	public void setCurrentWebOrderLine(WebOrderLine currentWebOrderLine) {
		this.currentWebOrderLine = currentWebOrderLine;
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public boolean isSaveButtonDisabled() {
		return saveButtonDisabled;
	}

	public void setSaveButtonDisabled(boolean saveButtonDisabled) {
		this.saveButtonDisabled = saveButtonDisabled;
	}

	public boolean isDateWarning() {
		return dateWarning;
	}
}
