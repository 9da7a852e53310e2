/*
 * Builds and holds, for each HTTP session, the portal's navigation menu from the web menu groups
 * stored in the session, and answers lookups against it. On construction buildMenuModel runs once.
 * Each dialog in each group becomes a menu item either through buildHtmlPanelMenuItem, which
 * resolves ordinary dialogs to a controller class by reflection, or through the BI path, which
 * checks customer rules and builds an external URL from session attributes. Groups left with no
 * items are dropped, and separators go only between kept groups. While building, getDialogAction
 * fills accessiblePages with reachable page paths, and searchMenuAutoComplete and
 * getWebMenuDialogById later walk the built model using the parameters stored on each item.
 */
package obvatia.webportal.model;

import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.CountOrderModel;
import obvatia.webportal.model.search.SearchedMenuItem;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omnifaces.util.Faces;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultSeparator;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuElement;
import org.primefaces.model.menu.MenuItem;
import org.primefaces.spark.component.menu.SparkMenu;
import org.primefaces.spark.component.menu.SparkMenuModel;

/**
 * Session bean implementation class MenuBean
 */
@Named
@SessionScoped
public class MenuBean extends AbstractBean {

    /**
     * Parameter names put on every menu item and read back by createSearchedMenuItem and
     * getWebMenuDialogById; the dialog ID key also serves as a flash attribute key.
     */
    public static final String KEY_WEB_MENU_DIALOG_CODE = "webMenuDialogCode";
    public static final String KEY_WEB_MENU_DIALOG_ID = "webMenuDialogId";
    public static final String KEY_DIALOG_ACTION = "dialogAction";

    /**
     * Used both as a menu item parameter and as a session attribute name for the BI address.
     */
    public static final String KEY_BI_URL = "biUrl";

    /**
     * Being transient, the menu is not written out if the session is serialized, so after
     * restoring it stays null until buildMenuModel or setMenu runs again.
     */
    private transient SparkMenu menu;
    /**
     * Keys are page paths, optionally followed by "," and a web menu dialog ID; values are dialog
     * descriptions, empty strings or null. It is filled at construction and during menu building,
     * and nothing here removes entries.
     */
    private HashMap<String, String> accessiblePages = new HashMap();

    @PostConstruct
    public void postConstruct() {
        logger.warn("MenuBean.initDefault");
        // These account pages are registered with empty descriptions before the menu is built,
        // independent of the menu configuration.
        accessiblePages.put("/pages/changeemail", "");
        accessiblePages.put("/pages/changepassword", "");
        accessiblePages.put("/pages/twofactorauth", "");

        // The group list comes from the session attribute "allWebMenuGroups" through an unchecked
        // cast; the returned list of dialog codes is discarded here.
        if (menu == null) {
            buildMenuModel((ArrayList<WebMenuGroup>) Utils.getSession().getAttribute("allWebMenuGroups"));
        }
    }

