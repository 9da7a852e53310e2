/*
 * Static helpers for the JSF web portal. They check that a web user is stored in the HTTP session
 * and turn back-end exceptions into FacesMessages added to the current FacesContext. They also
 * sort lists by bean properties through reflection, build locale-specific date formats and
 * validate dates. Other helpers cut multilingual descriptions down to a single entry, rewrite a
 * report's SQL into a count query to test that it runs, and resolve the text shown for a product.
 * The class holds no mutable state; the only shared members are the logger and the public
 * constants.
 */
package obvatia.webportal.util;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.exceptions.ABSSecurityException;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.exceptions.WebPaymentProcessException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.exceptions.PathIncorrectException;
import obvatia.newprintingengine.exceptions.ReportServerConnectionException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.controller.UtilsController;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every member is static, so callers use the class directly and never create an instance.
 */
public class WEBUtilities {

    //logger
    private static final Logger logger = LogManager.getLogger();
    
    //report printing debug switch
    public static final boolean DEBUG_REPORTS = false;
    
    //default date pattern for all WEB date fields
    public static final String DATE_PATTERN = "MM-dd-yyyy";
    
    //date pattern for all rich fields
    public static final String RICH_DATE_PATTERN = "MM-dd-yyyy hh:mm:ss";
    /**
     * Oracle error code ORA-00904, reported to the user as a missing view or table
     */
    public static final String ERROR_904 = "ORA-00904";
    
