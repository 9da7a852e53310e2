/*
 * Builds and launches one of five budget-related reports from a form that the subclass supplies
 * through getForm. submitReport reads the web user, customer, plant and budget flags from the HTTP
 * session and validates the form. It then turns the chosen fiscal months into calendar dates and
 * stores one or more ReportParam rows through the application access manager. Finally it
 * configures a ReportEngineNew with the returned run ID and report-specific parameters, and prints
 * it when preview is allowed. The numeric form type (1 to 5) selects both the shape of the stored
 * parameters and the report file.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.costinfo.ReportBudgetForm;
import obvatia.webportal.util.ABSParseDateException;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omnifaces.util.Faces;

/**
 * Base controller for the budget report forms.
 */
public abstract class RptGenericBudgetAction extends AbstractMenuItemController implements IReportController
{

	/** 
	 * Submits the report after validating all the report parameters.
	 */
	@Override
    public void submitReport()
	{
		
		try
		{
			HttpSession session = Utils.getSession();
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
			Customer customer = (Customer) session.getAttribute("customer");
			Plant plant = (Plant) session.getAttribute("plant");
			Iterator it = null;
			Utils.getToSetFlashAttribute("formType");
			// Casting to boolean unboxes the session attribute, so a missing "usebudgetweekly"
			// value throws NullPointerException, which the outer catch handles.
			boolean weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");
			
			int noOfPatientDays = 0;
			long reportRunID = 0;
			// The customer's months for the first and last year of the range; they are only used
			// to map the from/to month numbers onto start and end dates below.
			List<CustomerMonth> monthsMinYear = ProxyAppServer.getInstance().getCustomerMgr(null).getMonthsPerYear(customer.getID(),getForm().getFromYear());
			List<CustomerMonth> monthsMaxYear = ProxyAppServer.getInstance().getCustomerMgr(null).getMonthsPerYear(customer.getID(),getForm().getToYear());
			//Skip the report submit when the form is invalid
			if (!getForm().validateForm(FacesContext.getCurrentInstance())) {
				return;
			}
				
			//start Date and end Date are null if we want to run for the whole period
			Date startDate = null;
			Date endDate = null;
			
			//Check that customer months are defined for every year in the report range
			//If not, show an error message
			if((getForm().getFormType()!=5) || !weeklyBudget) 
			{
				// Checks each year from fromYear to toYear inclusive. The first year without
				// defined months adds an error naming that year and ends the submission.
				for (int k = getForm().getFromYear(); k <= getForm().getToYear(); k++) {
					if (!ProxyAppServer.getInstance().getCustomerMgr(null).areCustomerMonthsDefined(customer.getID(), k)) {
						Object[] obj = new Object[1];
						obj[0]= String.valueOf(k);
						FacesContext.getCurrentInstance().addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthsnotdefined", obj), null));
						return;
					}
				}
				
				//Resolve the start Date and end Date from the customer months
				if((getForm().getFormType()!=2)) 
				{
					it = monthsMinYear.iterator();
					// The whole list is scanned, so if several entries match, the last one wins.
					// If none match, startDate stays null. For example, fromMonth 3 takes the
					// start date of month 3 in fromYear.
					while(it.hasNext())
					{
						CustomerMonth cm = (CustomerMonth) it.next();
						if (cm.getMonth() == getForm().getFromMonth())
						{
							startDate = cm.getStartDate();
						}
					}
					
					// Same scan on the last year's months; endDate is the end date of toMonth, or
					// null when no month matches.
					it = monthsMaxYear.iterator();
					while(it.hasNext())
					{
						CustomerMonth cm = (CustomerMonth) it.next();
						if (cm.getMonth() == getForm().getToMonth())
						{
							endDate = cm.getEndDate();
						}
					}
				}
			}
			long[] departmentsList= null;
			List<ReportParam> parameters = null;
	
			if (getForm().getFormType()==1 || getForm().getFormType()==3)
			{
				// Collects the persistent IDs of the departments in the picklist target; an empty
				// target gives an empty array.
				departmentsList = new long[getForm().getDepartmentPickListModel().getDualListModel().getTarget().size()];
				it = getForm().getDepartmentPickListModel().getDualListModel().getTarget().iterator();
				int idx=0;
				while (it.hasNext())
				{
					departmentsList[idx++] = ((AbsSelectItem)it.next()).getPersistentObjectId();
				}
				// Passes -1 instead of the user's ID when the session's allDepartments flag is
				// set. The boolean argument is true only for type 1 with show equal to 2.
				noOfPatientDays = ProxyAppServer.getInstance().getCustomerMgr(null).getNoOfPatientDays(((boolean)session.getAttribute("allDepartments") ? -1l : webUser.getID()), customer.getID(), getForm().getFromYear(),
            			getForm().getToYear(), getForm().getFromMonth(), getForm().getToMonth(), -1l, -1l, (getForm().getFormType() == 1 && getForm().getShow() == 2),departmentsList);
			}
			
			//Monthly Budget report depending on choosen level
			if (getForm().getFormType()==1)
			{
				List<CostCenter> results = null;
				try
	            	{
					// Lookup failures are only logged. results then falls back to an empty list,
					// and the report still runs without cost-center rows.
					results = ProxyAppServer.getInstance().getCustomerMgr(null).getNoOfPatientDaysPerCostCentreNewWeb(((boolean)session.getAttribute("allDepartments") ? -1l : webUser.getID()), customer.getID(), getForm().getFromYear(),
	            			getForm().getToYear(), getForm().getFromMonth(), getForm().getToMonth(),departmentsList);
	            	}
	            	catch (ExhaustedResultSetException ex)
	            	{
	            		logger.error("No cost centers found for Generic Budget Print Action",ex);
	            	}
	            	catch(Exception e)
	            	{
	            		logger.error("",e);
	            	}
				if (results == null)
				{
					results = new ArrayList(); 
				}
				parameters = new ArrayList<ReportParam>();
				ReportParam rp = null;
				Iterator<CostCenter> itc = results.iterator();
				while(itc.hasNext())
				{
					CostCenter cc = itc.next();
					// Cost centers with ID -1 get no row. Each other cost center gets one
					// ReportParam carrying the level as text, with the contract weeks left stored
					// in number6.
					if (cc. getID() != -1)
					{
						rp = new ReportParam(cc.getID(), getForm().getFromYear(), String.valueOf(getForm().getLevel()), getForm().getFromMonth(), getForm().getToMonth(), getForm().getToYear(), 0L,0.0,endDate,startDate);
						rp.setNumber6Value((double)cc.getCustomer().getContractWeeksLeft());
						parameters.add(rp);
					}
				}
				
			}
			else if (getForm().getFormType()==3 )
			{
				// The ReportParam constructors are positional and the argument order differs per
				// form type, so each branch must keep its own order.
				ReportParam rp = new ReportParam(getForm().getFromYear(), 0, "", getForm().getFromMonth(), getForm().getToMonth(), 0, getForm().getToYear(), 0,endDate, startDate);
				parameters = new ArrayList<ReportParam>();
				parameters.add(rp);
			}
			else if (getForm().getFormType()==2 )
			{
				// Converts the form's from/to dates to java.sql.Date; a null form date stays null
				// in the parameter.
				ReportParam rp = new ReportParam(0, 0, null, 0l, 0l, 0,0L, 0,(getForm().getToDate()!=null ? Date.valueOf(getForm().getToDate()) : null),(getForm().getFromDate()!=null ? Date.valueOf(getForm().getFromDate()) : null));
				parameters = new ArrayList<ReportParam>();
				parameters.add(rp);
			}
			else if (getForm().getFormType()==4)
			{
				ReportParam rp = new ReportParam(getForm().getFromYear(), 0, "", getForm().getFromMonth(), getForm().getToMonth(), getForm().getToYear(), 0,0.0d,endDate);
				parameters = new ArrayList<ReportParam>(); 
				parameters.add(rp);
			}
			else if(getForm().getFormType()==5)
			{
				// With weekly budget, the week range is stored with a flag of 0; otherwise the
				// month range is stored with a flag of 1. allDepartments is encoded as 1.0 or 0.0.
				ReportParam rp = new ReportParam(getForm().getFromYear(), 0, "", weeklyBudget?(long)getForm().getFromWeek():getForm().getFromMonth(), weeklyBudget?(long)getForm().getToWeek():getForm().getToMonth(), (boolean)session.getAttribute("allDepartments")?1.0:0.0, weeklyBudget?0l:1l, getForm().getToYear(),null);
				parameters = new ArrayList<ReportParam>();
				parameters.add(rp);
			}
			
			// Stores all rows in one call. The returned ID links them to this run and is passed to
			// the report as PARAM_REPORT_RUN_ID.
			reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
			
			ReportEngineNew ren = null;
			//Initialize ReportEngine depending on formType
			if (getForm().getFormType()==1)
			{
				// Each form type maps to its own report file, and the parameters set below must
				// match that report.
				ren = new ReportEngineNew("WebMonthlyUsageNew.rpt");
			}
			else if (getForm().getFormType()==3)
			{
				ren = new ReportEngineNew("MonthlyInventoryUtilizationNew.rpt");
			}
			else if (getForm().getFormType()==2)
			{
				ren = new ReportEngineNew("WebQuantitiesRestockingNew.rpt");
			}
			else if (getForm().getFormType()==4)
			{
				ren = new ReportEngineNew("PeriodActualBudgetWithReconciliationNew.rpt");
			}
			else if (getForm().getFormType()==5)
			{
				ren = new ReportEngineNew("WebBudgetReconciliationNew.rpt");
			}
			
			//We do not use Language code for Budget Reconciliation
			if(getForm().getFormType()!=5)
				ren.setParameter("{?PARAM_LANGUAGECODE}",webUser.getLanguage().getCode());
			
			ren.setParameter("{?PARAM_PLANT}",plant.getCode()+" "+plant.getName());
			ren.setParameter("{?PARAM_CUSTOMER_NUMBER}",""+customer.getNumber());
			ren.setParameter("{?PARAM_WEBUSERID}",""+webUser.getID());
			// The unboxed session flag is sent as the text "true" or "false".
			ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}",(boolean)session.getAttribute("allDepartments")?"true":"false");
			ren.setParameter("{?PARAM_WEBSESSION_ID}",session.getId());
			ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
			
			//Depts, Activities, Groups, Products are not used for Period actual report and for Budget Reconciliation
			if((getForm().getFormType()!=4) && (getForm().getFormType()!=5))
			{
				// Each picklist model writes its own "all" flag and selection list into the named
				// parameters.
				getForm().getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
				getForm().getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
				getForm().getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
				getForm().getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(getForm().isPageBreakOnSelectedLevel()));
			}
			