    /**
     * Replaces the menu and returns the code of every dialog in the groups, in first-seen order
     * and without duplicates, including dialogs that get no item. With no current customer it
     * returns an empty list and leaves the existing menu unchanged.
     */
    public ArrayList<String> buildMenuModel(ArrayList<WebMenuGroup> webMenuGroups) {

        Customer customer = Utils.getCurrentCustomer();

        if (customer == null) {
            return new ArrayList<String>(Collections.<String>emptyList());
        }

        ArrayList<String> visibleDialogs = new ArrayList<String>();

        // The common-customer flag is fetched once per build and shared by all BI items; if the
        // server call fails it is logged and false is used, so BI rule 5 hides and rule 6 shows.
        boolean existsCommonCustomer = false;
        try {
            existsCommonCustomer = ProxyAppServer.getInstance().getWebPortalMgr(null).existsCommonCustomer(customer.getID());
        } catch (ServerArchipelException e) {
            logger.error("", e);
        }

        // A fresh menu and model replace the previous ones, so a rebuild never keeps items from an
        // earlier build.
        menu = new SparkMenu();
        menu.setModel(new SparkMenuModel());

        // True until a group is added, so a separator goes before every kept group except the
        // first.
        boolean firstMenuGroup = true;

        for (WebMenuGroup wmg : webMenuGroups) {
            logger.debug("MenuGroup: {}", wmg.getStrDescription());

            // Group IDs become component ids, e.g. group 12 gives "WebMenuGroup-12".
            DefaultSubMenu panelMenuGroup = DefaultSubMenu.builder().label(wmg.getStrDescription()).build();
            panelMenuGroup.setId("WebMenuGroup-" + wmg.getID());

            MenuItem panelMenuItem;
            for (WebMenuDialog wmd : wmg.getAllMenuDialogs()) {

                // Every dialog code is recorded, even if its item is filtered out below; the
                // contains check keeps a dialog that sits in two groups from being listed twice.
                if (visibleDialogs != null && !visibleDialogs.contains(wmd.getDialog().getCode())) {
                    visibleDialogs.add(wmd.getDialog().getCode());
                }

                panelMenuItem = null;
                String dialogCode = wmd.getDialog().getCode();
                // BI dialogs must pass all three checks; because && short-circuits, the
                // invoice-frequency check, which calls the server, runs only after the first two
                // pass.
                if ("WebBIContent".equals(dialogCode)) {
                    if (customer != null
                            && checkShowForMenuItem(wmd, customer)
                            && checkBiWebPortalContent(wmd, customer, existsCommonCustomer)
                            && checkIfCustomerInvoiceFrequencyIsForWebMenuDialog(wmd, customer)) {
                        // getBiEncryptedId can return null, and the builder then returns null, so
                        // no item is added.
                        panelMenuItem = buildHtmlPanelMenuItemForBiAnalysis(wmd, getBiEncryptedId(wmd, customer));
                    }
                } else {
                    panelMenuItem = buildHtmlPanelMenuItem(wmd);
                }

                if (panelMenuItem != null) {
                    panelMenuGroup.getElements().add(panelMenuItem);
                }
            }

            // Empty groups are skipped entirely; e.g. groups A (items), B (none), C (items)
            // produce A, separator, C.
            if (panelMenuGroup.getElements() != null && !panelMenuGroup.getElements().isEmpty()) {

                if (!firstMenuGroup) {
                    menu.getModel().getElements().add(new DefaultSeparator());
                }

                menu.getModel().getElements().add(panelMenuGroup);
                firstMenuGroup = false;
            }
        }
        return visibleDialogs;
    }

    /**
     * Returns true unless the dialog is limited to residential or garment customers and the
     * customer's internet options lack that portal; when both flags are set, both portals are
     * required.
     */
    private boolean checkShowForMenuItem(WebMenuDialog wmd, Customer cust) {
        CustomerInternetOptions cio = cust.getCustomerInternetOptions();
        boolean showDialog = true;
        if (wmd.isShowForResidentialCustOnly()) {
            showDialog = showDialog && cio.isResidentialWebPortal();
        }
        if (wmd.isShowForGarmentCustOnly()) {
            showDialog = showDialog && cio.isGarmentsWebPortal();
        }
        return showDialog;
    }

    /**
     * Checks the BI web portal content rule and determines if the item should be visible.
     */
    private boolean checkBiWebPortalContent(WebMenuDialog wmd, Customer cust, boolean existsCommonCustomer) {
        boolean visible;

        // The debtor is dereferenced only by rules 1, 2 and 7; the other rules never touch it.
        Debtor debtor = cust.getDebtor();

        // Rule 0 always shows; 1 needs the customer to be its own debtor and 2 the opposite; 3 and
        // 4 need the master-account value to equal or differ from 2; 5 and 6 need a common
        // customer to exist or not; 7 combines no common customer, not its own debtor and a
        // master-account value other than 2; any other value hides.
        switch (wmd.getBiWebPortalContent()) {
            case 0:
                visible = true;
                break;
            case 1:
                visible = (cust.getID() == debtor.getID());
                break;
            case 2:
                visible = (cust.getID() != debtor.getID());
                break;
            case 3:
                visible = (cust.getUseMasterAccount() == 2);
                break;
            case 4:
                visible = (cust.getUseMasterAccount() != 2);
                break;
            case 5:
                visible = (existsCommonCustomer);
                break;
            case 6:
                visible = (!existsCommonCustomer);
                break;
            case 7:
                visible = (!existsCommonCustomer) && (cust.getID() != debtor.getID()) && (cust.getUseMasterAccount() != 2);
                break;
            default:
                visible = false;
                break;
        }

        return visible;
    }

