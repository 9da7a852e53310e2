/*
 * Changes a web user's password after checking the current one against the stored user rather than
 * the session copy. changePassword runs three checks in order: the current password matches, the
 * new one is not blank, and the retyped one matches. It stops at the first failure with an error
 * message. On success the stored user is saved with the change-on-next-login flag cleared, and the
 * session copy gets the same flag. Then passwordChanged, which subclasses override, reports the
 * outcome.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Changes the password of the web user: the current password is checked and the new one entered twice.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/changepassword")
public class ChangePasswordController extends AbstractController {

    private String currentPassword;
    private String newPassword;
    private String retypePassword;

    public void changePassword() {
        WEBUser webUser = Utils.getCurrentWebUser();
        try {
            WEBUser storedUser = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(webUser.getID(), WEBUser.class);
            // Compared with the password just loaded from the store, so a change made elsewhere
            // since login is respected.
            if (currentPassword == null || !currentPassword.equals(storedUser.getPassword())) {
                Utils.addGlobalErrorMessage("error.changepassword.currentPasswordInvalid");
                return;
            }
            if (newPassword == null || newPassword.isBlank()) {
                Utils.addGlobalErrorMessage("error.login.password.required");
                return;
            }
            if (!newPassword.equals(retypePassword)) {
                Utils.addGlobalErrorMessage("error.changepassword.passwordsDoNotMatch");
                return;
            }
            storedUser.setPassword(newPassword);
            // Only this flag is copied to the session user afterwards, not the new password.
            storedUser.setChangePasswordNextLogin(false);
            ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(storedUser);
            webUser.setChangePasswordNextLogin(false);
            logger.warn("Web user {} ID={} changed the password", webUser.getLoginName(), webUser.getID());
            // Called last, after the save, so an override that navigates away cannot skip the
            // update.
            passwordChanged();
        } catch (Exception e) {
            WEBUtilities.handleException("Change password", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Tells the web user that the password was changed.
     */
    protected void passwordChanged() {
        Utils.addGlobalInfoMessage("app.changepassword.passwordChanged");
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getRetypePassword() {
        return retypePassword;
    }

    public void setRetypePassword(String retypePassword) {
        this.retypePassword = retypePassword;
    }
}
