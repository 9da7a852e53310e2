/*
 * End-to-end checks of the contact pages, run through the shared browser and embedded app. The
 * first test logs in without the contact module and expects no contact entries in the menu, no
 * add-contact header link, and the 404 page for both contact paths. The second test licenses the
 * module in the session and then creates, edits, annotates and closes one contact. Each later step
 * finds that contact by the number parsed from its creation message.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.webportal.util.LicensedModuleEnum;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextArea;
import org.junit.jupiter.api.Test;

/** The contact jobs sit behind the CONTACTMANAGER module, which is not licensed. */
class ContactE2ETest extends E2ETestBase {

    @Test
    void contactPagesAreHiddenAndRefusedWithoutTheContactManagerModule() throws Exception {
        HtmlPage page = login("demo", "demo");
        String menu = page.getHtmlElementById("menuForm:menu").asNormalizedText();
        // Both labels are checked in one assertion, and the menu text itself is the failure
        // message, so a failure shows what was rendered.
        assertFalse(menu.contains("Contacts") || menu.contains("Add contact"), menu);
        // getElementById gives null when no element has the id, so null means the header carries
        // no add-contact link.
        assertTrue(page.getElementById("headerForm:addContact") == null, "no add-contact link");
        for (String path : new String[] {"pages/contact/viewContact.xhtml", "pages/contact/addContact.xhtml"}) {
            page = open(path);
            // The base browser throws on failing status codes, so this passes only when the error
            // page is reached with a success status and its path ends the final URL.
            assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"), path + " -> " + page.getUrl());
        }
    }

    @Test
    void contactIsAddedEditedFoundInTheListAndClosed() throws Exception {
        login("demo", "demo");
        // This must follow the login: licenseInSession finds the session through the JSESSIONID
        // cookie. The paths are given without the .xhtml extension.
        licenseInSession(LicensedModuleEnum.CONTACTMANAGER, "/pages/contact/viewContact", "/pages/contact/addContact");
        HtmlPage page = open("pages/contact/addContact.xhtml");
        page.<HtmlInput>getHtmlElementById("addContactForm:title").setValue("Torn towels");
        // Only the title is filled in, so the first save must fail on the missing person and leave
        // the form open with a field message.
        page = page.getHtmlElementById("addContactForm:save").click();
        assertTrue(page.getHtmlElementById("addContactForm:fieldMessages").asNormalizedText().contains("Please enter the contact person."));
        page.<HtmlInput>getHtmlElementById("addContactForm:person").setValue("Ann Lee");
        page = page.getHtmlElementById("addContactForm:save").click();
        // With (?s) the dots also match line breaks, so the whole message text is replaced by the
        // captured digits. For example, "Contact 17 has been created." gives "17". Without such a
        // message the text comes back unchanged, and the next assertion fails because it is not
        // all digits.
        String number = messages(page).replaceAll("(?s).*Contact (\\d+) has been created\\..*", "$1");
        assertTrue(number.matches("\\d+"), messages(page));

        page = openContact(page, number);
        page.<HtmlTextArea>getHtmlElementById("editContactForm:notes").setText("Six towels torn.");
        // The notes are typed before the add-note dialog opens; the later read-back expects them
        // to survive the final save.
        page = click(page, "editContactForm:addNote");
        page.<HtmlTextArea>getHtmlElementById("noteForm:note").setText("Please send new ones.");
        page = click(page, "noteForm:saveNote");
        page = page.getHtmlElementById("editContactForm:save").click();
        assertTrue(messages(page).contains("Contact " + number + " has been saved."), messages(page));
        String list = page.getHtmlElementById("contactsForm:contacts").asNormalizedText();
        // asNormalizedText separates table cells with tabs, so the row reads number, title, person
        // and status.
        assertTrue(list.contains(number + "\tTorn towels\tAnn Lee\tNew"), list);

        page = openContact(page, number);
        assertEquals("Six towels torn.", page.<HtmlTextArea>getHtmlElementById("editContactForm:notes").getText());
        String notes = page.getHtmlElementById("editContactForm:followUpNotes").asXml();
        // The markup from asXml is searched rather than the text: the saved follow-up note must
        // show both the DEMO -- prefix and its body.
        assertTrue(notes.contains("DEMO --") && notes.contains("Please send new ones."), notes);
        page = page.getHtmlElementById("editContactForm:close").click();
        assertTrue(messages(page).contains("Contact " + number + " has been closed."), messages(page));
        list = page.getHtmlElementById("contactsForm:contacts").asNormalizedText();
        assertTrue(list.contains(number + "\tTorn towels\tAnn Lee\tClosed"), list);
    }

    private static HtmlPage openContact(HtmlPage page, String callNumber) throws Exception {
        // normalize-space makes the cell's trimmed text equal the number exactly, so "1" does not
        // match "12". With no such row, cell is null and the click throws.
        HtmlElement cell = page.getFirstByXPath("//tbody[@id='contactsForm:contacts_data']/tr/td[normalize-space(.)='" + callNumber + "']");
        // The wait before the click lets pending widget scripts bind. The wait after it lets the
        // AJAX row selection finish before the edit button is pressed.
        browser.waitForBackgroundJavaScript(1_000);
        cell.click();
        browser.waitForBackgroundJavaScript(2_000);
        return page.getHtmlElementById("contactsForm:editContact").click();
    }

    /**
     * The AJAX click updates the page in place, so the same page object is returned instead of the
     * click's result.
     */
    private static HtmlPage click(HtmlPage page, String id) throws Exception {
        browser.waitForBackgroundJavaScript(1_000);
        page.getHtmlElementById(id).click();
        browser.waitForBackgroundJavaScript(2_000);
        return page;
    }
}