    /**
     * Checks whether the customer has InvoiceFrequency which is configured for specific WebMenuDialog.
     *
     * @param webMenuDialog Selected WebMenuDialog
     * @param customer      Selected customer
     * @return Returns "true" if WebMenuDialog supports customer InvoiceFrequency or returns "false" in the other case.
     */
    public boolean checkIfCustomerInvoiceFrequencyIsForWebMenuDialog(WebMenuDialog webMenuDialog, Customer customer) {
        List<Long> webMenuDialogInvFrequencyIDs = new ArrayList<>();
        try {
            // A failed server lookup hides the item rather than showing it.
            webMenuDialogInvFrequencyIDs = ProxyAppServer.getInstance().getApplicationAccessMgr(null).getInvoiceFrequencyIDsForWebMenuDialogID(webMenuDialog.getID());
        } catch (ServerArchipelException e) {
            return false;
        }
        if (webMenuDialogInvFrequencyIDs == null || webMenuDialogInvFrequencyIDs.isEmpty()) {
            //not configured WebMenuDialogInvoiceFrequency value for any WebMenuDialog
            return true;
        }
        // Shown when any configured ID equals the customer's invoice frequency ID, e.g. configured
        // [3, 7] with customer frequency 7 gives true; the customer's invoice frequency must be
        // non-null here.
        return webMenuDialogInvFrequencyIDs.parallelStream().anyMatch(invoiceFrequencyID -> invoiceFrequencyID == customer.getInvoiceFrequency().getID());
    }

    /**
     * The BI filter picks whose encrypted ID goes into the URL: 0 and 4 the customer itself, 1 its
     * debtor, 2 its master account, 3 its common customer. Any other value, or a missing related
     * customer, gives null, which suppresses the BI item.
     */
    private String getBiEncryptedId(WebMenuDialog wmd, Customer customer) {
        Customer c;
        switch (wmd.getBiFilter()) {
            case 0:
                c = customer;
                break;
            case 1:
                c = customer.getDebtor();
                break;
            case 2:
                c = customer.getMasterAccount();
                break;
            case 3:
                c = customer.getCommonCustomer();
                break;
            case 4:
                c = customer;
                break;
            default:
                c = null;
                break;
        }
        return c == null ? null : c.getEncryptedId();
    }

    /**
     * Case-insensitive substring test, e.g. "inv" matches "Invoices"; null or blank search text
     * matches everything, while a null value matches only blank search text.
     */
    private boolean match(String searchText, String value) {
        if (searchText != null && !"".equals(searchText.trim())) {
            return value != null && value.toLowerCase().contains(searchText.toLowerCase());
        } else {
            return true;
        }
    }

