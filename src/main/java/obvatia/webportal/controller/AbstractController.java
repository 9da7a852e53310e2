package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base of all controllers: the current page, its title and the back button. A controller may only be used on
 * the pages that the menu offers to the web user, unless it serves every page.
 */
public abstract class AbstractController implements Serializable {

    protected static final Logger logger = LogManager.getLogger();

    @PostConstruct
    private void checkPageAccessibility() {
        Class<?> clazz = getClass();
        if (clazz.getAnnotation(AbsUtillityController.class) == null && clazz.getSuperclass().getAnnotation(AbsUtillityController.class) == null) {
            UtilsController.checkPageAccessibility(getClass());
        }
    }

    /**
     * @return the view id of the current page without ".xhtml"
     */
    public String getCurrentPage() {
        FacesContext fc = FacesContext.getCurrentInstance();
        // Returns empty outside a request or before a view exists, so callers can concatenate
        // without a null check.
        if (fc == null || fc.getViewRoot() == null || fc.getViewRoot().getViewId() == null) {
            return "";
        }
        // Every ".xhtml" in the id is removed; "/pages/changeemail.xhtml" becomes
        // "/pages/changeemail".
        return fc.getViewRoot().getViewId().replace(".xhtml", "");
    }

    /**
     * @return the description of the menu dialog that opened the current page
     */
    public String getPageTitle() {
        HashMap<String, String> accessiblePages = (HashMap<String, String>) Utils.getSessionAttribute("accessiblePages");
        if (accessiblePages == null) {
            return null;
        }
        String page = getCurrentPage();
        // Keys are "page,dialog id". The dialog that last opened a page wins; otherwise the first
        // key for the page is used, in hash order.
        String title = accessiblePages.get(page + "," + Utils.getSessionAttribute("lastWebUserDialogId"));
        if (title != null) {
            return title;
        }
        for (Map.Entry<String, String> entry : accessiblePages.entrySet()) {
            if (entry.getKey().startsWith(page + ",")) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Does nothing by default; controllers that have a previous page override this and
     * isBackButtonVisible.
     */
    public void navigateToPreviousPage() {
        // pages without a previous page have nothing to do
    }

    public boolean isBackButtonVisible() {
        return false;
    }
}
