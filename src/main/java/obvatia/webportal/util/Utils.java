package obvatia.webportal.util;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebPortalEvent;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.YearMonthBean;

import jakarta.el.ExpressionFactory;
import jakarta.el.MethodExpression;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.application.ProjectStage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.faces.event.MethodExpressionActionListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.omnifaces.util.Faces;

public class Utils {
	private static final Logger logger = LogManager.getLogger();

	// view report options
	/**
	 * view report menu: view in dialog according to the user preference
	 */
	public final static int VIEW_RPT_USE_WEBUSER_SETTING = 1;
	/**
	 * view report menu: in a report dialog show pdf inside p:dataExporter
	 */
	public final static int VIEW_RPT_USE_PDF = 2;
	/**
	 * view report menu: in a report dialog show like a viewer inside p:panel
	 */
	public final static int VIEW_RPT_USE_VIEWER = 3;
	/**
	 * to export datatable view to csv file
	 */
	public final static int VIEW_OPTION_EXPORT_TO_CSV = 4;
	/**
	 * to export datatable view to excel
	 */
	public final static int VIEW_OPTION_EXPORT_TO_XLS = 5;

	public static void logWebUserAction(WebEventType webEventType, String details) {
		String dialogId = (String) getSessionAttribute("lastWebUserDialogId");
		long webUserDlgId;
		try {
			// A missing attribute (null) or a non-numeric value makes parseLong throw; both fall
			// back to -1, so the event is still logged but without a dialog.
			webUserDlgId = Long.parseLong(dialogId);
		} catch (Exception ex) {
			webUserDlgId = -1;
		}
		boolean isProjectStageDevelopment = FacesContext.getCurrentInstance().isProjectStage(ProjectStage.Development);
		// The existence check runs only in the Development project stage. A failed lookup leaves
		// dialogExistsInDB false, so the event is dropped rather than logged against an unknown
		// dialog.
		if (isProjectStageDevelopment && webUserDlgId > 0) {
			// during development you could delete or create anew the dialog and don't save the db
			// so there is a case to reference non existing dialog. Check that.
			boolean dialogExistsInDB = false;
			try {
				dialogExistsInDB = ProxyAppServer.getInstance().getWebPortalMgr(null)
						.existsWebMenuDialog(webUserDlgId);
			} catch (ServerArchipelException e) {
				logger.error("", e);
			}
			if (!dialogExistsInDB) {
				return;
			}
		}
		logWebUserAction(webEventType, details, webUserDlgId);
	}

	public static void logWebUserAction(WebEventType webEventType, String details, long webUserDlgId) {
		try {
			HttpSession session = getSession();
			Customer customer = (Customer) session.getAttribute("customer");
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
			// Without a logged-in web user or a web user session id, no event is recorded. Any
			// failure is logged and never reaches the caller.
			if (webUser == null) {
				return;
			}
			Long sessionId = (Long) session.getAttribute("webUserSessionId");
			if (sessionId == null) {
				return;
			}
			createWebPortalEvent(webEventType, details, webUserDlgId, customer, webUser, sessionId);
		} catch (Exception ex) {
			logger.error("", ex);
		}
	}

	public static void createWebPortalEvent(WebEventType webEventType, String details, long webUserDlgId,
			Customer customer, WEBUser webUser, long sessionNumber) {
		try {
			WebPortalEvent wpe = new WebPortalEvent();
			if (customer == null) {
				wpe.setCustomer(null);
			} else {
				// Only the customer's ID is copied into a fresh Customer, so the event refers to
				// the customer by ID alone.
				wpe.setCustomer(new Customer(customer.getID()));
			}
			wpe.setDetails(details);
			// The event date is today's date with no time of day.
			wpe.setEventDate(Date.valueOf(LocalDate.now()));
			wpe.setPlant(webUser.getPlant());// "@plant": { "@ID": 5},
			wpe.setSessionNumber(sessionNumber);
			wpe.setWebEventType(webEventType);
			// A dialog is attached only when the id is positive and the event type is
			// dialog-related. The -1 fallback therefore never links a dialog.
			if (webUserDlgId > 0 && webEventType.isDialogRelatedWebPortalEvent()) {
				WebMenuDialog webMenuDialog = new WebMenuDialog(webUserDlgId);
				wpe.setWebMenuDialog(webMenuDialog);
			} else {
				wpe.setWebMenuDialog(null);
			}
			wpe.setWebUser(webUser);
			// The server-assigned ID is stored back on the event. A server failure is only logged,
			// and the caller is not told.
			wpe.setID(ProxyAppServer.getInstance().getWebPortalMgr(null).createWebPortalEvent(wpe));
		} catch (Exception ex) {
			logger.error("", ex);
		}
	}