    /**
     * The four account dialog codes never get a menu item; other dialogs are dropped when
     * isDialogVisible rejects them outside development or when no controller class is found for
     * them.
     */
    private MenuItem buildHtmlPanelMenuItem(WebMenuDialog wmd) {
        if (wmd.getDialog().getCode().equals("WebChangeCustomer")) {
            return null;
        }
        if (wmd.getDialog().getCode().equals("WebLogOff")) {
            return null;
        }
        if (wmd.getDialog().getCode().equals("WebChangeEmail")) {
            return null;
        }
        if (wmd.getDialog().getCode().equals("WebChangePassword")) {
            return null;
        }
        //check if dialog is visible
        boolean isVisible = isDialogVisible(wmd.getDialog().getCode());
        // In the development environment hidden dialogs still get items, so the visibility rules
        // take effect only outside it.
        if (!isVisible && !UtilsController.isDevelopmentEnvironment()) {
            String warningMessage = Utils.translate("error.login.dialog_not_visible");
            logger.warn("{} {}", warningMessage, wmd.getDialog().getCode());
            return null;
        }
        // Besides resolving the controller class name, this registers the controller's main page
        // in accessiblePages, tagged with this dialog's ID.
        String dialogAction = getDialogAction(wmd, wmd.getDialog().getCode());
        if (dialogAction == null) {
            String warningMessage = Utils.translate("error.login.dialog_not_implemented");
            logger.warn("{} {}", warningMessage, wmd.getDialog().getCode());
            return null;
        }

        // The item posts to menuController.processAction without Ajax and immediately, carrying
        // the dialog ID, code and controller class name as parameters.
        DefaultMenuItem panelMenuItem = DefaultMenuItem.builder().value(wmd.getDialog().getDescription()).build();
        panelMenuItem.setCommand("#{menuController.processAction}");
        panelMenuItem.setAjax(false);
        panelMenuItem.setImmediate(true);
        panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
        panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_CODE, wmd.getDialog().getCode());
        panelMenuItem.setParam(KEY_DIALOG_ACTION, dialogAction);
        // Each item built overwrites this flash attribute, so after a build it holds the ID of the
        // last item made.
        Faces.setFlashAttribute(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));

        // The unique id comes from the current view root, so building needs an active FacesContext
        // with a view.
        String id = FacesContext.getCurrentInstance().getViewRoot().createUniqueId();
        panelMenuItem.setId(id);

        return panelMenuItem;
    }

    /**
     * Constructs the url for bi content type.
     */
    private String[] getBiUrl(WebMenuDialog wmd, String encryptedCustomerId) {
        // Returns {full URL, scheme-host-port base}, or an empty array when the analysis path or
        // encrypted ID is missing or the URL cannot be built.
        String bi = wmd == null ? null : wmd.getBiAnalysis();

        if (bi == null || encryptedCustomerId == null) {
            return new String[0];
        }

        String urlStr = null;

        HttpSession session = Utils.getSession();

        // These BI connection attributes must be in the session: the casts to boolean and int
        // unbox, so a missing one throws NullPointerException.
        boolean biViaSecureHttp = (boolean) session.getAttribute("BIVIASECUREHTTP");
        String biServerName = (String) session.getAttribute("BISERVERNAME");
        int biServerPort = (int) session.getAttribute("BISERVERPORT");
        String rootPath = (String) session.getAttribute("BIROOTPATH");
        // The root path is forced to end in "/" so that root plus analysis path joins correctly,
        // e.g. "/shared" and "Reports/Sales" give "/shared/Reports/Sales".
        if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
        String biUser = (String) session.getAttribute("BIUSERNAME");
        String biPassword = (String) session.getAttribute("BIPASSWORD");
        // The attribute's text is compared with "1", ignoring case; a missing attribute becomes
        // the text "null" and disables the language parameter.
        boolean useBIWebUserLanguage = "1".equalsIgnoreCase("" + session.getAttribute("BIUSEWEBUSERLANGUAGE"));

        //remove leading "/"
        while (bi.startsWith("/")) {
            // All leading slashes are stripped, e.g. "//Reports/x" becomes "Reports/x", so the
            // join with the root path has no double slash.
            bi = bi.substring(1, bi.length());
        }

        String urlStrBase = null;
        URI uri = null;
        URL url = null;
        try {
            String path = "";
            // Content type 0 uses the analytics endpoint; type 1 uses the visualization page and
            // prefixes the root with "/@Catalog", e.g. "/shared/" becomes "/@Catalog/shared/";
            // other values are logged and leave the path empty.
            switch (wmd.getBiContentType()) {
                case 0: // olap
                    path = "/analytics/saw.dll";
                    break;
                case 1: // viz
                    path = "/dv/ui/project.jsp";
                    rootPath = "/@Catalog" + rootPath;
                    break;
                default:
                    logger.error("Invalid BI Content type: {}", wmd.getBiContentType());
            }
            // The filter column: for type 0 it follows the BI filter (0 or unknown values keep the
            // ship-to Web Portal ID), and other content types use the plain "Web Portal ID".
            String p2Column = "\"Ship To Main Info\".\"Web Portal ID\"";
            if (wmd.getBiContentType() == 0) {
                switch (wmd.getBiFilter()) {
                    case 1:
                        p2Column = "\"Ship To Main Info\".\"Bill to Web Portal ID\"";
                        break;
                    case 2:
                        p2Column = "\"Ship To Main Info\".\"Master Account Web Portal ID\"";
                        break;
                    case 3:
                        p2Column = "\"Ship To Main Info\".\"Common Customer Web Portal ID\"";
                        break;
                    case 4:
                        p2Column = "\"Main Info\".\"Related Customer Web Portal ID\"";
                }
            } else {
                p2Column = "Web Portal ID";
            }

            // The "fd" option is appended only when the print/export option is 0.
            String printExport = wmd.getOptionsPrintExport() == 0 ? "&Options=fd" : "";

            // The action shows the analysis's prompts first when the dialog asks for it, otherwise
            // it navigates straight to the content.
            String actionValue = wmd.isBiShowPrompt() ? "Prompt" : "Navigate";
            // The "useOAS" context parameter chooses the query layout and is false when absent.
            // Under it no credentials are sent and an unknown content type leaves the query empty;
            // otherwise the query carries the BI user and password and hides the main bar.
            boolean useOAS = Boolean.parseBoolean(FacesContext.getCurrentInstance().getExternalContext().getInitParameter("useOAS"));
            String query = "";
            if (useOAS) {
                switch (wmd.getBiContentType()) {
                    case 0: // olap
                        query = "Go" + "&Path=" + rootPath + bi + "&Action=" + actionValue
                                + "&P0=1&P1=eq&P2=" + p2Column + "&P3=" + encryptedCustomerId
                                + printExport;
                        break;
                    case 1: // viz
                        query = "pageid=visualAnalyzer" + "&reportmode=full" + "&reportpath=" + rootPath + bi
                                + "&p1n=" + p2Column + "&p1v=" + encryptedCustomerId
                                + "&viewermode=true" + "&noheader=true";
                        break;
                    default:
                        logger.error("Invalid BI Content type: {}", wmd.getBiContentType());
                }
            } else {
                query = "Go" + "&NQUser=" + biUser + "&NQPassword=" + biPassword + "&Path=" + rootPath + bi + "&Action=" + actionValue
                        + "&P0=1&P1=eq&P2=" + p2Column + "&P3=" + encryptedCustomerId
                        + printExport
                        + "&hideMainBar=true";
            }
            if (useBIWebUserLanguage) {
                String webUserLocale = "" + session.getAttribute("webUserLocale");
                // Only the first two characters of the locale are sent, e.g. "de_CH" gives
                // "&Lang=de".
                if (webUserLocale != null && webUserLocale.length() > 1) {
                    query += "&Lang=" + webUserLocale.substring(0, 2);
                }
            }

            // The base URL holds only scheme, host and port. The multi-argument URI constructors
            // percent-encode illegal characters such as the spaces and quotes in column names,
            // while "&" and "=" stay as query separators.
            uri = new URI(biViaSecureHttp ? "https" : "http", null, biServerName, biServerPort, null, null, null);
            url = uri.toURL();
            urlStrBase = url.toString();

            uri = new URI(biViaSecureHttp ? "https" : "http", null, biServerName, biServerPort, path, query, null);
            url = uri.toURL();
            urlStr = url.toString();
        } catch (MalformedURLException | URISyntaxException e) {
            logger.error("", e);

            urlStr = null;
            urlStrBase = null;
        }
        // the BI password must not end up in the log
        logger.debug("BI URL: {}", urlStr == null ? null : urlStr.replaceAll("NQPassword=[^&]*", "NQPassword=****"));

        if (urlStr == null) {
            return new String[0];
        } else {
            String[] urlStrs = new String[2];
            urlStrs[0] = urlStr;
            urlStrs[1] = urlStrBase;
            return urlStrs;
        }
    }

    private DefaultMenuItem buildHtmlPanelMenuItemForBiAnalysis(WebMenuDialog wmd, String encryptedCustomerId) {
        // Returns null, so no item is added, when there is no encrypted ID or no URL could be
        // built.
        if (encryptedCustomerId == null) {
            return null;
        }

        String biUrl = null;
        String[] s = getBiUrl(wmd, encryptedCustomerId);
        if (s != null && s.length == 2) {
            biUrl = s[0];
        }

        if (biUrl == null) {
            return null;
        }

        // Each BI dialog registers the BI content page with its own ",ID" suffix and its
        // description.
        if (!accessiblePages.containsValue("/pages/costinfo/bicontent")) {
            accessiblePages.put("/pages/costinfo/bicontent," + wmd.getID(), (wmd.getDialog() != null ? wmd.getDialog().getDescription() : ""));
        }

        DefaultMenuItem panelMenuItem = DefaultMenuItem.builder().value(wmd.getDialog().getDescription()).build();
        panelMenuItem.setCommand("#{menuController.processAction}");
        panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
        panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_CODE, String.valueOf(wmd.getDialog().getCode()));
        // The action is resolved from the code "WebBIContent" without a dialog, so any page it
        // registers has no ID suffix and a null description.
        panelMenuItem.setParam(KEY_DIALOG_ACTION, getDialogAction("WebBIContent"));
        panelMenuItem.setParam(KEY_BI_URL, biUrl);

        // Each BI item overwrites this session attribute, so after a build it holds the URL of the
        // last BI item.
        Faces.setSessionAttribute(KEY_BI_URL, biUrl);
        Faces.setFlashAttribute(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
        panelMenuItem.setImmediate(true);
        panelMenuItem.setAjax(false);

        return panelMenuItem;
    }

    /**
     * Visibility rules keyed by dialog code; codes not listed default to visible and the four
     * account codes are always hidden. The session must hold a non-null "webuser", which is read
     * before the customer null check.
     */
    public boolean isDialogVisible(String dialogCode) {
        if (dialogCode.equals("WebChangeCustomer") || dialogCode.equals("WebLogOff") || dialogCode.equals("WebChangeEmail") || dialogCode.equals("WebChangePassword")) {
            return false;
        }

        boolean visible;

        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        List<WEBUserCustomer> allWebUserCustomers = webUser.getAllCustomers();

        if (customer == null) {
            return false;
        }

        //Budget Control options
        boolean useBudgetControlReallocate = (boolean) session.getAttribute("budgetcontrolrealloc");
        boolean useBudgetControl = (boolean) session.getAttribute("useBudgetControl");

        // The count order model is dereferenced only for WebConfirmStockOrder, after the read-only
        // and option checks pass.
        CountOrderModel countOrderModel = (CountOrderModel) session.getAttribute("countordermodel");
        boolean showARInfoOnWeb = (boolean) session.getAttribute("SHOWARINFOONWEB");
        String configuredDocumentFilePath = ServletInitParams.getInstance().getDocumentFilePath();
        boolean useWebLinenAssistantWeekReport = (boolean) session.getAttribute(Constants.KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT);
        boolean isWebCheckPointScan = (boolean) session.getAttribute(Constants.KEY_WEBSCANRESIDENTIAL);
        boolean hasContactManager = session.getAttribute(Constants.KEY_CONTACTMANAGER_MODULE) == null ? false : (boolean) session.getAttribute(Constants.KEY_CONTACTMANAGER_MODULE);

        switch (dialogCode) {
            case "WebBudgetEntry":
            case "WebBudgetEntryPerWeek":
            case "WebBudgetEntryPerPeriod":
                visible = (useBudgetControl) || (useBudgetControlReallocate);
                break;
            case "WebRptProportionsDeliveredQty":
                visible = !webUser.isReadOnly()
                        && (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer.getCustomerInternetOptions().isStockCountWebPortal());
                break;
            case "WebStockCountOrder":
                visible = !webUser.isReadOnly()
                        && customer.getCustomerInternetOptions().isStockCountWebPortal()
                        && customer.getCustomerInternetOptions().isCountOrderFunction();
                break;
            case "WebConfirmStockOrder":
                visible = !webUser.isReadOnly()
                        && customer.getCustomerInternetOptions().isStockCountWebPortal()
                        && customer.getCustomerInternetOptions().isCountOrderFunction()
                        && countOrderModel.isUseRoute();
                break;
            case "WebMaintainDelStandards":
            case "WebEnterPlannedData":
                visible = customer.getCustomerInternetOptions().isMaintainStdDeliv();
                break;
            case "WebMaintainNormStockLevels":
                visible = customer.getCustomerInternetOptions().isMaintainStockLevels();
                break;
            case "WebRptBlankOrderForm":
            case "WebRptOrder":
            case "WebRptDeliveredProducts":
                visible = customer.getCustomerInternetOptions().isStockCountWebPortal();
                break;
            case "WebAllocateDeliveries":
            case "WebRptAllocationSheet":
                visible = customer.getAllocationMethod() != 0;
                break;
            case "WebConsignmentNotes":
                visible = customer.getConsignmentNoteLevel() > 0;
                break;
            case "WebLinenAssistantQtyPerWeek":
                visible = useWebLinenAssistantWeekReport;
                break;
            case "WebWearer":
            case "WebRptWearer":
            case "WebRptWearerInventory":
            case "WebGarmentOrder":
            case "WebRptGarmentOrders":
            case "WebGarment":
            case "WebLocker":
            case "WebRptGarmperWearer":
            case "WebRptScansperWearer":
            case "WebRptWearerInscanDate":
                visible = customer.getCustomerInternetOptions().isGarmentsWebPortal();
                break;
            case "WebPatientDaysAndInpatientAdmission":
                visible = !webUser.isReadOnly() && useBudgetControl;
                break;
            case "WebReportDeliveryQuantitiesPerDay":
                visible = !webUser.isReadOnly()
                        && (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer.getCustomerInternetOptions().isStockCountWebPortal());
                break;
            case "WebCheckPointScan":
                visible = !webUser.isReadOnly() && customer.getCustomerResidentialSettings() != null
                        && customer.getCustomerInternetOptions().isResidentialWebPortal() && isWebCheckPointScan;
                break;
            case "WebFinancialDetails":
            case "WebStatements":
            case "WebPayments":
                // Financial dialogs need the AR info flag and a customer that is its own debtor.
                visible = showARInfoOnWeb && (customer.getID() == customer.getDebtor().getID());
                break;
            case "WebInvoices":
                visible = true;
                break;
            case "WebCustomInformation":
                visible = webUser.isLaundryRepresent() || webUser.isCustomInfoAccess() || webUser.isUserFolderAccess() || webUser.isSecureFolderAccess();
                break;
            case "WebGenericDocuments":
                visible = configuredDocumentFilePath != null && !configuredDocumentFilePath.trim().isEmpty();
                break;
            case "WebConfirmOrderByDate":
            case "WebOrderByDate":
                visible = !webUser.isReadOnly() && customer.getCustomerInternetOptions().isOrderByDateWebPortal();
                break;
            case "WebClient":
            case "WebResidentialGarments":
            case "WebRooms":
            case "WebRptResidItemsPerClient":
            case "WebRptClientDeliveryNotes":
            case "WebRptClients":
                visible = customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal();
                break;
            case "WebTakeResidetialItemsOutOfCirculation":
            case "WebRptCostSpecPerClient":
            case "WebMoveItemToClient":
                visible = !webUser.isReadOnly() && customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal();
                break;
            case "WebRptResidentialCheckpointScans":
                visible = customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly() && isWebCheckPointScan;
                break;
            case "WebAssignItems":
                visible = customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly();
                break;
            case "WebGarmentOrderApproval":
                // Approval is shown when any of the web user's customers, not just the current
                // one, has an approver value above zero.
                visible = allWebUserCustomers.stream().anyMatch(uc -> uc.getWorkOrderApprover() > 0);
                break;
            case "WebContacts":
                visible = hasContactManager && customer.getCustomerInternetOptions().isContactsWebPortal();
                break;
            case "WebAddContact":
                visible = hasContactManager && !webUser.isReadOnly() && webUser.getAllowCreateContacts() == 1 && customer.getCustomerInternetOptions().isContactsWebPortal();
                break;
            default:
                // Unlisted codes are visible; whether they get an item still depends on finding a
                // controller class.
                visible = true;
                break;
        }
        return visible;
    }

    /**
     * Without a dialog, a registered page gets no ID suffix and a null description.
     */
    private String getDialogAction(String code) {
        return getDialogAction(null, code);
    }

    private String getDialogAction(WebMenuDialog wmd, String code) {
        // The class name drops the first three characters of the code and adds "Action", e.g.
        // "WebInvoices" gives "InvoicesAction"; a code shorter than three characters throws.
        // Packages are tried in order and the first fitting class wins.
        String initClass = code.substring(3) + "Action";
        String packages[] = {
                "obvatia.webportal.controller",  // path to search controllers
                "obvatia.webportal.controller.billing",
                "obvatia.webportal.controller.contact",
                "obvatia.webportal.controller.costinfo",
                "obvatia.webportal.controller.delivery",
                "obvatia.webportal.controller.garment",
                "obvatia.webportal.controller.linen",
                "obvatia.webportal.controller.pwbresidential"
        };

        for (int i = 0; i < packages.length; i++) {
            try {
                String dialogAction = packages[i] + "." + initClass;
                Class<?> clazz = Class.forName(dialogAction);

                // A class of the right name that is not a menu controller, or lacks the main-page
                // annotation, is skipped and the search goes on in the next package.
                if (!AbstractMenuItemController.class.isAssignableFrom(clazz)) {
                    logger.warn("Class {} is not a type of AbstractMenuItemController class and can't be added in the menu.", clazz);
                    continue;
                }

                AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
                if (mainPage == null) {
                    continue;
                }

                if (!accessiblePages.containsValue(mainPage.value())) {
                    // The main page is recorded, suffixed with "," and the dialog ID when a dialog
                    // is given, e.g. page "/pages/invoices" and ID 42 give the key
                    // "/pages/invoices,42".
                    accessiblePages.put(mainPage.value() + (wmd != null ? "," + wmd.getID() : ""), (wmd != null ? wmd.getDialog().getDescription() : null));
                }
                // The fully qualified class name is the action value placed on the menu item.
                return dialogAction;
            } catch (ClassNotFoundException ex) {
                // not in this package, try the next one
            }
        }
        // Null means no controller was found; callers then drop the item.
        return null;
    }

    public SparkMenu getMenu() {
        return menu;
    }

    public void setMenu(SparkMenu menu) {
        this.menu = menu;
    }

    /**
     * Searches the labels of items inside the menu's submenus and returns matches sorted by label;
     * a null or blank query returns an empty list, and the menu must already be built.
     */
    public List<SearchedMenuItem> searchMenuAutoComplete(String query) {
        Set<SearchedMenuItem> results = new LinkedHashSet<>();
        List<SearchedMenuItem> list = new ArrayList<>();

        if (query == null || query.trim().isEmpty()) {
            list.addAll(results);
            return list;
        }

        DefaultMenuItem mi;
        ArrayList<DefaultMenuItem> listMenuItemsFound = new ArrayList<>();

        List<MenuElement> menuElements = menu.getModel().getElements();
        if (menuElements != null) {
            for (MenuElement e : menuElements) {
                if (e instanceof DefaultSubMenu) {
                    DefaultSubMenu subMenu = (DefaultSubMenu) e;
                    List<MenuElement> submenuElements = subMenu.getElements();
                    if (submenuElements != null) {
                        for (int k = 0; k < submenuElements.size(); k++) {
                            MenuElement sme = submenuElements.get(k);
                            if (sme instanceof DefaultMenuItem) {
                                mi = (DefaultMenuItem) sme;
                                if (match(query, mi.getValue().toString())) {
                                    listMenuItemsFound.add(mi);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Labels are compared in natural String order, which is case-sensitive, so "Zones" sorts
        // before "invoices".
        Collections.sort(listMenuItemsFound, (DefaultMenuItem mi1, DefaultMenuItem mi2) -> {
            return mi1.getValue().toString().compareTo(mi2.getValue().toString());
        });

        SearchedMenuItem si = null;
        for (DefaultMenuItem item : listMenuItemsFound) {
            si = createSearchedMenuItem(item);
            if (si != null) {
                // The LinkedHashSet keeps the sorted order and drops entries that
                // SearchedMenuItem's equals treats as equal.
                results.add(si);
            }
        }

        list.addAll(results);
        return list;
    }

    /**
     * Items without a dialog action parameter give null and are left out of search results; the
     * dialog ID is parsed as a long and the code is optional.
     */
    public SearchedMenuItem createSearchedMenuItem(DefaultMenuItem mi) {
        Map<String, List<String>> mapa = mi.getParams();

        List<String> params = mapa.get(MenuBean.KEY_DIALOG_ACTION);
        if (params == null || params.isEmpty()) {
            return null;
        }

        List<String> params1 = mapa.get(MenuBean.KEY_WEB_MENU_DIALOG_ID);
        List<String> params2 = mapa.get(MenuBean.KEY_WEB_MENU_DIALOG_CODE);

        SearchedMenuItem si = new SearchedMenuItem();
        si.setTitle(mi.getValue().toString());
        si.setAction(params.get(0));
        if (params1 != null && !params1.isEmpty()) {
            si.setWebMenuDialogId(Long.parseLong(params1.get(0)));
        }
        if (params2 != null && !params2.isEmpty()) {
            si.setWebMenuDialogCode(params2.get(0));
        }

        return si;
    }

    /**
     * Returns the first submenu item whose dialog ID parameter equals the given ID, or null; items
     * placed directly in the model and items without that parameter are ignored.
     */
    public DefaultMenuItem getWebMenuDialogById(long id) {

        List<MenuElement> menuElements = menu.getModel().getElements();
        if (menuElements != null) {
            for (MenuElement e : menuElements) {
                if (e instanceof DefaultSubMenu) {
                    DefaultSubMenu subMenu = (DefaultSubMenu) e;
                    List<MenuElement> submenuElements = subMenu.getElements();
                    if (submenuElements != null) {
                        for (int k = 0; k < submenuElements.size(); k++) {
                            MenuElement sme = submenuElements.get(k);
                            if (sme instanceof DefaultMenuItem) {
                                DefaultMenuItem mi = (DefaultMenuItem) sme;

                                Map<String, List<String>> mapa = mi.getParams();

                                List<String> params = mapa.get(MenuBean.KEY_WEB_MENU_DIALOG_ID);
                                if (params == null || params.isEmpty()) {
                                    continue;
                                }

                                if (id == Long.parseLong(params.get(0))) {
                                    return mi;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the live map, so changes made by callers affect this bean's map.
     */
    public HashMap<String, String> getAccessiblePages() {
        return accessiblePages;
    }
}
