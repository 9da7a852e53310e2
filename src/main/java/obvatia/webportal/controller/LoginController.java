/*
 * Drives a web portal user's sign-in, customer choice and sign-out, and fills the HTTP session
 * with the user, the customer, licensed-module flags and plant settings that other pages read.
 * actionLogin can take two submits: the first checks an optional captcha and the credentials, and
 * if the user has a two-factor secret, a second submit checks a code against the user kept in this
 * session-scoped bean. After a successful login it loads settings for the web server's plant and
 * then for the user's own plant, and records a server-side session row. It then forces a password
 * change, selects the only customer directly, or sends the user to customer selection.
 * selectCustomerAction loads the chosen customer's data, module flags and menu, and logoffAction
 * logs the event, cleans up the server-side session and invalidates the HTTP session, with most
 * results reaching pages only as session attributes.
 */
package obvatia.webportal.controller;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSServerTimeConverter;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.controller.contact.ContactUtils;
import obvatia.webportal.listener.SessionListener;
import obvatia.webportal.model.LoginBean;
import obvatia.webportal.model.MenuBean;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.CountOrderModel;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.LicensedModuleEnum;
import obvatia.webportal.util.LicensedModuleManagement;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.UtilsSecurity;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.application.ProjectStage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Session scope keeps this bean alive between the separate requests of one browser session, and
 * with it webUser, displayCaptcha and displayTwoFactorAuthCode, which the two-step login depends
 * on.
 */
@Named
@SessionScoped
@AbsUtillityController
public class LoginController extends AbstractController
{
   public static final long DEFAULT_LICENSE_CHECK_INTERVAL = 300;

   @Inject
   private LoginBean loginBean;
   @Inject
   private MenuBean menuBean;
   @Inject
   private LicensedModuleManagement licensedModuleManagement;

   /**
    * Both flags start as true and are overwritten from the web user at login, where a stored value
    * of 1 means allowed and any other value means not allowed.
    */
   private boolean userAllowChangePassword = true;
   private boolean userAllowChangeEmail = true;

   /**
    * Dialog names returned by the menu bean for the selected customer; changeCustomer sets this to
    * null again.
    */
   private ArrayList<String> visibleDialogs;
   /**
    * Comma-separated customer entries with counted orders that are not confirmed, rebuilt by
    * tryToLogoffAction; it stays null when there are none.
    */
   private String customersStillToProcess;
   /**
    * When true, the next login submit must carry a valid captcha response; the login failure
    * handling sets it, and each attempt that gets past the captcha check clears it.
    */
   private boolean displayCaptcha;
   /**
    * True between the credential step and the code step of a two-factor login; while it is true,
    * actionLogin skips the credential checks and validates confirmationDigits instead.
    */
   private boolean displayTwoFactorAuthCode;
   /**
    * maxRetries and lockoutDuration are passed with each credential lookup; postConstruct loads
    * them from init parameters.
    */
   private int maxRetries;
   private int lockoutDuration;
   /**
    * The code the user types in the two-factor step; it is reset to null after a wrong code or a
    * cancel so the field comes back empty.
    */
   private Integer confirmationDigits;

   /**
    * The user found by the credential step; it must survive until the code step, which validates
    * against this user's ID without asking for the password again.
    */
   private WEBUser webUser;

   /**
    * Runs once per session bean, so init parameter changes only reach sessions created afterwards.
    */
   @PostConstruct
   public void postConstruct()
   {
      try
      {
         // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
         // parameter, and any such failure falls back to 10.
         this.maxRetries = Integer.parseInt(FacesContext.getCurrentInstance().getExternalContext().getInitParameter("maxFailedLoginsPerUser"));
      }
      catch (Exception e)
      {
         this.maxRetries = 10;
      }

      try
      {
         // Same fallback pattern: a missing or bad "accountLockoutDuration" gives 5, which is
         // passed unchanged to the back end with each credential lookup.
         this.lockoutDuration = Integer.parseInt(FacesContext.getCurrentInstance().getExternalContext().getInitParameter("accountLockoutDuration"));
      }
      catch (Exception e)
      {
         this.lockoutDuration = 5;
      }
   }

   public boolean isUserAllowChangePassword()
   {
      return userAllowChangePassword;
   }

   public boolean isUserAllowChangeEmail()
   {
      return userAllowChangeEmail;
   }

   /**
    * Redirects the browser to the current request URI so the page is requested again with a GET.
    * setKeepMessages puts the queued faces messages in the flash, so they survive the redirect and
    * still show on the reloaded page. An IOException from the redirect is only logged.
    */
   private void refreshPage()
   {
      try
      {
         FacesContext context = FacesContext.getCurrentInstance();
         context.getExternalContext().getFlash().setKeepMessages(true);
         ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
         ec.redirect(((HttpServletRequest) ec.getRequest()).getRequestURI());
      }
      catch (IOException ex)
      {
         logger.error("", ex);
      }
   }