	/**
	 * @return the current classloader
	 */
	protected static ClassLoader getCurrentClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}

	/**
	 * convenience method that get the message from the message bundle using
	 * current View Local first, and if unavailable then default Locale
	 *
	 * @param key the key of the message
	 * @return the localized string
	 */
	public static String translate(String key) {
		return translate(key, null);
	}

	public static String translate(String key, Object... params) {
		return getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), key,
				params, FacesContext.getCurrentInstance().getViewRoot().getLocale());
	}

	/**
	 * @param bundleName
	 * @param key        magic code
	 * @param params     parameters to pass to the localized String for replacing
	 *                   from within {x} definition inside the localized string
	 * @param locale     the applied locale
	 * @return the translated {@link String}
	 */
	public static String getMessageResourceString(String bundleName, String key, Object[] params, Locale locale) {
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale, Utils.getCurrentClassLoader());

		// protect against missing resource via try...catch
		String text;
		try {
			text = bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields a visible marker text instead of an exception, so a page still
			// renders with the gap shown.
			text = "?? key " + key + " not found for bundle/locale " + bundleName + "/" + locale + " ??";
		}

		// first param really means if we have something to do
		if (params != null) {
			MessageFormat mf = new MessageFormat(text, locale);
			// format the text
			text = mf.format(params, new StringBuffer(), null).toString();
		}

		return text;
	}

	public static FacesMessage createErrorFacesMessage(String key, Object[] params) {
		// The summary is empty and the translated text goes into the detail.
		return new FacesMessage(FacesMessage.SEVERITY_ERROR, "", Utils.getMessageResourceString(FacesContext
				.getCurrentInstance().getApplication().getMessageBundle(), key, params,
				FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	}

	/**
	 * add a global error message to the current FacesContext.
	 *
	 * @param messageKey
	 */
	public static void addGlobalErrorMessage(String messageKey) {
		FacesMessage message = getMessageFromResourceFile(messageKey);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static void addGlobalWarningMessage(String messageKey) {
		FacesMessage message = getMessageFromResourceFile(messageKey);
		message.setSeverity(FacesMessage.SEVERITY_WARN);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static void addGlobalWarningMessage(String messageKey, Object[] params) {
		FacesMessage message = getMessageFromResourceFile(messageKey, params);
		message.setSeverity(FacesMessage.SEVERITY_WARN);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static void addGlobalInfoMessage(String messageKey) {
		FacesMessage message = getMessageFromResourceFile(messageKey);
		message.setSeverity(FacesMessage.SEVERITY_INFO);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static FacesMessage getMessageFromResourceFile(String key) {
		return getMessageFromResourceFile(key, null);
	}

	public static FacesMessage getMessageFromResourceFile(String key, Object... params) {
		return new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication()
				.getMessageBundle(), key, params, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	}

	/**
	 * Create an action without an expected return type. Equivalent to calling
	 * {@link #createAction(String, Class)} with <code>null</code> as the
	 * return type.
	 * 
	 * @param actionExpression the EL binding for the action.
	 * @return A MethodExpression that aims to call the specified EL binding.
	 */
	public static MethodExpression createAction(final String actionExpression) {
		return createAction(actionExpression, null);
	}

	/**
	 * Create a {@link MethodExpression} that can be used as an action.
	 * 
	 * @param actionExpression the EL expression, and the method pointed to by the
	 *                         EL expression must accept no parameters.
	 * @param returnType       the expected return type of the method
	 * @return A MethodExpression that will call the specified action.
	 */
	public static MethodExpression createAction(final String actionExpression, final Class<?> returnType) {
		FacesContext context = FacesContext.getCurrentInstance();
		ExpressionFactory ef = context.getApplication().getExpressionFactory();
		// The empty parameter array means the target method must take no arguments. A null return
		// type accepts any result.
		return ef.createMethodExpression(context.getELContext(), actionExpression, returnType, new Class[0]);
	}

	/**
	 * Create a MethodExpressionActionListener that can be used as an
	 * actionListener on e.g. a command button. The method pointed to by the EL
	 * expression receives the {@link ActionEvent}.
	 * 
	 * @param actionListenerExpression the EL binding for the action listener.
	 * @return An ActionListener that will invoke the specified method
	 */
	public static MethodExpressionActionListener createActionListener(String actionListenerExpression) {
		FacesContext context = FacesContext.getCurrentInstance();
		ExpressionFactory ef = context.getApplication().getExpressionFactory();
		// create a methodexpression for the normal action listener
		return new MethodExpressionActionListener(ef.createMethodExpression(context.getELContext(),
				actionListenerExpression, null, new Class[] { ActionEvent.class }));
	}

	/**
	 * Get to ready a private variable.
	 *
	 * @param secretClass - an instance of the class you want to read the private
	 *                    variable with.
	 * @param fieldname   - the name of the private variable you want to read
	 *                    (case-sensitive)
	 * @return String - The value of the private field as a String (toString)
	 * @throws Exception
	 *
	 */
	public static String readPrivateVar(WEBUser secretClass, String fieldname) throws Exception {
		// getDeclaredField sees only fields declared on the runtime class itself, not inherited
		// ones. An unknown name throws NoSuchFieldException.
		Field field = secretClass.getClass().getDeclaredField(fieldname);

		field.setAccessible(true);
		// A null field value makes toString throw a NullPointerException.
		return field.get(secretClass).toString();
	}

	public static String readPrivateVar(Customer secretClass, String fieldname) throws Exception {
		Field field = secretClass.getClass().getDeclaredField(fieldname);
		field.setAccessible(true);
		return field.get(secretClass).toString();
	}

	public static final <T> T getToSetFlashAttribute(String name) {
		// Reading a flash attribute consumes it. Putting it back keeps it for one more request. A
		// null value is not put back.
		T value = Faces.getFlashAttribute(name);
		if (value != null) {
			Faces.setFlashAttribute(name, value);
		}
		return value;
	}

	public static WEBUser getCurrentWebUser() {
		return (WEBUser) Utils.getSessionAttribute("webuser");
	}

	public static Customer getCurrentCustomer() {
		return (Customer) Utils.getSessionAttribute("customer");
	}

	public static WebLanguagesDTO getWebLanguagesDTO() {
		WebLanguagesDTO webLanguagesDTO = new WebLanguagesDTO();
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		Language webUserPlantLanguage = (Language) Utils.getSessionAttribute("webuserPlantLanguage");
		// -1 marks "no web user" or "no plant language" in the DTO.
		webLanguagesDTO.setWebUserLanguageID(webUser != null ? webUser.getLanguage().getID() : -1);
		webLanguagesDTO.setWebUserPlantLanguageID(webUserPlantLanguage != null ? webUserPlantLanguage.getID() : -1);
		return webLanguagesDTO;
	}

	/**
	 * Run a getter1 to receive an object
	 *
	 * @param fieldClass - the class where the field is contained in
	 * @param field      - the field to be examined
	 * @param o          - the object to be tested
	 * @return the field's associated object
	 */
	public static Object runGetter(Class<?> fieldClass, Field field, Object o) {
		try {
			// This PropertyDescriptor constructor needs both a getter and a setter for the field
			// name. If either is absent, the error is handled and null is returned.
			PropertyDescriptor pd = new PropertyDescriptor(field.getName(), fieldClass);
			Method getter = pd.getReadMethod();
			return getter.invoke(o);
		} catch (IntrospectionException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException ex) {
			WEBUtilities.handleException("Problem running getter " + field.getName(), ex, Faces.getContext());
		}
		return null;
	}

	public static String getMonthName(int month) {
		DateFormatSymbols symbols = new DateFormatSymbols(getCurrentWebUserLanguage().getLocale());
		String[] monthNames = symbols.getMonths();
		// month is 1-based, so 1 maps to index 0. getMonths returns 13 entries, so 13 gives an
		// empty name and values outside 0..13 throw.
		return monthNames[month - 1];
	}

	public static List<YearMonthBean> getPrevious24Months(LocalDate fromDate) {
		List<YearMonthBean> yearMonthList = new ArrayList<>();
		// The list starts with fromDate's own month and goes back 23 more. For example, March of
		// year Y runs down to April of year Y-2, newest first.
		for (int i = 1; i <= 24; i++) { // 24 month back from selectedDate
			yearMonthList.add(new YearMonthBean(fromDate.getYear(), fromDate.getMonthValue()));
			fromDate = fromDate.minusMonths(1);
		}
		return yearMonthList;
	}

	public static Language getCurrentWebUserLanguage() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		// Throws a NullPointerException when no web user is in the session.
		return webUser.getLanguage();
	}

	public static Language getWebUserPlantLanguage() {
		return (Language) Utils.getSessionAttribute("webuserPlantLanguage");
	}

	public static int getMaxDayOfMonth(int month) {
		// The year is always the current year, so February's length follows whether the current
		// year is a leap year.
		return ABSDateUtils.getMaxDayOfMonth(Calendar.getInstance().get(Calendar.YEAR), month);
	}

	public static HttpSession getSession() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		// getSession() creates a session when none exists, so session reads never see a null
		// session.
		return request.getSession();
	}

	public static Object getSessionAttribute(String attribute) {
		return getSession().getAttribute(attribute);
	}

	public static void setSessionAttribute(String attribute, Object value) {
		getSession().setAttribute(attribute, value);
	}

	public static String getDayDescription(Date countDate) {
		Language webUserLanguage = Utils.getCurrentWebUserLanguage();
		String dayDesc = "";
		try {
			// The fallback order is the description in the user's language, then in the plant
			// language, then the day code in the user's language.
			Day day = ProxyAppServer.getInstance().getWebPortalMgr(null)
					.genericLoad(ABSDateUtils.getABSDayOfWeek(countDate), Day.class);
			if (day != null) {
				dayDesc = (day.getDescription(webUserLanguage) != null)
						? day.getDescription(webUserLanguage).getDescription()
						: "";
				if (dayDesc.isEmpty()) {
					Language webUserPlantLanguage = Utils.getWebUserPlantLanguage();
					dayDesc = (day.getDescription(webUserPlantLanguage) != null)
							? day.getDescription(webUserPlantLanguage).getDescription()
							: "";
				}
				if (dayDesc.isEmpty()) {
					// If the code lookup fails, the exception is logged and the text found so far
					// is returned, possibly "".
					dayDesc = day.getCode(webUserLanguage).getDescription();
				}
			}
		} catch (Exception ex) {
			logger.error("", ex);
		}
		return dayDesc;
	}

	public static String getDescriptionBasedOnLanguage(PersistentObjectDesc po) {
		if (po == null) {
			return "";
		}
		// Unlike getDayDescription there is no code fallback, so the result can be "".
		String desc = (po.getDescription(Utils.getCurrentWebUserLanguage()) != null
				? po.getDescription(Utils.getCurrentWebUserLanguage()).getDescription()
				: "");
		if (desc.isEmpty()) {
			desc = (po.getDescription(Utils.getWebUserPlantLanguage()) != null
					? po.getDescription(Utils.getWebUserPlantLanguage()).getDescription()
					: "");
		}
		return desc;
	}

	public static String getURLEncoded(String value) {
		try {
			// Quotes, exclamation marks and parentheses become spaces before encoding. For
			// example, "O'Neil (x)" is encoded as "O+Neil++x+".
			if (value != null && (value.contains("'") || value.contains("!") || value.contains("(") || value.contains(")"))) {
				value = value.replace("'", " ").replace("!", " ").replace("(", " ").replace(")", " ");
			}
			return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
		} catch (UnsupportedEncodingException ex) {
			logger.error("", ex);
			// On this path an empty string is returned instead of an encoded value.
			return "";
		}
	}

	public static Locale getLocale() {
		// Returns null when the session holds no "webUserLocale".
		return (Locale) Utils.getSessionAttribute("webUserLocale");
	}
}
