/*
 * A view-scoped JSF controller behind the planned-data report page, which loads the filter pick
 * lists and produces the report as a preview, an XLS export or a CSV export. postConstruct fills
 * the injected form from the logged-in web user and loads the pick lists, and it registers this
 * bean on the customer pick list so that a customer change reloads products, product groups and
 * activities. submitReport validates the date range and dispatches on the form's print option.
 * Every output path runs the static printWebPlannedDataActionReport, which stores one parameter
 * row per planned-data record under a report run ID and configures the report engine. The export
 * paths then download the generated report from the URL found in the request attribute "url" and
 * write it to a file, to the HTTP response, or to both.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.linen.ReportPlannedDataForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.util.IOUtils;

/**
 * Named and view-scoped, so one instance and its form live for as long as the user stays on the
 * page; it also listens to the customer pick list for property changes.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/reportPlannedData")
public class ReportPlannedDataAction extends AbstractMenuItemController implements IReportController, PropertyChangeListener {
	/**
	 * The form holds the dates, the option flags, the customer selection mode and every pick list
	 * model, and all methods here read and write it as their shared state.
	 */
	@Inject private ReportPlannedDataForm form;
	
	/**
	 * Validation queues its own Faces messages, so a rejected form just returns and no report is
	 * started.
	 */
	@Override
	public void submitReport() {
		if( !validateForm( FacesContext.getCurrentInstance() )) {
			return;
		}
		reportExportWebPlannedDataAction();
	}
	
	/**
	 * The order matters: initCustomerSelection must run before the listener is added and before
	 * customerSelectionChanged, which reads the form's customer selection and the customer pick
	 * list model. Both dates default to today, which gives a zero-day span, and printing is the
	 * default output. A failure is logged and shown as a page message instead of breaking bean
	 * creation.
	 */
	@PostConstruct
	public void postConstruct() {
		WEBUser webUser = Utils.getCurrentWebUser();
		
		this.form.setWebReportCustomerSelection( webUser.getWebReportCustomerSelection() );
		this.form.setWebUserLanguageId(webUser.getLanguage().getID());
		
		try {
			this.form.initCustomerSelection( webUser );
			
			addCustomerPickListListener();
			initCostCenter();
			initDepartments();
			initDistributionPoints();
			customerSelectionChanged();
			
			this.form.setMinDate( LocalDate.now() );
			this.form.setMaxDate( LocalDate.now() );
			this.form.setPrintReport(true);
			this.form.setExportToCSV(false);
			this.form.setExportToXLS(false);
		} catch( Exception t ) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Display Web Planned Data form",t,FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Re-runs validation so that date errors show as soon as a date changes; the boolean result is
	 * not needed here.
	 */
	public void dateChanged() {
		validateForm( FacesContext.getCurrentInstance() );
	}
	
	/**
	 * Checks every rule and queues a message for each failure instead of stopping at the first
	 * one, so the user sees all the problems at once. The error message is reset first so that a
	 * range error from an earlier check does not linger.
	 */
	private boolean validateForm( final FacesContext facescontext ) {
		boolean validationAccepted = true;
		
		this.form.setErrorMessage("");
	
		if( this.form.getMinDate() == null) {
			validationAccepted = false;
			facescontext.addMessage("errMessage",new FacesMessage(FacesMessage.SEVERITY_ERROR,Utils.translate("error.startDateEmpty"),null) );
		}
		
		if( this.form.getMaxDate() == null) {
			validationAccepted = false;
			facescontext.addMessage("errMessage",new FacesMessage(FacesMessage.SEVERITY_ERROR,Utils.translate("error.endDateEmpty"),null) );
		}
		
		if( 
				(this.form.getMinDate() != null) && 
				(this.form.getMaxDate() != null) &&
				// from date should be before to date
				this.form.getMinDate().isAfter( this.form.getMaxDate())
		){
				facescontext.addMessage("errMessage",new FacesMessage(FacesMessage.SEVERITY_ERROR,Utils.translate("error.endDateSmallerThanStartDate"),null) );
				validationAccepted = false;
		}
		
		// The span is counted from the start date to the end date, excluding the end date. Spans
		// of 365 and 366 days pass, for example a full leap year. A span of 367 days or more fails
		// and sets the range error message.
		if( (this.form.getMinDate() != null) && (this.form.getMaxDate() != null) ) {
			long noOfDays = ChronoUnit.DAYS.between( this.form.getMinDate(), this.form.getMaxDate() );
			
			if(
						(noOfDays > 365) &&
						(noOfDays != 366)
			){
				this.form.setErrorMessage( Utils.translate("error.morethan12months") );
				validationAccepted = false;
			}
		}
			
		// Only the range check writes errorMessage, so this queues that message at most once, next
		// to any date messages added above.
		if( !this.form.getErrorMessage().isEmpty() ) {
			facescontext.addMessage("errMessage",new FacesMessage(FacesMessage.SEVERITY_ERROR, form.getErrorMessage() ,null) );
		}	

		return validationAccepted;
	
	}
	
	/**
	 * Runs the CSV-layout report file with view option 5 and, depending on the two flags, saves
	 * the downloaded result to the export directory and/or streams it to the browser. With print
	 * only, or with print and XLS, it writes only the file. With XLS only, it writes the file and
	 * the response. With neither flag, it writes nothing.
	 */
	public void exportToXLSWebPlannedDataAction( final boolean isPrintReportChecked, final boolean isExportToXLSChecked ) {
    	String url = null;
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletResponse response = (HttpServletResponse) context.getResponse();
	    FacesContext facesContext = FacesContext.getCurrentInstance();
	    HttpServletRequest request = (HttpServletRequest) context.getRequest();
	    HttpSession session = request.getSession();
	    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
	    String reportName = "WebPlannedDataCSV.rpt";
	    String dateFormat = LocalDateTime.now().format( DateTimeFormatter.ofPattern( "yy-MM-dd_HH-mm-ss" ) );
	    // Cutting the last 7 characters removes "CSV.rpt", so the file name is "WebPlannedData_"
	    // followed by the timestamp and ".xls".
	    String xlsFileName = reportName.substring(0,reportName.length()-7) + "_" + dateFormat + ".xls";
	    // The directory setting is joined to the file name with no separator added, so the setting
	    // value itself has to end with one.
	    String xlsFileNameAndPath = ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;
	    
		// Null dates stay null here; the submitReport path has already rejected empty dates before
		// it gets this far.
		Date fromDeliveryDate = ( this.form.getMinDate() == null ) ? null : Date.valueOf( this.form.getMinDate() );
		Date toDeliveryDate = (this.form.getMaxDate() == null ) ? null : Date.valueOf( this.form.getMaxDate() );
	    
		// The download headers must be set before anything is written to the response; they are
		// set only when no printed report takes over the response.
		if( !isPrintReportChecked ) {
	    	// in case we do not show printed report, we have to set here the response content type
			response.setContentType("application/force-download");
	    	response.setHeader( "Content-Disposition", "attachment; filename=" + xlsFileName );
	    }

		try {
			
			// View option 5 is neither 4 nor -1, so the report runs with the CSV layout flag false
			// and is printed through the overload that takes a view option.
			printWebPlannedDataActionReport(
					reportName, 
					fromDeliveryDate, 
					toDeliveryDate, 
					this.form.getCustomerSelection(),
					this.form.getCustomerPickListModel(),
					this.form.getCostCenterPickListModel(),
					this.form.getDepartmentPickListModel(),
					this.form.getDistributionPointPickListModel(),
					this.form.getActivityPickListModel(),
					this.form.getProductPickListModel(),
					this.form.getProductGroupPickListModel(),
			        5 // VIEW OPTION
	        );
			
			// get report web url
			url = (String) request.getAttribute("url");
			
			// connect to the generated report
			URL u = new URL(url);

			URLConnection conn = u.openConnection();
		
			conn.connect();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole result is buffered in memory because it may be written twice, to the file
			// and to the response.
			IOUtils.copy(conn.getInputStream(), baos);

			byte[] output = baos.toByteArray();
			// The bytes are decoded only to test their start. A result that begins with "<HTML>"
			// is treated as not being export data, so empty content is written in its place.
			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";
			// The file is written whenever the user asked either to print the report or to export
			// to XLS.
			if (isPrintReportChecked || isExportToXLSChecked) {
				FileOutputStream fos = null;
				File file = null;
				try {
					file = new File(xlsFileNameAndPath);
					fos = new FileOutputStream(file);
					
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					fos.flush();
					fos.close();
				}
			}

			// The browser receives the bytes only for an XLS export without a printed report,
			// which matches the case where the download headers were set above.
			if( isExportToXLSChecked && !isPrintReportChecked ) {
				ServletOutputStream os = null;
				try {					
					os = response.getOutputStream();
	
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						os.write(emptyString.getBytes());
					} else {
						os.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					os.flush();
					os.close();
					// Marks the response as complete so that JSF does not render the page on top
					// of the bytes that were written directly.
					facesContext.responseComplete();
				}

			}
			
		} catch( Exception t ) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Report Web Planned Data",t,facesContext);
		}
		
	}	
	
	/**
	 * Runs the preview report "WebPlannedData.rpt"; view option -1 selects the printReport
	 * overload that takes no view option.
	 */
	public void reportWebPlannedDataAction() {
		Date fromDeliveryDate = ( this.form.getMinDate() == null ) ? null : Date.valueOf( this.form.getMinDate() );
		Date toDeliveryDate = (this.form.getMaxDate() == null ) ? null : Date.valueOf( this.form.getMaxDate() );

		try {
			printWebPlannedDataActionReport(
					"WebPlannedData.rpt", 
					fromDeliveryDate, 
					toDeliveryDate, 
					this.form.getCustomerSelection(),
					this.form.getCustomerPickListModel(),
					this.form.getCostCenterPickListModel(),
					this.form.getDepartmentPickListModel(),
					this.form.getDistributionPointPickListModel(),
					this.form.getActivityPickListModel(),
					this.form.getProductPickListModel(),
					this.form.getProductGroupPickListModel(),
					-1 
			);
		} catch( Exception t ) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Report Web Planned Data",t,FacesContext.getCurrentInstance());
		}
		
	}

	/**
	 * Print option 2 selects the XLS export and 3 the CSV export; any other value runs the plain
	 * report. Both export paths receive the same two checkboxes.
	 */
	public void reportExportWebPlannedDataAction() {
		switch (this.form.getPrintOption()) {
		case 2:
			exportToXLSWebPlannedDataAction( this.form.isPrintReport(), this.form.isExportToXLS() );
			break;
		case 3:
			exportToCSVWebPlannedDataAction( this.form.isPrintReport(), this.form.isExportToXLS() );
			break;
		default:
			reportWebPlannedDataAction();
		}
	}
	
	/**
	 * Static and stateless, so it takes everything it needs as arguments: it gathers the selected
	 * IDs, fetches the planned-data records, stores their parameter rows and sets up the report
	 * engine. It returns false when the preview is not allowed and true once the report has been
	 * printed. None of the callers in this class use the return value.
	 */
	public static final boolean printWebPlannedDataActionReport( 
			final String reportName, 
			final java.sql.Date fromDelDate, 
			final java.sql.Date toDelDate, 
	        final int customerSelection,
			final PickListModel<Customer> customerPickListModel,
			final PickListModel<CostCenter> costCenterPickListModel,
			final PickListModel<Department> departmentPickListModel,
			final PickListModel<DistributionPoint> distributionPointPickListModel,
			final PickListModel<Activity> activityPickListModel,
			final PickListModel<Product> productPickListModel,
			final PickListModel<ProductGroup> productGroupPickListModel,
	        final int viewOption 
	) throws Exception {
		final HttpSession session = Utils.getSession();
		
	    // The dates are formatted as yyyy-MM-dd strings for the report's from-date and to-date
	    // parameters and for the preview check.
	    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String fromDeliveryDate = sdf.format(fromDelDate);
		final String toDeliveryDate = sdf.format(toDelDate);
		
		// A zero-day span is counted as one day, so a single-day range still prorates one day of
		// quantity. A nonzero span is used as it is.
		int noOfDays = (ABSDateUtils.getNoDaysInBetween(fromDelDate,toDelDate) == 0) ? 1 : ABSDateUtils.getNoDaysInBetween(fromDelDate,toDelDate);
			
		final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = getCustomerForWebWearer();
		final Plant plant = (Plant) session.getAttribute("plant");
		
		ArrayList<Long> customerIds = new ArrayList<>();
		// This branch checks the session user's own customer-selection setting, not the
		// customerSelection argument. A nonzero setting takes the IDs selected in the customer
		// pick list. A zero setting uses only the customer from getCustomerForWebWearer.
		if (webUser.getWebReportCustomerSelection() != 0  ) {
			customerIds = customerPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		} else {
			customerIds.add( customer.getID() );
		}

		ArrayList<Long> costCenterIds = new ArrayList<>();
		ArrayList<Long> departmentIds = new ArrayList<>();
		ArrayList<Long> distributionPointIds = new ArrayList<>();
		
		// When customerSelection is 2, the cost center, department and distribution point ID lists
		// are sent empty. Any other value sends the selections from their pick lists.
		if (customerSelection != 2) {
			costCenterIds = costCenterPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
			departmentIds = departmentPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
			distributionPointIds = distributionPointPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		}
		
		ArrayList<Long> productGroupsIds = productGroupPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		ArrayList<Long> productIds = productPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		ArrayList<Long> activityIds = activityPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		
		ArrayList<ProductListPerDistributionPoint> plpdList = 
				ProxyAppServer
				.getInstance()
				.getWebPortalMgr(null)
				.getPLPDForReportWebPlannedData(
					webUser.getID(),
					customerIds,
					ABSDateUtils.fromDateToLong(fromDelDate),
					ABSDateUtils.fromDateToLong(toDelDate),
					costCenterIds,
					departmentIds,
					distributionPointIds,
					productGroupsIds,
					productIds,
					activityIds
				);
		
		List<ReportParam> params = new ArrayList<ReportParam>();
		
		// Creates one parameter row per record, tagged with the session, the language code, the
		// user and the date range. Number2 holds the prorated quantity, and only the year of the
		// from-date is checked. If that year is the record's previous year, the previous year's
		// delivered quantity is used. If it is the current year, the planned quantity for this
		// year is used. Otherwise the value is 0. For example, 730 a year over a 10-day span gives
		// 730/365 × 10 = 20.
		for(ProductListPerDistributionPoint plpd : plpdList) {
			final ReportParam rp = new ReportParam(0);
			rp.setNumberValue(plpd.getID());
			rp.setStringValue(session.getId());
			rp.setStringValue1(webUser.getLanguage().getCode());
			rp.setNumber1Value(webUser.getID());
			rp.setDateValue1(fromDelDate);
			rp.setDateValue2(toDelDate);
			
			if(ABSDateUtils.getYearNumber(fromDelDate) == plpd.getPrevYear()) {
				float delQtyPrevYear = plpd.getDelQtyPrevYear()/(float)365;
				rp.setNumber2Value(Math.round(delQtyPrevYear * noOfDays) );
			}
		
			else if(ABSDateUtils.getYearNumber(fromDelDate) == LocalDate.now().getYear()) {
				float plannedDelQtyCurrentYear = plpd.getPlannedDelQtyCurrentYear()/(float)365;
				rp.setNumber2Value(Math.round(plannedDelQtyCurrentYear * noOfDays) );
			} else {
				rp.setNumber2Value(0);
			}
			params.add(rp);
		}		

		// get report run id
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(params);
		
		ReportEngineNew ren = new ReportEngineNew( reportName );
		ren.setParameter("{?PARAM_WEBUSERID}",String.valueOf(webUser.getID()) );
		ren.setParameter("{?PARAM_WEBSESSION_ID}",session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}",webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_PLANT}",plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", ""+reportRunID);
		ren.setParameter("{?PARAM_FROMDATE}", ""+fromDeliveryDate);
		ren.setParameter("{?PARAM_TODATE}", ""+toDeliveryDate);
		
		// With customerSelection 1, the report is limited to the single customer from
		// getCustomerForWebWearer, and the cost center, department and distribution point pick
		// lists fill their parameters. A null model falls back to the default parameters. Any
		// other value takes the customers from the customer pick list and sets these three to
		// their defaults.
		if( customerSelection == 1 ) {
			ren.setParameter( "{?PARAM_CUSTOMER_ALL}", String.valueOf( false ) );
			ren.setParameter( "{?PARAM_CUSTOMER_LIST}", String.valueOf( customer.getID() ) );
			
			if( costCenterPickListModel != null ) {
				costCenterPickListModel.fillReportParameters( ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}" );
			} else {
				PickListModel.fillDefaultReportParameters( ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}" );
			}
			
			if( departmentPickListModel != null ) {
				departmentPickListModel.fillReportParameters( ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}" );
			} else {
				PickListModel.fillDefaultReportParameters( ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}" );
			}
			
			if( distributionPointPickListModel != null ) {
				distributionPointPickListModel.fillReportParameters( ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}" );
			} else {
				PickListModel.fillDefaultReportParameters( ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}" );
			}
			
		} else {
			if( customerPickListModel != null ) {
				customerPickListModel.fillReportParameters( ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}" );
			} else {
				PickListModel.fillDefaultReportParameters( ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}" );
			}
			
			PickListModel.fillDefaultReportParameters( ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}" );
			PickListModel.fillDefaultReportParameters( ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}" );
			PickListModel.fillDefaultReportParameters( ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}" );
		}

		// The activity, product and product group models are used without a null check, so every
		// caller must pass all three.
		activityPickListModel.fillReportParameters( ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}" );
		productPickListModel.fillReportParameters( ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}" );
		productGroupPickListModel.fillReportParameters( ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}" );
		
		// The CSV layout flag is true only for view option 4, the value that the CSV export
		// passes.
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf( viewOption == 4 ? "true" : "false" ) );

		WEBUtilities.debugReportPrinting( ren );
		
		// the report is only shown when the preview is allowed
		if( !WEBUtilities.allowReportPreview(fromDeliveryDate, toDeliveryDate, ren) ) {
			return false;
		}
		
		if( viewOption != -1 ) {
			ReportUtils.printReport( ren, viewOption );
		} else {
			ReportUtils.printReport( ren );
		}
		
		
		return true;
	}

	/**
	 * Runs the same CSV-layout report with view option 4, so the CSV layout flag is true. The name
	 * is built as in the XLS export, ending in ".csv". Unlike the XLS export, the bytes go to the
	 * response only when neither print nor XLS is checked. Otherwise they go to the file in the
	 * export directory.
	 */
	public void exportToCSVWebPlannedDataAction( final boolean isPrintReportChecked, final boolean isExportToXLSChecked ) {
    	String url = null;
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletResponse response = (HttpServletResponse) context.getResponse();
	    FacesContext facesContext = FacesContext.getCurrentInstance();
	    HttpServletRequest request = (HttpServletRequest) context.getRequest();
	    HttpSession session = request.getSession();
	    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
	    String reportName = "WebPlannedDataCSV.rpt";
	    String dateFormat = LocalDateTime.now().format( DateTimeFormatter.ofPattern( "yy-MM-dd_HH-mm-ss" ) );
	    String csvFileName = reportName.substring(0,reportName.length()-7) + "_" + dateFormat + ".csv";
	    String csvFileNameAndPath = ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;
	    
		Date fromDeliveryDate = ( this.form.getMinDate() == null ) ? null : Date.valueOf( this.form.getMinDate() );
		Date toDeliveryDate = (this.form.getMaxDate() == null ) ? null : Date.valueOf( this.form.getMaxDate() );
		
		if( !isPrintReportChecked ) {
	    	// in case we do not show printed report, we have to set here the response content type
			response.setContentType("application/force-download");
	    	response.setHeader( "Content-Disposition", "attachment; filename=" + csvFileName );
	    }

		try {
			
			printWebPlannedDataActionReport(
					reportName, 
					fromDeliveryDate, 
					toDeliveryDate, 
					this.form.getCustomerSelection(),
					this.form.getCustomerPickListModel(),
					this.form.getCostCenterPickListModel(),
					this.form.getDepartmentPickListModel(),
					this.form.getDistributionPointPickListModel(),
					this.form.getActivityPickListModel(),
					this.form.getProductPickListModel(),
					this.form.getProductGroupPickListModel(),
			        4 // VIEW OPTION
	        );
			
			// get report web url
			url = (String) request.getAttribute("url");
			
			// connect to the generated report
			URL u = new URL(url);

			URLConnection conn = u.openConnection();
		
			conn.connect();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IOUtils.copy(conn.getInputStream(), baos);

			byte[] output = baos.toByteArray();
			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			// This response-only case is the same case in which the download headers were set
			// above, so the user gets a direct CSV download.
			if( !isPrintReportChecked && !isExportToXLSChecked ) {
				ServletOutputStream os = null;
				try {					
					os = response.getOutputStream();
	
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						os.write(emptyString.getBytes());
					} else {
						os.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					os.flush();
					os.close();
					// Stops JSF from rendering the page after the CSV bytes have been written
					// directly to the response.
					facesContext.responseComplete();
				}

			} else {
				FileOutputStream fos = null;
				File file = null;

				try {
					file = new File(csvFileNameAndPath);
					fos = new FileOutputStream(file);
					
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}
					
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					fos.flush();
					fos.close();
				}

			}
		
		} catch( Exception t ) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
		}
		
	}
    
	/**
	 * Works out which customer IDs the product, product group and activity pick lists are scoped
	 * to, then reloads all three. If the user's own setting is zero, or the form's selection is
	 * not 2, only the session customer is used. Selection 2 with an empty target list takes every
	 * customer that has planned data, with no further filter. A non-empty target keeps each chosen
	 * ID once, and only if it matches a fetched customer whose AllowRecalcPlannedData is 1. A null
	 * dual list model leaves the list empty.
	 */
	public void customerSelectionChanged() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		ArrayList<Long> customerIds = new ArrayList<>();
		ArrayList<Customer> customers = null;

		Customer customer = ((Customer) session.getAttribute("customer"));
		
		try {
			// A failure here is only logged, which leaves customers null.
			customers = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCustomersWithWebPlannedData(webUser.getID());
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
		}		

		if (webUser.getWebReportCustomerSelection() != 0) {

			switch (this.form.getCustomerSelection()) {
			case 2:
				Long cust = null;

				if ( this.form.getCustomerPickListModel().getDualListModel() != null) {

					Iterator<AbsSelectItem> iter = this.form.getCustomerPickListModel().getDualListModel().getTarget().iterator();
					if (!iter.hasNext()) {
						customers.forEach( (c) -> customerIds.add(c.getID()) );
					} else {
						while (iter.hasNext()) {
							AbsSelectItem item = iter.next();
							cust = item.getPersistentObjectId();
							for( final Customer c : customers ) {
								if(	!customerIds.contains(cust) &&
									(cust.longValue() == c.getID()) && 
									(c.getAllowRecalcPlannedData() == 1)
								) {
									customerIds.add(cust);
								}
							}
						}
					}
				}
				break;

			default:
				customerIds.add(customer.getID());
				break;

			}

		} else {
			customerIds.add(customer.getID());
		}
		
		// The loads run in this order, and an exception stops the remaining ones and is only
		// logged, so lists that were not reached keep their previous contents.
		try {
			WebLanguagesDTO webLanguages = Utils.getWebLanguagesDTO();
			initProducts( customerIds, webLanguages );
			initProductGroups( customerIds, webLanguages );
			initActivities( customerIds, webLanguages );
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
		} 
	}	    


	
	/**
	 * The controller receives the customer pick list's change events; propertyChange reacts only
	 * to "valueChanged".
	 */
	protected void addCustomerPickListListener(){
		this.form.getCustomerPickListModel().addPropertyChangeListener(this);
	}
	
	/**
	 * Replaces the product group choices with the groups for all the given customers, in the
	 * user's web languages.
	 */
	protected void initProductGroups( final ArrayList<Long> customerIds, final WebLanguagesDTO webLanguagesDTO ) throws Exception {
		List<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr( null ).getProductGropusForMultipleCustomers( customerIds, webLanguagesDTO );
		this.form.getProductGroupPickListModel().initialize( productGroups );
	}
	
	protected void initActivities( final ArrayList<Long> customerIDs, final WebLanguagesDTO webLanguagesDTO ) throws Exception {
		List<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr( null ).getAllActiveActivitiesPerCustomers(customerIDs, webLanguagesDTO);
		this.form.getActivityPickListModel().initialize( customerActivities );
	}	

    /**
     * Public, unlike its siblings, but like them it replaces the pick list contents with fresh
     * data for the given customer IDs.
     */
    public void  initProducts( final List<Long> customerIds, final WebLanguagesDTO webLanguagesDTO ) throws Exception {
        List<Product> data = ProxyAppServer.getInstance().getWebPortalMgr( null ).getAllProductsForWebReport( customerIds, webLanguagesDTO );
        this.form.getProductPickListModel().initialize( data );
    }
	
	/**
	 * Cost centers, distribution points and delivery points are loaded for the current customer
	 * only, not for the selected customers.
	 */
	protected void initCostCenter() throws Exception{
		List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr( null ).getAllCostCentersPerCustomer( Utils.getCurrentCustomer().getID() );
		this.form.getCostCenterPickListModel().initialize( costCenters );
	}

	/**
	 * Departments are not fetched from the server; they come from the session attribute
	 * "departments".
	 */
	protected void initDepartments(){
		List<Department> departments = (ArrayList<Department>)Utils.getSessionAttribute( "departments" );
		this.form.getDepartmentPickListModel().initialize( departments );
	}
	
	protected void initDeliveryPoints() throws Exception{
		List<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr( null ).getAllDeliveryPointsPerCustomer( Utils.getCurrentCustomer().getID(), "Y", false );
		this.form.getDeliveryPointPickListModel().initialize( deliveryPoints );
	}
	
	private void initDistributionPoints() throws Exception {
		List<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr( null ).getAllDistributionPointsForCustomer( Utils.getCurrentCustomer().getID() );
		this.form.getDistributionPointPickListModel().initialize( data );
	}
	

	/**
	 * Loads the wearer functions matched by a single condition on the customer field with the
	 * given customer ID.
	 */
	protected void initFunction( final long customerId ) throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition( "customer", 1, customerId, 9 );
		List<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr( null ).genericGetAll( sc, WearerFunction.class );
		this.form.getFunctionPickListModel().initialize( wearerFunctions );
	}

	/**
	 * Prefers the customer stored in the session as "customerWearer" and falls back to the current
	 * customer when that attribute is absent.
	 */
	public static final Customer getCustomerForWebWearer() {
		Customer customer = (Customer)Utils.getSessionAttribute( "customerWearer" );
		if( customer == null ) {
			customer = Utils.getCurrentCustomer();
		}
		return customer;
	}
	
	public ReportPlannedDataForm getForm() {
		return form;
	}

	public void setForm( final ReportPlannedDataForm form ) {
		this.form = form;
	}

	/**
	 * Ignores null events and any property other than "valueChanged", so that other changes to the
	 * pick list do not trigger a reload.
	 */
	@Override
	public void propertyChange( final PropertyChangeEvent evt ) {
		if( evt == null ) return;
		if( !"valueChanged".equals( evt.getPropertyName() ) ) return;
		customerSelectionChanged();
	}
	
	
	
}