   /**
    * Handles the login form submit and returns a navigation outcome, or null to stay on or reload
    * the login page. The same method serves both two-factor steps, and displayTwoFactorAuthCode
    * chooses between them. Every failure queues a message key and returns null; the failures that
    * call refreshPage rely on the flash to carry that message across the redirect.
    */
   public String actionLogin()
   {
      ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
      HttpServletRequest request = (HttpServletRequest) context.getRequest();
      HttpSession session = request.getSession();

      boolean solvedCaptcha = false;
      String captchaResponse = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("g-recaptcha-response");
      // The captcha is required only after an earlier failed attempt switched it on. A missing,
      // empty or rejected reCAPTCHA token reloads the page without touching the credentials, and a
      // passed captcha is reported to the back end through solvedCaptcha.
      if (this.isDisplayCaptcha())
      {
         if (captchaResponse == null || "".equals(captchaResponse) || !UtilsSecurity.isValidCaptchaResponse(captchaResponse))
         {
            Utils.addGlobalErrorMessage("app.loginpage.InvalidCaptcha");
            this.refreshPage();
            return null;
         }
         solvedCaptcha = true;
      }

      // Cleared before the credential lookup, so the captcha stays hidden on the next attempt
      // unless the failure handling below turns it back on.
      this.setDisplayCaptcha(false);
      String username = this.loginBean.getLoginName();
      String password = this.loginBean.getPassword();

      // Login names are compared in upper case, so "abc" and "ABC" name the same account.
      username = username == null ? null : username.toUpperCase();

      // In the code step the form may not carry the login name and password, so these
      // required-field checks apply only to the first step.
      if (!this.isDisplayTwoFactorAuthCode())
      {
         if (username == null || "".equals(username.trim()))
         {
            //Login name is not filled-in!
            Utils.addGlobalErrorMessage("error.login.userName.required");
            return null;
         }
         if (password == null || "".equals(password.trim()))
         {
            //Password is not filled-in!
            Utils.addGlobalErrorMessage("error.login.password.required");
            return null;
         }
      }

      ServletContext servletContext = (ServletContext) context.getContext();
      // This attribute lives in the servlet context and is shared by all sessions; resetting it
      // here turns off the license-change notice that isLoggedOffDueToLicenseChange reports.
      servletContext.setAttribute("loggedOffDueToLicenseChange", false);

      ArrayList<Customer> customers = null;

      Plant webServerPlant = (Plant) servletContext.getAttribute("web_server_plant");

      try
      {
         // First step: look up the user by credentials. The lookup gets the retry limit, the
         // captcha state and the lockout duration, and its refusals arrive as
         // ExhaustedResultSetException, handled below.
         if (!this.isDisplayTwoFactorAuthCode())
         {
            ProxyAppServer.getInstance().getWebPortalMgr(null).checkForConvertedPassword(username, password);
            this.webUser = ProxyAppServer.getInstance().getWebPortalMgr(null).getWEBUserByLoginInfo(username, password, this.maxRetries, solvedCaptcha, this.lockoutDuration);

            if (this.webUser != null)
            {
               this.userAllowChangePassword = this.webUser.getAllowChangePassword() == 1;
               this.userAllowChangeEmail = this.webUser.getAllowChangeEmail() == 1;

               // A stored secret means a second factor is required: the page reloads in code-entry
               // mode, and webUser stays in this bean for the next submit.
               if (this.webUser.getTwoFactorAuthSecret() != null)
               {
                  this.setDisplayTwoFactorAuthCode(true);
                  this.refreshPage();
                  return null;
               }
            }
         }
         else if (this.webUser != null)
         {
            // The current time is passed in whole seconds since the epoch; for example, 12,345,678
            // ms becomes 12,345 s.
            boolean validDigits = ProxyAppServer.getInstance().getWebPortalMgr(null).validateConfirmationDigits(this.webUser.getID(), this.confirmationDigits, System.currentTimeMillis() / 1000);
            if (!validDigits)
            {
               Utils.addGlobalErrorMessage("invalidTwoFactorAuthCode");
               this.setConfirmationDigits(null);
               this.refreshPage();
               return null;
            }
         }

         // Menu groups are fetched for the user and stored in the session; selectCustomerAction
         // builds the visible menu from them once a customer is chosen.
         ArrayList<WebMenuGroup> webMenuGroups = ProxyAppServer.getInstance().getWebPortalMgr(null).getWebMenuDialogs(this.webUser.getID());

         //In development stage all web dialogs are added
         if (FacesContext.getCurrentInstance().isProjectStage(ProjectStage.Development))
         {
            List<WebMenuGroup> webMenuGroupsDevelopment = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllWebDialogsForDevelopemnt();
            if (webMenuGroupsDevelopment != null)
            {
               webMenuGroups.addAll(webMenuGroupsDevelopment);
            }
         }
         session.setAttribute("allWebMenuGroups", webMenuGroups);

         // Called before the two loaders below, which read setting values through the same proxy.
         // The web server's plant, taken from a servlet context attribute, is loaded first and the
         // user's own plant second, and both write into the same session.
         ProxyAppServer.getInstance().setSystemSettingList();
         loadSystemSettings(session, webServerPlant);
         loadSystemSettingsForWebUserPlant(session, this.webUser.getPlant());

         session.setAttribute("serverTimezone", ABSServerTimeConverter.getServerTimeZone());

         // The active check runs after the settings are loaded but before anything records the
         // login. An inactive user therefore gets the generic invalid-login message, and no
         // "webuser" attribute is set.
         if (!this.webUser.isActive())
         {
            Utils.addGlobalErrorMessage("error.login.invalid");
            return null;
         }

         // Only in the Production stage are the user's other sessions logged out, which limits
         // each user to one live session there.
         if (FacesContext.getCurrentInstance().isProjectStage(ProjectStage.Production))
         {
            logOutWebUserFromOtherSessions(session, this.webUser, request.getRemoteHost());
         }

         // The timestamp is set on the in-memory user, which is stored in the session further
         // down; webUserLoggedIn tells the back end of the login separately.
         Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
         this.webUser.setLastinLogTimestamp(timestamp);

         ProxyAppServer.getInstance().getWebPortalMgr(null).webUserLoggedIn(this.webUser.getID());

         customers = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCustomersForWEBPortalUser(this.webUser.getID(), true);
         this.loginBean.setCustomers(customers);

         // A server-side record of this HTTP session, created with no customer. Its generated ID
         // is kept as "webUserSessionId" so that selectCustomerAction can attach the chosen
         // customer and logout can remove it.
         WebUserSession wus = new WebUserSession();
         wus.setWebSessionID(session.getId());
         wus.setCustomer(null);
         wus.setWebUser(this.webUser);

         long webUserSessionId = ProxyAppServer.getInstance().getWebPortalMgr(null).genericCreate(wus);
         session.setAttribute("webUserSessionId", webUserSessionId);

         Plant webUserPlant = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(this.webUser.getPlant().getID(), Plant.class);
         session.setAttribute("webuserPlant", webUserPlant);

         Language webUserPlantLanguage = ProxyAppServer.getInstance().getStockCountingMgr(null).genericLoad(UtilsController.getLanguageForWebUserPlant(this.webUser), Language.class);
         session.setAttribute("webuserPlantLanguage", webUserPlantLanguage);

         // The repair pointer is shown only when the flag exists and the user is not read-only.
         // Both branches set the attribute, so pages never see it missing.
         Flag repairPointerFlag = ProxyAppServer.getInstance().getAutoFlag(3);
         if (repairPointerFlag != null && !this.webUser.isReadOnly())
         {
            session.setAttribute("showRepairPointer", Boolean.TRUE);
         }
         else
         {
            session.setAttribute("showRepairPointer", Boolean.FALSE);
         }

         // When the license mechanism is not the file one, the latest license version is stored in
         // the session at login.
         if (!ProxyAppServer.getInstance().getApplicationAccessMgr(null).isFileLicenseMechanism())
         {
            session.setAttribute("licenseVersion", ProxyAppServer.getInstance().getApplicationAccessMgr(null).getLatestLicenseVersion());
            logger.warn("Set license version to {}", session.getAttribute("licenseVersion"));
         }
      }
      catch (ExhaustedResultSetException erse)
      {
         // The back end signals refusals by message. "MAXRETRIESREACHED" and
         // "FAILEDLOGINNEEDSCAPTCHA" both switch the captcha on, the first with a prompt to solve
         // it and the second with the invalid-login error. "ACCOUNTLOCKED" shows the lockout
         // error, and any other message is logged and shown as an invalid login.
         if ("MAXRETRIESREACHED".equals(erse.getOriginalMessage()) || "FAILEDLOGINNEEDSCAPTCHA".equals(erse.getOriginalMessage()))
         {
            this.setDisplayCaptcha(true);
            if ("MAXRETRIESREACHED".equals(erse.getOriginalMessage()))
            {
               Utils.addGlobalInfoMessage("app.loginpage.SolveCaptcha");
            }
            if ("FAILEDLOGINNEEDSCAPTCHA".equals(erse.getOriginalMessage()))
            {
               Utils.addGlobalErrorMessage("error.login.invalid");
            }
            this.refreshPage();
            return null;
         }
         else if ("ACCOUNTLOCKED".equals(erse.getOriginalMessage()))
         {
            Utils.addGlobalErrorMessage("error.login.accountlocked");
            this.refreshPage();
            return null;
         }

         logger.warn("", erse);
         //Invalid loginname or password!
         Utils.addGlobalErrorMessage("error.login.invalid");
         this.refreshPage();
         return null;
      }
      catch (Exception ex)
      {
         // Any other failure shows the fatal error message without a redirect, so the message is
         // rendered in this response.
         logger.error("", ex);

         Utils.addGlobalErrorMessage("error.appserver.fatalerror");
         return null;
      }

      logger.warn("WebUser={}, ID={} has logged in successfully using session={}", this.webUser.getLoginName(), this.webUser.getID(), session.getId());

      // Only a completed login reaches this point. At later logins, other sessions are matched on
      // the "webuser" attribute, and selectCustomerAction requires it.
      session.setAttribute("webuser", this.webUser);
      session.setAttribute("customers", customers);

      // A missing welcome message becomes a single space. The user's message is split on newlines
      // into a list of lines, so "Hello\nTeam" gives ["Hello", "Team"], while the plant message is
      // stored as one string.
      String welcomeMessageWebUser = this.webUser.getWelcomeMessage();
      if (welcomeMessageWebUser == null)
      {
         welcomeMessageWebUser = " ";
      }
      String welcomeMessagePlant = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(this.webUser.getPlant(), "MSG_INTERNET_LOGIN");
      if (welcomeMessagePlant == null)
      {
         welcomeMessagePlant = " ";
      }
      List<String> welcomeMessageWebUserLines = Arrays.asList(welcomeMessageWebUser.split("\\n"));
      session.setAttribute("welcomeMessageWebUser", welcomeMessageWebUserLines);
      session.setAttribute("welcomeMessagePlant", welcomeMessagePlant);

      //delivery document is just one, regardless of the number of customers
      try
      {
         // The old value is removed first so that a previous link cannot remain. getResource
         // returns null when the PDF is absent, which leaves the attribute unset.
         session.removeAttribute("deliverypolicy");
         URL url = servletContext.getResource("/config/Delivery.pdf");

         if (url != null)
         {
            String file = url.getFile();
            // The first match of the request's server name followed by "/" is stripped from the
            // resource path, and a plain http URL is rebuilt from the request's host and port.
            file = file.replaceFirst(request.getServerName() + "/", "");
            url = new URL("http", request.getServerName(), request.getServerPort(), file);
            session.setAttribute("deliverypolicy", url.toString());
            // check if web user code language-specific delivery policy file exists
            URL url1 = servletContext.getResource("/config/Delivery_" + this.webUser.getLanguage().getCode().substring(0, 2).toLowerCase() + ".pdf");
            if (url1 != null)
            {
               file = url1.getFile();
               file = file.replaceFirst(request.getServerName() + "/", "");
               url1 = new URL("http", request.getServerName(), request.getServerPort(), file);
               session.setAttribute("deliverypolicy", url1.toString());
            }
         }
      }
      catch (Exception ex)
      {
         logger.error("", ex);
      }

      // Falls back to English when the user has no language.
      Locale webUserLocale = Locale.ENGLISH;
      if (this.webUser.getLanguage() != null)
      {
         webUserLocale = this.webUser.getLanguage().getLocale();
      }
      session.setAttribute("webUserLocale", webUserLocale);

      logger.debug("session {}", session.getId());
      logger.debug("web user locale {}", webUserLocale);
      logger.debug("date pattern {}", UtilsController.getDatePatternForCurrentLocale());
      logger.debug("date {}", ABSStringUtils.getCurrentDateTimeToString());

      Utils.logWebUserAction(WebEventType.LOGON, null);

      String page = null;

      // A forced password change takes precedence over customer selection. Otherwise, a user with
      // exactly one customer gets it selected at once, and since selectCustomerAction navigates by
      // itself, this returns null. Zero or several customers lead to the selection page.
      if (this.webUser.isChangePasswordNextLogin())
      {
         logger.warn("Web user {} ID={} needs to change his/her password! Redirect to force change password web page. session={}", this.webUser.getLoginName(), this.webUser.getID(), session.getId());
         page = "/forcechangepassword";
      }
      else
      {
         //Check on number of associated customers!
         if (customers.size() == 1)
         {
            //Single customer - go to dashboard immediately!
            this.selectCustomerAction();
            return null;
         }
         else
         {
            //Many customers - go to customer selection!
            page = "/customerselection";
         }
      }
      return MainServlet.navigateRedirect(page);
   }

