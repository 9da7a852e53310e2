package obvatia.webportal.util;

import recaptcha.SiteVerify;

/**
 * Security checks of the portal.
 */
public final class UtilsSecurity {

    private UtilsSecurity() {
    }

    /**
     * @param token the response of the reCAPTCHA widget
     * @return whether the reCAPTCHA service accepts the response
     */
    public static boolean isValidCaptchaResponse(String token) {
        // The token is not checked here; it is passed to SiteVerify unchanged.
        return SiteVerify.verify(token);
    }
}