			if (getForm().getFormType()==2)  //Getting dates set in the report
			{
				// Type 2 passes its date range as yyyy-MM-dd text; every other type passes years.
				DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
				ren.setParameter("{?PARAM_MIN_DATE}", getForm().getFromDate().format(dtf));
				ren.setParameter("{?PARAM_MAX_DATE}", getForm().getToDate().format(dtf));
			}
			else  //Getting years set in the report
			{
				ren.setParameter("{?PARAM_MIN_YEAR}", String.valueOf(getForm().getFromYear()));
				ren.setParameter("{?PARAM_MAX_YEAR}", String.valueOf(getForm().getToYear()));
				if(getForm().getFormType()!=5) //for Budget Reconciliation we do not provide start/end months
				{
					ren.setParameter("{?PARAM_STARTMONTH}", String.valueOf(getForm().getFromMonth()));
					ren.setParameter("{?PARAM_ENDMONTH}", String.valueOf(getForm().getToMonth()));
					// String concatenation turns a null date into the text "null" when no customer
					// month matched.
					ren.setParameter("{?PARAM_STARTDATE}", ""+startDate);
					ren.setParameter("{?PARAM_ENDDATE}", ""+endDate);
				}
			}
			
			//Patient days is given only for Monthly Budget and Disposables Utilization (Other reports do not use it)
			if((getForm().getFormType()==1 || getForm().getFormType()==3) )
			{
				ren.setParameter("{?PARAM_CUSTOMER_PATIENTDAYS}", ""+noOfPatientDays);
			}
			
