/*
 * Searches the current customer's target usages of the selected budget unit, listed either by
 * department or by product with optional size and finishing method. Each search first checks its
 * own date range from the form. findTargetUsages then loads all target usages of that customer and
 * budget unit and keeps those whose validity overlaps the range. The search applies its own
 * filters, converts the matches with toDTO and stores them on the form. An invalid range leaves
 * the earlier result list in place.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.TargetUsagePerBudgetUnitForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The target usage per budget unit of the customer, by department or by product, in a date range.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/targetusageperbudgetunit")
public class TargetUsagePerBudgetUnitAction extends AbstractMenuItemController
{
	@Inject
	private TargetUsagePerBudgetUnitForm form;

	public TargetUsagePerBudgetUnitForm getForm()
	{
		return form;
	}

	public void setForm(TargetUsagePerBudgetUnitForm form)
	{
		this.form = form;
	}

	public void searchByDepartment()
	{
		// An invalid range returns before the list is replaced, so the former result stays shown
		// next to the error message.
		if (!validateDates(form.getSelectedStartDateByDepartment(), form.getSelectedEndDateByDepartment()))
		{
			return;
		}
		List<TargetUsagePerBudgetUnitDTO> result = new ArrayList<TargetUsagePerBudgetUnitDTO>();
		for (TargetUsagePerBudgetUnit tu : findTargetUsages(form.getSelectedStartDateByDepartment(), form.getSelectedEndDateByDepartment()))
		{
			// Rows without a department are always skipped; a selected department ID of zero or
			// less means all departments. Example: selected ID 12 keeps only rows whose department
			// has ID 12.
			if (tu.getDepartment() != null && (form.getSelectedDepartmentID() <= 0 || tu.getDepartment().getID() == form.getSelectedDepartmentID()))
			{
				result.add(toDTO(tu));
			}
		}
		form.setTargetUsagePerBudgetUnitByDepartment(result);
	}

	public void searchByProduct()
	{
		if (!validateDates(form.getSelectedStartDateByProduct(), form.getSelectedEndDateByProduct()))
		{
			return;
		}
		List<TargetUsagePerBudgetUnitDTO> result = new ArrayList<TargetUsagePerBudgetUnitDTO>();
		for (TargetUsagePerBudgetUnit tu : findTargetUsages(form.getSelectedStartDateByProduct(), form.getSelectedEndDateByProduct()))
		{
			// Product, size and finishing method each filter only when their selected ID is above
			// zero. A row that lacks a size or finishing method fails a filter that is set, and a
			// row without a product is always dropped.
			if (tu.getProduct() != null && (form.getSelectedProductID() <= 0 || tu.getProduct().getID() == form.getSelectedProductID())
					&& (form.getSelectedSizeID() <= 0 || (tu.getSize() != null && tu.getSize().getID() == form.getSelectedSizeID()))
					&& (form.getSelectedFinMethID() <= 0 || (tu.getFinishingMethod() != null && tu.getFinishingMethod().getID() == form.getSelectedFinMethID())))
			{
				result.add(toDTO(tu));
			}
		}
		form.setTargetUsagePerBudgetUnitByProducts(result);
	}

	/**
	 * Adds one error message under the client ID errMsg and returns false. A missing start date is
	 * reported before a missing end date, and equal dates pass.
	 */
	private boolean validateDates(LocalDate from, LocalDate to)
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (from == null || to == null)
		{
			facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate(from == null ? "error.startDateEmpty" : "error.endDateEmpty"), null));
			return false;
		}
		if (from.isAfter(to))
		{
			facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
			return false;
		}
		return true;
	}

	/**
	 * The customer's target usages of the chosen budget unit that are valid in the date range.
	 */
	private List<TargetUsagePerBudgetUnit> findTargetUsages(LocalDate from, LocalDate to)
	{
		List<TargetUsagePerBudgetUnit> result = new ArrayList<TargetUsagePerBudgetUnit>();
		try
		{
			SelectionCriteria sc = new SelectionCriteria();
			// The dates are not part of the query; validity is checked in memory below.
			sc.addCondition("customer_id", 1, Utils.getCurrentCustomer().getID(), 9);
			sc.addCondition("budgetUnit_id", 1, form.getSelectedBudgetUnitID(), 9);
			for (TargetUsagePerBudgetUnit tu : ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, TargetUsagePerBudgetUnit.class))
			{
				// Overlap test with open ends: a null start or end date counts as unbounded, and
				// both ends are inclusive. Example: for the range 1 to 31 March, a usage starting
				// 31 March is kept and one that ended 28 February is dropped.
				if ((tu.getStartDate() == null || !tu.getStartDate().isAfter(to)) && (tu.getEndDate() == null || !tu.getEndDate().isBefore(from)))
				{
					result.add(tu);
				}
			}
		}
		catch (Exception e)
		{
			// On failure the error is reported and whatever was gathered before it, usually
			// nothing, is returned.
			WEBUtilities.handleException("Retrieve target usage per budget unit", e, FacesContext.getCurrentInstance());
		}
		return result;
	}

	/**
	 * Each description is the number or code, a space, then the description; a missing department
	 * or product leaves that field unset.
	 */
	private static TargetUsagePerBudgetUnitDTO toDTO(TargetUsagePerBudgetUnit tu)
	{
		TargetUsagePerBudgetUnitDTO dto = new TargetUsagePerBudgetUnitDTO();
		if (tu.getDepartment() != null)
		{
			dto.setDepartmentDescription(tu.getDepartment().getNumber() + " " + tu.getDepartment().getDescription());
		}
		if (tu.getProduct() != null)
		{
			dto.setProductDescription(tu.getProduct().getCode() + " " + tu.getProduct().getStrDescription());
		}
		dto.setStartDate(tu.getStartDate());
		dto.setEndDate(tu.getEndDate());
		dto.setTargetUsage(tu.getTargetUsage());
		return dto;
	}
}
