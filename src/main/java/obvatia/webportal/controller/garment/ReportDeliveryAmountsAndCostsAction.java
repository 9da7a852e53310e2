/*
 * Request-scoped JSF controller for a delivery amounts and costs report over a range of months.
 * submitReport validates the form's year and month range, then picks an output by printOption.
 * Option 1 renders the default report. Options 3 and 2 render the CSV layout report with view
 * option 4 or 5, download the result from the URL found in the request attribute "url", and append
 * it to a timestamped file in the plant's export directory. printDeliveryAmountsAndCostsReport
 * builds the report parameters from session data and from the injected form.
 * fillReportEngineFromFormObject chooses the customer, cost center, department, consumption point,
 * activity and product filters, and the form is the state all these methods share.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.ReportDeliveryAmountsAndCostsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.poi.util.IOUtils;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportDeliveryAmountsAndCosts")
public class ReportDeliveryAmountsAndCostsAction extends AbstractMenuItemController implements IReportController {
	/**
	 * Holds the user's year, month, selection and pick list choices, and both validation and
	 * parameter building read from it.
	 */
	@Inject
	private ReportDeliveryAmountsAndCostsForm form;


	public ReportDeliveryAmountsAndCostsForm getForm() {
		return form;
	}

	
	public void setForm(ReportDeliveryAmountsAndCostsForm form) {
		this.form = form;
	}


	/**
	 * Passes view option -1, so the report is printed through ReportUtils.printReport with no view
	 * option. Any exception becomes a faces message instead of being thrown.
	 */
	public void rptDeliveryAmountsAndCostsAction() {
		try {
			String reportName = "WebReportDeliveryAmountsAndCosts.rpt";
			printDeliveryAmountsAndCostsReport(reportName,form,-1);
		} catch (Exception t) {
			WEBUtilities.handleException("Report Delivery Amounts And Costs", t, FacesContext.getCurrentInstance());
		}
	}


	@Override
	public void submitReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// When validation fails, the method returns here, so no report or file is produced and
		// only the error message is shown.
		if (!validateForm(facesContext)) {
			return;
		}

		// These are three separate checks rather than an else chain, and a printOption outside 1
		// to 3 produces no output at all.
		if (form.getPrintOption() == 3) {
			exportToCSVDeliveryAmountsAndCostsAction(form.getPrintOption());
		}
		if (form.getPrintOption() == 2) {
			exportToXLSDeliveryAmountsAndCostsAction(form.getPrintOption());
		}
		if (form.getPrintOption() == 1) {
			rptDeliveryAmountsAndCostsAction();
		}
	}

	
	/**
	 * Called with option 3 from submitReport, so both the attachment headers and the file write
	 * below take effect.
	 */
	public void exportToCSVDeliveryAmountsAndCostsAction(int printOption) {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
  		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		String reportName = "WebReportDeliveryAmountsAndCostsCSV.rpt";
		
		// Add a part of the date and time to the csv filename and path
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yy-MM-dd_HH-mm-ss");
		String dateFormat = LocalDateTime.now().format(dtf);       
		// Cutting the last 7 characters removes "CSV.rpt", so the file name becomes
		// "WebReportDeliveryAmountsAndCosts_" followed by the yy-MM-dd_HH-mm-ss timestamp and
		// ".csv".
		String csvFileName = reportName.substring(0,reportName.length()-7) +"_" + dateFormat + ".csv";
		// The configured directory is joined to the file name with no separator added, so the
		// setting has to end with one. The web user and its plant are read before the try block.
		String csvFileNameAndPath =  ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")
				+ csvFileName;
	
		// Marks the response as a forced download under the generated file name.
		if (printOption != 1) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
		}

		try {      
			// View option 4 sets PARAM_ISCSVLAYOUT to true. The "url" request attribute is read
			// only after this call, and if it is missing, building the URL throws and the outer
			// catch reports it.
			printDeliveryAmountsAndCostsReport(reportName,form,4);
			String url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			// The whole response body is buffered in memory before anything is written.
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();
			// The body is decoded with the platform default charset only to test its start. The
			// "<HTML>" test is case sensitive.
			String firstCharactersInStringReturnedByURL = new String(output);     
			String emptyString = "";

			if (printOption == 3) { 	  // Export CSV
				File file = new File(csvFileNameAndPath);
				// The file is opened in append mode, so two exports that land in the same second
				// write into one file.
				try (FileOutputStream fos = new FileOutputStream(file, true)) {
					// An HTML reply writes zero bytes, which leaves the file in place with nothing
					// added. Any other reply is appended exactly as it was received.
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);    
					}                                                   
				} catch (IOException e) {
					// A failed file write goes to ExceptionHandler and does not add a faces
					// message.
					ExceptionHandler.handle(e);
				}
			}    

		} catch (Exception t) {
			WEBUtilities.handleException("Report Delivery Amounts And Costs", t, facesContext);
		}
	}

	

	/**
	 * Works like the CSV export and uses the same CSV report name. View option 5 leaves
	 * PARAM_ISCSVLAYOUT false, and the file gets an .xls extension.
	 */
	public void exportToXLSDeliveryAmountsAndCostsAction(int printOption) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
   		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		 
		String reportName = "WebReportDeliveryAmountsAndCostsCSV.rpt";
	 
		// Add a part of the date and time to the xls filename and path
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yy-MM-dd_HH-mm-ss");
		String dateFormat = LocalDateTime.now().format(dtf);       
		// The same 7-character cut as the CSV export, with ".xls" appended instead.
		String xlsFileName = reportName.substring(0,reportName.length()-7) +"_" + dateFormat +".xls";
		String xlsFileNameAndPath =   ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")
		 		+ xlsFileName; 
		 	
		if (printOption != 1) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
		}

		try {      
			// The downloaded output is written only for option 2, which is the value submitReport
			// passes.
			printDeliveryAmountsAndCostsReport(reportName,form,5);
			String url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();
			String firstCharactersInStringReturnedByURL = new String(output);     
			String emptyString = "";

			if (printOption == 2) { 	  // Export XLS
				File file = new File(xlsFileNameAndPath);
				try (FileOutputStream fos = new FileOutputStream(file, true)) {
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);    
					}                                                   
				} catch (IOException e) {
					ExceptionHandler.handle(e);
				}
			}       

		} catch (Exception t) {
			WEBUtilities.handleException("Report Delivery Amounts And Costs", t, facesContext);
		}
	}

	

	/**
	 * Checks run in a fixed order, and only the first failing check sets the message, so a
	 * reversed range longer than a year reports the 12-month error before the year or month error.
	 */
	private boolean validateForm(FacesContext facesContext) {
		boolean allDatesAreValidatedOK = true;

		// Clearing the message first makes sure a stale error from an earlier request cannot add a
		// faces message below.
		form.setErrMsg(""); 
										  

		int fromMonth = form.getFromMonth() - 1;     // The number of the month in the f:selectItems list starts from 1 and in the Java Date from 0
		int toMonth = form.getToMonth() - 1;  

		// check if date range does not exceed maximal number of months (12)
		Date fromDate = ABSDateUtils.getDateFromYearMonthDay(form.getFromYear(), fromMonth, 1);
		// The range runs from day 1 of the from month to the last day of the to month.
		Date toDate = ABSDateUtils.getDateFromYearMonthDay(form.getToYear(), toMonth, ABSDateUtils.getMaxDayOfMonth(form.getToYear(), toMonth));
		// Math.abs measures a reversed range as well, and the year and month checks further down
		// catch it.
		long timeInBetween = Math.abs(toDate.getTime() - fromDate.getTime());
		// Rounding absorbs daylight-saving hour shifts in the millisecond difference. January to
		// December of a common year gives 364, any 12 whole months give at most 365, and 13 months
		// give at least 392, which fails.
		int noOfDays = (int) Math.round(timeInBetween / ((double) 24 * 60 * 60 * 1000));

		// start and end date must not lie after the last day of the current month
		LocalDate today = LocalDate.now();	
		int noDaysCurrentMonth = today.lengthOfMonth();
		// Both the start and end dates are compared against the last day of the current month, not
		// against today.
		LocalDate lastDayOfCurrentMonth = today.withDayOfMonth(noDaysCurrentMonth);
		
		if (ABSDateUtils.compareSQLDates(Date.valueOf(lastDayOfCurrentMonth), fromDate) < 0) {
			form.setErrMsg(Utils.translate("error.startDateSmallerOrEqualThanCurrentDate") );
			allDatesAreValidatedOK = false;
		} else if (ABSDateUtils.compareSQLDates(Date.valueOf(lastDayOfCurrentMonth), toDate) < 0) {
			form.setErrMsg(Utils.translate("error.endDateSmallerOrEqualThanCurrentDate") );
			allDatesAreValidatedOK = false;
		} else if (noOfDays > 365 && noOfDays != 366) {									 
			form.setErrMsg(Utils.translate("error.morethan12months") );
			allDatesAreValidatedOK = false;
		} else
		// from year must not be after to year; within the same year from month must not be after to month
		if (form.getFromYear() > form.getToYear()) {
			form.setErrMsg(Utils.translate("error.wrongYear"));
			allDatesAreValidatedOK = false;
		} else if (form.getFromYear() == form.getToYear() && form.getFromMonth() > form.getToMonth()) {
			form.setErrMsg(Utils.translate("error.wrongMonth") );
			allDatesAreValidatedOK = false;
		}
		// Adds the message under the client id "errMessage" whenever any check set one.
		if (!form.getErrMsg().isEmpty()) {
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, form.getErrMsg(), null));
		}
		
		return allDatesAreValidatedOK;
	}


	/**
	 * Runs only for the message side effect, and the validation result is discarded.
	 */
	public void dateChanged() {
		validateForm(FacesContext.getCurrentInstance());
	}


	/**
	 * Reads the "webuser", "customer" and "plant" session attributes. The customer is used only
	 * when the form's customer selection is 1.
	 */
	public static final void printDeliveryAmountsAndCostsReport(String reportName, ReportDeliveryAmountsAndCostsForm form, int viewOption) throws Exception {

		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		ReportEngineNew ren = new ReportEngineNew(reportName);     

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Uses the same date derivation as validateForm, so the report's date bounds match the
		// range that was checked.
		Date fromDate = ABSDateUtils.getDateFromYearMonthDay(form.getFromYear(), form.getFromMonth() - 1, 1);
		Date toDate = ABSDateUtils.getDateFromYearMonthDay(form.getToYear(), form.getToMonth() - 1, ABSDateUtils.getMaxDayOfMonth(form.getToYear(), form.getToMonth() - 1));

		String fromDeliveryDate = sdf.format(fromDate);
		String toDeliveryDate = sdf.format(toDate);

   		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());      
		// The plant is passed as its code and name joined by one space.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());

		ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(form.getFromYear()));
		ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(form.getToYear()));    
		ren.setParameter("{?PARAM_FROMMONTH}", String.valueOf(form.getFromMonth()));
		ren.setParameter("{?PARAM_TOMONTH}", String.valueOf(form.getToMonth()));    
		ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
		ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));

		fillReportEngineFromFormObject(form, customer, ren);

		// Only view option 4 gets the CSV layout flag, while 5 and -1 both get "false".
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4 ? "true" : "false"));

		WEBUtilities.debugReportPrinting(ren);

		// -1 goes to the overload without a view option, and the other values are forwarded to
		// ReportUtils.
		if (viewOption != -1) { // -1 means the default report output
			ReportUtils.printReport(ren, viewOption);
		} else {
			ReportUtils.printReport(ren);
		}
	}


	/**
	 * Selection 1 limits the report to the logged-in customer and lets the cost center, department
	 * and consumption point pick lists narrow it further. Any other value takes customers from the
	 * customer pick list and fixes those three filters to all with list -1. The activity, product
	 * and product group filters are set in both cases.
	 */
	private static void fillReportEngineFromFormObject(ReportDeliveryAmountsAndCostsForm form, Customer customer, ReportEngineNew ren) {
		if (form.getCustomerSelection() == 1) {           // customer logged in

			ren.setParameter("{?PARAM_CUSTOMER_ALL}" , String.valueOf(false));      // Not all customers - only logged in customer       
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID() ));

			// A pick list model that was never created counts as no restriction, written as ALL
			// true and LIST -1.
			if (form.getCostCenterPickListModel() != null) {
				form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			} else {
				ren.setParameter("{?PARAM_COSTCENTER_ALL}" , String.valueOf(true));      // All costcenters
				ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			}
			
			if (form.getDepartmentPickListModel() != null) {
				form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			} else {
				ren.setParameter("{?PARAM_DEPARTMENT_ALL}" , String.valueOf(true));      // All departments
				ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			}
			
			if (form.getDistributionPointPickListModel() != null) {
				form.getDistributionPointPickListModel().fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			} else {
				ren.setParameter("{?PARAM_CONSPOINT_ALL}" , String.valueOf(true));      // All consumption points
				ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
			}
			
		} else {            // customers chosen from the customer pick list

			// With no customer pick list model, the pick list default parameters are used.
			if (form.getCustomerPickListModel() != null) {
				form.getCustomerPickListModel().fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}
			
			ren.setParameter("{?PARAM_COSTCENTER_ALL}" , String.valueOf(true));      // All costcenters
			ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			ren.setParameter("{?PARAM_DEPARTMENT_ALL}" , String.valueOf(true));      // All departments
			ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			ren.setParameter("{?PARAM_CONSPOINT_ALL}" , String.valueOf(true));      // All consumption points
			ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
		}

		// These last three filters come from their pick list when the model exists and from
		// PickListModel defaults otherwise.
		if (form.getActivityPickListModel() != null) {
			form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		}
		
		if (form.getProductPickListModel() != null) {
			form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		
		if (form.getProductGroupPickListModel() != null) {
			form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		}
		
	}

}