			//For Monthly Budget show the levels according to the selected level
			if (getForm().getFormType()==1)
			{
				// Levels are cumulative: level 2 shows cost centers, 3 adds departments, and 4
				// adds distribution points. For example, level 3 gives cost centers true,
				// departments true and distribution points false.
				ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}",(getForm().getLevel()>=3?"true":"false"));
				ren.setParameter("{?PARAM_SHOW_DISTRIBUTIONPOINTS}",(getForm().getLevel()>=4?"true":"false"));
				ren.setParameter("{?PARAM_SHOW_COSTCENTERS}",(getForm().getLevel()>=2?"true":"false"));
				// Show value 1 disables patient-day adjustment; any other value enables it.
				ren.setParameter("{?PARAM_ADJUSTPATIENTDAYS}",(getForm().getShow()==1?"false":"true"));
			}
			else if (getForm().getFormType()==3)  //Disposable Utilization uses level
			{
				// Levels above 1 are lowered by one, so level 3 becomes 2, and levels 1 and 2 both
				// become 1.
				ren.setParameter("{?PARAM_LEVEL}", "" + (getForm().getLevel()>1?getForm().getLevel()-1:getForm().getLevel()));
			}
			else if (getForm().getFormType()==2)
			{
				// For type 2, any level of 1 or higher shows customers, and the department and
				// distribution-point thresholds match those of type 1.
				ren.setParameter("{?PARAM_SHOW_CUSTOMERS}",(getForm().getLevel()>=1?"true":"false"));
				ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}",(getForm().getLevel()>=3?"true":"false"));
				ren.setParameter("{?PARAM_SHOW_DISTRIBUTIONPOINTS}",(getForm().getLevel()>=4?"true":"false"));
			}
			else if(getForm().getFormType()==5)
			{
				//Check if we use weekly budget for parameter names
				if(weeklyBudget)
				{
					// The same parameter names carry weeks or months, depending on the
					// weekly-budget flag; PARAM_SHOW_PERMONTH tells the report which one it
					// receives.
					ren.setParameter("{?PARAM_MIN_WEEK_MONTH}", String.valueOf(getForm().getFromWeek()));
					ren.setParameter("{?PARAM_MAX_WEEK_MONTH}", String.valueOf(getForm().getToWeek()));
				}
				else
				{
					ren.setParameter("{?PARAM_MIN_WEEK_MONTH}", String.valueOf(getForm().getFromMonth()));
					ren.setParameter("{?PARAM_MAX_WEEK_MONTH}", String.valueOf(getForm().getToMonth()));
				}
				ren.setParameter("{?PARAM_SHOW_PERMONTH}", weeklyBudget?"false":"true");
			}
			
			//BudgetRelevantProductsOnly used for all reports but Budget Reconciliation
			if(getForm().getFormType()!=5)
			{
				ren.setParameter("{?PARAM_BUDGETRELEVANTPRODUCTSONLY}", String.valueOf(getForm().getBudgetRelevantProducts()));
			}
				
			// Printing happens only when the preview check allows it; the parameter rows are
			// stored either way.
			if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren))
			{
				ReportUtils.printReport(ren);
				Utils.getToSetFlashAttribute("formType");
			}
			
		}
		catch(Exception t)
		{
			// ABSParseDateException is not logged, but every exception is passed to
			// handleException.
			if (!(t instanceof ABSParseDateException)) logger.error("",t);
			WEBUtilities.handleException ("Report Monthly Usage", t, Faces.getContext());
		}
	}
	
	 /**
	  * Every parameter is read through this method, so it is called many times during one
	  * submission.
	  */
	 public abstract ReportBudgetForm getForm();
	 
		
}
