/*
 * Turns a menu selection, given as a fully qualified class name called a dialog action, into a
 * navigation outcome. It does this by calling that class's static `initDefault` through
 * reflection, or by falling back to `MainServlet.navigateRedirect`. When a page is found from a
 * menu click, `menuActionListener` records the chosen dialog id, dialog code and BI URL in the
 * session and flash scope. It then compares the server license version with the one stored in the
 * session and logs the web user action. A selected search result is kept in
 * `currentSearchMenuItem`, which also supplies values when the request lacks them. The visibility
 * methods read session attributes only.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.search.SearchedMenuItem;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ABSAnnotationException;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Utils;

import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.omnifaces.util.Faces;
import org.primefaces.event.MenuActionEvent;
import org.primefaces.model.menu.DefaultMenuItem;

@Named
@SessionScoped
@AbsUtillityController
public class MenuController extends AbstractController {

    /**
     * Search result chosen by the user; `processActionFromSearchMenu` opens it, and
     * `menuActionListener` uses it when request parameters are absent.
     */
    private SearchedMenuItem currentSearchMenuItem;
    
    @Inject
    private LoginController loginController;

    /**
     * Passes `fromSearch` as true, so `menuActionListener` does not run here. It keeps the text
     * before the first '?' and appends ".xhtml", so "/pages/x?faces-redirect=true" gives
     * "/pages/x.xhtml". It returns null when there is no '?' or the '?' is the first character.
     */
    public String processDialogAction(String dialogAction) {
        String link = processDialog(dialogAction, true);
        if(link == null) {
            return null;
        }
        int i = link.indexOf('?');
        if(i > 0) {
            return link.substring(0, i).concat(".xhtml");
        }
        return null;
    }
    
    public String processDialog(String dialogAction) {
        return processDialog(dialogAction, false);
    }
    
    public String processDialog(String dialogAction, boolean fromSearch) {
        String page = null;
        // An empty action skips all work and yields null.
        if(!"".equals(dialogAction)) {
            logger.info("\tMENU ACTION: trying to open screen for '{}' bean", dialogAction);
            try {
                Class<?> clazz = Class.forName(dialogAction);
                try {
                    // `initDefault` must be public with no parameters, and it is invoked with no
                    // target object, so it is called as a static method whose return value is the
                    // outcome.
                    Method method = clazz.getMethod("initDefault", (Class[]) null);
                    page = (String) method.invoke(null);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    // If `initDefault` is missing, not accessible, or throws, the class's own
                    // redirect outcome is used instead.
                    page = MainServlet.navigateRedirect(clazz);
                }
            } catch (SecurityException | IllegalArgumentException | ClassNotFoundException | ABSAnnotationException e) {
                // On these failures `page` stays null, so no navigation happens and the listener
                // is not called.
                logger.error("\tPROBLEM: trying to open screen for '{}' bean", dialogAction, e);
            }
            if(page != null && !fromSearch) {
                menuActionListener();
            }
        }
        return page;
    }

    /**
     * Only PrimeFaces menu events are handled. The item must be a `DefaultMenuItem` whose
     * "dialogAction" parameter holds the class name, and only its first value is used.
     */
    public String processAction(ActionEvent event) {
        MenuActionEvent menuActionEvent  = event instanceof MenuActionEvent ? (MenuActionEvent) event : null;
        if(menuActionEvent == null) {
            logger.info("\tMENU ACTION: CANNOT invoke menu action!");
            return null;
        }
        DefaultMenuItem itm = (DefaultMenuItem) menuActionEvent.getMenuItem();
        Map<String, List<String>> mapa = itm.getParams();
        List<String> params = mapa.get("dialogAction");
        String dialogAction = params.get(0);
        return processDialog(dialogAction);
    }

    public void processActionFromSearchMenu() {
        if(currentSearchMenuItem != null) {
            ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
            // Uses the non-search overload, so `menuActionListener` runs first and fills the
            // session attributes before the redirect.
            String page = processDialog(currentSearchMenuItem.getAction());
            if(page != null) {
                String str = context.getRequestParameterMap().get("webMenuDialogId");
                if(str == null && currentSearchMenuItem != null) {
                    str = String.valueOf(currentSearchMenuItem.getWebMenuDialogId());
                }
                // Put in flash scope so the id survives the redirect that follows.
                Faces.setFlashAttribute("webMenuDialogId", str);
        
                // The redirect suffix is removed because `navigateFromPage` adds ".xhtml" and
                // redirects by itself. For example, "/x?faces-redirect=true" becomes "/x", which
                // is then sent to the context path plus "/x.xhtml".
                UtilsController.navigateFromPage(page.replace("?faces-redirect=true", ""));
            }
        }       
    }
    
    
    public void menuActionListener(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        
        // Each value is taken from the request parameter first and from the current search item
        // second.
        String str = context.getRequestParameterMap().get("webMenuDialogId");
        if(str == null && currentSearchMenuItem != null) {
            str = String.valueOf(currentSearchMenuItem.getWebMenuDialogId());
        }
        String strDlgCode = context.getRequestParameterMap().get("webMenuDialogCode");
        if(strDlgCode == null && currentSearchMenuItem != null) {
            strDlgCode = currentSearchMenuItem.getWebMenuDialogCode();
        }
        
        String biUrl = context.getRequestParameterMap().get("biUrl");
        if(biUrl == null && currentSearchMenuItem != null) {
            biUrl = currentSearchMenuItem.getUrlBI();
        }
        // A last fallback reads the BI URL from the session attribute "biUrl".
        if(biUrl == null) {
            biUrl = (String) Faces.getSessionAttribute("biUrl");
        }
        
        // These attributes may be stored as null when no source provided a value.
        session.setAttribute("lastWebUserDialogId", str);
        session.setAttribute("lastWebUserDialogCode", strDlgCode);
        session.setAttribute("lastBiUrl", biUrl);
        
        Faces.setFlashAttribute("webMenuDialogId", str);
        
        logger.warn("{} menu item: id = {}, code = {}", session.getId(), str, strDlgCode);

		try {
			// The license comparison runs only when an application server proxy exists and
			// licensing is not file based.
			if(ProxyAppServer.getInstance() != null && !ProxyAppServer.getInstance().getApplicationAccessMgr(null).isFileLicenseMechanism()){
				Object oldLicenseVersion = session.getAttribute("licenseVersion");
				String newLicenseVersion = ProxyAppServer.getInstance().getApplicationAccessMgr(null).getLatestLicenseVersion();
				
				// The first check stores the version. A later, differing, non-null version logs
				// the user off and returns before the menu action is logged.
				if(oldLicenseVersion == null) {
					session.setAttribute("licenseVersion", newLicenseVersion);
				}else if(newLicenseVersion != null && !oldLicenseVersion.toString().equals(newLicenseVersion)){
					logger.warn("License was changed on the server, new version is {}", newLicenseVersion);
					loginController.logoffAction(true);
					return;
				}
			}
		} catch (ServerArchipelException ex) {
			// A failed license lookup is only logged; the menu action is still recorded.
			logger.error("Failed to check whether the license was changed on the application server", ex);
		}
        
        Utils.logWebUserAction(WebEventType.SELECT_FROM_MENU, null);
    }
    
    public boolean isEmailMenuVisible(){
    	WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
    	// True only when the plant's e-mail is present and not blank.
    	return (webUser != null && webUser.getPlant() != null && webUser.getPlant().getEMail() != null && !webUser.getPlant().getEMail().isBlank());
    }
    
    public String getDefaultEmailAddress(){
    	return (String) Utils.getSessionAttribute("WEBPORTALEMAIL");
    }
    
    public boolean isWebSiteMenuVisible(){
    	WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
    	return webUser != null && webUser.getPlant() != null && webUser.getPlant().getWebSite() != null && !webUser.getPlant().getWebSite().isBlank();
    }
    
    public String getWebSite(){
    	WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
    	// Unlike `isWebSiteMenuVisible`, this has no null checks, so it needs a session user with
    	// a plant.
    	return webUser.getPlant().getWebSite();
    }
    
    public boolean isChangeCustomerMenuVisible(){
    	List<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
    	// Shown only when more than one customer is available, so a single customer gives false.
    	return customers != null && customers.size() > 1;
    }

    public boolean isChangePasswordMenuVisible(){
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
        // Any nonzero flag value allows the password change.
        return webUser != null && webUser.getAllowChangePassword() != 0;
    }

    public boolean isChangeEmailMenuVisible() {
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
        return webUser != null && webUser.getAllowChangeEmail() != 0;
    }
    
    public boolean isMenuVisible(){
    	Customer customer = (Customer) Utils.getSessionAttribute("customer");
    	return customer != null;
    }
    
    public boolean isAddContactVisible () {
    	Customer customer = (Customer) Utils.getSessionAttribute("customer");
    	Boolean hasContactManagement = (Boolean) Utils.getSessionAttribute(Constants.KEY_CONTACTMANAGER_MODULE);
    	WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
    	// Every condition must hold. Note that `getAllowCreateContacts` must equal exactly 1, not
    	// merely be nonzero.
    	return hasContactManagement != null && hasContactManagement && webUser != null && !webUser.isReadOnly() && webUser.getAllowCreateContacts() == 1 && customer != null && customer.getCustomerInternetOptions().isContactsWebPortal();
    }

	/**
	 * @return the currentSearchMenuItem
	 */
	public SearchedMenuItem getCurrentSearchMenuItem() {
		return currentSearchMenuItem;
	}

	/**
	 * @param currentSearchMenuItem the currentSearchMenuItem to set
	 */
	public void setCurrentSearchMenuItem(SearchedMenuItem currentSearchMenuItem) {
		this.currentSearchMenuItem = currentSearchMenuItem;
	}
}
