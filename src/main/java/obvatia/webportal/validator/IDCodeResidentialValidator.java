package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Validates scanned residential codes against package type 5 configurations. The result is stored
 * in session attributes for the four scan modes below.
 */
public class IDCodeResidentialValidator extends IDCodeValidatorAbstract {
	private static final Logger logger = LogManager.getLogger();
	private static final String CONFIGURATION_KEY = "IDCODE_RESIDENTIAL_CONFIGURATIONS";
	private static final String FORMAT_KEY = "IDCODE_FORMAT";
	private static final String ACTIVITIES_BUS_KEY = "IDCODE_RESIDENTIAL_ACTIVITIES_BUS";
	public static final String FOUND_UNIQUEITEM_ID = "FOUND_UNIQUEITEM_ID";
	public static final String SCAN_OK = "scanOK";
	public static final String URI_BUSINESSUNIT_ID = "URI_BUSINESSUNIT_ID";
	public static final int CODE_ASSIGNLABELS = 1;
	public static final int CODE_TAKEOUTOFCIRCULATION = 2;
	public static final int CODE_MOVEITEMTOCLIENT = 3;
	public static final int CODE_CHECKPOINTSCAN = 4;

	/**
	 * 
	 * @param idCode
	 * @param mode
	 * @return
	 */
	public static boolean validate(String idCode, int mode) {
		// Passes -1 as clientID.
		return validate(idCode, -1, mode);
	}

	/**
	 * 
	 * @param idCode
	 * @param clientID
	 * @param mode
	 * @return
	 */
	public static boolean validate(String idCode, long clientID, int mode) {
		HttpSession session = Utils.getSession();
		// Just to reset things because they do not get reset
		session.removeAttribute(FOUND_UNIQUEITEM_ID);
		session.removeAttribute(SCAN_OK);
		/*
		 * Get all UniqueIdConfigurations
		 */
		getUniqueIdConfigurations();
		ArrayList<UniqueIdConfiguration> configurations = (ArrayList<UniqueIdConfiguration>) session.getAttribute(CONFIGURATION_KEY);
		List<BusinessUnit> customerActivitiesBUs = (List<BusinessUnit>) session.getAttribute(ACTIVITIES_BUS_KEY);

		// FORMAT_KEY is shared with IDCodeORScanningValidator under the same session key. The
		// loader above always sets it.
		int format = (int) session.getAttribute(FORMAT_KEY);
		List<BusinessUnit> inRangeBUs = new ArrayList<>();
		UniqueIdConfiguration uiConf;
		UniqueIdConfiguration foundConfiguration = null;

		if (configurations != null) {
			for (int i = 0; i < configurations.size(); i++) {
				uiConf = configurations.get(i);
				if (uiConf.getLength() == idCode.length() && doesMatchConfiguration(uiConf, idCode, format)) {
					// In assign-labels mode the loop keeps going, so the last match becomes
					// foundConfiguration. Every matching configuration's activity business unit is
					// collected, and duplicates are possible. Other modes stop at the first match.
					foundConfiguration = uiConf;
					// For assign labels, check if BU are unique across all customer activities
					// In case it is found it will be used as a default  in URI bu
					if (mode == CODE_ASSIGNLABELS) {
						// Not null whenever configurations is non-null, because the loader stores
						// both together. The lookup relies on BusinessUnit equality.
						int index = customerActivitiesBUs.indexOf(uiConf.getBusinessUnit());
						if (index != -1) {
							inRangeBUs.add(customerActivitiesBUs.get(index));
						}
					} else {
						break;
					}
				}
			}
		}
		if (foundConfiguration == null) {
			String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
			Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
					Utils.getMessageResourceString(messageBundle, "error.assignLabels.idcode1", null, locale), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			return false;
		}

		return validateForBusinessRules(idCode, clientID, foundConfiguration, mode, inRangeBUs);
	}

