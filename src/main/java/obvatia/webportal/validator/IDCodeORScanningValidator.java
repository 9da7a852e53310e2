/*
 * Checks a scanned ID code against unique ID configurations that are cached in the HTTP session
 * and loaded on first use. validate first clears the earlier scan results. It then makes sure both
 * the configuration list and a format value are cached, and calls getUniqueIdConfigurations if
 * either is missing. A code passes only if a configuration matches its length and pattern and
 * belongs to the given business unit with package type 6. getUniqueIdConfigurations fetches the
 * package-type-6 configurations for the default business unit's plant and stores them along with
 * their highest format.
 */
package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.Utils;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IDCodeORScanningValidator extends IDCodeValidatorAbstract {

	private static final Logger logger = LogManager.getLogger();
	private static final String CONFIGURATION_KEY = "IDCODE_OR_PACKS";
	/**
	 * IDCodeResidentialValidator writes the same session key, so the cached format may come from
	 * that class's load.
	 */
	private static final String FORMAT_KEY = "IDCODE_FORMAT";
	public static final String FOUND_UNIQUEITEM_ID = "FOUND_UNIQUEITEM_ID";
	public static final String SCAN_OK = "scanOK";

	/**
	 * Validates that id code is a valid one, by matching it against our
	 * configurations for the given business unit.
	 *
	 * @param facesContext
	 * @param IDCode
	 * @param buID
	 * @return true if a matching configuration was found
	 */
	public static boolean validate(FacesContext facesContext , String IDCode, long buID) {
		HttpSession session = Utils.getSession();
		//Just to reset things because they do not get reset
		session.removeAttribute(FOUND_UNIQUEITEM_ID);
		session.removeAttribute(SCAN_OK);
		ArrayList<UniqueIdConfiguration> configurations = (ArrayList<UniqueIdConfiguration>) session.getAttribute(CONFIGURATION_KEY);
		if (configurations == null || session.getAttribute(FORMAT_KEY) == null) {
			getUniqueIdConfigurations();
			configurations = (ArrayList<UniqueIdConfiguration>) session.getAttribute(CONFIGURATION_KEY);
		}
		int format = (int) session.getAttribute(FORMAT_KEY);

		UniqueIdConfiguration uiConf;
		UniqueIdConfiguration foundConfiguration = null;
		// The list is null when the fetch failed, so the loop guard then leaves foundConfiguration
		// null.
		for (int i = 0; configurations != null && i < configurations.size(); i++) {
			uiConf = configurations.get(i);
			if (uiConf.getLength() == IDCode.length() && doesMatchConfiguration(uiConf, IDCode, format)) {
				// package type 6
				if (uiConf.getBusinessUnit().getID() == buID && uiConf.getPackageType() == 6) {
					// There is no break, so the last matching configuration is kept, but only
					// whether one was found affects the result.
					foundConfiguration = uiConf;
				}
			}
		}
		if (foundConfiguration == null) {
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
					Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"error.assignLabels.idcode1", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()),
					null);
			facesContext.addMessage("scanMessage", messages);
			return false;
		}
		return true;
	}

	public static void getUniqueIdConfigurations() {
		BusinessUnit buForItems = null;
		List<UniqueIdConfiguration> list = null;
		try {
			// An exception from here on, such as a null default business unit, is caught and
			// leaves list null.
			buForItems = Utils.getCurrentCustomer().getDefaultBU();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("packageType", 1, 6, 9);
			sc.addCondition("bu_plantID", 1, buForItems.getPlant().getID(), 9);
			/*
			 * Get all UniqueIdConfigurations
			 */
			list = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(sc);
		} catch (Exception e) {
			logger.error("", e);
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
		}

		HttpSession session = Utils.getSession();
		session.setAttribute(CONFIGURATION_KEY, list);
		// Starts at 1, so a null or empty list yields 1, and formats 1, 3 and 2 yield 3.
		int format = 1;
		if (list != null) {
			for (UniqueIdConfiguration uiConf : list) {
				if (format < uiConf.getFormat()) {
					format = uiConf.getFormat();
				}
			}
		}
		session.setAttribute(FORMAT_KEY, format);
	}
}
