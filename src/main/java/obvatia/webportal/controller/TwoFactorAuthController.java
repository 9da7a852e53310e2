/*
 * Turns two-factor authentication on or off for the session's web user. On creation, for a user
 * without a secret, the bean draws a fresh 16-character base-32 secret, which is shown as a key
 * URI for an authenticator app. Code validation takes only the user's ID, so when enabling,
 * confirm writes the new secret to the store first and rolls it back if the code fails. When
 * disabling, the code is checked against the stored secret, which is then cleared. The enabled
 * flag flips after each success, so one bean can enable and then disable.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Sets up or removes the two-factor authentication of the web user; the code of the authenticator app is
 * checked as at login.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/twofactorauth")
public class TwoFactorAuthController extends AbstractController {

    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private boolean enabled;
    private String newSecret;
    private Integer confirmationDigits;

    @PostConstruct
    public void postConstruct() {
        WEBUser webUser = Utils.getCurrentWebUser();
        enabled = webUser != null && webUser.getTwoFactorAuthSecret() != null;
        if (!enabled) {
            SecureRandom random = new SecureRandom();
            StringBuilder secret = new StringBuilder();
            // 16 characters of 5 bits each give an 80-bit secret; SecureRandom picks each index
            // from 0 to 31.
            for (int i = 0; i < 16; i++) {
                secret.append(BASE32.charAt(random.nextInt(BASE32.length())));
            }
            newSecret = secret.toString();
        }
    }

    /**
     * Stores the new secret when the code of the app matches it, or removes the secret when the code matches the
     * stored one.
     */
    public void confirm() {
        WEBUser webUser = Utils.getCurrentWebUser();
        try {
            WEBUser storedUser = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(webUser.getID(), WEBUser.class);
            String oldSecret = storedUser.getTwoFactorAuthSecret();
            if (!enabled) {
                storedUser.setTwoFactorAuthSecret(newSecret);
                ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(storedUser);
            }
            boolean validDigits = false;
            try {
                validDigits = ProxyAppServer.getInstance().getWebPortalMgr(null).validateConfirmationDigits(webUser.getID(), confirmationDigits, System.currentTimeMillis() / 1000);
            } finally {
                if (!validDigits) {
                    storedUser.setTwoFactorAuthSecret(oldSecret);
                    ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(storedUser);
                }
            }
            // Cleared on both outcomes so the field is empty for the next attempt.
            confirmationDigits = null;
            if (!validDigits) {
                Utils.addGlobalErrorMessage("invalidTwoFactorAuthCode");
                return;
            }
            if (enabled) {
                storedUser.setTwoFactorAuthSecret(null);
                ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(storedUser);
            }
            // Copies the stored result, the new secret or null, to the session user.
            webUser.setTwoFactorAuthSecret(storedUser.getTwoFactorAuthSecret());
            Utils.addGlobalInfoMessage(enabled ? "app.twofactorauth.removed" : "app.twofactorauth.enabled");
            enabled = !enabled;
        } catch (Exception e) {
            WEBUtilities.handleException("Two-factor authentication", e, FacesContext.getCurrentInstance());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getNewSecret() {
        return newSecret;
    }

    /**
     * @return the key URI that authenticator apps read
     */
    public String getKeyUri() {
        // Builds the URI from newSecret, which is null when the bean was created for a user who
        // already had a secret.
        WEBUser webUser = Utils.getCurrentWebUser();
        return "otpauth://totp/" + URLEncoder.encode("Obvatia:" + webUser.getLoginName(), StandardCharsets.UTF_8) + "?secret=" + newSecret + "&issuer=Obvatia";
    }

    public Integer getConfirmationDigits() {
        return confirmationDigits;
    }

    public void setConfirmationDigits(Integer confirmationDigits) {
        this.confirmationDigits = confirmationDigits;
    }
}