	/**
	 * Perform business rules validation depending mode and found configuration .
	 * 
	 * @param idCode
	 * @param clientID
	 * @param foundConfiguration
	 * @param mode
	 * @param inRangeBUs
	 * @return
	 */
	private static boolean validateForBusinessRules(String idCode, long clientID, UniqueIdConfiguration foundConfiguration, int mode,
			List<BusinessUnit> inRangeBUs) {
		boolean codeOK = false;

		if (mode == CODE_ASSIGNLABELS) {
			codeOK = validateForAssignItems(idCode, clientID, foundConfiguration);
		} else if (mode == CODE_TAKEOUTOFCIRCULATION || mode == CODE_MOVEITEMTOCLIENT || mode == CODE_CHECKPOINTSCAN) {
			codeOK = validateTakeItemOutOfCirculation(idCode, foundConfiguration, mode);
		}
		if (codeOK) {
			HttpSession session = Utils.getSession();
			session.setAttribute(SCAN_OK, true);
			if (mode == CODE_ASSIGNLABELS) {
				// Stores -1 when no matching configuration's business unit was among the activity
				// business units.
				session.setAttribute(URI_BUSINESSUNIT_ID, getBusinessUnitIDForURI(inRangeBUs));
			}

		}
		return codeOK;
	}

	/**
	 *  Returns the business unit id to use for the URI.
	 *  If there is only one business unit it is used. Otherwise the one in the web user's plant
	 *  is used if it is unique, then the customer's default BU if it is in the list,
	 *  and else the first one. Returns -1 if the list is empty.
	 * 
	 * @param bUs
	 * @return
	 */
	private static long getBusinessUnitIDForURI(List<BusinessUnit> bUs) {
		if (bUs != null && !bUs.isEmpty()) {
			if (bUs.size() == 1) {
				return bUs.get(0).getID();
			} else {
				HttpSession session = Utils.getSession();
				Customer customer = (Customer) session.getAttribute("customer");
				WEBUser webUser = (WEBUser) session.getAttribute("webuser");
				long buID = -1;
				int noOfWebUserBus = 0;
				boolean customerBUFound = false;
				for (BusinessUnit bu : bUs) {
					/*
					 * Check webuser bus they are in customer bus list
					 */
					if (bu.getPlant() != null && bu.getPlant().getID() == webUser.getPlant().getID()) {
						noOfWebUserBus++;
						buID = bu.getID();
					}
					/*
					 * Also check if this bu is default for the customer
					 */
					if (!customerBUFound) {
						if (bu.getID() == customer.getDefaultBU().getID()) {
							customerBUFound = true;
						}
					}
				}
				if (noOfWebUserBus == 1) {
					return buID;
				} else if (customerBUFound) {
					return customer.getDefaultBU().getID();
				} else {
					return bUs.get(0).getID();
				}

			}

		}
		return -1;
	}

