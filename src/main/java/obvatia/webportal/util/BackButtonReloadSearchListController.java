package obvatia.webportal.util;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, per session, the list pages whose search is run again when the user comes back to them.
 */
public final class BackButtonReloadSearchListController implements Serializable {

	private static final String SESSION_KEY = "backButtonReloadSearchListController";

	private final Set<String> pages = new HashSet<>();

	private BackButtonReloadSearchListController() {
	}

	public static synchronized BackButtonReloadSearchListController getInstance() {
		BackButtonReloadSearchListController instance = (BackButtonReloadSearchListController) Utils.getSessionAttribute(SESSION_KEY);
		if (instance == null) {
			instance = new BackButtonReloadSearchListController();
			Utils.setSessionAttribute(SESSION_KEY, instance);
		}
		return instance;
	}

	/**
	 * Marks the list page of the controller class to be searched again on return.
	 */
	public synchronized void addPage(Class<?> controllerClass) {
		pages.add(controllerClass.getName());
	}
}
