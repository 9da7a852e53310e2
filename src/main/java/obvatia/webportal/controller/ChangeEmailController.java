/*
 * Lets the logged-in web user replace the stored e-mail address. The field is prefilled from the
 * session's web user when the view bean is created. changeEmail validates the address, loads the
 * stored user by ID through the web portal manager, then updates and saves it, and only after that
 * copies the trimmed address to the session copy.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Changes the e-mail address of the web user.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/changeemail")
public class ChangeEmailController extends AbstractController {

    private String email;

    @PostConstruct
    public void postConstruct() {
        WEBUser webUser = Utils.getCurrentWebUser();
        // Null when there is no web user in the session, which leaves the field empty.
        email = webUser == null ? null : webUser.getEMail();
    }

    public void changeEmail() {
        if (!ABSStringUtils.isValidEmail(email)) {
            Utils.addGlobalErrorMessage("error.changeemail.invalidEmail");
            return;
        }
        WEBUser webUser = Utils.getCurrentWebUser();
        try {
            WEBUser storedUser = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(webUser.getID(), WEBUser.class);
            storedUser.setEMail(email.trim());
            ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(storedUser);
            // The session copy changes only after genericUpdate returns, so a failed save leaves
            // it as it was.
            webUser.setEMail(email.trim());
            Utils.addGlobalInfoMessage("app.changeemail.emailChanged");
        } catch (Exception e) {
            WEBUtilities.handleException("Change e-mail", e, FacesContext.getCurrentInstance());
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