   /**
    * Leaves the code step: clears the code and the two-factor mode, then reloads the page, so the
    * next submit starts again at the credential step with a new lookup.
    */
   public String actionCancelLogin()
   {
      this.setDisplayTwoFactorAuthCode(false);
      this.setConfirmationDigits(null);
      this.refreshPage();
      return null;
   }

   /**
    * Finds all live sessions whose "webuser" has the same ID as this user, excluding the current
    * session, and logs each one out. The matches are collected into a list first, so no session is
    * changed until the scan of the shared map has ended.
    */
   private void logOutWebUserFromOtherSessions(HttpSession session, WEBUser webUser, String remoteHost)
   {
      ConcurrentHashMap<String, HttpSession> activeSessions = (ConcurrentHashMap<String, HttpSession>) SessionListener.getActiveSessions();
      Long webUserID = webUser.getID();
      String sessionID = session.getId();
      List<HttpSession> webUserOtherSessions = activeSessions.values().stream().filter(mysession ->
         {
            return mysession.getAttribute("webuser") != null && ((WEBUser) mysession.getAttribute("webuser")).getID() == webUserID && !mysession.getId().equals(sessionID);
         }).collect(Collectors.toList());

      webUserOtherSessions.forEach(otherSession ->
         {
            logOutAndInvalidateWebUserSession(session, webUser, remoteHost, otherSession);
         });
   }

