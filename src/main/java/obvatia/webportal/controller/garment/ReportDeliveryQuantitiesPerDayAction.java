/*
 * Produces the delivery-quantities-per-day report from a request-scoped form, either as a rendered
 * report or as an XLS or CSV file written to a server export directory. submitReport validates the
 * date range and then dispatches on the form's print option to one of three actions. Each action
 * converts the form's dates and pick lists and passes them to the static
 * printDeliveryQuantitiesPerDayReport, which fills every report-engine parameter from the form and
 * the HTTP session before printing. The two export actions then download the printed output from
 * the URL left in the request attribute "url" and store it under a timestamped file name.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.ReportDeliveryQuantitiesPerDayForm;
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

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.apache.poi.util.IOUtils;

@Named
@RequestScoped
@AbsMainPage(value="/pages/garment/reportdeliveryquantitiesperday")
public class ReportDeliveryQuantitiesPerDayAction extends AbstractMenuItemController implements IReportController{
    
    /**
     * Injected request-scoped form holding the date range, print option, customer selection and
     * pick lists; every action reads its inputs from here.
     */
    @Inject
    private ReportDeliveryQuantitiesPerDayForm form;
    
    public ReportDeliveryQuantitiesPerDayForm getForm(){
        return this.form;
    }
    
    public void setForm(ReportDeliveryQuantitiesPerDayForm form){
        this.form = form;
    }
    
    /**
     * Validation runs first, so no action starts with a missing or reversed date range; a print
     * option other than 1, 2 or 3 passes validation and then does nothing.
     */
    @Override
    public void submitReport() {
        if (!validateForm(FacesContext.getCurrentInstance())) return;
        if (form.getPrintOption() == 1) reportDeliveryQuantitiesPerDayAction();
        if (form.getPrintOption() == 2) exportToXLSDeliveryQuantitiesPerDayAction(form.getPrintOption());
        if (form.getPrintOption() == 3) exportToCSVDeliveryQuantitiesPerDayAction(form.getPrintOption());
    }
    
    /**
     * Runs validation only to queue its error messages when a date changes; the boolean result is
     * discarded.
     */
    public void dateChanged(){
        validateForm(FacesContext.getCurrentInstance());
    }
    
    public void reportDeliveryQuantitiesPerDayAction() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        String reportName = "WebReportDeliveryQuantitiesPerDay.rpt";
        // Validation is repeated here so that a direct call, not only one through submitReport, is
        // stopped on bad dates.
        if (!validateForm(facesContext)) return;
        try{
            // Date.valueOf turns each form date into a java.sql.Date; a null is kept as null, but
            // the printing method would throw on it, which validation already prevents.
            Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null : Date.valueOf(form.getFromDeliveryDate());
            Date toDeliveryDate = form.getToDeliveryDate() == null ? null : Date.valueOf(form.getToDeliveryDate());
            // Passes -1 as the view option, which makes the printing method call the
            // single-argument ReportUtils.printReport instead of the overload taking a view
            // option.
            printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate, form.getCustomerSelection(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(), form.getDepartmentPickListModel(), form.getDistributionPointPickListModel(), form.getActivityPickListModel(), form.getProductPickListModel(), form.getProductGroupPickListModel(), -1);       
        }catch (Exception e) { WEBUtilities.handleException("Report RptDeliveryQuantitiesPerDay ", e, facesContext);}
    }
    
    /**
     * The printOption argument is checked again below: the download headers and the file write
     * happen only when it equals 2, though the report is printed for any value.
     */
    public void exportToXLSDeliveryQuantitiesPerDayAction(int printOption) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        // The session attribute "webuser" must be present, because its plant is needed to look up
        // the export directory before the try block, outside its exception handling.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
        String dateFormat = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yy-MM-dd_HH-mm-ss"));
        // Dropping the last 7 characters removes "CSV.rpt", so the name becomes
        // "WebReportDeliveryQuantitiesPerDay" plus "_", a timestamp in the pattern
        // yy-MM-dd_HH-mm-ss, and ".xls".
        String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";;
        // The directory setting is joined to the file name with no separator added, so the setting
        // value must end with its own path separator for the file to land inside that directory.
        String xlsFileNameAndPath = ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;
        if (printOption == 2) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
        }	
        try{
            Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null : Date.valueOf(form.getFromDeliveryDate());
            Date toDeliveryDate = form.getToDeliveryDate() == null ? null : Date.valueOf(form.getToDeliveryDate());
            // Uses the CSV report definition with view option 5; the layout parameter is set to
            // "false" because only view option 4 selects the CSV layout.
            boolean printOk = printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate,form.getCustomerSelection(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(), form.getDepartmentPickListModel(), form.getDistributionPointPickListModel(), form.getActivityPickListModel(), form.getProductPickListModel(), form.getProductGroupPickListModel(), 5);
            if (!printOk) return;
            // The printed output is read back from the URL in the request attribute "url"; if that
            // attribute is absent, the URL constructor throws and the catch below handles it.
            String url = (String) request.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);  
            byte[] output  = baos.toByteArray();
            // Decoded with the platform default charset only to test the leading text; the file
            // itself receives the raw bytes.
            String outputAsString  = new String(output, Charset.defaultCharset());
            String emptyString = "";
            if (printOption == 2) {
                Path path = Paths.get(xlsFileNameAndPath);
                try(OutputStream writer = Files.newOutputStream(path)){
                    // A response beginning with "<HTML>" results in an empty file instead of the
                    // downloaded content; any other response is written unchanged.
                    if (outputAsString.startsWith("<HTML>")) {
                        writer.write(emptyString.getBytes());
                    } else {
                         writer.write(output);
                    }
                }catch(IOException e){
                    // A write failure is passed to ExceptionHandler here rather than to the outer
                    // catch, so no FacesMessage is added for it.
                    ExceptionHandler.handle(e);
                }
            } 
        } catch (Exception e) { WEBUtilities.handleException("Report RptDeliveryQuantitiesPerDay ", e, facesContext);}
    }
    
    /**
     * Same flow as the XLS export, except that the file name ends in ".csv", view option 4 is
     * used, and the content is written as text.
     */
    public void exportToCSVDeliveryQuantitiesPerDayAction(int printOption) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
        String dateFormat = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yy-MM-dd_HH-mm-ss"));
        // The same 7-character trim as the XLS export gives "WebReportDeliveryQuantitiesPerDay_"
        // plus the timestamp, followed by ".csv".
        String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";;
        String csvFileNameAndPath = ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;
        if (printOption == 3) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
        }	
        try{
            Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null : Date.valueOf(form.getFromDeliveryDate());
            Date toDeliveryDate = form.getToDeliveryDate() == null ? null : Date.valueOf(form.getToDeliveryDate());
            // View option 4 is the only value that sets PARAM_ISCSVLAYOUT to "true" in the
            // printing method.
            boolean printOk = printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate, form.getCustomerSelection(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(), form.getDepartmentPickListModel(), form.getDistributionPointPickListModel(), form.getActivityPickListModel(), form.getProductPickListModel(), form.getProductGroupPickListModel(), 4);
            if (!printOk) return;
            String url = (String) request.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);  
            byte[] output  = baos.toByteArray();
            // The bytes are decoded with the platform default charset and re-encoded with the same
            // charset by the writer below, so the text round-trips only through that one charset.
            String outputAsString  = new String(output, Charset.defaultCharset());
            String emptyString = "";
            if (printOption == 3) {
                Path path = Paths.get(csvFileNameAndPath);
                try(BufferedWriter writer = Files.newBufferedWriter(path, Charset.defaultCharset())){
                    if (outputAsString.startsWith("<HTML>")) {
                        writer.write(emptyString);
                    } else {
                         writer.write(outputAsString);
                    }
                }catch(IOException e){
                    ExceptionHandler.handle(e);
                }
            } 
        } catch (Exception t) { WEBUtilities.handleException("Report Delivery Quantities Per Day", t, facesContext); }
    }
        
    /**
     * Static, so it keeps no instance state: it reads the "webuser", "customer" and "plant"
     * session attributes, all of which must be set, builds a ReportEngineNew for reportName, and
     * either returns true after printing or throws.
     */
    public final static  boolean printDeliveryQuantitiesPerDayReport(String reportName, Date fromDelDate, Date toDelDate, int customerSelection, PickListModel customerPickListModel, PickListModel costCenterPickListModel, PickListModel departmentPickListModel, PickListModel distributionPointPickListModel, PickListModel activityPickListModel, PickListModel productPickListModel, PickListModel productGroupPickListModel, int viewOption) throws Exception {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer)session.getAttribute("customer");
        Plant plant= (Plant)session.getAttribute("plant");
        ReportEngineNew ren = new ReportEngineNew(reportName);
        // Both dates must be non-null, since format throws on null; they are sent as yyyy-MM-dd
        // text, for example a date of the fifth of March becomes a string with month 03 and day
        // 05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fromDeliveryDate = sdf.format(fromDelDate);
        String toDeliveryDate = sdf.format(toDelDate);
        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
        ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));
        // Customer selection 1 limits the report to the session customer's ID and honours the
        // cost-center, department and distribution-point pick lists; a null pick list means all,
        // sent as "true" with the list -1.
        if(customerSelection == 1){
            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
            if(costCenterPickListModel != null){
                costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            }else{
                ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
            }
            if(departmentPickListModel != null){
                departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            }else{
                ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));  
                ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
            }
            if(distributionPointPickListModel != null){
                distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
            }else{
                ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));  
                ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
            }
        }else{
            // For any other selection, the customer pick list, or the PickListModel defaults when
            // it is null, decides the customers, while cost center, department and distribution
            // point are always sent as all with -1.
            if(customerPickListModel != null){
                customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            }else{
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            }
            ren.setParameter("{?PARAM_COSTCENTER_ALL}",String.valueOf(true));
            ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
            ren.setParameter("{?PARAM_DEPARTMENT_ALL}",String.valueOf(true));
            ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
            ren.setParameter("{?PARAM_CONSPOINT_ALL}",String.valueOf(true));
            ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
        }
        // Activity, product and product group filters apply to both customer modes; a null model
        // falls back to the PickListModel default parameters.
        if(activityPickListModel != null){
            activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
        }else{
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
        }
        if(productPickListModel != null){
            productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        }else{
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        }
        if(productGroupPickListModel != null){
            productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
        }else{
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
        }
        ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4 ? "true" : "false"));
        WEBUtilities.debugReportPrinting(ren);
        // -1 picks the printReport overload without a view option; any other value, such as 4 or 5
        // from the exports, is passed through.
        if (viewOption != -1)
            ReportUtils.printReport(ren, viewOption);
        else
            ReportUtils.printReport(ren);
        return true;
    }
    
    /**
     * Checks each date separately so that both empty-date messages can appear together, and checks
     * range and length only when both dates are present.
     */
    private boolean validateForm(FacesContext facescontext) {
        boolean allDatesAreValidatedOK = true;
        // checks for not null fromDate, toDate
        if (form.getFromDeliveryDate() == null) {
            allDatesAreValidatedOK = false;
            facescontext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR,  Utils.translate("error.startDateEmpty"), null));
        } 
        if (form.getToDeliveryDate() == null) {
            allDatesAreValidatedOK = false;
            facescontext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR,  Utils.translate("error.endDateEmpty"), null));
        } 
        // Both dates are needed before they can be compared, so a missing one ends validation here
        // after its message has been added.
        if (form.getFromDeliveryDate() == null || form.getToDeliveryDate() == null) {
            allDatesAreValidatedOK = false;
        } else {
            // Equal dates are accepted, because isAfter is false for them.
            if (form.getFromDeliveryDate().isAfter(form.getToDeliveryDate())) {
               facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,  Utils.translate("error.endDateSmallerThanStartDate"), null));
               allDatesAreValidatedOK = false;
            } else {
                // DAYS.between does not count the end date: a range from the 1st to the 3rd gives
                // 2, so a from date 62 days before the to date passes and 63 days fails.
                long noOfDays = ChronoUnit.DAYS.between(form.getFromDeliveryDate(), form.getToDeliveryDate());
                if (noOfDays > 62) {
                    facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,  Utils.translate("error.morethan62days"), null));
                    allDatesAreValidatedOK = false;
                }
            }
        }
        return allDatesAreValidatedOK;
    }
}
