/*
 * Provides application-wide helpers for pages: date and time patterns, paginator and grid
 * settings, date column filters, page-access checks, readers for session-held system settings, and
 * time-zone conversion for ordering deadlines. Most methods read the current `FacesContext` or
 * HTTP session, so they only work during a JSF request. The deadline and time conversions share
 * `getTimezoneToConvertDeadlines`. Depending on the "ORDERDEADLINECALCULATION" setting, that
 * method chooses either the customer's default business-unit plant zone or the web user's plant
 * zone. Static helpers such as `navigateFromPage` and `checkPageAccessibility` are called from
 * other controllers.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.controller.billing.CardPaymentAction;
import obvatia.webportal.controller.billing.CardPaymentError;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ABSRowsPerPageDropdownRenderer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.faces.application.ProjectStage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Named;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.omnifaces.util.Faces;
import org.primefaces.renderkit.DataRenderer;

@Named
@ApplicationScoped
@AbsUtillityController
public class UtilsController extends AbstractController {
    
    /**
     * The pattern comes from the locale-specific format that `WEBUtilities` builds for the current
     * user locale.
     */
    public static String getDatePatternForCurrentLocale() {
        return WEBUtilities.getDateFormat(Utils.getLocale()).toPattern();
    }
    
    public static String getTimePatternForCurrentLocale() {
        return WEBUtilities.getTimeFormat(Utils.getLocale()).toPattern();
    }
    
    public String getDatePattern() {
        return getDatePatternForCurrentLocale();
    }

    public String getTimePattern() {
        return getTimePatternForCurrentLocale();
    }
    
    public String getDateTimePattern() {
        return WEBUtilities.getDateTimeFormat(Utils.getLocale()).toPattern();
    }
    
    /**
     * Each call first removes and then re-registers the renderer for the "{RowsPerPageDropdown}"
     * paginator element, replacing any earlier registration. The result is true only for strictly
     * more than 12 customers, so exactly 12 gives false.
     */
    public boolean isAtLeastTwelveCustomers(){
        DataRenderer.removePaginatorElement("{RowsPerPageDropdown}");
        DataRenderer.addPaginatorElement("{RowsPerPageDropdown}", new ABSRowsPerPageDropdownRenderer());
        ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
        return customers != null && customers.size() > 12;
    }
    
    public boolean isDevelopmentMode() {
        return isDevelopmentEnvironment();
    }
    
    public static boolean isDevelopmentEnvironment(){
        FacesContext fc = FacesContext.getCurrentInstance();
        // Both conditions must hold: the project stage is Development, and the servlet context
        // attribute "dbcode" equals the `CustomerCode.ABS` code.
        return fc.isProjectStage(ProjectStage.Development) && CustomerCode.ABS.getCode().equals(((ServletContext)fc.getExternalContext().getContext()).getAttribute("dbcode"));
    }

    public long getFilterDelay() {
        return 1000l;
    }
    
    public String getFilterMatchMode() {
        return "contains";
    }
    
    public int getGridRows() {
        // The default of 10 is kept when the setting is empty, cannot be parsed, or is null; a
        // null value fails at `isEmpty` and is caught and logged.
        int rows = 10;
        try {
	        try {
	            String webXmlProps = ServletInitParams.getInstance().getRowsPerPageForGrids();
	            if(!webXmlProps.isEmpty()) {
	                // For a list such as "10,25,50", only the first entry (10) sets the initial
	                // row count.
	                if(webXmlProps.contains(",")) {
	                    String[] result = webXmlProps.split(",");
	                    rows = Integer.parseInt(result[0]);
	                }else {
	                    rows = Integer.parseInt(webXmlProps);
	                }
	            }
	        }catch (Exception ex) {
	            ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
	        }
        }catch(Throwable e) {
        	// fall back to the default row count
        }
        return rows;
    }
    
    public String getRowsPerPage(){
        return ServletInitParams.getInstance().getRowsPerPageForGrids();
    }
    
    public String getPaginatorTemplate() {
        return "{CurrentPageReport}  {FirstPageLink} {PreviousPageLink} {PageLinks} {NextPageLink} {LastPageLink} {RowsPerPageDropdown}";
    }
    
    public String getCurrentPageReportTemplate() {
        // The label "lbl.of" is translated between the PrimeFaces placeholders; with "of" as the
        // translation, page 2 of 5 shows "(2 of 5)".
        return "({currentPage} " + Utils.translate("lbl.of") + " {totalPages})";
    }
    
    public String getBIIFrameStyle(){
        // The configured height is used as a pixel value in an inline style.
        return "border: 0;width:100%; height: " + ServletInitParams.getInstance().getBiContentHeight() + "px;";
    }

    /**
     * A null filter matches every row. Column values that are neither `Timestamp` nor
     * `LocalDateTime` never match. A row matches when `ABSDateUtils.compareSQLDates` returns 0.
     */
    public boolean filterTimestampColumnByDate(Object current, Object filterValue, Locale loc) {
        if (filterValue == null) {
            return true;
        }

        //convert object from table to java.sql.Timestamp
        Timestamp objDateTime = null;
        if(current instanceof Timestamp) {
            objDateTime = (Timestamp)current;
        }
        if(current instanceof LocalDateTime) {
            objDateTime = Timestamp.valueOf((LocalDateTime)current);
        }
        if(objDateTime == null) {
            return false;
        }
        //convert filter date to java.sql.Date if is java.util or time.Local Date
        Date filterDate = null;
        if(filterValue instanceof java.util.Date) {
            filterDate = new Date(((java.util.Date)filterValue).getTime());
        }
        if(filterValue instanceof LocalDate) {
            filterDate = Date.valueOf((LocalDate)filterValue);
        }            
        // The timestamp is wrapped as a `java.sql.Date` so both arguments to `compareSQLDates`
        // have the same type.
        Date objectDate = new Date(objDateTime.getTime());
        return 0 == ABSDateUtils.compareSQLDates(filterDate, objectDate);
    }

    /**
     * Same matching rule as the timestamp filter, for `java.sql.Date` and `LocalDate` columns.
     */
    public boolean filterDateColumnByDate(Object current, Object filterValue, Locale loc) {
        if (filterValue == null) {
            return true;
        }

        //convert object from table to java.sql.Date
        Date objDateTime = null;
        if(current instanceof Date) {
            objDateTime = (Date)current;
        }
        if(current instanceof LocalDate) {
            objDateTime = Date.valueOf((LocalDate)current);
        }
        if(objDateTime == null) {
            return false;
        }
        //convert filter date to java.sql.Date if is java.util or time.Local Date
        Date filterDate = null;
        if(filterValue instanceof java.util.Date) {
            filterDate = new Date(((java.util.Date)filterValue).getTime());
        }
        if(filterValue instanceof LocalDate) {
            filterDate = Date.valueOf((LocalDate)filterValue);
        }
        return 0 == ABSDateUtils.compareSQLDates(filterDate, objDateTime);
    }
    
    /**
     * The page path must start with "/" and carry no extension. With context "/portal", "/pages/x"
     * redirects to "/portal/pages/x.xhtml". Failures are logged and not rethrown.
     */
    public static void navigateFromPage(String webPage) {
        try {
            HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
            FacesContext.getCurrentInstance().getExternalContext().redirect(request.getContextPath() + webPage + ".xhtml" );
        } catch (Exception e) {
            logger.error("", e);
        }   
    }

    /**
     * Sends the report that an action kept for the page it went to (ReportUtils.keepForNextPage), once.
     */
    public void sendKeptReport() {
        // Removing both session attributes while reading them is what makes a second call find
        // nothing. The final true sends the file as an attachment.
        Faces.sendFile(Faces.<byte[]>removeSessionAttribute("reportAsBytes"), Faces.removeSessionAttribute("reportFileName"), true);
    }
    
    
    public String getVersion(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();   
        return (String) servletContext.getAttribute("versionFull");
    }
    
    public boolean isVersionRed(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        String invalidVersionMsg = (String) servletContext.getAttribute("invalidVersionFound");
        // Red when no full version was published in the servlet context, or when an
        // "invalidVersionFound" message is present.
        return getVersion() == null || invalidVersionMsg != null;
    }
    
    /**
     * Returns the first JVM-available locale, in the order the JVM lists them, whose language
     * matches the requested one and whose message bundle resolves to that same language. Otherwise
     * it returns the requested locale unchanged. With `useSessionLocale`, the requested locale is
     * the session's "webUserLocale" instead of the browser's.
     */
    public Locale getRequestLocale(boolean useSessionLocale) {
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		
        Locale sessionRequestLocale = (Locale) session.getAttribute("webUserLocale");
        Locale requestLocale = useSessionLocale ? sessionRequestLocale : FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
        Locale[] locales = Locale.getAvailableLocales();
        for(Locale l : locales){
        	if(l.getLanguage().equalsIgnoreCase(requestLocale.getLanguage())){
        		try{
        			// `ResourceBundle.getBundle` can fall back to another locale's bundle, which
        			// is why the bundle's own language is checked before accepting `l`.
        			ResourceBundle bundle = ResourceBundle.getBundle(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), l);
        			if(bundle != null && bundle.getLocale().getLanguage().equals(requestLocale.getLanguage())){
			            return l;
        			}
        		}catch(MissingResourceException e){
        			// no message bundle for this locale, try the next one
        		}
        	}
        }
        return requestLocale;
    }
    
    public String getEmailPattern(){
        // The whole expression is wrapped in an optional group, so an empty string also matches
        // and the field may be left blank.
        return "(^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$)?";
    }
    
    public static void checkPageAccessibility(Class<? extends AbstractController> clazz) {
        // The `AbsMainPage` annotation is searched on the class and then on its direct superclass
        // only.
        AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
        if(mainPage == null) {
            mainPage = clazz.getSuperclass().getAnnotation(AbsMainPage.class);            
        }
        boolean isAccessible = false;
        if(mainPage != null) {
            String page = mainPage.value();
            HashMap<String, String> accessiblePages = (HashMap<String, String>) Utils.getSessionAttribute("accessiblePages");
            if(accessiblePages != null) {
                // Access is granted when any key of "accessiblePages" contains the page value as a
                // substring; for example, the key "/pages/orders/list" matches the value "orders".
                for(String p : accessiblePages.keySet()) {
                    if(p.contains(page)) {
                        isAccessible = true;
                        break;
                    }
                }
            }
        }
        // Classes with no annotation, or with no session page map, are refused unless they are
        // exempt.
        if(!isAccessible && !isExceptionClass(clazz)) {
            WEBUtilities.handleException("", new WebAccessibilityException(), FacesContext.getCurrentInstance());
        }
    }
    
    private static boolean isExceptionClass(Class<? extends AbstractController> clazz) {
        // The exemptions are login, card payment action and error, forced and normal password
        // change, e-mail change, and two-factor pages, each matched on the class or its
        // superclass.
        return LoginController.class.isAssignableFrom(clazz) || LoginController.class.isAssignableFrom(clazz.getSuperclass())         
                || CardPaymentAction.class.isAssignableFrom(clazz) || CardPaymentAction.class.isAssignableFrom(clazz.getSuperclass())    
                || CardPaymentError.class.isAssignableFrom(clazz) || CardPaymentError.class.isAssignableFrom(clazz.getSuperclass())
                || ForceChangePasswordController.class.isAssignableFrom(clazz) || ForceChangePasswordController.class.isAssignableFrom(clazz.getSuperclass())
                || ChangePasswordController.class.isAssignableFrom(clazz) || ChangePasswordController.class.isAssignableFrom(clazz.getSuperclass())
                || ChangeEmailController.class.isAssignableFrom(clazz) || ChangeEmailController.class.isAssignableFrom(clazz.getSuperclass())
                || TwoFactorAuthController.class.isAssignableFrom(clazz) || TwoFactorAuthController.class.isAssignableFrom(clazz.getSuperclass());
    }

    public boolean isSystemSettingShowFabricOne() {
        return getSystemSettingShowFabric() == 1;
    }

    public int getSystemSettingShowFabric() {
        // The session attribute must be set; a missing one fails when it is unboxed to int. The
        // other casts of session settings below follow the same rule.
        return (int) Utils.getSessionAttribute("SHOWFABRIC");
    }

    public boolean isSystemSettingShowProductRemarkOne() {
        return getSystemSettingShowProductRemarkOne() == 1;
    }

    public int getSystemSettingShowProductRemarkOne() {
        // Returns the raw "SHOWPRODUCTREMARK" setting despite the method name.
        return (int) Utils.getSessionAttribute("SHOWPRODUCTREMARK");
    }

    public boolean isSystemSettingShowCountDeadlinesToCust() {
        return (boolean) Utils.getSessionAttribute("SHOWCOUNTDEADLINESTOCUST");
    }

    public boolean isAllowWeborderPastDeadlineWithinGracePeriod() {
        boolean sscdc = (boolean) Utils.getSessionAttribute("SHOWCOUNTDEADLINESTOCUST");
        int sswopd = (int) Utils.getSessionAttribute("ALLOWWEBORDERPASTDEADLINE");
        // True only when deadlines are counted for customers and "ALLOWWEBORDERPASTDEADLINE"
        // equals 2.
        return sscdc && sswopd == 2;
    }

    /**
     * Returns false when there is no deadline time. The deadline is the count date plus the
     * deadline time, read in the server zone from the session. `isAfter` compares instants, so
     * converting both values to the plant zone does not change the result. Example: a 14:00
     * deadline in UTC is 15:00 in a plant zone at UTC+1, so a current plant time of 15:30 returns
     * true.
     */
    public static boolean isOrderingDeadlineTimeInThePast(Time orderingDeadlineTime, Date countDate) {
        
        if(orderingDeadlineTime == null) {
            return false;
        }
        //Time in application server time zone
        String applicationServerTimeZone = Utils.getSessionAttribute("serverTimezone").toString();
        String plantTimeZone = getTimezoneToConvertDeadlines();
        
        // "Now" is taken in the JVM default zone. `ZoneId.SHORT_IDS` lets three-letter zone
        // abbreviations be resolved.
        ZonedDateTime zonedDateTimeNow = LocalDateTime.now().atZone( ZoneId.of(TimeZone.getDefault().getID()) ).withZoneSameInstant(ZoneId.of(plantTimeZone, ZoneId.SHORT_IDS));
        ZonedDateTime zonedDateTimeOrderingDeadline = LocalDateTime.of(countDate.toLocalDate(), orderingDeadlineTime.toLocalTime()).atZone(ZoneId.of(applicationServerTimeZone, ZoneId.SHORT_IDS)).withZoneSameInstant(ZoneId.of(plantTimeZone, ZoneId.SHORT_IDS));
        return zonedDateTimeNow.isAfter(zonedDateTimeOrderingDeadline);
    }

    public boolean isSystemSettingStockCountSkipOrders () {
        return (int) Utils.getSessionAttribute("STOCKCOUNTSKIPORDER") == 1;
    }

    public Object getValueOrDefault(Object o1, Object o2) {
        // Returns the first argument unless it is null.
        return o1 != null ? o1 : o2;
    }

    public static long getLanguageForWebUserPlant(WEBUser webUser) {
        if (webUser != null && webUser.getPlant() != null && webUser.getPlant().getLanguage() != null) {
            return webUser.getPlant().getLanguage().getID();
        } else {
            // Returns -1 when the user, the plant or its language is missing.
            return -1;
        }
    }

    public boolean isExpectedFullfillmentDateVisible() {
        return (int) Utils.getSessionAttribute("SHOWEXPECTEDFULFILLMENT") == 1;
    }

    /**
     * Reads the timestamp's wall-clock time in the given zone and returns the wall-clock time in
     * the plant zone. For example, 10:00 in UTC becomes 12:00 for a plant at UTC+2.
     */
    public Timestamp getTimestampInWebUserPlantTimeZone (Timestamp timestamp, String timezone) {
        if (timestamp == null) {
            return null;
        }
        String plantTimeZone = getTimezoneToConvertDeadlines();
        ZoneId toTimeZone = ZoneId.of(plantTimeZone, ZoneId.SHORT_IDS);
        LocalDateTime localDateTime = timestamp.toLocalDateTime();
        ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneId.of(timezone, ZoneId.SHORT_IDS)).withZoneSameInstant(toTimeZone);
        return Timestamp.valueOf(zonedDateTime.toLocalDateTime());
    }

    /**
     * The date is needed because a zone's offset can differ between dates; it must be non-null
     * whenever `time` is. Only the converted time of day is returned.
     */
    public Time getTimeInWebUserPlantTimeZone (Date date, Time time, String timezone) {
        if (time == null) {
            return null;
        }
        String plantTimeZone = getTimezoneToConvertDeadlines();
        ZoneId toTimeZone = ZoneId.of(plantTimeZone, ZoneId.SHORT_IDS);
        LocalDateTime localDateTime = LocalDateTime.of(date.toLocalDate(), time.toLocalTime());
        ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneId.of(timezone, ZoneId.SHORT_IDS)).withZoneSameInstant(toTimeZone);
        return Time.valueOf(zonedDateTime.toLocalTime());
    }

    private static String getTimezoneToConvertDeadlines() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        int ssORDERDEADLINECALCULATION = (int) Utils.getSessionAttribute("ORDERDEADLINECALCULATION");
        // A nonzero setting uses the zone of the customer's default business-unit plant; zero uses
        // the zone of the "webuserPlant" session attribute.
        if(ssORDERDEADLINECALCULATION != 0) {
            Customer customer = (Customer) session.getAttribute("customer");
            return customer.getDefaultBU().getPlant().getTimezone();
        } else {
            return ((Plant) session.getAttribute("webuserPlant")).getTimezone();
        }
    }
}