   /**
    * The logout event and the server-side cleanup run synchronously, while the other session's
    * attributes can still be read. The invalidation then runs on the common fork-join pool, so
    * this login request does not wait for it.
    */
   private void logOutAndInvalidateWebUserSession(HttpSession session, WEBUser webUser, String remoteHost, HttpSession otherSession)
   {
      logger.warn("WebUser={}, ID={} was logged on using other session with ID={}. Invalidating that session...", webUser.getLoginName(), webUser.getID(), otherSession.getId());
      logWebUserLogoutEvent(otherSession, remoteHost);
      CompletableFuture.runAsync(() -> invalidateSession(otherSession));

   }

   /**
    * Finishes the customer choice. It takes the customer from the session list (the only one, or
    * the one selected in loginBean) and checks that it belongs to that list. It then loads the
    * customer's data, module flags, settings and menu into the session, and does nothing when no
    * user is logged in.
    */
   public void selectCustomerAction()
   {
      ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
      HttpServletRequest request = (HttpServletRequest) context.getRequest();
      HttpSession session = request.getSession();

      // Search and detail state from a previously selected customer is dropped so it does not
      // carry over to the new one.
      if (session.getAttribute("SearchWearer") != null)
      {
         session.removeAttribute("SearchWearer");
      }
      if (session.getAttribute("SearchGarments") != null)
      {
         session.removeAttribute("SearchGarments");
      }
      if (session.getAttribute("SearchWorkOrder") != null)
      {
         session.removeAttribute("SearchWorkOrder");
      }
      if (session.getAttribute("WearerDetail") != null)
      {
         session.removeAttribute("WearerDetail");
      }

      ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
      WEBUser webUser = (WEBUser) session.getAttribute("webuser");

      if (webUser == null)
      {
         return;
      }

      boolean error = false;
      long customerID = -1;
      try
      {
         //Single customer?
         String customerIdText = customers.size() == 1 ? String.valueOf(customers.get(0).getID()) : String.valueOf(this.loginBean.getSelectedObject().getID());
         if (customerIdText != null)
         {
            customerID = Long.parseLong(customerIdText);
         }
      }
      catch (Throwable thr)
      {
         error = true;
      }

      if (!error && customerID == -1)
      {
         if (customers.size() == 1)
         {
            customerID = customers.get(0).getID();
         }
         else
         {
            error = true;
         }
      }

      //Check if selected customer ID is valid!
      if (!error)
      {
         // The ID must appear in the list loaded for this user at login; the linear search stops
         // at the first match.
         boolean found = false;
         Iterator<Customer> it = customers.iterator();
         while (it.hasNext() && !found)
         {
            Customer customer = it.next();
            found = (customer.getID() == customerID);
         }

         if (!found)
         {
            error = true;
         }
      }

      if (!error)
      {
         try
         {
            Customer customer = ProxyAppServer.getInstance().getWebPortalMgr(null).loadCustomerForWebLogin(customerID);
            session.setAttribute("customer", customer);

            Utils.logWebUserAction(WebEventType.SELECT_CUSTOMER, customer.getNumber() + " " + customer.getName());

            Plant plant = customer.getDefaultBU().getPlant();
            session.setAttribute("plant", plant);

            // The locale comes from the customer's language code: the first two characters in
            // lower case give the language, and everything from index 3 in upper case gives the
            // country, so "fr_be" gives fr_BE.
            Locale customerLocale = Locale.of(customer.getLanguage().getCode().substring(0, 2).toLowerCase(), customer.getLanguage().getCode().substring(3).toUpperCase());
            logger.warn("customer locale={}", customerLocale);
            session.setAttribute("customerlocale", customerLocale);

            if (ServletInitParams.getInstance().isAutoCreateCustomInformationFolders())
            {
               ShowDocumentsAction.autoCreateDocumentsFolderStructure(ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber(), webUser.isLaundryRepresent(), webUser.getLoginName());
            }

            List<CustomerInvoiceAppendix> custInvoiceAppendixes = ProxyAppServer.getInstance().getWebPortalMgr(null).loadAllCustomerInvoiceAppendixes(customer.getID());
            session.setAttribute("CUSTOMER_INVOICE_APPENDIXES", custInvoiceAppendixes);

            ArrayList<Day> countDays = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCountDaysForCustomer(customer.getID());
            session.setAttribute("countordermodel", new CountOrderModel(countDays));

            List<Department> departments = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllDepartmentsPerWEBCustomer(webUser.getID(), customer.getID());
            session.setAttribute("departments", departments);
            session.setAttribute("allDepartments", !ProxyAppServer.getInstance().getCustomerMgr(null).hasWEBUserDepartments(webUser.getID(), customer.getID()));

            // Defaults for the budget flags; they are overwritten below only when the matching
            // module flags are on.
            session.setAttribute("usepatientdaysweekly", Boolean.FALSE);
            session.setAttribute("usebudgetweekly", Boolean.FALSE);
            session.setAttribute("usemonthdefinition", Boolean.FALSE);

            //Module checks
            ArrayList<LicensedModuleEnum> listOfModulesToCheck = new ArrayList<>(
               Arrays.asList(LicensedModuleEnum.BUDGETCONTROL,
                  LicensedModuleEnum.BUDGETCONTROLREALLOCATE,
                  LicensedModuleEnum.WEBWEARERPRICESREPORT,
                  LicensedModuleEnum.WEBLINENASSISTANTWEEKREPORT,
                  LicensedModuleEnum.WEARERGARMENTSBUDGET,
                  LicensedModuleEnum.POINTOFSALE,
                  LicensedModuleEnum.CREDITCARDINTERFACE,
                  LicensedModuleEnum.INVOICEPERACTIVITY,
                  LicensedModuleEnum.CONTACTMANAGER)
            );
            licensedModuleManagement.storeLicensedModuleInfoIntoSessionAttributes(plant, listOfModulesToCheck, true, false);

            // The module call above writes these attributes. The casts unbox, so a missing
            // attribute throws and ends in the catch below.
            boolean useBudgetControl = (Boolean) session.getAttribute("budgetcontrol");
            boolean useBudgetControlReallocate = (Boolean) session.getAttribute("budgetcontrolrealloc");
            if (useBudgetControl)
            {
               // The weekly flags follow the invoice frequency ID: ID 5 is below 100 and gives
               // true, while ID 120 gives false. Reallocation is considered only when budget
               // control is off.
               session.setAttribute("usepatientdaysweekly", customer.getInvoiceFrequency().getID() < 100L);
               session.setAttribute("usebudgetweekly", customer.getInvoiceFrequency().getID() < 100L);
            }
            else if (useBudgetControlReallocate)
            {
               session.setAttribute("usemonthdefinition", true);
            }

            WEBUtilities.sortCollection(departments, "number");

            // Set in actionLogin; this links the server-side session row to the chosen customer.
            long sessionNumber = ((Long) session.getAttribute("webUserSessionId")).longValue();
            ProxyAppServer.getInstance().getCustomerMgr(null).webUserCustomerSelected(sessionNumber, customer.getID());

            ArrayList<WebMenuGroup> webMenuGroups = (ArrayList<WebMenuGroup>) session.getAttribute("allWebMenuGroups");
            // The menu is built from the groups stored at login, and the resulting dialog names
            // also decide which order checks tryToLogoffAction runs.
            this.visibleDialogs = this.menuBean.buildMenuModel(webMenuGroups);
            session.setAttribute("visibleDialogs", this.visibleDialogs);
            session.setAttribute("accessiblePages", this.menuBean.getAccessiblePages());

            // The wearer garment budget needs both the customer's own flag and the licensed-module
            // attribute of the same name; that attribute is then overwritten with the combined
            // result.
            boolean useWearerGarmentBudget = false;
            if (customer.isWearerGarmentsBudget())
            {
               useWearerGarmentBudget = (Boolean) session.getAttribute("wearerGarmentsBudget");
            }
            session.setAttribute("wearerGarmentsBudget", useWearerGarmentBudget);

            this.setIntegerAttribute(session, plant, "MAXORDERQTYWEBPDA");
            this.setIntegerAttribute(session, plant, "WEBMAXORDERWARNING");
            this.setIntegerAttribute(session, plant, "ALLOWLATEWEBORDERS");
            // The monthly usage setting is read only when a budget mode is on; otherwise it is
            // fixed at 0.
            if (useBudgetControl || useBudgetControlReallocate)
            {
               this.setIntegerAttribute(session, plant, "WEBPRODUCTSMONTHLYUSAGE");
            }
            else
            {
               session.setAttribute("WEBPRODUCTSMONTHLYUSAGE", 0);
            }
            this.setStringAttribute(session, plant, "LATEWEBORDERERRORMSG");
            this.setStringAttribute(session, plant, "LATEWEBORDERWARNING");

            this.setIntegerAttribute(session, plant, "EMBLEMTEMPLATEACCESS");
            // Stores the setting's value and whether the plant fixes it, which is the inverse of
            // "used as default".
            this.setFixedSSAttribute(session, plant, "EMBLEMTEMPLATEACCESS");
         }
         catch (Exception ex)
         {
            logger.error("select Customer", ex);
            error = true;
         }
      }

      // Navigates to the dashboard on every path past the user check; error only decides whether
      // the customer data above was loaded.
      UtilsController.navigateFromPage("/dashboard");
   }