	/**
	 * if assignLabels method
	 * 
	 * 
	 * @param idCode
	 * @param clientID
	 * @param foundConfiguration
	 * @return
	 */
	private static boolean validateForAssignItems(String idCode, long clientID, UniqueIdConfiguration foundConfiguration) {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		// A lookup failure yields 0. That is not one of the error codes, so it passes and 0 is
		// stored as the found id. Other negative codes not listed also pass.
		if (customer.getCustomerResidentialSettings().getWebPortalLabels() != 2) {
			long verifResult = IDCodeResidentialValidator.idCodeAlreadyExists(idCode, webUser.getPlant().getID(), clientID, foundConfiguration,
					true, customer.getID());
			String errorMessage = null;
			if (verifResult == -1) {
				errorMessage = "error.assignLabels.idcode2";
			}
			// Customer is not the same as the scanned item
			else if (verifResult == -5) {
				errorMessage = "error.assignLabels.idcode7";
			}
			// This means inside the scanned code there is no primary code
			else if (verifResult == -2) {
				errorMessage = "error.assignLabels.idcode3";
			}
			else if (verifResult == -3) {
				errorMessage = "error.assignLabels.idcode4";
			}
			else if (verifResult == -4) {
				errorMessage = "error.assignLabels.idcode5";
			}

			if (errorMessage != null) {
				String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
				Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
						Utils.getMessageResourceString(messageBundle, errorMessage, null, locale), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
				return false;
			}
			session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult);
		} else {
			// Only -1 passes here, so the stored found id is always -1 in this branch. A lookup
			// failure (0) is rejected.
			long verifResult = IDCodeResidentialValidator.idCodeAlreadyExists(idCode, webUser.getPlant().getID(), clientID, foundConfiguration,
					false, customer.getID());
			if (verifResult != -1) {
				String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
				Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
						Utils.getMessageResourceString(messageBundle, "error.assignLabels.idcode6", null, locale), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
				return false;
			}
			session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult);
		}
		return true;
	}

	/**
	 * 
	 * @param idCode
	 * @param foundConfiguration
	 * @param mode
	 * @return
	 */
	private static boolean validateTakeItemOutOfCirculation(String idCode, UniqueIdConfiguration foundConfiguration, int mode) {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		String errorMessage = null;

		// Runs outside the try. Lookup errors come back as null and are treated as an unregistered
		// code.
		DTOUniqueResidentialItemWeb verifResult = IDCodeResidentialValidator.idCodeAlreadyExists(ProxyAppServer.getInstance(), idCode,
				customer.getID(), foundConfiguration.isPrimaryID(), true, webUser.getPlant().getID());
		try {
			/*
			 * For outscanned stay
			 */
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 20, 9);
			List<Stay> data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);

			// get(0) throws if no such stay exists. The catch below turns that into the
			// unexpected-error message.
			Stay outscanned = data.get(0);
			/*
			 * Not assigned
			 */
			sc.resetConditions();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 90, 9);
			data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			Stay notAssigned = data.get(0);
			/*
			 * Not scanned label
			 */
			sc.resetConditions();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 30, 9);
			data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			Stay notScannedLabel = data.get(0);
			/*
			 * If code is not registered in the UniqueResidentialItem table then it is a
			 * valid one
			 */
			if (verifResult == null) {
				if (mode == CODE_TAKEOUTOFCIRCULATION) {
					/*
					 * If we are in scrapping then check if raggeditems has this pkg
					 */
					long id = ProxyAppServer.getInstance().getPWBMgr(null).existsRaggedItemForIDcode(idCode,
							webUser.getPlant().getID(), foundConfiguration.isPrimaryID());
					if (id > 0) {
						errorMessage = "error.takeoutofcirculation";
					}
				}
			} else if (verifResult.getID() == Long.MIN_VALUE) {
				// This means inside the scanned code there is no primary code
				errorMessage = "error.assignLabels.idcode3";
			} else if (verifResult.getCustomerID() != customer.getID()) {
				// Customer is not the same as the scanned item
				errorMessage = "error.takeoutofcirculation.anothercust";
			} else if (!(outscanned.getID() == verifResult.getStayID() || notAssigned.getID() == verifResult.getStayID()
					|| notScannedLabel.getID() == verifResult.getStayID())) {
				// Item is in a stay other than outscanned, not assigned or not scanned label
				if (mode == CODE_TAKEOUTOFCIRCULATION) {
					errorMessage = "error.takeoutofcirculation.inlaundry";
				} else if (mode == CODE_MOVEITEMTOCLIENT) {
					errorMessage = "error.moveItemToClient";
				}
			}
		} catch (Exception e) {
			errorMessage = "error.takeoutofcirculation.unexpected";
		}
		if (errorMessage != null) {
			String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
			Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
					Utils.getMessageResourceString(messageBundle, errorMessage, null, locale), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			return false;
		}
		// Null here means the code is not registered yet.
		session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult != null ? verifResult.getID() : null);
		return true;
	}

	/**
	 * 
	 * @param primaryID
	 * @param plantID
	 * @param clientID
	 * @param foundConfiguration
	 * @param seq
	 * @param customerID
	 * @return
	 */
	private static long idCodeAlreadyExists(String primaryID, long plantID, long clientID, UniqueIdConfiguration foundConfiguration,
			boolean seq, long customerID) {
		long result;
		if (foundConfiguration.isPrimaryID()) {
			try {
				result = ProxyAppServer.getInstance().getPWBMgr(null).existsUniqueResidentialItemForIDcode(primaryID, plantID, clientID, seq,
						customerID, foundConfiguration);
			} catch (Exception e) {
				return 0;
			}
		} else {
			try {
				result = ProxyAppServer.getInstance().getPWBMgr(null).existsSecondaryUniqueResidentialItemForIDcode(primaryID, plantID,
						clientID, customerID);
			} catch (Exception e) {
				return 0;
			}
		}
		return result;

	}

	/**
	 * Looks up the residential item for the scanned code.
	 * Returns null if it was not found or the lookup failed.
	 * 
	 * @param proxyAppServer
	 * @param primaryID
	 * @param customerID
	 * @param primary
	 * @param seq
	 * @param webUserPlantID
	 */
	private static DTOUniqueResidentialItemWeb idCodeAlreadyExists(ProxyAppServer proxyAppServer, String primaryID, long customerID,
			boolean primary, boolean seq, long webUserPlantID) {
		DTOUniqueResidentialItemWeb result;
		if (primary) {
			try {
				result = proxyAppServer.getPWBMgr(null).existsUniqueResidentialItemForIDcode(primaryID, customerID, seq, webUserPlantID);

			} catch (Exception e) {
				return null;
			}
		} else {
			try {
				result = proxyAppServer.getPWBMgr(null).existsSecondaryUniqueResidentialItemForIDcode(primaryID, customerID, webUserPlantID);
			} catch (Exception e) {
				// Return null as if wasn't found
				return null;
			}
		}
		return result;
	}

	/**
	 * Loads the unique id configurations of the current customer and the highest
	 * format among them into the session.
	 */
	public static void getUniqueIdConfigurations() {
		HttpSession session = Utils.getSession();
		Customer customer = Utils.getCurrentCustomer();

		List<UniqueIdConfiguration> list = null;
		BusinessUnit buForItems = null;
		List<BusinessUnit> customerActivitiesBUs = null;
		try {
			if (customer.getCustomerResidentialSettings().getWebPortalLabels() == 2) {
				customerActivitiesBUs = ProxyAppServer.getInstance().getCustomerMgr(null)
						.getCustomerActivitiesBUsForResidential(customer.getID());
				if (customerActivitiesBUs != null && !customerActivitiesBUs.isEmpty()) {
					SelectionCriteria sc = new SelectionCriteria();
					sc.addCondition("packageType", 1, 5, 9);
					sc.addCondition("customerActivitiesBUs", 1, customerActivitiesBUs, 9);
					sc.addCondition("primaryID", 1, true, 9);
					/*
					 * Get the UniqueIdConfigurations
					 */
					list = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(sc);
				}
			}
		} catch (Exception e) {
			logger.error("", e);
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
		}
		/*
		 * If configuration values in UI contains only the old labels configuration WEB
		 * and we could not find any labels in the new one then search in the old one.
		 */
		if (list == null || list.isEmpty()) {
			try {
				if (customer.getCustomerResidentialSettings().getWebPortalLabels() != 2
						&& customer.getCustomerResidentialSettings().getLabelPrinter() != null) {
					/*
					 * Get the default bu to create the item in from the web label printer
					 */
					buForItems = ProxyAppServer.getInstance().getCustomerMgr(null).getProcessingBUFOrWebLabelPrinter(
							customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(), customer.getID());
				}
				// Also reached when the label printer lookup returns null.
				if (buForItems == null) {
					/*
					 * Fall back to the customer's default business unit
					 */
					buForItems = customer.getDefaultBU();
				}

				// The fallback activity list is just this one unit, so in assign-labels mode only
				// it can be collected.
				customerActivitiesBUs = new ArrayList<BusinessUnit>();
				customerActivitiesBUs.add(buForItems);
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("packageType", 1, 5, 9);
				sc.addCondition("bu_plantID", 1, buForItems.getPlant().getID(), 9);
				if (customer.getCustomerResidentialSettings().getWebPortalLabels() == 2) {
					sc.addCondition("primaryID", 1, true, 9);
				}
				/*
				 * Get the UniqueIdConfigurations
				 */
				list = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(sc);
			} catch (Exception e) {
				// Only logged here, with no message shown. The list can stay null or empty from
				// the first attempt.
				MainServlet.logInfo("Get unique id configurations :", e);
			}
		}
		session.setAttribute(CONFIGURATION_KEY, list);
		session.setAttribute(ACTIVITIES_BUS_KEY, customerActivitiesBUs);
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
