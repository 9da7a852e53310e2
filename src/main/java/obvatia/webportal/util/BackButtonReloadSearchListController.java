/*
 * Keeps one instance per HTTP session under a fixed session attribute, which getInstance creates
 * on first use. Callers then record page classes by name in its set.
 */
package obvatia.webportal.util;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import jakarta.servlet.http.HttpSession;

/**
 * The pages of the web user's session whose list is loaded again when the user comes back to them.
 */
public final class BackButtonReloadSearchListController implements Serializable {

    private static final String SESSION_KEY = "backButtonReloadSearchListController";

    private final Set<String> pages = new HashSet<>();

    private BackButtonReloadSearchListController() {
    }

    /**
     * The first call in a session creates the instance and stores it in the session. Later calls
     * in that session return the same object, so pages added earlier are still there.
     */
    public static BackButtonReloadSearchListController getInstance() {
        HttpSession session = Utils.getSession();
        BackButtonReloadSearchListController instance = (BackButtonReloadSearchListController) session.getAttribute(SESSION_KEY);
        if (instance == null) {
            instance = new BackButtonReloadSearchListController();
            session.setAttribute(SESSION_KEY, instance);
        }
        return instance;
    }

    public void addPage(Class<?> clazz) {
        // Stores the fully qualified class name, and the set keeps one entry however often a class
        // is added.
        pages.add(clazz.getName());
    }
}