   /**
    * Settings and licensed-module flags of the user's own plant, loaded at login after those of
    * the web server's plant.
    */
   private void loadSystemSettingsForWebUserPlant(HttpSession session, Plant plantOfWebUser)
   {
      setWebPortalEmail(session, plantOfWebUser);

      //Module checks for the plant of the web user
      ArrayList<LicensedModuleEnum> listOfModulesToCheck = new ArrayList<>(
         Arrays.asList(LicensedModuleEnum.WEBSCANRESIDENTIAL,
            LicensedModuleEnum.BUDGETCONTROL,
            LicensedModuleEnum.POINTOFSALE,
            LicensedModuleEnum.RESIDENTDELNOTE,
            LicensedModuleEnum.WEBORDERSUPERVISORAPPROVAL,
            LicensedModuleEnum.CONTACTMANAGER)
      );
      licensedModuleManagement.storeLicensedModuleInfoIntoSessionAttributes(plantOfWebUser, listOfModulesToCheck, false, false);

      setIntegerAttribute(session, plantOfWebUser, "WEARERFUNCTIONWEBPORTAL");
      // Copies the "budgetcontrol" module flag, just stored by the call above, under a second
      // name.
      session.setAttribute("useBudgetControl", session.getAttribute("budgetcontrol"));
      setIntegerAttribute(session, plantOfWebUser, "DELOBSOLETEINTERNETORDERS");
      setIntegerAttribute(session, plantOfWebUser, "CHANGESWEEKRELATEDTOMAX");
      setIntegerAttribute(session, plantOfWebUser, "CHGMAXEDITABLEONWEB");
      setIntegerAttribute(session, plantOfWebUser, "AUTOCONFIRMWEBORDER");
      setBooleanAttribute(session, plantOfWebUser, "SHOWLONGPRODUCTDESC");
      setBooleanAttribute(session, plantOfWebUser, "SHOWCOUNTDEADLINESTOCUST");
      setBooleanAttribute(session, plantOfWebUser, "OVERRULESSTANDARDDELIVERY");
      // OVERRULESSTANDARDDELIVERY gets its value and also a flag telling whether the plant uses
      // the default.
      setDefaultSSAttribute(session, plantOfWebUser, "OVERRULESSTANDARDDELIVERY");
      setIntegerAttribute(session, plantOfWebUser, "ALLOWWEBORDERPASTDEADLINE");
      setIntegerAttribute(session, plantOfWebUser, "STOCKCOUNTSKIPORDER");
      setBooleanAttribute(session, plantOfWebUser, "SHOWWEBORDERTOTALS");
      setIntegerAttribute(session, plantOfWebUser, "CONTACTSTATUSES");
      setIntegerAttribute(session, plantOfWebUser, "ALLOWEMPTYSTOCKCOUNTORDER");
      setIntegerAttribute(session, plantOfWebUser, "HIDESAVEANDNEXTBUTTON");
      setIntegerAttribute(session, plantOfWebUser, "ORDERDEADLINECALCULATION");
   }

