package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

/** billing-12 to billing-14: the contact jobs sit behind the CONTACTMANAGER module, which is not licensed. */
class ContactE2ETest extends E2ETestBase {

    @Test
    void contactPagesAreHiddenAndRefusedWithoutTheContactManagerModule() throws Exception {
        HtmlPage page = login("demo", "demo");
        String menu = page.getHtmlElementById("menuForm:menu").asNormalizedText();
        assertFalse(menu.contains("Contacts") || menu.contains("Add contact"), menu);
        assertTrue(page.getElementById("headerForm:addContact") == null, "no add-contact link");
        for (String path : new String[] {"pages/contact/viewContact.xhtml", "pages/contact/addContact.xhtml"}) {
            page = open(path);
            assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"), path + " -> " + page.getUrl());
        }
    }
}
