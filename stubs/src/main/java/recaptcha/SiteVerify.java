// Stand-in for Google's reCAPTCHA verification service (siteverify): the widget is not loaded here, and any response that was filled in is accepted.
package recaptcha;

public final class SiteVerify {

    private SiteVerify() {
    }

    /**
     * Unlike Google's siteverify, no check that the token is unexpired or unused.
     */
    public static boolean verify(String response) {
        return response != null && !response.isBlank();
    }
}