   /**
    * The key is the prefix plus the setting name, for example
    * "ISDEFAULTSSOVERRULESSTANDARDDELIVERY".
    */
   private void setDefaultSSAttribute(HttpSession session, Plant plantOfWebUser, String ssName)
   {
      boolean isDefaultSystemSetting = ProxyAppServer.getInstance().isSettingUsedAsDefaultNoMsg(plantOfWebUser, ssName);
      session.setAttribute("ISDEFAULTSS" + ssName, isDefaultSystemSetting);
   }

   /**
    * Same lookup as setDefaultSSAttribute, but stored inverted under an "ISFIXEDSS" prefix, so a
    * setting counts as fixed exactly when it is not used as default.
    */
   private void setFixedSSAttribute(HttpSession session, Plant plantOfWebUser, String ssName)
   {
      boolean isDefaultSystemSetting = ProxyAppServer.getInstance().isSettingUsedAsDefaultNoMsg(plantOfWebUser, ssName);
      session.setAttribute("ISFIXEDSS" + ssName, !isDefaultSystemSetting);
   }

   /**
    * Stores the web portal e-mail of the plant in the session, or null when it is not a valid e-mail address.
    * @param session
    * @param plantOfWebUser
    */
   private void setWebPortalEmail(HttpSession session, Plant plantOfWebUser)
   {
      String webPortalEmail = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(plantOfWebUser, "WEBPORTALEMAIL");
      if (webPortalEmail != null && !webPortalEmail.isBlank() && ABSStringUtils.isValidEmail(webPortalEmail))
      {
         session.setAttribute("WEBPORTALEMAIL", webPortalEmail);
      }
      else
      {
         // Under the Servlet API, setting an attribute to null removes it, so pages see no e-mail
         // at all.
         session.setAttribute("WEBPORTALEMAIL", null);
      }
   }

