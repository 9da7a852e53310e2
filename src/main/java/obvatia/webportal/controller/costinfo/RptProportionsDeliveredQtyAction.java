/*
 * Builds the proportions-of-delivered-quantities report and delivers it in one of three ways
 * chosen by the form's print option: shown on screen, exported as a CSV file, or exported as an
 * XLS file. submitReport first checks the delivery date range and then dispatches. Every path ends
 * in the static printProportionsDeliveryQuantitiesReport, which reads the web user, customer and
 * plant from the HTTP session, turns the form into named report parameters and hands the engine to
 * ReportUtils. The export paths then download the finished output from the URL found in the
 * request attribute "url" and write it into the folder named by the plant's WEBCSVEXPORTDIR
 * setting.
 */
package obvatia.webportal.controller.costinfo;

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
import obvatia.webportal.model.costinfo.RptProportionsDeliveredQtyForm;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.poi.util.IOUtils;

/**
 * Request scoped, so a new controller with its injected form is created for each request.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/costinfo/rptProportionsDeliveredQty")
public class RptProportionsDeliveredQtyAction extends AbstractMenuItemController implements IReportController
{
    /**
     * Holds the user's selections: the two delivery dates, the print option, the customer
     * selection and the pick lists. Every report path reads it, and validateForm checks only the
     * dates.
     */
    @Inject
    private RptProportionsDeliveredQtyForm form;

    public RptProportionsDeliveredQtyForm getForm()
    {
        return form;
    }

    public void setForm(RptProportionsDeliveredQtyForm form)
    {
        this.form = form;
    }

    public RptProportionsDeliveredQtyAction()
    {
    }

    /* Printing instant on screen */
    public void rptProportionsDeliveryQuantitiesAction()
    {
        try
        {
            // The on-screen path passes -1 as the view option, which makes the print method call
            // the one-argument ReportUtils.printReport instead of the overload that takes a view
            // option.
            String reportName = "WebReportProportionsDeliveryQuantities.rpt";  //$NON-NLS-1$

            printProportionsDeliveryQuantitiesReport(reportName, form, -1);
        }
        catch (Exception t)
        {
            // Any exception, including one from the report engine, is handed to
            // WEBUtilities.handleException with the current FacesContext instead of being thrown
            // on.
            WEBUtilities.handleException("Report WebReportProportionsDeliveryQuantities.rpt", t, FacesContext.getCurrentInstance()); //$NON-NLS-1$
        }
    }
    @Override
    public void submitReport()
    {
        // validateForm has already queued its FacesMessages, so returning here leaves them for the
        // page to show and prints nothing.
        if (!validateForm(FacesContext.getCurrentInstance()))
        {
            return;
        }
        // 3 means CSV, 2 means XLS and 1 means screen. For a given option at most one of the three
        // checks matches, and any other value runs none of them.
        if (form.getPrintOption() == 3)
        {
            //CSV
            exportToCSVProportionsDeliveryQuantitiesAction(form.getPrintOption());
        }

        if (form.getPrintOption() == 2) {
            //XLS
            exportToXLSProportionsDeliveryQuantitiesAction(form.getPrintOption());
        }

        if (form.getPrintOption() == 1)
        {
            // print report on screen
            rptProportionsDeliveryQuantitiesAction();
        }
    }

    /**
     *
     * @param printOption - 2 is for Excel
     * 					  - 1 is for screen, (viewInBrowser)
     * 					  - 3 is for CSV
     */

    /* Exports the CSV format report in the <plant>-> WEBCSVEXPORTDIR folder .
     * */
    public void exportToCSVProportionsDeliveryQuantitiesAction(int printOption)
    {
        // The session attribute "webuser" supplies the plant whose WEBCSVEXPORTDIR setting names
        // the target folder. A session without that attribute fails here, outside the try block.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser"); //$NON-NLS-1$

        String reportName = "WebReportProportionsDeliveryQuantitiesCSV.rpt"; 				//$NON-NLS-1$

        // Dropping the last seven characters removes "CSV.rpt", so the file is named
        // WebReportProportionsDeliveryQuantities + "_" + a yy-MM-dd_HH-mm-ss timestamp + ".csv".
        String dateFormat = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yy-MM-dd_HH-mm-ss")); //$NON-NLS-1$
        String csvFileName = reportName.substring(0,reportName.length()-7)+"_"+dateFormat+".csv";			//$NON-NLS-1$		//$NON-NLS-2$

        // The setting value is joined to the file name with no separator added, so the configured
        // folder must end with a path separator for the file to land inside it.
        String csvFileNameAndPath = ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")+ csvFileName; //$NON-NLS-1$

        // For any option other than 1, the response headers mark the reply as a download carrying
        // the generated file name. When submitReport calls this method, the option is 3.
        if (printOption != 1 )
        {
            response.setContentType("application/force-download"); //$NON-NLS-1$
            response.setHeader("Content-Disposition","attachment;" + " filename=" +csvFileName); //$NON-NLS-1$	//$NON-NLS-2$
        }

        try
        {
            // View option 4 is the only value that makes the print method set PARAM_ISCSVLAYOUT to
            // true.
            printProportionsDeliveryQuantitiesReport(reportName, form, 4);

            // After printing, the report's location is read from the request attribute "url" and
            // its whole content is loaded into memory. If the attribute is missing, new URL fails
            // and the outer catch reports the error.
            String url = (String) request.getAttribute("url"); 		//$NON-NLS-1$
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);
            byte[] output = baos.toByteArray();

            // The bytes are decoded with the platform default charset only to test their start.
            // Output beginning with "<HTML>" (case-sensitive) is treated as an error page, and an
            // empty file is written in its place.
            String firstCharactersInStringReturnedByURL = new String(output); // used to check if error report is provided
            String emptyString= "";
            if (printOption == 3)
            {
                File file = new File(csvFileNameAndPath);
                // try-with-resources closes the file. Write failures are handled here by
                // ExceptionHandler.handle instead of reaching the outer WEBUtilities handler.
                try (FileOutputStream fos = new FileOutputStream(file))
                {
                    if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                        fos.write(emptyString.getBytes());
                    } else {
                        fos.write(output);
                    }
                } catch (IOException e)
                {
                    ExceptionHandler.handle(e);
                }

            }

        }
        catch (Exception t)
        {
            WEBUtilities.handleException("Report RptProportionsDeliveredQty ", t, FacesContext.getCurrentInstance()); //$NON-NLS-1$
        }

    }

    /**
     *
     * @param printOption - 2 is for Excel
     * 					  - 1 is for screen, (viewInBrowser)
     * 					  - 3 is for CSV
     */

    /* Exports the Excel format report in the <plant>-> WEBCSVEXPORTDIR folder .
     * */
    public void exportToXLSProportionsDeliveryQuantitiesAction(int printOption)
    {
        // Follows the CSV export step by step, but keeps the same CSV report definition name, uses
        // the ".xls" extension and view option 5, and writes into the same WEBCSVEXPORTDIR folder.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser"); //$NON-NLS-1$

        String reportName = "WebReportProportionsDeliveryQuantitiesCSV.rpt"; 				//$NON-NLS-1$

        String dateFormat = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yy-MM-dd_HH-mm-ss")); //$NON-NLS-1$
        // Trimming seven characters again removes "CSV.rpt", giving
        // WebReportProportionsDeliveryQuantities + "_" + timestamp + ".xls".
        String xlsFileName = reportName.substring(0,reportName.length()-7)+"_"+dateFormat+".xls";			//$NON-NLS-1$		//$NON-NLS-2$
        String xlsFileNameAndPath = ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")+ xlsFileName; //$NON-NLS-1$

        if (printOption != 1 )
        {
            response.setContentType("application/force-download"); //$NON-NLS-1$
            response.setHeader("Content-Disposition","attachment;" + " filename=" +xlsFileName); //$NON-NLS-1$	//$NON-NLS-2$
        }

        try
        {
            // View option 5 leaves PARAM_ISCSVLAYOUT at false, since only option 4 sets it to
            // true.
            printProportionsDeliveryQuantitiesReport(reportName, form, 5); //Export is in .xls format

            String url = (String) request.getAttribute("url"); 		//$NON-NLS-1$
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);
            byte[] output = baos.toByteArray();

            String firstCharactersInStringReturnedByURL = new String(output); // used to check if error report is provided
            String emptyString= "";
            // Only option 2 writes the file. The same "<HTML>" prefix test below replaces an error
            // page with an empty file.
            if (printOption == 2)
            {
                File file = new File(xlsFileNameAndPath);
                try (FileOutputStream fos = new FileOutputStream(file))
                {
                    if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                        fos.write(emptyString.getBytes());
                    } else {
                        fos.write(output);
                    }
                } catch (IOException e)
                {
                    ExceptionHandler.handle(e);
                }

            }

        }
        catch (Exception t)
        {
            WEBUtilities.handleException("Report RptProportionsDeliveredQty ", t, FacesContext.getCurrentInstance()); //$NON-NLS-1$
        }

    }

    /**
     * Perform validation of the input fields of the form
     *
     * @param facescontext the <code>FacesContext</code>
     * @return true, if the validation is correct
     */
    private boolean validateForm(FacesContext facescontext)
    {
        // All three checks run, so a form missing both dates queues both messages, under the
        // client ids errMessageFrom and errMessageTo. The order check needs both dates and uses
        // the strict isAfter, so a from date of the 10th with a to date of the 9th fails, while
        // the 10th to the 10th passes.
        boolean allDatesAreValidatedOK = true;

        if (form.getFromDeliveryDate() == null)
        {
            facescontext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null)); //$NON-NLS-1$ //$NON-NLS-2$
            allDatesAreValidatedOK = false;
        }
        if (form.getToDeliveryDate() == null)
        {
            facescontext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null)); //$NON-NLS-1$ //$NON-NLS-2$
            allDatesAreValidatedOK = false;
        }

        if (form.getFromDeliveryDate() != null && form.getToDeliveryDate() != null && form.getFromDeliveryDate().isAfter(form.getToDeliveryDate()))
        {
            facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null)); //$NON-NLS-1$ //$NON-NLS-2$
            allDatesAreValidatedOK = false;
        }

        return allDatesAreValidatedOK;
    }
    /**
     * Reruns validation only for the messages it queues and ignores the result.
     */
    public void dateChanged()
    {
        validateForm(FacesContext.getCurrentInstance());
    }

    /*Main print engine*/
    public final static void printProportionsDeliveryQuantitiesReport(String reportName, RptProportionsDeliveredQtyForm form, int viewOption) throws Exception
    {
        // The session must hold "webuser", "customer" and "plant", because methods are called on
        // each without a null check. The callers catch the resulting exception and report it.
        HttpSession session = (HttpSession) ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest()).getSession();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser"); //$NON-NLS-1$
        Customer customer = (Customer) session.getAttribute("customer"); //$NON-NLS-1$
        Plant plant 		= (Plant) session.getAttribute("plant"); //$NON-NLS-1$

        ReportEngineNew ren = new ReportEngineNew(reportName);

        // Each date is sent both as yyyy-MM-dd and as a separate year and month number. The month
        // comes from getMonthValue without padding, so a March date gives "3".
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

        String fromDeliveryDate = dateTimeFormatter.format(form.getFromDeliveryDate());
        String toDeliveryDate = dateTimeFormatter.format(form.getToDeliveryDate());

        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        // The plant parameter is the plant's code and name joined by one space.
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());

        ren.setParameter("{?PARAM_FROMDATE}", fromDeliveryDate);
        ren.setParameter("{?PARAM_TODATE}", toDeliveryDate);
        ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(form.getFromDeliveryDate().getYear()));
        ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(form.getToDeliveryDate().getYear()));
        ren.setParameter("{?PARAM_FROMMONTH}", String.valueOf(form.getFromDeliveryDate().getMonthValue()));
        ren.setParameter("{?PARAM_TOMONTH}", String.valueOf(form.getToDeliveryDate().getMonthValue()));
        fillReportEngineFromFormObject(form, customer, ren);
        // Set after the filter parameters. It is "true" only for CSV export (4); the screen (-1)
        // and XLS (5) paths get "false".
        ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4 ? "true" : "false")); 	//$NON-NLS-2$


        WEBUtilities.debugReportPrinting(ren);

        // -1 selects the default printReport; any other value is passed on as the view option.
        if (viewOption != -1)
            ReportUtils.printReport(ren, viewOption);
        else
            ReportUtils.printReport(ren);
    }

    /**
     * A customer selection of 1 limits the report to the session customer's single ID and applies
     * the cost center, department and distribution point pick lists. Any other value uses the
     * customer pick list and forces those three filters to all. The activity, product and product
     * group filters are filled the same way in both cases.
     */
    static private void fillReportEngineFromFormObject(RptProportionsDeliveredQtyForm form, Customer customer, ReportEngineNew ren)
    {
        if (form.getCustomerSelection() == 1)
        {

            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));


            // A missing pick list model here means no filter: ALL is set to true and LIST to -1
            // directly, rather than through PickListModel.fillDefaultReportParameters.
            if (form.getCostCenterPickListModel() != null)
                form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            else
            {
                ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
            }

            if (form.getDepartmentPickListModel() != null)
                form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            else
            {
                ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
            }

            if (form.getDistributionPointPickListModel() != null)
                form.getDistributionPointPickListModel().fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
            else
            {
                ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
            }

        }
        else
        {
            // Without a customer pick list, the customer parameters come from PickListModel's
            // defaults.
            if (form.getCustomerPickListModel() != null)
                form.getCustomerPickListModel().fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            else
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");

            // Outside customer selection 1, the three sub-customer filters are always reset to
            // all, with -1 as the list.
            ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
            ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
            ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
        }

        // These three filters apply whatever the customer selection. A missing model falls back to
        // PickListModel's defaults, so every parameter pair is always set.
        if (form.getActivityPickListModel() != null)
            form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
        else
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");

        if (form.getProductPickListModel() != null)
            form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        else
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

        if (form.getProductGroupPickListModel() != null)
            form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
        else
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");

    }

}
