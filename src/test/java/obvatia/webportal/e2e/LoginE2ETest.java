/*
 * Checks login and the session through HtmlUnit: landing on the dashboard, messages for a missing
 * or wrong name or password, a captcha after repeated failures and then a locked account, a
 * two-factor code, choosing and changing a customer, and logging off. The two-factor test computes
 * the current code itself with HMAC-SHA1 over a counter of 30-second time steps, decoding the
 * base32 secret through the base32 helper; login, chooseCustomer, messages and browser come from
 * E2ETestBase.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextArea;
import org.junit.jupiter.api.Test;

/** Log in, choose a customer, dashboard, log off. */
class LoginE2ETest extends E2ETestBase {

    @Test
    void userWithOneCustomerLandsOnDashboardWithWelcomeTexts() throws Exception {
        HtmlPage page = login("demo", "demo");
        assertTrue(page.getUrl().getPath().endsWith("/dashboard.xhtml"), page.getUrl().toString());
        assertTrue(page.getHtmlElementById("welcomeUser").asNormalizedText().contains("Welcome"));
        assertTrue(page.getHtmlElementById("welcomePlant").asNormalizedText().length() > 1);
    }

    @Test
    void missingOrWrongLoginGivesItsMessage() throws Exception {
        assertTrue(messages(login("", "demo")).contains("enter your login name"));
        assertTrue(messages(login("demo", "")).contains("enter your password"));
        assertTrue(messages(login("demo", "wrong")).contains("is not valid"));
    }

    @Test
    void repeatedFailuresAskForCaptchaThenLockTheAccount() throws Exception {
        HtmlPage page = null;
        // Ten failed logins in a row must bring up the captcha request; the loop keeps only the
        // last page.
        for (int i = 0; i < 10; i++) {
            page = login("locked", "wrong");
        }
        assertTrue(messages(page).contains("solve the captcha"), messages(page));
        for (int i = 0; i < 10; i++) {
            page.<HtmlInput>getHtmlElementById("loginForm:loginName").setValue("locked");
            page.<HtmlInput>getHtmlElementById("loginForm:password").setValue("wrong");
            // Fills the textarea that a captcha widget would fill, so each attempt sends a captcha
            // response with the credentials.
            page.<HtmlTextArea>getHtmlElementById("g-recaptcha-response").setText("solved");
            page = page.getHtmlElementById("loginForm:login").click();
        }
        assertTrue(messages(page).contains("locked"), messages(page));
        page.<HtmlInput>getHtmlElementById("loginForm:loginName").setValue("locked");
        // For this account the password equals the login name, so the check shows that a correct
        // login is still refused once the account is locked.
        page.<HtmlInput>getHtmlElementById("loginForm:password").setValue("locked");
        page.<HtmlTextArea>getHtmlElementById("g-recaptcha-response").setText("solved");
        page = page.getHtmlElementById("loginForm:login").click();
        assertTrue(messages(page).contains("locked"), "the right password does not open a locked account");
    }

    @Test
    void twoFactorUserMustEnterTheCurrentCode() throws Exception {
        HtmlPage page = login("twofa", "twofa");
        // Picks a code that differs from the current one: 111111 if the current code happens to be
        // 000000, otherwise 000000.
        page.<HtmlInput>getHtmlElementById("loginForm:confirmationDigits").setValue("000000".equals(totp(0)) ? "111111" : "000000");
        page = page.getHtmlElementById("loginForm:login").click();
        assertTrue(messages(page).contains("authentication code is not valid"), messages(page));
        page.<HtmlInput>getHtmlElementById("loginForm:confirmationDigits").setValue(totp(0));
        page = page.getHtmlElementById("loginForm:login").click();
        assertTrue(page.getUrl().getPath().endsWith("/dashboard.xhtml"), page.getUrl().toString());
    }

    @Test
    void userWithSeveralCustomersChoosesOneAndChangesIt() throws Exception {
        HtmlPage page = login("multi", "multi");
        assertTrue(page.getUrl().getPath().endsWith("/customerselection.xhtml"), page.getUrl().toString());
        page = chooseCustomer(page, 1);
        assertTrue(page.getUrl().getPath().endsWith("/dashboard.xhtml"), page.getUrl().toString());
        String second = page.getHtmlElementById("customerName").asNormalizedText();
        page = page.getHtmlElementById("headerForm:changeCustomer").click();
        assertTrue(page.getUrl().getPath().endsWith("/customerselection.xhtml"), page.getUrl().toString());
        assertTrue(page.asNormalizedText().contains(second));
    }

    @Test
    void logOffWarnsOfUnconfirmedOrdersAndReturnsToLogin() throws Exception {
        HtmlPage page = login("multi", "multi");
        page = chooseCustomer(page, 0);
        browser.waitForBackgroundJavaScript(1_000);
        page = page.getHtmlElementById("headerForm:logoff").click();
        assertTrue(page.getHtmlElementById("headerForm:logoffWarning").asNormalizedText().length() > 0);
        page = page.getHtmlElementById("headerForm:confirmLogoff").click();
        assertTrue(page.getUrl().getPath().endsWith("/login.xhtml"), page.getUrl().toString());
        assertTrue(messages(page).contains("logged off"), messages(page));
    }

    /** RFC 6238 code of the sample two-factor secret, {@code step} time steps from now. */
    static String totp(int step) throws Exception {
        // Step 0 gives the code of the current time step, and 1 would give the next.
        return totp("JBSWY3DPEHPK3PXP", step);
    }

    /** RFC 6238 code of a base32 secret, {@code step} time steps from now. */
    static String totp(String secret, int step) throws Exception {
        byte[] key = base32(secret);
        // One counter value per 30 seconds since the epoch; e.g. at 95 seconds with step 0 the
        // counter is 3.
        long counter = System.currentTimeMillis() / 1000 / 30 + step;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        // The counter is written as 8 big-endian bytes, the order ByteBuffer uses by default.
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        // The low 4 bits of the last byte give an offset from 0 to 15, so the four bytes read stay
        // inside the 20-byte SHA-1 result.
        int o = h[h.length - 1] & 0xf;
        // Masking the first byte with 0x7f drops the sign bit, so the 31-bit value is never
        // negative; modulo 1,000,000 keeps six digits, and %06d pads, e.g. 4321 to 004321.
        int code = ((h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff)) % 1_000_000;
        return String.format("%06d", code);
    }

    private static byte[] base32(String s) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        // Each character carries 5 bits, so 16 characters give 80 bits, exactly 10 bytes; leftover
        // bits under 8 are dropped.
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (char c : s.toCharArray()) {
            // An unknown character gives indexOf -1, which sets every bit of buffer; no check
            // stops it.
            buffer = buffer << 5 | alphabet.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                // Once 8 or more bits are pending, the top 8 of them are written; e.g. after two
                // characters bits is 10, so buffer >> 2 is written and 2 bits stay pending.
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }
}
