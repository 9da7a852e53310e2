/*
 * Sets up the department list of a web order from the flash scope when the view is created. It
 * reads the order under orderentry.order, a dialog type, a first delivery date, the departments
 * and the current department. Without an order it stops at once and leaves the defaults. The
 * departments come from the flash when present, otherwise from the stock counting manager for this
 * order, customer and web user. The remaining fields are page state reached through getters and
 * setters, and the export file name and translated title are fixed.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.product.WebOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;

import org.omnifaces.util.Faces;

/**
 * A web order (new, to edit or to view) with its delivery date and the departments to order for.
 */
@Named
@ViewScoped
public class OrderByDateAndDepartmentForm extends GenericForm<DepartmentStockForWeb> {

	private ArrayList<DepartmentStockForWeb> departments = new ArrayList<>();
	private DepartmentStockForWeb currentDepartment;
	private WebOrder currentWebOrder;
	private LocalDate deliveryDate;
	private int dialogType;
	private boolean showMessagePoopup;
	private int errorType = -1;

	@SuppressWarnings("unchecked")
	@PostConstruct
	public void postConstruct() {
		currentWebOrder = (WebOrder) Faces.getFlashAttribute("orderentry.order");
		if (currentWebOrder == null) {
			// With no order, nothing else is read: dialogType stays 0, deliveryDate null,
			// departments empty and currentDepartment null.
			return;
		}
		Integer dlgType = (Integer) Faces.getFlashAttribute("dlgType");
		// A missing dialog type counts as 0.
		dialogType = dlgType == null ? 0 : dlgType;
		java.sql.Date firstDeliveryDate = (java.sql.Date) Faces.getFlashAttribute("firstDeliveryDate");
		// The order's own delivery date wins. The first delivery date from the flash is used only
		// when the order has none, and with neither the date stays null.
		if (currentWebOrder.getDeliveryDate() != null) {
			deliveryDate = currentWebOrder.getDeliveryDate().toLocalDate();
		} else if (firstDeliveryDate != null) {
			deliveryDate = firstDeliveryDate.toLocalDate();
		}
		ArrayList<DepartmentStockForWeb> flashDepartments = (ArrayList<DepartmentStockForWeb>) Faces.getFlashAttribute("departments");
		// Departments passed in the flash are reused instead of being loaded again.
		if (flashDepartments != null) {
			departments = flashDepartments;
		} else {
			try {
				departments = ProxyAppServer.getInstance().getStockCountingMgr(null).getDepartmentsForWebOrder(currentWebOrder.getID(),
					Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID());
			} catch (Exception e) {
				// On failure the departments keep their empty initial list.
				logger.error("", e);
			}
		}
		// Null when the flash holds no current department.
		currentDepartment = (DepartmentStockForWeb) Faces.getFlashAttribute("currentDepartment");
	}

	public ArrayList<DepartmentStockForWeb> getDepartments() {
		return departments;
	}

	public DepartmentStockForWeb getCurrentDepartment() {
		return currentDepartment;
	}

	public void setCurrentDepartment(DepartmentStockForWeb currentDepartment) {
		this.currentDepartment = currentDepartment;
	}

	public WebOrder getCurrentWebOrder() {
		return currentWebOrder;
	}

	public void setCurrentWebOrder(WebOrder currentWebOrder) {
		this.currentWebOrder = currentWebOrder;
	}

	public LocalDate getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(LocalDate deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public boolean isShowMessagePoopup() {
		return showMessagePoopup;
	}

	public void setShowMessagePoopup(boolean showMessagePoopup) {
		this.showMessagePoopup = showMessagePoopup;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	/**
	 * Nothing to set up here; the departments are prepared in postConstruct.
	 */
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "OrderByDateAndDepartment";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("orderbydate.main.title");
	}
}
