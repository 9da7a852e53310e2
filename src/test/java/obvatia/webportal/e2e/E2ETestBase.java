package obvatia.webportal.e2e;

import java.io.IOException;
import java.util.Map;
import obvatia.webportal.util.LicensedModuleEnum;
import org.eclipse.jetty.session.ManagedSession;
import org.htmlunit.BrowserVersion;
import org.htmlunit.Cache;
import org.htmlunit.HttpMethod;
import org.htmlunit.NicelyResynchronizingAjaxController;
import org.htmlunit.Page;
import org.htmlunit.SilentCssErrorHandler;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebWindow;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * One embedded Jetty for the whole test run, one HtmlUnit browser per test class,
 * a new HTTP session (cookies cleared) per test.
 */
public abstract class E2ETestBase {

    protected static EmbeddedWebApp app;
    protected static WebClient browser;

    /** Root store => started once for all test classes; JUnit closes it (AutoCloseable) at the end of the run. */
    @RegisterExtension
    static final BeforeAllCallback JETTY = ctx -> app = ctx.getRoot().getStore(ExtensionContext.Namespace.GLOBAL)
            .getOrComputeIfAbsent(EmbeddedWebApp.class, k -> EmbeddedWebApp.start(), EmbeddedWebApp.class);

    @BeforeAll
    static void openBrowser() {
        browser = new WebClient(BrowserVersion.FIREFOX) {
            // jQuery runs ready handlers (the PrimeFaces widgets) from a timer: let them run before the test reads the page
            @Override
            public Page loadWebResponseInto(WebResponse response, WebWindow window, String attachmentName) throws IOException {
                Page page = super.loadWebResponseInto(response, window, attachmentName);
                // Waits only for jobs due within 100 ms, and for at most 500 ms in all. Later
                // timers keep running, so a page can still change after it is returned.
                waitForBackgroundJavaScriptStartingBefore(100, 500);
                return page;
            }
        };
        browser.getOptions().setThrowExceptionOnScriptError(true);   // PrimeFaces 13 JS runs clean in HtmlUnit 4.21
        // The browser is shared by the class. A test that expects an error status turns this off
        // and must restore it in a finally block.
        browser.getOptions().setThrowExceptionOnFailingStatusCode(true);
        browser.setCssErrorHandler(new SilentCssErrorHandler());     // PF's '*zoom' IE hacks -> WARN spam otherwise
        browser.setAjaxController(new NicelyResynchronizingAjaxController()); // AJAX clicks return when done
        browser.setCache(new FacesResourceCache());
    }

    @BeforeEach
    void newSession() {
        // Dropping JSESSIONID makes the next request start a new server session. Logins and
        // session attributes never pass from one test to the next, while the resource cache stays.
        browser.getCookieManager().clearCookies();
    }

    @AfterAll
    static void closeBrowser() {
        browser.close();
    }

    protected static String url(String path) {
        return app.baseUrl + path;
    }

    protected static HtmlPage open(String path) throws Exception {
        return browser.getPage(url(path));
    }

    protected static long ms(long t0) {
        // Elapsed milliseconds since a System.nanoTime() value: 2_500_000_000 ns gives 2500.
        return (System.nanoTime() - t0) / 1_000_000;
    }

    /** Opens the login page, enters the login name and password and clicks the login button. */
    protected static HtmlPage login(String loginName, String password) throws Exception {
        HtmlPage page = open("");
        page.<HtmlInput>getHtmlElementById("loginForm:loginName").setValue(loginName);
        page.<HtmlInput>getHtmlElementById("loginForm:password").setValue(password);
        return page.getHtmlElementById("loginForm:login").click();
    }

    /** Selects a row of the customer choice and confirms it. */
    protected static HtmlPage chooseCustomer(HtmlPage page, int row) throws Exception {
        // data-ri is the rendered row index and data-rk the row key. Writing the key into the
        // selection input picks the row without a click on it. A row index with no rendered row
        // gives null here, and the next line throws.
        HtmlElement tr = page.getFirstByXPath("//tbody[@id='customerForm:customers_data']/tr[@data-ri='" + row + "']");
        page.<HtmlInput>getHtmlElementById("customerForm:customers_selection").setValue(tr.getAttribute("data-rk"));
        return page.getHtmlElementById("customerForm:select").click();
    }

    /** Clicks the menu item with the label and returns the page it opens. */
    protected static HtmlPage openMenu(HtmlPage page, String label) throws Exception {
        browser.waitForBackgroundJavaScriptStartingBefore(100, 500);                // widgets of an AJAX update
        // The label goes into the XPath literal as is, so it must not contain an apostrophe.
        HtmlElement item = page.getFirstByXPath("//div[@id='menuForm:menu']//a[normalize-space(.)='" + label + "']");
        if (item == null) {
            throw new AssertionError("no menu item " + label + " in " + page.getHtmlElementById("menuForm:menu").asNormalizedText());
        }
        return item.click();
    }

    /**
     * Puts into the logged-in user's session what a licensed module would have put there (the licence stand-in refuses
     * every module): the module's flag and the pages that the menu then lets the user open.
     */
    @SuppressWarnings("unchecked")
    protected static void licenseInSession(LicensedModuleEnum module, String... pages) {
        // Reads the Jetty session in-process by the browser's JSESSIONID, so call this only after
        // login. Without that cookie getCookie gives null and this throws. The session must
        // already hold an "accessiblePages" map, which is changed in place.
        ManagedSession session = app.context.getSessionHandler()
                .getManagedSession(browser.getCookieManager().getCookie("JSESSIONID").getValue());
        session.setAttribute(module.getSessionAttribute(), Boolean.TRUE);
        Map<String, String> accessiblePages = (Map<String, String>) session.getAttribute("accessiblePages");
        for (String page : pages) {
            accessiblePages.put(page, "");
        }
    }

    /** The text of the global messages of the page. */
    protected static String messages(HtmlPage page) {
        // Waits first so that messages rendered by an AJAX response's scripts are included.
        browser.waitForBackgroundJavaScriptStartingBefore(100, 500);
        return page.getHtmlElementById("messages").asNormalizedText();
    }

    /**
     * In Development stage Mojarra serves jakarta.faces.resource/* with "Cache-Control: no-store", so HtmlUnit
     * would download and re-parse ~1 MB of PrimeFaces JS/CSS on every page; cache them anyway (5x faster).
     */
    static final class FacesResourceCache extends Cache {
        @Override
        protected boolean isCacheable(WebRequest request, WebResponse response) {
            // Only GETs under the faces resource path are kept. Pages and AJAX POSTs always reach
            // the server.
            return request.getHttpMethod() == HttpMethod.GET
                    && request.getUrl().getPath().contains("/jakarta.faces.resource/");
        }

        @Override
        protected boolean isCacheableContent(WebResponse response) {
            // Accepts every response isCacheable let through, whatever caching headers it carries.
            return true;
        }
    }
}