    /**
     * JSFs are keeping WEB User data while switching to other web pages - therefore there is a need to check whether
     * the logon process was successfull.
     */    
    public static boolean isWEBUserLogonOk(HttpSession session) {
        // The session attribute "webuser" is the only marker checked; any non-null value counts as
        // logged on, and its fields are not inspected.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        if (webUser == null) {
            logger.debug("WEB User is not logged on in session {}", session.getId());
            return false;
        }
        return true;
    }
    
    
    /**
     * Returns the message shown to the user when the requested action failed.
     */
    public static FacesMessage getUserActionError(Exception ex) {
        // Only NoDataFoundException gets its own message; every other exception type, including
        // null, gets the generic fatal-error message.
        FacesMessage msg;
        if (ex instanceof NoDataFoundException) {
              msg = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
        } else {
              msg = Utils.getMessageFromResourceFile("error.appserver.fatalerror");
        }
        return msg;
    }
    
    /**
     * These overloads fill the missing arguments with null and call the six-argument version with
     * stockCountSchedule set to false.
     */
    public static void handleException(String action, Throwable ex, FacesContext facesContext) {
        handleException(action, ex, facesContext, null);
    }
    
    public static void handleException(String action, Throwable ex, FacesContext facesContext, String uniqueConstraintLabel) {
        handleException(action, ex, facesContext, uniqueConstraintLabel, null);
    }
    
    /**
     * The action string is not passed on to the six-argument version.
     */
    public static void handleException(String action, Throwable ex, FacesContext facesContext, String uniqueConstraintLabel, String messageFor) {
        handleException(ex, facesContext, uniqueConstraintLabel, messageFor, null, false);
    }
    
    public static void handleException(String action, Throwable ex, FacesContext facesContext, String uniqueConstraintLabel, String messageFor, FacesMessage.Severity severity) {
        handleException(ex, facesContext, uniqueConstraintLabel, messageFor, severity, false);
    }    
    
    /**
     * The first matching branch wins, so the order matters: a subclass listed later never reaches
     * its own branch if a superclass test comes first. With a null messageFor, JSF adds the
     * message as a global message rather than tying it to a component.
     */
    public static void handleException(Throwable ex, FacesContext facesContext, String uniqueConstraintLabel, String messageFor, FacesMessage.Severity severity, boolean stockCountSchedule) {
        // With stockCountSchedule set, missing data is reported as a concurrent-change conflict
        // rather than as "no data found".
        if (ex instanceof NoDataFoundException) {
              FacesMessage msg = null;
              if (stockCountSchedule) {
                  msg = Utils.getMessageFromResourceFile("error.internetOrder.multiuser");
              }
              else {
                msg = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
              }
              // Without a severity, the messages in the earlier branches keep whatever severity
              // the resource lookup gives them; only the payment, ORA-00904 and fallback branches
              // force SEVERITY_ERROR.
              if (severity != null) {
                msg.setSeverity(severity);                  
              }
            facesContext.addMessage(messageFor, msg);
        } else if (ex instanceof ExhaustedResultSetException) {
            FacesMessage msg = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
            if (severity != null) {
                msg.setSeverity(severity);                  
            }
            facesContext.addMessage(messageFor, msg);
        } else if (ex instanceof UniqueConstrainedException) {
            FacesMessage msg;
            if (uniqueConstraintLabel == null) {
                msg = Utils.getMessageFromResourceFile("error.appserver.uniqueconstrained");
            }
            else {
                // The label is put in front of the translated text, so a label "Order" gives
                // "Order " followed by the translated "already exists" message.
                msg = new FacesMessage(uniqueConstraintLabel + " " + Utils.translate("error.appserver.alreadyExists"));
            }
            if (severity != null) {
                msg.setSeverity(severity);                  
            }            
            facesContext.addMessage(messageFor, msg);
        } else if (ex instanceof ABSParseDateException) {
            // When the entered text is known, it is passed as the only format argument so the
            // message can show what the user typed.
            if (((ABSParseDateException)ex).getEnteredDateStr() != null) {
                Object[] obj = new Object[1];
                obj[0] = ((ABSParseDateException) ex).getEnteredDateStr();

                FacesMessage msg = Utils.getMessageFromResourceFile("error.dateValidator.date.format.invalid", obj);
                if (severity != null) {
                    msg.setSeverity(severity);
                }
                facesContext.addMessage(messageFor, msg);
            } else {
                FacesMessage msg = Utils.getMessageFromResourceFile("error.date.invalidformat");
                if (severity != null) {
                    msg.setSeverity(severity);
                }
                facesContext.addMessage(messageFor, msg);
            }
        } else if (ex instanceof ABSSecurityException) {
            FacesMessage msg = Utils.getMessageFromResourceFile("error.security.viewnotpermitted");
            if (severity != null) {
                msg.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, msg);
            // Only this branch and the fallback write to the log; the others only add a message
            // for the user.
            logger.error("SECURITY EXCEPTION: Attempt to view other's user data!");           
        } else if (ex instanceof WebNoInvoiceFoundException) {
            FacesMessage msg = Utils.getMessageFromResourceFile("error.security.thisIsNotAnInvoice");
            if (severity != null) {
                msg.setSeverity(severity);
            }            
            facesContext.addMessage(messageFor, msg);            
        } else if (ex instanceof ReportServerConnectionException) {
            FacesMessage msg = Utils.getMessageFromResourceFile("error.repserver.cannotprocessrequest");
            if (severity != null) {
                msg.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, msg);
        } else if (ex instanceof PathIncorrectException) {
            FacesMessage msg = Utils.getMessageFromResourceFile("error.repserver.reportnotfound");
            if (severity != null) {
                msg.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, msg);            
        } else if ((ex instanceof RecordChangedException) && stockCountSchedule) {
            FacesMessage msg = Utils.getMessageFromResourceFile("error.internetOrder.multiuser");
            if (severity != null) {
                msg.setSeverity(severity);
            }
            facesContext.addMessage(messageFor, msg);                               
        } else if (ex instanceof WebAccessibilityException) {
            //forward to the 404 page
            UtilsController.navigateFromPage("/error/404");
        } else if (ex instanceof WebPaymentProcessException) {
            // The exception's own message text is shown to the user unchanged, with no
            // resource-file lookup.
            FacesMessage msg = new FacesMessage(ex.getMessage());
            if (severity != null) {
                msg.setSeverity(severity);
            } else {
                msg.setSeverity(FacesMessage.SEVERITY_ERROR);
            }
            facesContext.addMessage(messageFor, msg);
       } else if ((ex instanceof ServerArchipelException) && ((ServerArchipelException)ex).getOriginalMessage().contains(ERROR_904)) {
            FacesMessage msg = Utils.getMessageFromResourceFile("error.noViewOrTable");
            if (severity != null) {
                msg.setSeverity(severity);
            } else {
                msg.setSeverity(FacesMessage.SEVERITY_ERROR);
            }
            facesContext.addMessage(messageFor, msg);
            
        } else {
            // This is the catch-all branch, and it is the only one that logs the full stack trace.
            FacesMessage msg = Utils.getMessageFromResourceFile("error.appserver.cannotprocessrequest");
            if (severity != null) {
                msg.setSeverity(severity);
            }
            else {
                msg.setSeverity(FacesMessage.SEVERITY_ERROR);
            }          
            facesContext.addMessage(messageFor, msg);
            logger.error("Cannot process your request : {}", ex.getMessage(), ex);
        }
    }
    
    /**
     * Compares two beans by reading one or more named properties through commons-beanutils, one
     * after another, like the columns of an ORDER BY. It is a raw Comparator, so every property
     * value must implement Comparable.
     */
    private static class MyComparator implements Comparator, Serializable {
        /**
         * property and asc are parallel arrays, and asc must be at least as long as property; the
         * array constructor stores both as given, without copying or checking lengths.
         */
        private String[] property;
        private boolean[] asc;
        
        MyComparator(String property, boolean asc) {
            this.property = new String[1];
            this.asc = new boolean[1];
            this.property[0] = property;
            this.asc[0] = asc;
        }
        
        MyComparator(String[] property, boolean[] asc) {
            this.property = property;
            this.asc = asc;
        }
        
        /**
         * Each property's result is reduced to -1, 0 or 1 and negated for descending order. The
         * first property that is non-zero decides. Example: with asc false, a compareTo result of
         * 7 becomes 1 and then -1.
         */
        public int compare(Object o1, Object o2) {
            Comparable val1 = null;
            Comparable val2 = null;
            
            try {
                int res = 0;
                for (int i = 0; i < this.property.length; i++) {                    
                    val1 = (Comparable) PropertyUtils.getProperty(o1, this.property[i]);
                    val2 = (Comparable) PropertyUtils.getProperty(o2, this.property[i]);
                    
                    // A null value sorts before any non-null value in ascending order and after it
                    // in descending order; two nulls count as equal and move on to the next
                    // property.
                    if (val1 == null) {
                        if (val2 != null) {
                            res = -1;
                        }
                        else {
                            res = 0;
                        }
                    }
                    else if (val2 == null) {
                        res = 1;
                    }
                    else {
                        res = val1.compareTo(val2);
                    }
                    
                    // Clamping to -1, 0 or 1 before negating keeps the negation from overflowing
                    // when compareTo returns Integer.MIN_VALUE.
                    if (res > 0) {
                        res = 1;
                    }
                    if (res < 0) {
                        res = -1;
                    }
                    
                    if (this.asc[i] == false) {
                        res = -res;
                    }
                    
                    // A non-zero result stops the loop; if every property ties, the final res is 0
                    // and the list sort keeps the elements' existing order.
                    if (res != 0) {
                        return res;
                    }
                }
                return res;
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            } catch (NoSuchMethodException ex) {
            }
            // This line is reached only when beanutils cannot read a property. The pair is then
            // treated as equal, so a sort with a misspelled property leaves the list order
            // unchanged instead of failing.
            System.out.println("Exception sorting " + o1.getClass() + " " + this.property + " : " + val1 + " | " + val2);
            return 0;
        }
    }
    
    /**
     * Sorts in ascending order and logs any failure, such as a ClassCastException from a property
     * that is not Comparable, instead of throwing it. The other overloads let such exceptions
     * reach the caller.
     */
    public static void sortCollection(List collection, String property) {
        try {
            sortCollection(collection, property, true);
        }
        catch (Exception e) {
            logger.error("Sort Error", e);
        }
    }
    
    public static void sortCollection(List collection, String property, boolean asc) {
        Collections.sort(collection, new MyComparator(property, asc));
    }

    /**
     * Sorts by several properties with one direction for each; for example {"name","date"} with
     * {true,false} sorts by name A to Z, then newest date first within equal names.
     */
    public static void sortCollection(List collection, String[] property, boolean[] asc) {
        Collections.sort(collection, new MyComparator(property, asc));
    }
    
    /**
     * function retreives proper date pattern based on the Locale and combines
     * date with time - to have the date+time pattern.
     */
    public static SimpleDateFormat getDateTimeFormat(Locale locale) {
        // The pattern is the locale's date pattern, then a space, then its time pattern. A new
        // SimpleDateFormat is returned on each call because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(ABSDateUtils.getDatePattern(locale) + " " + ABSStringUtils.getTimePattern(locale), locale);
    }

    /**
     * function retreives proper date pattern based on the Locale
     */
    public static SimpleDateFormat getDateFormat(Locale locale) {
        return new SimpleDateFormat(ABSDateUtils.getDatePattern(locale), locale);
    }

    /**
     * function retreives proper time pattern based on the Locale
     */
    public static SimpleDateFormat getTimeFormat(Locale locale) {
        return new SimpleDateFormat(ABSStringUtils.getTimePattern(locale), locale);
    }

    /**
     * validates if dateStr is a valid date
     */
    public static boolean isValidDate(String dateStr) {
        return isValidDate(dateStr, false);
    }

    /**
     * The check parses the text with DATE_PATTERN and formats it again, and the input is valid
     * only if the round trip gives back the very same string.
     */
    public static boolean isValidDate(String dateStr, boolean emptyAllowed) {
        // Blank or null input is accepted only when emptyAllowed is set; otherwise a null input
        // makes parse throw, and the catch below returns false.
        if (emptyAllowed && (dateStr == null || "".equals(dateStr.trim()))) {
            return true;
        }
        try {
            // The formatter is created inside the method because SimpleDateFormat instances are
            // not thread-safe.
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);

            // The default lenient parsing turns impossible values into real dates, such as day 30
            // of February becoming a day in March, and accepts single-digit months. The
            // reformatted text then differs from the input, so those entries are rejected.
            String dateStr2 = DATE_FORMAT.format(DATE_FORMAT.parse(dateStr));
            return dateStr2.equals(dateStr);
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Leaves each element with at most one description: the one for lang, otherwise the one for
     * basicLang, otherwise a synthetic one built from the named property. The list is changed in
     * place and returned, and a null list gives a new empty list.
     */
    public static List prepareMLCollection(List collection, Language lang, Language basicLang, String property) {
        if (collection == null) {
            return new ArrayList();
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            // Every element must be a PersistentObjectDesc, or the cast throws a
            // ClassCastException.
            PersistentObjectDesc podesc = (PersistentObjectDesc) it.next();
            DescriptionObject dobj = null;
            // The lookup for lang runs before setAllDescriptions replaces the description list
            // with an empty one.
            dobj = podesc.getDescription(lang);
            podesc.setAllDescriptions(new ArrayList());
            if (dobj == null) {
                dobj = podesc.getDescription(basicLang);
            }
            // The property value is read through reflection and wrapped as a description with
            // language null. If the read fails, the exception is dropped and the element is left
            // with no description.
            if (dobj == null && property != null) {
                try {
                    String str = (String) PropertyUtils.getProperty(podesc, property);
                    dobj = new DescriptionObject('X', null, str);
                } catch (Exception ex) {
                }
            }
            if (dobj != null) {
                podesc.addDescription(dobj);
            }
        }
        return collection;
    }
    
    /**
     * This works like one pass of prepareMLCollection, but both language lookups run before the
     * description list is replaced, and the chosen description has its language set to null.
     */
    public static void prepareMLDescription(PersistentObjectDesc podesc, Language lang, Language basicLang, String property) {
        DescriptionObject dobj = null;
        dobj = podesc.getDescription(lang);
        if (dobj == null) {
            dobj = podesc.getDescription(basicLang);
        }
        podesc.setAllDescriptions(new ArrayList());
        if (dobj != null) {
            // With its language cleared, the kept description is no longer tied to lang or
            // basicLang.
            dobj.setLanguage(null);
        } else if (property != null) {
            try {
                String str = (String) PropertyUtils.getProperty(podesc, property);
                dobj = new DescriptionObject('X', null, str);
            } catch (Exception ex) {
            }
        }
        if (dobj != null) {
            podesc.addDescription(dobj);
        }
    }
    
    /**
     * Turns the report's SQL into a count query and runs it to check that the query executes; the
     * count itself is only logged. Only a ReportServerConnectionException is handled here; any
     * other exception reaches the caller.
     */
    public static boolean allowReportPreview(FacesContext facesContext, ReportEngineNew ren) throws Exception {
        try {
            String sql = PrintingEngineManager.getInstance().getSQL(ren);
            logger.warn("SQL Report1={}", sql);
            // Each '+' string literal becomes a literal holding a space, so x'+'y becomes x' 'y.
            // The search starts again from the beginning after every replacement.
            int plusIndex = sql.indexOf("'+'");
            while (plusIndex != -1) {
                sql = sql.substring(0, plusIndex) + "' '" + sql.substring(plusIndex + 3);
                plusIndex = sql.indexOf("'+'");
            }
            // The first pass of the loop already replaces every brace; the loop condition then
            // fails.
            while (sql.indexOf('{') != -1) {
                sql = sql.replace('{', ' ');
            }
            // The braces are blanked before this step, so the text "{fn UCASE(name)}" has already
            // become " fn UCASE(name) " and now becomes " UPPER(name) ".
            sql = sql.replace("fn UCASE", "UPPER");
            sql = sql.replace("fn YEAR", "YEAR");
            while (sql.indexOf('}') != -1) {
                sql = sql.replace('}', ' ');
            }
            logger.warn("SQL Report2={}", sql);

            sql = sql.replace("\r\n", " ");
            sql = sql.replace("\r", " ");
            sql = sql.replace("\n", " ");

            // Everything before the first " from " is replaced, so "SELECT a, b FROM t WHERE c=1"
            // becomes "select count(*) FROM t WHERE c=1". The line breaks were turned into spaces
            // above so that a FROM at the start of a line is still found. If there is no " from "
            // with a space on both sides, the SQL is sent unchanged.
            int idx2 = sql.toLowerCase().indexOf(" from ");
            if (idx2 > 0) {
                sql = "select count(*)" + sql.substring(idx2);
            }

            logger.warn("SQL Processed={}", sql);

            // Only the count query is run; if the SQL is invalid, the exception from here
            // propagates out of the method.
            long count = ProxyAppServer.getInstance().getApplicationAccessMgr(null).getResultSqlCount(sql);
            logger.warn("SQL Result={}", count);
        } catch (ReportServerConnectionException ex) {
            // The exception message is passed in the action slot, which the called overload does
            // not pass on, so the user sees the resource message for report server connection
            // failures.
            handleException(ex.getMessage(), ex, facesContext);
            return false;
        }
        return true;
    }
    
    /**
     * The rptFileName argument is matched against a fixed set of document report file names,
     * ignoring case.
     */
    private static boolean isDocumentReport(String rptFileName) {
        return rptFileName != null && (rptFileName.equalsIgnoreCase("Invoice.rpt")
                || rptFileName.equalsIgnoreCase("DirectInvoice.rpt")
                || rptFileName.equalsIgnoreCase("DirectInvoiceEU.rpt")
                || rptFileName.equalsIgnoreCase("ConsolidatedInvoice.rpt")
                || rptFileName.equalsIgnoreCase("WorkOrder.rpt")
                || rptFileName.equalsIgnoreCase("DeliveryNote.rpt")
                || rptFileName.equalsIgnoreCase("ConsignmentNote.rpt"));
    }
        
    public static boolean isAdvancedPreviewer(HttpSession session, ReportEngineNew ren) {
        //if we want for example to print Invoice+delivery
        //we will always use the old procedure - we will not allow advanced preview...
        String rptFileName = ren.getReportFileName();
        // Lowercasing is not required for the case-insensitive match; it only guards the value
        // before that check.
        if (rptFileName != null) {
            rptFileName = rptFileName.toLowerCase();
        }
        if (isDocumentReport(rptFileName)) return false;

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // A setting value of 2 enables the advanced previewer for every user. A value of 1 enables
        // it only for web users whose own previewer flag is 1, and any other value disables it.
        int ssPreviewerType = ProxyAppServer.getInstance().getIntegerSettingValue("WEBREPORTPREVIEWER");
        boolean advancedPreviewer = webUser != null && webUser.getWebReportPreviewer() == 1;

        // A missing web user counts as not choosing the advanced previewer, so only a setting of 2
        // can still return true.
        return ((ssPreviewerType == 1 && advancedPreviewer) || (ssPreviewerType == 2));
    }
    
    /**
     * Like the other allowReportPreview, but braced parameters are replaced with Oracle to_date
     * literals for the given dates. It always returns true, and any failure, including a
     * connection error, is thrown to the caller.
     */
    public static boolean allowReportPreview(String startDate, String endDate, ReportEngineNew ren) throws Exception {
            String sql = PrintingEngineManager.getInstance().getSQL(ren);

            logger.warn("SQL Report1={}", sql);

            // dates go into SQL literals, so quotes are doubled
            String safeStartDate = startDate == null ? null : startDate.replace("'", "''");
            String safeEndDate = endDate == null ? null : endDate.replace("'", "''");

            int plusIndex = sql.indexOf("'+'");
            while (plusIndex != -1) {
                sql = sql.substring(0, plusIndex) + "' '" + sql.substring(plusIndex + 3);
                plusIndex = sql.indexOf("'+'");
            }
            sql = sql.replace("fn UCASE", "UPPER");

            // each {...} pair is replaced alternately by the start and the end date
            StringBuilder sqlBuffer = new StringBuilder(sql);
            // Each pass fills the first braced span with the start date and the next one with the
            // end date. For example, "d between {p1} and {p2}" becomes "d between
            // to_date('<start>', 'yyyy-mm-dd') and to_date('<end>', 'yyyy-mm-dd')". Each span runs
            // from the first '{' to the first '}', so braces must not be nested.
            int startPosition = 0;
            int endPosition = 0;
            startPosition = sql.indexOf('{');
            endPosition = sql.indexOf('}');
            // The loop stops once the rebuilt SQL has no '{' left; an odd number of spans leaves
            // the last pass with only a start-date replacement.
            while (startPosition != -1) {

                startPosition = sql.indexOf('{');
                endPosition = sql.indexOf('}');
                if (startPosition != -1) {
                    // The dates are inserted as given, so they must already be in the yyyy-mm-dd
                    // form that to_date expects; a null date becomes the text 'null' inside the
                    // literal.
                    sqlBuffer.replace(startPosition, (endPosition + 1), "to_date('"+safeStartDate+"', 'yyyy-mm-dd')");
                }
                sql = sqlBuffer.toString();
                startPosition = sql.indexOf('{');
                endPosition = sql.indexOf('}');
                if (startPosition != -1) {
                    sqlBuffer.replace(startPosition, (endPosition + 1), "to_date('"+safeEndDate+"', 'yyyy-mm-dd')");
                }
                sql = sqlBuffer.toString();
            }

            logger.warn("SQL Report2={}", sql);

            sql = sql.replace("\r\n", " ");
            sql = sql.replace("\r", " ");
            sql = sql.replace("\n", " ");

            // This is the same count rewrite as in the other overload: everything before the first
            // " from " becomes select count(*).
            int idx2 = sql.toLowerCase().indexOf(" from ");
            if (idx2 > 0) {
                sql = "select count(*)" + sql.substring(idx2);
            }

            logger.warn("SQL Processed={}", sql);

            long count = ProxyAppServer.getInstance().getApplicationAccessMgr(null).getResultSqlCount(sql);
            logger.warn("SQL Result={}", count);
        return true;
    }

    /**
     * For example, "/pages/preferences/default.jsp" becomes "/pages/preferences/default.jsf".
     * Every "jsp" in the path is removed, "jsf" is added at the end, and every "//" is deleted.
     */
    public static String viewID (String url) {
        //updates the specified URL to a format like "/pages/preferences/default.jsf"
        return (url.replace("jsp", "")).concat("jsf").replace("//", "");
    }    
    public static void debugReportPrinting(ReportEngineNew ren) {
        // intentionally does nothing
    }    

    /**
     * Returns the persistent object id of the item whose value equals the given code, or null.
     */
    public static Object retreiveIdForAbsSelectItem(List<AbsSelectItem> collection, String code) {
        // The first match in list order wins; a null or empty list, or no item whose non-null
        // value equals code, gives null.
        if ((collection != null) && (!collection.isEmpty())) {
            for (AbsSelectItem s : collection) {
                if (s.getValue() != null) {
                    if (s.getValue().equals(code)) {
                         return s.getPersistentObjectId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the symbol of the current customer's currency ("$" for USD, otherwise empty)
     */
    public static String getCustomerCurrencySymbol() {
        // Any currency code other than USD gives an empty symbol.
        String currencyCode = Utils.getCurrentCustomer().getCurrency().getCode();

        if ("USD".equals(currencyCode)) {
            return "$";
        } else {
            return "";
        }
    }
    
    /**
     * Get product description based on scenario
     * 1. If Custom Description is not empty, use the Custom Description
     * 2. Otherwise use the description in the current web user language, falling back to the plant language
     *    (long description if SHOWLONGPRODUCTDESC is set)
     * 3. Otherwise use the custom code, then the product code
     * @param customer
     * @param plant
     * @param productDes
     * @return
     * @throws ServerArchipelException 
     */
    public static String getProductDescription(Customer customer, Plant plant, Product productDes) throws ServerArchipelException {
        // Order of precedence: a custom description from the customer's product list, then the
        // product description in the web user's or plant's language, then the customer's custom
        // code, then the product code. Only a null custom description falls through to the next
        // step.
        String description = null;
        String customDescription = null;
        ProductListPerCustomer plpc;
        Product product;
        
        // The -1L arguments and the long made from a null date are passed as given to the scan
        // manager's lookup.
        plpc = ProxyAppServer.getInstance().getScanMgr(null).getProductListPerCustomer(customer.getID(), productDes.getID(), -1L, -1L, ABSDateUtils.fromDateToLong(null));        
        // productDes supplies only the ID; the product is reloaded from the product manager, and
        // that fresh copy supplies the descriptions and the final code.
        product = (Product) ProxyAppServer.getInstance().getProductMgr(null).getProductInfo(productDes.getID());
        if (plpc != null) {
            customDescription = plpc.getCustomDescription();
        }
        // Even an empty custom description is used as it is, because only null is tested here.
        if (customDescription == null) {
                description = WEBUtilities.getProductDescriptionWebLanguage(plant, product);
        } else {
            description = customDescription;
        }
        // The custom code is used only when no description text was found and a product list entry
        // exists.
        if (description == null && plpc != null) {
            description = plpc.getCustomCode();
        }
        
        if (description == null) {
            description = product.getCode();
        }
        
        return description;
    }
    
    /**
     * This returns the product's description in the web user's language, or else in the plant's
     * language, or null if neither exists. The plant setting chooses between long and short
     * descriptions.
     */
    private static String getProductDescriptionWebLanguage(Plant plant, Product product) {
        String description = null;
        DescriptionObject dObj;
        DescriptionObject dObjPlant;
        // This plant-level boolean picks which description set is searched; both branches then use
        // the same two-language fallback.
        boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(plant, "SHOWLONGPRODUCTDESC");
        
        if (showLong) {
            // Get product description based on the current web user language
            dObj = product.getLongDescription(Utils.getCurrentWebUserLanguage());
            if (dObj != null && dObj.getDescription() != null) {
                description = dObj.getDescription();
            }
            // If current web user language is not in the same language with current plant setting, get the description on the setting language
            // This is just for products that are not fully translated
            if (description == null) {
                // A long description object with null text counts as missing, so the
                // plant-language long description is tried next.
                dObjPlant = product.getLongDescription(Utils.getWebUserPlantLanguage());
                if (dObjPlant != null && dObjPlant.getDescription() != null) {
                    description = dObjPlant.getDescription();
                }
            }
        } else {
            // Get product description based on the current web user language
            dObj = product.getDescription(Utils.getCurrentWebUserLanguage());
            if (dObj != null && dObj.getDescription() != null) {
                description = dObj.getDescription();
            }
            
            // If current web user language is not in the same language with current plant setting, get the description on the setting language
            // This is just for products that are not fully translated
            if (description == null) {
                // A short description with null text in the user's language is treated the same
                // way, and the plant language's short description is tried.
                dObjPlant = product.getDescription(Utils.getWebUserPlantLanguage());
                if (dObjPlant != null && dObjPlant.getDescription() != null) {
                    description = dObjPlant.getDescription();
                }
            }
        }
        
        return description;
    }
}
