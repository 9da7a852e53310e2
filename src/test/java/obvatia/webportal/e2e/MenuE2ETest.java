/*
 * End-to-end tests that drive the portal through the headless browser from E2ETestBase. Each test
 * starts from the page that login returns and moves on through menu entries, links or PrimeFaces
 * widget calls. It then checks the page path, the rendered text or the content of a downloaded
 * file. The expected values depend on the seeded accounts, menu entries and documents named in
 * each test.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.Page;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

/** The menu and its search; documents. */
class MenuE2ETest extends E2ETestBase {

    @Test
    void menuShowsTheGroupsAndOpensTheItemsPage() throws Exception {
        HtmlPage page = login("demo", "demo");
        String menu = page.getHtmlElementById("menuForm:menu").asNormalizedText();
        assertTrue(menu.contains("General"), menu);
        // Only the menu text is checked, so any entry whose label contains "Contacts" would also
        // fail this assertion.
        assertFalse(menu.contains("Contacts"), "the contact manager module is not licensed");
        page = openMenu(page, "Documents");
        // Only the end of the path is compared, so the context path the portal runs under does not
        // matter; the full URL becomes the failure message.
        assertTrue(page.getUrl().getPath().endsWith("/pages/documents/genericdocuments.xhtml"), page.getUrl().toString());
        assertTrue(page.asNormalizedText().contains("Linen handling guide.txt"));
    }

    @Test
    void pageThatTheMenuDoesNotOfferIsRefused() throws Exception {
        login("eu", "eu");
        // The page is opened by URL, not through the menu, and the test expects to land on the 404
        // error page instead of the client view.
        HtmlPage page = open("pages/pwbresidential/client/viewClient.xhtml");
        assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"), page.getUrl().toString());
    }

    @Test
    void menuSearchFindsAnItemByPartOfItsLabel() throws Exception {
        HtmlPage page = login("demo", "demo");
        // The PrimeFaces widgets must exist before one is called directly from script.
        browser.waitForBackgroundJavaScript(1_000);
        // Calls the autocomplete's search directly instead of typing, so the lower-case query must
        // still match the capitalised label "Documents".
        page.executeJavaScript("PF('widget_menuForm_menuSearch').search('docu')");
        browser.waitForBackgroundJavaScript(2_000);
        HtmlElement found = page.getFirstByXPath("//li[contains(@class,'ui-autocomplete-item')]");
        assertEquals("Documents", found.asNormalizedText());
        found.click();
        browser.waitForBackgroundJavaScript(2_000);
        // Clicking the suggestion navigates through script, so the new page is read from the
        // current window rather than from the click result.
        page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
        assertTrue(page.getUrl().getPath().endsWith("/pages/documents/genericdocuments.xhtml"), page.getUrl().toString());
    }

    @Test
    void documentDownloadReturnsTheFile() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Documents");
        HtmlElement link = page.getFirstByXPath("//a[normalize-space(.)='Linen handling guide.txt']");
        Page file = link.click();
        // The click returns the downloaded file, not an HTML page, so its body is checked
        // directly.
        assertTrue(file.getWebResponse().getContentAsString().startsWith("Linen handling guide"));
    }

    @Test
    void laundryRepresentativeSeesTheFoldersOfTheCustomersUsers() throws Exception {
        HtmlPage page = chooseCustomer(login("multi", "multi"), 0);
        page = openMenu(page, "Custom information");
        assertTrue(page.asNormalizedText().contains("HOTELSTAFF"), page.asNormalizedText());
    }

    @Test
    void customInformationUserDownloadsTheDocumentsOfItsOwnFolder() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Custom information");
        // Checks that the icon stylesheet is applied: the first i.fa element must compute to
        // inline-block display.
        assertEquals("inline-block", page.executeJavaScript("getComputedStyle(document.querySelector('i.fa')).display").getJavaScriptResult());
        HtmlElement link = page.getFirstByXPath("//a[normalize-space(.)='notes.txt']");
        assertTrue(link.click().getWebResponse().getContentAsString().startsWith("Notes of the web user DEMO"));
    }
}