   /**
    * An absent setting defaults to FALSE; the cast expects a Boolean, and any other stored type
    * throws ClassCastException.
    */
   private void setBooleanAttribute(HttpSession session, Plant plant, String settingName)
   {
      Boolean value = (Boolean) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, settingName);
      session.setAttribute(settingName, value == null ? Boolean.FALSE : value);
   }

   /**
    * An absent setting defaults to 0; the cast expects an Integer.
    */
   private void setIntegerAttribute(HttpSession session, Plant plant, String settingName)
   {
      Integer value = (Integer) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, settingName);
      session.setAttribute(settingName, value == null ? Integer.valueOf(0) : value);
   }

   /**
    * An absent setting defaults to the empty string; the cast expects a String.
    */
   private void setStringAttribute(HttpSession session, Plant plant, String settingName)
   {
      String value = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, settingName);
      session.setAttribute(settingName, value == null ? "" : value);
   }

   /**
    * Licensed-module flags and display settings of the web server's plant, plus the BI connection
    * values that getBiAnalysisPageUrl reads back from the session.
    */
   private void loadSystemSettings(HttpSession session, Plant plant)
   {
      //Module check!
      ArrayList<LicensedModuleEnum> listOfModulesToCheck = new ArrayList<>(
         Arrays.asList(LicensedModuleEnum.BUDGETCONTROLREALLOCATE,
            LicensedModuleEnum.WEBWEARERPRICESREPORT,
            LicensedModuleEnum.WEBLINENASSISTANTWEEKREPORT,
            LicensedModuleEnum.ONETIMECHARGE)
      );
      licensedModuleManagement.storeLicensedModuleInfoIntoSessionAttributes(plant, listOfModulesToCheck, false, false);

      this.setIntegerAttribute(session, plant, "CREDITCARDGATEWAY"); // Credit card interface based on system setting
      this.setBooleanAttribute(session, plant, "SHOWGARMENTFREEOFCHARGE");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTGRADE");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTISSUEDATE");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTREPAIRSISSUE");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTREPAIRSTOTAL");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTREWASHESISSUE");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTREWASHESTOTAL");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTSTAY");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTWASHESISSUE");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTWASHESTOTAL");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTWEEKSUSEISSUE");
      this.setBooleanAttribute(session, plant, "SHOWGARMENTWEEKSUSETOTAL");
      this.setBooleanAttribute(session, plant, "SHOWARINFOONWEB");
      this.setBooleanAttribute(session, plant, "DISPLAYSTREET2");
      this.setBooleanAttribute(session, plant, "BANKINSTITUTION");
      this.setBooleanAttribute(session, plant, "ALLOWCHANGEQTYDEFAULTINV");
      this.setBooleanAttribute(session, plant, "NEWWEBAPPLICATION");
      this.setIntegerAttribute(session, plant, "SHOWSUPPLIERPRODUCTCODE");
      this.setIntegerAttribute(session, plant, "SHOWFABRIC");
      this.setIntegerAttribute(session, plant, "SHOWPRODUCTREMARK");
      this.setIntegerAttribute(session, plant, "SHOWEXPECTEDFULFILLMENT");
      this.setIntegerAttribute(session, plant, "REPAIRFRONTBACKCOLOR");
      this.setIntegerAttribute(session, plant, "WEARERINVPHASEDOUTPRODUCT");

      // system settings set by BI
      this.setStringAttribute(session, plant, "BIPASSWORD");
      this.setStringAttribute(session, plant, "BIROOTPATH");
      this.setStringAttribute(session, plant, "BISERVERNAME");
      this.setStringAttribute(session, plant, "BIUSERNAME");
      this.setIntegerAttribute(session, plant, "BISERVERPORT");
      this.setBooleanAttribute(session, plant, "BIVIASECUREHTTP");
      this.setIntegerAttribute(session, plant, "BIUSEWEBUSERLANGUAGE");
   }

   public void tryToLogoffAction(ActionEvent evt) throws Exception
   {
      this.tryToLogoffAction();
   }

   /**
    * Collects the current user's customers that have counted orders not yet confirmed into
    * customersStillToProcess, so a page can warn before logout. Each query runs only when its
    * dialog is visible, or when no menu has been built yet (visibleDialogs is null). A failed
    * query sends the user to the error page and leaves its list null.
    */
   public void tryToLogoffAction() throws Exception
   {
      WEBUser webUser = Utils.getCurrentWebUser();
      this.customersStillToProcess = null;
      ArrayList<String> visibleDialogs = (ArrayList<String>) Utils.getSession().getAttribute("visibleDialogs");

      if (webUser != null)
      {
         //check for counted orders (only if dialog is visible!)
         ArrayList<String> unconfirmedInternetOrdersCustomers = null;
         ArrayList<String> unconfirmedWebOrdersCustomers = null;

         if (visibleDialogs == null || visibleDialogs.contains("WebStockCountOrder"))
         {
            try
            {
               unconfirmedInternetOrdersCustomers = ProxyAppServer.getInstance().getStockCountingMgr(null).getCountedInternetOrderCustomersForLogOff(webUser.getID());
            }
            catch (Exception e)
            {
               UtilsController.navigateFromPage("/error/error"); // display a proper error page
            }
         }
         if (visibleDialogs == null || visibleDialogs.contains("WebOrderByDate"))
         {
            try
            {
               unconfirmedWebOrdersCustomers = ProxyAppServer.getInstance().getStockCountingMgr(null).getCountedWebOrderCustomersForLogOff(webUser.getID());
            }
            catch (Exception e)
            {
               UtilsController.navigateFromPage("/error/error"); // display a proper error page
            }
         }

         //This user has one or more customers for whom the order is not confirmed.
         if ((unconfirmedInternetOrdersCustomers != null && !unconfirmedInternetOrdersCustomers.isEmpty()) || (unconfirmedWebOrdersCustomers != null && !unconfirmedWebOrdersCustomers.isEmpty()))
         {
            // Merging into a set removes customers present in both lists; the order of the joined
            // text follows the set's iteration order, which is not fixed.
            Set<String> unique = new HashSet<>();

            if (unconfirmedInternetOrdersCustomers != null && !unconfirmedInternetOrdersCustomers.isEmpty())
            {
               unique.addAll(unconfirmedInternetOrdersCustomers);
            }
            if (unconfirmedWebOrdersCustomers != null && !unconfirmedWebOrdersCustomers.isEmpty())
            {
               unique.addAll(unconfirmedWebOrdersCustomers);
            }

            Iterator<String> it = unique.iterator();
            StringBuffer customers = new StringBuffer("");

            while (it.hasNext())
            {
               customers.append(it.next() + ", ");
            }
            // The trailing ", " is cut off: {"A", "B"} gives "A, B, " and then "A, B". The set
            // cannot be empty here because of the check above.
            this.customersStillToProcess = customers.toString().substring(0, customers.length() - 2);
         }
      }
   }

   public String logoffAction()
   {
      return logoffAction(false);
   }

   /**
    * The logout is logged and cleaned up before invalidation, because once invalidated, the
    * session's attributes cannot be read. The message is queued afterwards and kept in the flash
    * across the redirect to the login page.
    */
   public String logoffAction(boolean loggedOffDueToLicenseChange)
   {
      ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
      HttpServletRequest request = (HttpServletRequest) context.getRequest();
      HttpSession session = request.getSession();
      ServletContext servletContext = (ServletContext) context.getContext();

      session.removeAttribute("customer");
      session.removeAttribute("isWearerEmployementCalledFromGarmentOrder");

      logWebUserLogoutEvent(session, request.getRemoteHost());
      invalidateSession(session);

      Utils.addGlobalInfoMessage("error.login.loggoff");

      context.getFlash().setKeepMessages(true);

      // The servlet context flag is application-wide and stays set until the next login attempt
      // resets it.
      if (loggedOffDueToLicenseChange)
      {
         servletContext.setAttribute("loggedOffDueToLicenseChange", true);
      }

      return MainServlet.navigateRedirect("/login");
   }

   /**
    * Static so that it can act on any session, including other sessions of the same user at login.
    * It removes "webUserSessionId", has the back end clean up by session ID, and then reports the
    * logoff for the stored user; each back-end failure is logged and does not stop the remaining
    * steps.
    */
   private static void logWebUserLogoutEvent(HttpSession session, String remoteHost)
   {
      Utils.logWebUserAction(WebEventType.LOGOFF, null);

      try
      {
         session.removeAttribute("webUserSessionId");
         if (session.getId() != null)
         {
            ProxyAppServer.getInstance().getCustomerMgr(null).cleanUpWEBSession(session.getId(), true);
         }
      }
      catch (Exception ex)
      {
         logger.error("", ex);
      }

      WEBUser webUser = (WEBUser) session.getAttribute("webuser");
      if (webUser != null)
      {
         try
         {
            ProxyAppServer.getInstance().getCustomerMgr(null).webUserLoggedOff(webUser.getID());
         }
         catch (Exception e)
         {
            logger.error("", e);
         }
         logger.warn("WebUser={}, ID={} ({}) has logged out successfully. session = {}", webUser.getLoginName(), webUser.getID(), remoteHost, session.getId());
      }
   }

   /**
    * Clears every attribute before invalidating the session.
    */
   private void invalidateSession(HttpSession session)
   {
      removeSessionAttributesAtLogOff(session);
      session.invalidate();
   }

   /**
    * Removes all attributes from the session.
    * @param session
    */
   private void removeSessionAttributesAtLogOff(HttpSession session)
   {
      Enumeration<String> sessionAtr = session.getAttributeNames();

      while (sessionAtr.hasMoreElements())
      {
         session.removeAttribute(sessionAtr.nextElement());
      }
   }

   /**
    * Drops the customer and the menu but keeps the login, so the user can pick another customer; a
    * null attribute value removes the attribute.
    */
   public String changeCustomer()
   {
      HttpSession session = Utils.getSession();

      //remove customer & visible dialogs
      session.removeAttribute("customer");
      this.visibleDialogs = null;
      session.setAttribute("visibleDialogs", this.visibleDialogs);

      return MainServlet.navigateRedirect("/customerselection");
   }

   public String goToAddContact()
   {
      return MainServlet.navigateRedirect("/pages/contact/addContact");
   }

   /**
    * Not a plain getter: each read runs tryToLogoffAction and so queries the back end again.
    */
   public String getCustomersStillToProcess() throws Exception
   {
      tryToLogoffAction();
      return customersStillToProcess;
   }

   public void setCustomersStillToProcess(String customersStillToProcess)
   {
      this.customersStillToProcess = customersStillToProcess;
   }

   @Override
   public String getPageTitle()
   {
      // Only the change e-mail page gets a title here; every other page gets null.
      if (getCurrentPage().equals("/pages/changeemail"))
      {
         return Utils.translate("app.changeemail.changeEmailAddress");
      }

      return null;
   }

   /**
    * An absent flag counts as false.
    */
   public boolean isLoggedOffDueToLicenseChange()
   {
      ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
      ServletContext servletContext = (ServletContext) context.getContext();
      return servletContext.getAttribute("loggedOffDueToLicenseChange") != null && (Boolean) servletContext.getAttribute("loggedOffDueToLicenseChange");
   }

   public boolean isDisplayCaptcha()
   {
      return displayCaptcha;
   }

   public void setDisplayCaptcha(boolean displayCaptcha)
   {
      this.displayCaptcha = displayCaptcha;
   }

   public int getMaxRetries()
   {
      return maxRetries;
   }

   public void setMaxRetries(int maxRetries)
   {
      this.maxRetries = maxRetries;
   }

   /**
    * True only when the user's plant has the WEBPORTALBI module and the landing page setting is
    * present and not "-".
    */
   public boolean isBiAnalysisPageUrlSupposeToBeShown()
   {
      String ssBIANALYSISLANDINGPAGE = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(Utils.getCurrentWebUser().getPlant(), "BIANALYSISLANDINGPAGE");
      return ProxyAppServer.getInstance().hasModuleForPlant(Utils.getCurrentWebUser().getPlant().getCode(), ABSModules.WEBPORTALBI)&& ssBIANALYSISLANDINGPAGE != null && !"-".equals(ssBIANALYSISLANDINGPAGE);
   }

   /**
    * Builds the URL of the BI landing page for the current customer from the BI settings stored in
    * the session at login. It returns null when the customer has no encrypted ID or the URL cannot
    * be built.
    */
   public String getBiAnalysisPageUrl()
   {

      String ssBIANALYSISLANDINGPAGE = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(Utils.getCurrentWebUser().getPlant(), "BIANALYSISLANDINGPAGE");
      String encryptedCustomerID = Utils.getCurrentCustomer().getEncryptedId();

      if (encryptedCustomerID == null)
      {
         return null;
      }

      String urlStr = null;
      HttpSession session = Utils.getSession();
      boolean biViaSecureHttp = (Boolean) session.getAttribute("BIVIASECUREHTTP");
      String biServerName = (String) session.getAttribute("BISERVERNAME");
      int biServerPort = (Integer) session.getAttribute("BISERVERPORT");
      String rootPath = (String) session.getAttribute("BIROOTPATH");
      // A root path without a trailing slash gets one, so "/shared" becomes "/shared/" and joins
      // cleanly to the landing page.
      if (!rootPath.endsWith("/"))
      {
         rootPath += "/";
      }
      String biUser = (String) session.getAttribute("BIUSERNAME");
      String biPassword = (String) session.getAttribute("BIPASSWORD");
      // The setting is compared as text, so Integer 1 turns the language option on, and the
      // default 0 leaves it off.
      boolean useBIWebUserLanguage = "1".equalsIgnoreCase("" + session.getAttribute("BIUSEWEBUSERLANGUAGE"));

      // Remove all leading "/" from ssBIANALYSISLANDINGPAGE
      while (ssBIANALYSISLANDINGPAGE.startsWith("/"))
      {
         // For example, "//a/b" becomes "a/b".
         ssBIANALYSISLANDINGPAGE = ssBIANALYSISLANDINGPAGE.substring(1, ssBIANALYSISLANDINGPAGE.length());
      }
      try
      {
         String path = "/analytics/saw.dll";
         String p2Str = "\"Ship To Main Info\".\"Web Portal ID\"";
         String printExport = "&Options=fd";
         String query = "Go&NQUser=" + biUser
            + "&NQPassword=" + biPassword
            + "&Path=" + rootPath + ssBIANALYSISLANDINGPAGE
            + "&Action=Navigate&P0=1&P1=eq&P2=" + p2Str + "&P3=" + encryptedCustomerID + printExport
            + "&hideMainBar=true";
         if (useBIWebUserLanguage)
         {
            // The stored locale's text form supplies the language, for example "en_US" gives "en";
            // a value of one character or fewer adds no language.
            String webUserLocale = "" + session.getAttribute("webUserLocale");
            if (webUserLocale.length() > 1)
            {
               query += "&Lang=" +webUserLocale.substring(0, 2);
            }
         }

         // The multi-argument URI constructor quotes characters that are not allowed in a query,
         // such as the spaces and quotes in p2Str, before toURL is called.
         urlStr = new URI(biViaSecureHttp ? "https" : "http",
            null, biServerName, biServerPort, path, query, null).toURL().toString();
      }
      catch (MalformedURLException | URISyntaxException e)
      {
         logger.error("", e);
         return null;
      }

      // the BI password is masked in the log
      logger.warn("BI Analysis Landing Page URL: {}", urlStr.replaceAll("NQPassword=[^&]*", "NQPassword=***"));

      return urlStr;
   }

   public void showToastMessages()
   {
      ContactUtils.displayCreateOrModifyNotificationToastMessage();
      ContactUtils.displayEmailNotificationToastMessageForContact();
   }

   public String getCaptchaNonce()
   {
      ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
      HttpServletRequest request = (HttpServletRequest) context.getRequest();
      // The concatenation turns a missing attribute into the text "null".
      return "" + request.getAttribute("captchaNonce");
   }

   public boolean isDisplayTwoFactorAuthCode()
   {
      return this.displayTwoFactorAuthCode;
   }

   public void setDisplayTwoFactorAuthCode(boolean displayTwoFactorAuthCode)
   {
      this.displayTwoFactorAuthCode = displayTwoFactorAuthCode;
   }

   public Integer getConfirmationDigits()
   {
      return this.confirmationDigits;
   }

   public void setConfirmationDigits(Integer confirmationDigits)
   {
      this.confirmationDigits = confirmationDigits;
   }
}
