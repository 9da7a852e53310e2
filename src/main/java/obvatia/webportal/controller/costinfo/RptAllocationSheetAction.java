/*
 * Builds and prints the reallocation sheet report from the options on an injected form.
 * submitReport derives a date range and turns it into week-year and week numbers. It stores those
 * numbers, together with copy mode, user and customer data, in a ReportParam saved through the
 * application access manager. It then passes the returned run ID, the pick-list selections and
 * display flags to a ReportEngineNew. Session attributes supply the web user, customer, locale and
 * all-departments flag, and any Exception is passed to WEBUtilities.handleException.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.costinfo.RptAllocationSheetForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Named 
@ViewScoped
@AbsMainPage (value="/pages/costinfo/reportreallocationsheet")
public class RptAllocationSheetAction extends AbstractMenuItemController implements IReportController 
{
	// This view-scoped form holds the print, copy, date, sort and pick-list choices that
	// submitReport reads.
	@Inject 
	private RptAllocationSheetForm form;
	
	public RptAllocationSheetForm getForm() 
	{
		return form;
	}

	public void setForm(RptAllocationSheetForm form) 
	{
		this.form = form;
	}	
	
	@Override
	public void submitReport() 
	{
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");	
		// The week-year calculation below uses this customer locale, while the week number calls
		// take no locale.
		Locale locale = (Locale)session.getAttribute("customerlocale");
		
		try 
		{
			// All three dates start as today. Only the Tomorrow and Date Range choices move
			// minDate and maxDate, so every other option reports on today.
			Date minDate = Date.valueOf(LocalDate.now());
			Date maxDate = Date.valueOf(LocalDate.now());
			Date curDate = Date.valueOf(LocalDate.now());
			// Tomorrow shifts both ends by one week for the weekly report and by one day
			// otherwise. For example, a weekly sheet run on a Friday covers the Friday one week
			// later.
			if (form.getPrint() == 1 && form.getOneCopyOption() == 3) // Tomorrow
			{
				if (form.getReportType() == 2) // Weekly
				{
					minDate = ABSDateUtils.getDatePlusWeeks(minDate, 1);
					maxDate = ABSDateUtils.getDatePlusWeeks(maxDate, 1);
				}
				else
				{
					minDate = ABSDateUtils.getDatePlusDays(minDate, 1);
					maxDate = ABSDateUtils.getDatePlusDays(maxDate, 1);
				}					
			}
			else if (form.getPrint() == 2 && form.getMultipleCopiesOption() == 2) // Date Range
			{
				// Date Range takes both ends from the form's date lists, using the selected
				// indexes.
				minDate = form.findMinDate(form.getMinDateIdx());
				maxDate = form.findMaxDate(form.getMaxDateIdx());
			}

			int minYear = ABSDateUtils.getYearNumberOfWeek(minDate, locale);
			int minWeek = ABSDateUtils.getWeekNumber(minDate);
			int maxYear = ABSDateUtils.getYearNumberOfWeek(maxDate, locale);
			int maxWeek = ABSDateUtils.getWeekNumber(maxDate);
			
			ReportParam rp = new ReportParam();
			// nr ends as 1 for one copy, for collated all-weeks copies, and for other
			// multiple-copy options sorted by period. It becomes 2 for uncollated all-weeks copies
			// or for week sorting; a print value other than 1 or 2 leaves it at 1.
			int nr = 1;
			if (form.getPrint() == 1 ) // One Copy
			{				
				nr = 1;
			}
			else if (form.getPrint() == 2) // Multiple Copies
			{
				if (form.getMultipleCopiesOption() == 1) // All weeks
				{
					if (form.isCollate()) nr = 1;
					else nr = 2;
				}
				else if (form.getSortBy() == 1) // Period
				{
					nr = 1;
				}
				else // Week
				{
					nr = 2;
				}
			}	
			
			// This defaults to 2 and becomes 1 only when at least one chosen ID matches one of the
			// customer's schedules and every department is selected.
			int number5Value = 2;
			ArrayList<Long> stockCountsForNumber5Value = new ArrayList<Long>();
			ArrayList<StockCountSchedule> scsm = null;
			scsm = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllStockCountSchedulePerCustomerForWeb(customer.getID());
			List<Long> stockCountIDs = new ArrayList<Long>();
			// With exactly one schedule, that schedule is used directly; otherwise the IDs come
			// from the target side of the schedule pick list.
			if (scsm.size() == 1)
			{
				stockCountIDs.add(scsm.get(0).getID());
			}
			else
			{			
				for (AbsSelectItem item : form.getStockCountSchedulePickListModel().getDualListModel().getTarget())
				{
					stockCountIDs.add(Long.valueOf(item.getPersistentObjectId()));
				}
			}
			
			
			// Only IDs that match a schedule returned for this customer are kept, so picked IDs
			// outside that list leave number5Value at 2.
			for (long id : stockCountIDs)
			{
				for (StockCountSchedule scs : scsm)
				{
					if (scs.getID() == id)
					{
						stockCountsForNumber5Value.add(id);
					}
				}
			}
			if (!stockCountsForNumber5Value.isEmpty())
			{
				if (form.getDepartmentPickListModel().isAllItemsSelected()) number5Value = 1;
			}				
			
			rp.setNumberValue(nr);
			rp.setNumber1Value(minYear);		
			rp.setNumber2Value(minWeek);
			rp.setNumber3Value(maxYear);
			rp.setNumber4Value(maxWeek);	
			rp.setNumber5Value(number5Value);
			rp.setStringValue(webUser.getLoginName());
			rp.setNumber6Value(customer.getNumber());
			
			// The form's copy count applies only to multiple copies outside the date-range option.
			// For example, print 2 with option 1 and 3 copies gives 3, while print 1 or option 2
			// gives 1.
			int cn = form.getNoOfCopies();
			if (form.getPrint() == 1 || form.getMultipleCopiesOption() == 2)
			{
				cn = 1;
			}		
			rp.setCopyNumber(cn);
			
			// A daily one-copy report for today (option 2) or tomorrow (option 3) also passes a
			// day of month. For example, Tomorrow run on the 14th passes 15.
			if (form.getPrint() == 1 && form.getReportType() == 1 && (form.getOneCopyOption() == 2 || form.getOneCopyOption() == 3))
			{
				rp.setNumber7Value( (form.getOneCopyOption() == 2 ? (double) ABSDateUtils.getDayOfMonth(curDate) : ABSDateUtils.getDayOfMonth(ABSDateUtils.getDatePlusDays(curDate, 1))));
			}
			// Only the daily report gets explicit dates; for the weekly report only the week
			// numbers are stored.
			if (form.getReportType() == 1)
			{
				rp.setDateValue1(minDate);
				rp.setDateValue2(maxDate);				
			}
			List<ReportParam> parameters = new ArrayList<ReportParam>(1);
			parameters.add(rp);
			// The saved parameters are identified by the returned run ID, which is handed to the
			// report as PARAM_REPORT_RUN_ID.
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);	
			ReportEngineNew ren;
			// Report type 2 selects the weekly file, and every other value selects the daily one.
			if (form.getReportType() == 2) // Weekly
			{
				ren = new ReportEngineNew("WebReportReallocationSheet.rpt");
			}
			else
			{
				ren = new ReportEngineNew("WebReportDailyReallocationSheet.rpt");
			}
			
			form.getStockCountSchedulePickListModel().fillReportParameters(ren, "{?PARAM_STOCKCOUNTSCHEDULE_ALL}", "{?PARAM_STOCKCOUNTSCHEDULE_LIST}");			
			form.getDepartmentPickListModel().fillReportParametersAddDummyParameter(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDistributionPointPickListModel().fillReportParametersAddDummyParameter(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");		
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
			ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
			// The daily report always gets true; the weekly report gets true only when the form's
			// page-break choice is 1.
			ren.setParameter("{?PARAM_PAGEBREAKPERCONSP_YN}", (form.getReportType() == 1) ? String.valueOf(true) : String.valueOf(form.getPageBreak() == 1));
			ren.setParameter("{?PARAM_PRODUCTDESCRIPTIONONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
			// Dates are hidden for all-weeks multiple copies and for one-copy option 1; every
			// other combination shows them.
			boolean b = !(form.getPrint() == 2 && form.getMultipleCopiesOption() == 1) && !(form.getPrint() == 1 && form.getOneCopyOption() == 1);
			ren.setParameter("{?PARAM_SHOWDATE_YN}", String.valueOf(b));
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());	
			// This unboxing cast throws a NullPointerException if allDepartments is missing, and
			// the catch block reports it.
			boolean allDepartmentsSetting = (boolean)session.getAttribute("allDepartments");
			ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));
			WEBUtilities.debugReportPrinting(ren);
			ReportUtils.printReport(ren, 2);	
		}
		catch (Exception t)
		{			
			WEBUtilities.handleException("Error printing Report Reallocation Sheet", t, FacesContext.getCurrentInstance());
		}
	}
}
