/*
 * End-to-end tests for the residential client pages, driven through the shared headless browser
 * and the seeded demo data. The helpers at the end do most of the navigation. viewClient chains
 * openMenu, search and selectRow to reach a client's page. chooseOption and printSelected change
 * PrimeFaces widgets or a table's hidden selection input, so the matching server events run the
 * way they would after a user's click. Most tests go from the client list to a tab of the client
 * view, act there and check the rendered text. The print tests check downloaded label text and
 * PDFs instead. The last test calls the e-mail and number validators directly, without a browser.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.htmlunit.Page;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

import obvatia.webportal.controller.pwbresidential.AddClientAction;
import obvatia.webportal.util.EmailValidator;

/** Clients (search, add, view, edit, quit, contact persons, labels, notes, invoices, move) and a garment. */
class ResidentialClientsE2ETest extends E2ETestBase {

    @Test
    void searchClientsBySearchName() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Clients");
        browser.waitForBackgroundJavaScript(1_000);
        // A lower-case part of the name is enough to find "Anna de Vries"; the other seeded client
        // must not appear in the result.
        input(page, "clientsForm:value").setValue("vries");
        page.getHtmlElementById("clientsForm:search").click();
        String table = text(page, "clientsForm:clients");
        assertTrue(table.contains("Anna de Vries") && table.contains("101") && table.contains("Female"), table);
        assertFalse(table.contains("Pieter Jansen"), table);
    }

    @Test
    void viewClientShowsGarmentsAndDelayedPieces() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Anna de Vries");
        String garments = text(page, "viewClientForm:garments");
        assertTrue(garments.contains("RS00000001") && garments.contains("RS00000201") && garments.contains("SHIRT"), garments);
        // The delayed tab must list only delayed pieces: RS00000002 is there and RS00000001, shown
        // among the garments, is not.
        page = page.getHtmlElementById("viewClientForm:tabDelayedPieces").click();
        String delayed = text(page, "viewClientForm:delayedPieces");
        assertTrue(delayed.contains("RS00000002") && !delayed.contains("RS00000001"), delayed);
    }

    @Test
    void addClientThroughTheWizard() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Clients");
        // The wizard opens through script, so the page is read again from the current window after
        // the wait.
        page.getHtmlElementById("clientsForm:add").click();
        browser.waitForBackgroundJavaScript(1_000);
        page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
        // The first Next with an empty form must stop on the name validation, which shows that
        // each step validates before it moves on.
        page = page.getHtmlElementById("addClientForm:next").click();
        assertTrue(page.asNormalizedText().contains("The name is required."), page.asNormalizedText());
        input(page, "addClientForm:name").setValue("Lisa Groen");
        input(page, "addClientForm:searchName").setValue("GROEN");
        input(page, "addClientForm:email").setValue("lisa@");
        page = page.getHtmlElementById("addClientForm:next").click();
        assertTrue(page.asNormalizedText().contains("The e-mail address is not valid."), page.asNormalizedText());
        // After the invalid address is corrected, the same Next moves the wizard to the department
        // and room step.
        input(page, "addClientForm:email").setValue("lisa@example.com");
        page = page.getHtmlElementById("addClientForm:next").click();
        chooseOption(page, "addClientForm:department", "Surgery");
        chooseOption(page, "addClientForm:room", "102");
        page = page.getHtmlElementById("addClientForm:next").click();
        // This step is passed without any input before the contact person step.
        page = page.getHtmlElementById("addClientForm:next").click();
        input(page, "addClientForm:contactName").setValue("Rob Groen");
        page = page.getHtmlElementById("addClientForm:next").click();
        String confirmation = text(page, "addClientForm:confirmation");
        assertTrue(confirmation.contains("Lisa Groen") && confirmation.contains("102") && confirmation.contains("Rob Groen"), confirmation);
        // After saving, the client is found again through the name search and its contact tab is
        // opened, which shows that both the client and the contact person were stored.
        page = page.getHtmlElementById("addClientForm:save").click();
        page = search(page, "Groen");
        assertTrue(text(page, "clientsForm:clients").contains("Lisa Groen"), text(page, "clientsForm:clients"));
        page = selectRow(page, "clientsForm:clients", 0);
        page = page.getHtmlElementById("viewClientForm:tabContacts").click();
        assertTrue(text(page, "viewClientForm:contactPersons").contains("Rob Groen"));
    }

    @Test
    void editClientDetails() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Kees Visser");
        page = page.getHtmlElementById("viewClientForm:tabDetails").click();
        page = page.getHtmlElementById("viewClientForm:edit").click();
        input(page, "viewClientForm:firstName").setValue("Cornelis");
        input(page, "viewClientForm:email").setValue("kees@");
        // An invalid e-mail must block the save and leave the edit form open with its values, so
        // only the e-mail field is corrected before saving again.
        page = page.getHtmlElementById("viewClientForm:saveDetails").click();
        assertTrue(text(page, "clientMessages").contains("The e-mail address is not valid."), page.asNormalizedText());
        input(page, "viewClientForm:email").setValue("kees@example.com");
        page = page.getHtmlElementById("viewClientForm:saveDetails").click();
        // The client is reopened from the list so the read-only fields show stored values, not the
        // edit form's state.
        page = viewClient(page, "Kees Visser");
        page = page.getHtmlElementById("viewClientForm:tabDetails").click();
        assertEquals("Cornelis", text(page, "viewClientForm:readFirstName"));
        assertEquals("kees@example.com", text(page, "viewClientForm:readEmail"));
    }

    @Test
    void quitClientWithADateAndAFlag() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Els Mulder");
        // An empty date with a flag is accepted and only sets the flag; the second quit then adds
        // today's date.
        page = quit(page, "", "Deceased");
        page = page.getHtmlElementById("viewClientForm:tabDetails").click();
        assertEquals("Deceased", text(page, "viewClientForm:readFlag"));
        page = quit(page, LocalDate.now().toString(), "Deceased");
        page = page.getHtmlElementById("viewClientForm:tabDetails").click();
        // The read-only date is expected in the same ISO yyyy-MM-dd form that LocalDate.toString
        // produces.
        assertEquals(LocalDate.now().toString(), text(page, "viewClientForm:readDateInactive"));
        assertEquals("Deceased", text(page, "viewClientForm:readFlag"));
    }

    @Test
    void contactPersonsOfAClient() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Anna de Vries");
        page = page.getHtmlElementById("viewClientForm:tabContacts").click();
        String contacts = text(page, "viewClientForm:contactPersons");
        assertTrue(contacts.contains("Sophie de Vries") && contacts.contains("Amsterdam") && contacts.contains("Yes")
                && contacts.contains("Tom de Vries"), contacts);
        page = page.getHtmlElementById("viewClientForm:addContact").click();
        // The new contact's invoice box starts unchecked because an existing contact already has
        // that role, as the assertion message says.
        assertFalse(page.<HtmlInput>getHtmlElementById("viewClientForm:contactInvoice_input").isChecked(), "Sophie is the invoice contact");
        input(page, "viewClientForm:contactEmail").setValue("lotte@");
        page = page.getHtmlElementById("viewClientForm:saveNewContact").click();
        assertTrue(text(page, "viewClientForm:contactEmailMessages").contains("The e-mail address is not valid."), page.asNormalizedText());
        // The address is cleared instead of corrected; an empty e-mail is valid, as the validator
        // test at the end also checks.
        input(page, "viewClientForm:contactEmail").setValue("");
        input(page, "viewClientForm:contactName").setValue("Piet de Vries");
        page = page.getHtmlElementById("viewClientForm:saveNewContact").click();
        assertTrue(text(page, "viewClientForm:contactPersons").contains("Piet de Vries"), page.asNormalizedText());
    }

    @Test
    void printLabelsOfAClientAsADownload() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Anna de Vries");
        page = page.getHtmlElementById("viewClientForm:tabLabels").click();
        assertTrue(text(page, "viewClientForm:unassignedLabels").endsWith("1"), text(page, "viewClientForm:unassignedLabels"));
        browser.waitForBackgroundJavaScript(1_000);
        HtmlElement row = rowWithText(page, "viewClientForm:labelProducts", "TROUS");
        // Puts the row key into the table's hidden selection input, which selects the TROUS row
        // without a click event.
        input(page, "viewClientForm:labelProducts_selection").setValue(row.getAttribute("data-rk"));
        page.getHtmlElementById("viewClientForm:printLabels").click();
        browser.waitForBackgroundJavaScript(1_000);
        assertTrue(text(page, "viewClientForm:printProduct").contains("TROUS"), text(page, "viewClientForm:printProduct"));
        input(page, "viewClientForm:printQuantity").setValue("2");
        page = page.getHtmlElementById("viewClientForm:confirmPrintLabels").click();
        // After printing two labels, the last cell of the TROUS row must read 3.
        assertTrue(rowWithText(page, "viewClientForm:labelProducts", "TROUS").asNormalizedText().endsWith("3"),
                text(page, "viewClientForm:labelProducts"));
        Page labels = page.getHtmlElementById("viewClientForm:downloadLabels").click();
        String content = labels.getWebResponse().getContentAsString();
        // Counts the label start markers: splitting on ^XA gives one more piece than there are
        // markers when the text starts with one. For example, "^XAa^XAb" splits into "", "a" and
        // "b", and 3 - 1 = 2 labels.
        assertEquals(2, content.split("\\^XA").length - 1, content);
        assertTrue(content.contains("Anna de Vries") && content.contains("TROUS"), content);
        input(page, "viewClientForm:reprintID").setValue("RS00000001");
        // A reprint is requested, the page's download button is clicked and the label text is read
        // in one chain; the result must start with the single label for RS00000001.
        content = page.getHtmlElementById("viewClientForm:reprintLabel").<HtmlPage>click().getHtmlElementById("viewClientForm:downloadLabels")
                .click().getWebResponse().getContentAsString();
        assertTrue(content.startsWith("^XA^FDRS00000001^FS^FD1 Anna de Vries"), content);
    }

    @Test
    void printADeliveryNoteOfAClient() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Anna de Vries");
        page = page.getHtmlElementById("viewClientForm:tabDeliveryNotes").click();
        // Each seeded note is printed in turn, and its row key must appear in the PDF as the
        // numberValue parameter.
        for (String note : new String[] {"5001", "4990"}) {
            String id = rowWithText(page, "viewClientForm:notes", note).getAttribute("data-rk");
            assertPdf(printSelected(page, "viewClientForm:notes", note, "viewClientForm:printNote"), "ClientDeliveryNote.rpt", "numberValue=" + id);
        }
    }

    @Test
    void printAnInvoiceOfAClient() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Anna de Vries");
        page = page.getHtmlElementById("viewClientForm:tabInvoices").click();
        String invoices = text(page, "viewClientForm:clientInvoices");
        assertTrue(invoices.contains("900101") && invoices.contains("9.56") && invoices.contains("Contact person"), invoices);
        assertPdf(printSelected(page, "viewClientForm:clientInvoices", "900101", "viewClientForm:printInvoice"), "900101");
    }

    @Test
    void moveClientToAnotherCustomer() throws Exception {
        // The client is moved while the first customer offered is chosen; the test then searches
        // under that customer and the second one to show where the client now is.
        HtmlPage page = viewClient(chooseCustomer(login("resid", "resid"), 0), "Jan Smit");
        page.getHtmlElementById("viewClientForm:move").click();
        browser.waitForBackgroundJavaScript(1_000);
        // Choosing the room runs the widget's change event, which must finish before the move is
        // confirmed.
        chooseOption(page, "viewClientForm:moveRoom", "E2");
        page = page.getHtmlElementById("viewClientForm:confirmMove").click();
        assertTrue(messages(page).contains("The client was moved to the other customer."), page.asNormalizedText());
        page = search(page, "Smit");
        assertFalse(text(page, "clientsForm:clients").contains("Jan Smit"));
        // The client must be gone from the first customer's list before the test switches to the
        // second customer (index 1).
        page = page.getAnchorByText("Change customer").click();
        page = search(chooseCustomer(page, 1), "Smit");
        assertTrue(text(page, "clientsForm:clients").contains("Jan Smit"), text(page, "clientsForm:clients"));
    }

    @Test
    void viewAGarmentOfAClientWithFlagsAndScans() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Anna de Vries");
        browser.waitForBackgroundJavaScript(1_000);
        // A click on the first cell of the garment row opens the garment page through script, so
        // the page is read from the current window after the wait.
        rowWithText(page, "viewClientForm:garments", "RS00000001").getFirstElementChild().click();
        browser.waitForBackgroundJavaScript(2_000);
        page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
        assertEquals("RS00000001", text(page, "garmentForm:primaryID"));
        assertTrue(text(page, "garmentForm:product").contains("SHIRT"));
        page = page.getHtmlElementById("garmentForm:tabFlags").click();
        assertTrue(text(page, "garmentForm:flagTable").contains("Repair needed"), text(page, "garmentForm:flagTable"));
        page = page.getHtmlElementById("garmentForm:tabScans").click();
        String scans = text(page, "garmentForm:scanTable");
        assertTrue(scans.contains("Inscan") && scans.contains("Outscan") && scans.contains("OUT01"), scans);
        // Back must return to the same client's page, checked by the client title.
        page = page.getHtmlElementById("garmentForm:back").click();
        assertTrue(text(page, "clientTitle").contains("Anna de Vries"), page.asNormalizedText());
    }

    @Test
    void quitDateMustNotBeBeforeTheDateActive() throws Exception {
        HtmlPage page = viewClient(login("demo", "demo"), "Pieter Jansen");
        // A date five years back comes before the seeded date active; the flag is null, so no flag
        // is chosen.
        page = quit(page, LocalDate.now().minusYears(5).toString(), null);
        assertTrue(text(page, "messagesDetails").contains("The date inactive must not be before the date active."), page.asNormalizedText());
        page = page.getHtmlElementById("viewClientForm:tabDetails").click();
        // The refused quit must leave the date inactive empty.
        assertEquals("", text(page, "viewClientForm:readDateInactive"));
    }

    @Test
    void emailAddressesAndPublicServiceNumbersAreChecked() {
        // Null and empty addresses count as valid, so the e-mail field is optional.
        assertTrue(EmailValidator.isValidEmailAddress(null));
        assertTrue(EmailValidator.isValidEmailAddress(""));
        assertTrue(EmailValidator.isValidEmailAddress("anna.de-vries@care.example.org"));
        assertFalse(EmailValidator.isValidEmailAddress("anna@"));
        assertFalse(EmailValidator.isValidEmailAddress("anna example.com"));
        // The result is an int, 1 for a valid number and 0 otherwise; the two ten-digit inputs
        // differ only in their last digit, and the nine-digit input is refused.
        assertEquals(1, AddClientAction.isCorrectDanishCpr("0707614285"));
        assertEquals(0, AddClientAction.isCorrectDanishCpr("0707614286"));
        assertEquals(0, AddClientAction.isCorrectDanishCpr("070761428"));
    }

    // helpers

    /** Lists the clients whose name contains the text. */
    private static HtmlPage search(HtmlPage page, String name) throws Exception {
        // openMenu is skipped when the client list is already open, so the caller's form stays in
        // use.
        if (!page.getUrl().getPath().endsWith("/client/client.xhtml")) {
            page = openMenu(page, "Clients");
        }
        browser.waitForBackgroundJavaScript(1_000);
        // Sets the search-for widget to option value '2' through its widget API, so its AJAX
        // behaviour runs, then waits for that request before the next field is set.
        page.executeJavaScript("PF('widget_clientsForm_searchFor').selectValue('2')");
        browser.waitForBackgroundJavaScript(1_000);
        // Chooses option value "12" of the search type select directly on the underlying select
        // element.
        page.<HtmlSelect>getHtmlElementById("clientsForm:searchType_input").setSelectedAttribute("12", true);
        input(page, "clientsForm:value").setValue(name);
        page.getHtmlElementById("clientsForm:search").click();
        return page;
    }

    /** Quits the client with the date and (if given) the flag. */
    private static HtmlPage quit(HtmlPage page, String date, String flag) throws Exception {
        browser.waitForBackgroundJavaScript(1_000);
        page.getHtmlElementById("viewClientForm:quit").click();
        // The date is typed as given; an empty string leaves the date field empty.
        input(page, "viewClientForm:inactiveDate_input").setValue(date);
        if (flag != null) {
            chooseOption(page, "viewClientForm:quitFlag", flag);
        }
        return page.getHtmlElementById("viewClientForm:confirmQuit").click();
    }

    /** Chooses the option with the label in a p:selectOneMenu through its widget (so that its AJAX behaviour runs). */
    private static void chooseOption(HtmlPage page, String id, String label) {
        browser.waitForBackgroundJavaScript(1_000);
        HtmlSelect select = page.getHtmlElementById(id + "_input");
        // Uses the first option whose text contains the label, so a shorter label may match a
        // longer option; if nothing matches, orElseThrow ends the test with
        // NoSuchElementException.
        String value = select.getOptions().stream().filter(o -> o.getTextContent().contains(label)).findFirst().orElseThrow().getValueAttribute();
        // The widget variable name is built from the id with colons replaced by underscores; for
        // example, "addClientForm:room" becomes PF('widget_addClientForm_room').
        String widget = "PF('widget_" + id.replace(':', '_') + "')";
        // selectValue updates the widget, and triggering change on its input sends the AJAX
        // request that a user's choice would send.
        page.executeJavaScript(widget + ".selectValue('" + value + "'); " + widget + ".input.trigger('change');");
        browser.waitForBackgroundJavaScript(1_000);
    }

    /**
     * Returns the first row of the table body (id plus _data) whose text contains the text; with
     * no match it fails with the table's text in the message.
     */
    private static HtmlElement rowWithText(HtmlPage page, String tableId, String text) {
        for (HtmlElement tr : page.getHtmlElementById(tableId + "_data").getElementsByTagName("tr")) {
            if (tr.asNormalizedText().contains(text)) {
                return tr;
            }
        }
        throw new AssertionError("no row with " + text + " in " + text(page, tableId));
    }

    /** Selects the row with the text and clicks the print button of the table. */
    private static Page printSelected(HtmlPage page, String tableId, String text, String buttonId) throws Exception {
        // Selects a row by writing its data-rk key into the hidden selection input, so the print
        // button sends that row without a row click.
        input(page, tableId + "_selection").setValue(rowWithText(page, tableId, text).getAttribute("data-rk"));
        return page.getHtmlElementById(buttonId).click();
    }

    /**
     * Checks that the response is a PDF and that the text of its first page contains each expected
     * string.
     */
    private static void assertPdf(Page pdf, String... expected) throws Exception {
        assertEquals("application/pdf", pdf.getWebResponse().getContentType());
        // Reading the body as ISO-8859-1 and encoding it back maps each byte to one char and back,
        // so the binary PDF bytes come through unchanged.
        byte[] bytes = pdf.getWebResponse().getContentAsString(java.nio.charset.StandardCharsets.ISO_8859_1).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        assertEquals("%PDF", new String(bytes, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
        String text = new PdfTextExtractor(new PdfReader(bytes)).getTextFromPage(1);
        for (String t : expected) {
            assertTrue(text.contains(t), t + " in " + text);
        }
    }

    /** Opens the client list, lists the clients whose name contains the text and opens the client's page. */
    private static HtmlPage viewClient(HtmlPage page, String name) throws Exception {
        // The menu is always opened first, so this works from any page, and the first matching row
        // (index 0) is opened.
        return selectRow(search(openMenu(page, "Clients"), name), "clientsForm:clients", 0);
    }

    /** Selects a table row by a click on it (row select event) and returns the page then shown. */
    private static HtmlPage selectRow(HtmlPage page, String tableId, int row) throws Exception {
        browser.waitForBackgroundJavaScript(1_000);
        // Finds the first cell of the row whose data-ri is the given index in the table body.
        HtmlElement tr = page.getFirstByXPath("//tbody[@id='" + tableId + "_data']/tr[@data-ri='" + row + "']/td");
        tr.click();
        browser.waitForBackgroundJavaScript(2_000);
        // The row click navigates through script, so the new page is read from the current window,
        // not from click().
        return (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
    }

    private static HtmlInput input(HtmlPage page, String id) {
        return page.getHtmlElementById(id);
    }

    private static String text(HtmlPage page, String id) {
        return page.getHtmlElementById(id).asNormalizedText();
    }
}
