/*
 * End-to-end account tests that drive the portal through HtmlUnit: each logs in through the base
 * class, fills JSF inputs by their client IDs, then checks the page path or the messages shown.
 * They cover forced and voluntary password change, an e-mail change that must survive a new login,
 * two-factor set-up with codes from LoginE2ETest.totp, and the BI frame's address. Clearing
 * cookies ends the session, so the login after it proves the change was stored on the server.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

/** Password, e-mail and two-factor set-up; BI content. */
class AccountE2ETest extends E2ETestBase {

    @Test
    void forcedPasswordChangeContinuesToTheDashboardAndTheNewPasswordLogsIn() throws Exception {
        // The changepw account lands on the forced-change page right after login instead of the
        // dashboard.
        HtmlPage page = login("changepw", "changepw");
        assertTrue(page.getUrl().getPath().endsWith("/forcechangepassword.xhtml"), page.getUrl().toString());
        page = changePassword(page, "changepw", "fresh-pw", "fresh-pw");
        assertTrue(page.getUrl().getPath().endsWith("/dashboard.xhtml"), page.getUrl().toString());
        // Dropping the cookies discards the session, so this login can only succeed if the server
        // stored the new password.
        browser.getCookieManager().clearCookies();
        assertTrue(login("changepw", "fresh-pw").getUrl().getPath().endsWith("/dashboard.xhtml"));
    }

    @Test
    void wrongCurrentPasswordOrMismatchedRepeatIsRefused() throws Exception {
        HtmlPage page = login("demo", "demo").getHtmlElementById("headerForm:changePassword").click();
        // Both attempts fill the same page object taken before the first submit, not the page that
        // submit returned.
        assertTrue(messages(changePassword(page, "wrong", "new-pw", "new-pw")).contains("current password is not correct"));
        assertTrue(messages(changePassword(page, "demo", "new-pw", "other-pw")).contains("do not match"));
    }

    @Test
    void changedEmailAddressIsStored() throws Exception {
        HtmlPage page = login("demo", "demo").getHtmlElementById("headerForm:changeEmail").click();
        // An address without "@" must be refused first; then a valid one is saved and read back
        // after a new login.
        page.<HtmlInput>getHtmlElementById("emailForm:email").setValue("no-address");
        page = page.getHtmlElementById("emailForm:save").click();
        assertTrue(messages(page).contains("valid e-mail address"), messages(page));
        page.<HtmlInput>getHtmlElementById("emailForm:email").setValue("linen@riverside.example");
        page = page.getHtmlElementById("emailForm:save").click();
        assertTrue(messages(page).contains("has been changed"), messages(page));
        browser.getCookieManager().clearCookies();
        page = login("demo", "demo").getHtmlElementById("headerForm:changeEmail").click();
        assertTrue("linen@riverside.example".equals(page.<HtmlInput>getHtmlElementById("emailForm:email").getValue()));
    }

    @Test
    void twoFactorAuthenticationIsSetUpAndRemovedWithTheAppsCode() throws Exception {
        HtmlPage page = login("demo", "demo").getHtmlElementById("headerForm:changePassword").click();
        page = page.getHtmlElementById("twoFactorAuth").click();
        String secret = page.getHtmlElementById("twoFactorForm:secret").asNormalizedText();
        // The first code must be wrong: if the current code happens to be 000000, 111111 is sent
        // instead, so this attempt always fails.
        page = confirmCode(page, "000000".equals(LoginE2ETest.totp(secret, 0)) ? "111111" : "000000");
        assertTrue(messages(page).contains("code is not valid"), messages(page));
        page = confirmCode(page, LoginE2ETest.totp(secret, 0));
        assertTrue(messages(page).contains("is enabled"), messages(page));
        // Sending a valid code again once two-factor is enabled removes it.
        page = confirmCode(page, LoginE2ETest.totp(secret, 0));
        assertTrue(messages(page).contains("is removed"), messages(page));
    }

    @Test
    void biAnalysisOpensInAFrame() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "BI analysis");
        assertEquals("BI analysis", page.getTitleText());
        HtmlElement frame = page.getHtmlElementById("biContent");
        // Only the start of src is compared, so the rest of the query is not fixed by this test.
        assertTrue(frame.getAttribute("src").startsWith("http://localhost:9502/analytics/saw.dll?Go"), frame.getAttribute("src"));
    }

    /**
     * Fills current, new and repeated password, then returns the page the save button leads to.
     */
    private static HtmlPage changePassword(HtmlPage page, String current, String newPassword, String repeat) throws Exception {
        page.<HtmlInput>getHtmlElementById("loginForm:currentPassword").setValue(current);
        page.<HtmlInput>getHtmlElementById("loginForm:newPassword").setValue(newPassword);
        page.<HtmlInput>getHtmlElementById("loginForm:retypePassword").setValue(repeat);
        return page.getHtmlElementById("loginForm:save").click();
    }

    /**
     * Types the code into the two-factor form and returns the page after confirm.
     */
    private static HtmlPage confirmCode(HtmlPage page, String code) throws Exception {
        page.<HtmlInput>getHtmlElementById("twoFactorForm:confirmationDigits").setValue(code);
        return page.getHtmlElementById("twoFactorForm:confirm").click();
    }
}
