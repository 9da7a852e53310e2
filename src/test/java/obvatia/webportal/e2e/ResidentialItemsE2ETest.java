/*
 * End-to-end tests for the residential item scan pages, rooms and reports, run through the shared
 * headless browser. The scan pages share a pattern: scan writes a code into a form's scanID field
 * and presses its verify button. The page that comes back carries either the item's details or a
 * message in that form's scanMessages. Selects are changed directly on the HTML select, and inputs
 * fire a change event, so the page's handlers run before a button is pressed. The report tests
 * press the report form's view button and check the PDF that comes back. Two tests put a licence
 * into the session first to reach pages that are otherwise refused.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import obvatia.webportal.util.LicensedModuleEnum;
import org.htmlunit.Page;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

/** Residential items (assign, move, take out of circulation, checkpoint scan), rooms and reports. */
class ResidentialItemsE2ETest extends E2ETestBase {

    @Test
    void assignsAScannedLabelToItsClientWithAProduct() throws Exception {
        HtmlPage page = scan(openMenu(login("demo", "demo"), "Assign items"), "assignForm", "RS00000011");
        // Scanning fills the client select from the label, so the first selected option must be
        // the label's client.
        assertEquals("2 Pieter Jansen", selected(page, "assignForm:client"));
        page = select(page, "assignForm:product", "SHIRT Shirt");
        page = select(page, "assignForm:finishingMethod", "Folded");
        page = page.getHtmlElementById("assignForm:assign").click();
        assertTrue(text(page, "assignForm:scanMessages").contains("The item RS00000011 has been assigned."), page.asNormalizedText());
        // The table text separates cells with tabs, so product and finishing method must be
        // adjacent cells of the new row.
        assertTrue(text(page, "assignForm:labels").contains("SHIRT Shirt\tFolded"), page.asNormalizedText());
    }

    @Test
    void movesAnItemToAnotherClient() throws Exception {
        HtmlPage page = scan(openMenu(login("demo", "demo"), "Move item to client"), "moveForm", "RS00000013");
        assertEquals("Kees Visser", text(page, "moveForm:clientName"));
        // The flag list must not offer automatic flags.
        assertFalse(text(page, "moveForm:flag").contains("Assigned by customer"), "automatic flags cannot be chosen");
        page = select(page, "moveForm:flag", "Repair needed");
        page = select(page, "moveForm:toClient", "2, Pieter Jansen");
        page.<HtmlCheckBoxInput>getHtmlElementById("moveForm:reprintLabel_input").setChecked(true);
        page = page.getHtmlElementById("moveForm:move").click();
        assertTrue(text(page, "moveForm:scanMessages").contains("The item RS00000013 has been moved to client 2, Pieter Jansen."),
                page.asNormalizedText());
        browser.getOptions().setThrowExceptionOnScriptError(false); // HtmlUnit loads the redirect before it runs the download script
        page.getHtmlElementById("moveForm:printLabel").click();
        // The option is restored right away, so script errors still fail the later steps and
        // tests.
        browser.getOptions().setThrowExceptionOnScriptError(true);
        // The label is read from the window's current page, which holds the download after the
        // redirect.
        String label = browser.getCurrentWindow().getEnclosedPage().getWebResponse().getContentAsString();
        assertTrue(label.contains("RS00000013") && label.contains("Pieter Jansen"), label);
    }

    @Test
    void takesAnItemOutOfCirculation() throws Exception {
        HtmlPage page = scan(openMenu(login("demo", "demo"), "Take items out of circulation"), "takeOutForm", "RS00000014");
        assertEquals("SHIRT Shirt", text(page, "takeOutForm:product"));
        page = page.getHtmlElementById("takeOutForm:takeOut").click();
        assertTrue(text(page, "takeOutForm:scanMessages").contains("The item RS00000014 has been taken out of circulation."),
                page.asNormalizedText());
        // Scanning the same code again must now report that the item is already out of
        // circulation.
        page = scan(page, "takeOutForm", "RS00000014");
        assertTrue(text(page, "takeOutForm:scanMessages").contains("already been taken out of circulation"), page.asNormalizedText());
    }

    @Test
    void checkpointScanIsRefusedWithoutItsLicenceAndRecordsAScanBehindIt() throws Exception {
        HtmlPage page = login("demo", "demo");
        String menu = page.getHtmlElementById("menuForm:menu").asNormalizedText();
        assertFalse(menu.contains("Checkpoint scan"), menu);
        assertFalse(menu.contains("Report checkpoint scans"), menu);
        for (String path : new String[] {"checkPointScan", "reportResidCheckPointScan"}) {
            // Unlicensed pages come back with a failing status, so exceptions on failing status
            // codes are turned off for the request and turned back on in the finally block.
            browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
            try {
                page = open("/pages/pwbresidential/" + path + ".xhtml");
            } finally {
                browser.getOptions().setThrowExceptionOnFailingStatusCode(true);
            }
            assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"), page.getUrl().toString());
        }
        // After the licence is put in the session, the same page opens and a scan must resolve the
        // label to its client.
        licenseInSession(LicensedModuleEnum.WEBSCANRESIDENTIAL, "/pages/pwbresidential/checkPointScan");
        page = scan(open("/pages/pwbresidential/checkPointScan.xhtml"), "checkPointForm", "RS00000002");
        assertEquals("Anna de Vries", text(page, "checkPointForm:clientName"), page.asNormalizedText());

        page = openMenu(page, "Residential garments");
        page.<HtmlInput>getHtmlElementById("garmentsForm:idCode").setValue("RS00000002");
        page = page.getHtmlElementById("garmentsForm:search").click();
        page.<HtmlElement>getFirstByXPath("//tbody[@id='garmentsForm:garments_data']/tr/td").click();
        browser.waitForBackgroundJavaScript(2_000);
        // The row click navigates through script, so the garment page is read from the current
        // window before its scans tab is opened.
        page = ((HtmlPage) browser.getCurrentWindow().getEnclosedPage()).getHtmlElementById("garmentForm:tabScans").click();
        assertTrue(text(page, "garmentForm:scanTable").contains("Checkpoint scan\tDEMO"), text(page, "garmentForm:scanTable"));
    }

    @Test
    void checkpointScansReportIsPrintedWithTheChosenDatesBehindItsLicence() throws Exception {
        login("demo", "demo");
        licenseInSession(LicensedModuleEnum.WEBSCANRESIDENTIAL, "/pages/pwbresidential/reportResidCheckPointScan");
        HtmlPage page = open("/pages/pwbresidential/reportResidCheckPointScan.xhtml");
        LocalDate from = LocalDate.now().minusDays(6);
        // The date is typed as MM/dd/yyyy, but the PDF must show the parameter in LocalDate's ISO
        // yyyy-MM-dd form.
        page.<HtmlInput>getHtmlElementById("reportForm:minDate_input").setValue(from.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        Page pdf = view(page);
        String text = new PdfTextExtractor(new PdfReader(pdf.getWebResponse().getContentAsStream())).getTextFromPage(1);
        assertTrue(text.contains("WebResidentialCheckpointScans.rpt") && text.contains("{?PARAM_FROM_DATE} " + from), text);
    }

    @Test
    void listsRoomsByDepartmentAndStatusAndAddsAndEditsARoom() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Rooms");
        page = select(page, "roomsForm:department", "10 Surgery");
        page = select(page, "roomsForm:status", "In use");
        page = page.getHtmlElementById("roomsForm:search").click();
        String rooms = text(page, "roomsForm:rooms");
        // Only rooms in use in department 10 are expected: 101 and 102 are, while 103 and rooms of
        // the Emergency department are not.
        assertTrue(rooms.contains("101\tSurgery linen room\tIn use") && rooms.contains("102") && !rooms.contains("103") && !rooms.contains("Emergency"),
                rooms);

        // Both filters are reset to All before a room is added, so the new room shows in the list.
        page = select(page, "roomsForm:department", "All");
        page = select(page, "roomsForm:status", "All");
        page = page.getHtmlElementById("roomsForm:search").click();
        page = page.getHtmlElementById("roomsForm:add").click();
        page = select(page, "roomsForm:detailsDepartment", "20 Emergency");
        page = type(page, "roomsForm:detailsRoom", "204");
        page.<HtmlCheckBoxInput>getHtmlElementById("roomsForm:detailsActive_input").setChecked(true);
        page = page.getHtmlElementById("roomsForm:ok").click();
        assertTrue(text(page, "roomsForm:rooms").contains("204\tEmergency linen room\tFree"), text(page, "roomsForm:rooms"));

        // Picks the row whose second cell is exactly 103, so a row for 103A would not match.
        HtmlElement row = page.getFirstByXPath("//tbody[@id='roomsForm:rooms_data']/tr[td[2]='103']");
        page.<HtmlInput>getHtmlElementById("roomsForm:rooms_selection").setValue(row.getAttribute("data-rk"));
        page = page.getHtmlElementById("roomsForm:edit").click();
        assertEquals("103", page.<HtmlInput>getHtmlElementById("roomsForm:detailsRoom").getValue());
        page = type(page, "roomsForm:detailsRoom", "103A");
        page = page.getHtmlElementById("roomsForm:ok").click();
        rooms = text(page, "roomsForm:rooms");
        // "103\t" would match a cell that still reads exactly 103, so its absence shows the rename
        // was applied.
        assertTrue(rooms.contains("103A") && !rooms.contains("103\t"), rooms);
    }

    @Test
    void editingARoomKeepsItsDistributionPoint() throws Exception {
        HtmlPage page = select(openMenu(login("demo", "demo"), "Rooms"), "roomsForm:status", "All");
        page = page.getHtmlElementById("roomsForm:search").click();
        page = page.getHtmlElementById("roomsForm:add").click();
        page = select(page, "roomsForm:detailsDepartment", "30 Maternity");
        page = select(page, "roomsForm:detailsDistributionPoint", "4 Maternity ward");
        page = type(page, "roomsForm:detailsRoom", "301");
        page.<HtmlCheckBoxInput>getHtmlElementById("roomsForm:detailsActive_input").setChecked(true);
        page = page.getHtmlElementById("roomsForm:ok").click();
        HtmlElement row = page.getFirstByXPath("//tbody[@id='roomsForm:rooms_data']/tr[td[2]='301']");
        page.<HtmlInput>getHtmlElementById("roomsForm:rooms_selection").setValue(row.getAttribute("data-rk"));
        page = page.getHtmlElementById("roomsForm:edit").click();
        // The distribution point chosen when the room was added must come back preselected when
        // the room is edited.
        assertEquals("4 Maternity ward", selected(page, "roomsForm:detailsDistributionPoint"));
        // Saving without changes must keep the distribution point in the list.
        page = page.getHtmlElementById("roomsForm:ok").click();
        assertTrue(text(page, "roomsForm:rooms").contains("301\tMaternity ward"), text(page, "roomsForm:rooms"));
    }

    @Test
    void printsTheClientDeliveryNotesReport() throws Exception {
        assertPdf(view(openMenu(login("demo", "demo"), "Report client delivery notes")), "WebClientDeliveryNote.rpt");
    }

    @Test
    void printsTheClientsReport() throws Exception {
        assertPdf(view(openMenu(login("demo", "demo"), "Report clients")), "WebClients.rpt");
    }

    @Test
    void printsTheItemsPerClientReport() throws Exception {
        assertPdf(view(openMenu(login("demo", "demo"), "Report items per client")), "WebResidItemsPerClient.rpt");
    }

    @Test
    void printsTheCostSpecificationPerClientReport() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report cost specification per client");
        page.<HtmlInput>getHtmlElementById("reportForm:invoiceNumber").setValue("4711");
        assertPdf(view(page), "WebCostSpecPerClient.rpt");
    }

    @Test
    void scannedCodesAreCheckedAgainstTheLabelConfigurationsAndTheItemsState() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Assign items");
        // The page object is reused for each scan, because the verify click returns the same page
        // updated in place; each code triggers a different message.
        assertTrue(text(scan(page, "assignForm", "AB12"), "assignForm:scanMessages").contains("does not match any label configuration"));
        assertTrue(text(scan(page, "assignForm", "RS99999999"), "assignForm:scanMessages").contains("No item with this ID code was found."));
        assertTrue(text(scan(page, "assignForm", "RS00000015"), "assignForm:scanMessages").contains("cannot be assigned in its current state"));
        assertTrue(text(scan(page, "assignForm", "SC000009"), "assignForm:scanMessages").contains("does not contain a primary ID code"));

        page = openMenu(page, "Take items out of circulation");
        // The same code that cannot be assigned is refused here for being in the laundry, so each
        // page checks the item's state in its own way.
        assertTrue(text(scan(page, "takeOutForm", "RS00000015"), "takeOutForm:scanMessages").contains("is in the laundry"));
        assertTrue(text(scan(page, "takeOutForm", "RS00000101"), "takeOutForm:scanMessages").contains("belongs to another customer"));
    }

    private static HtmlPage scan(HtmlPage page, String form, String code) throws Exception {
        page.<HtmlInput>getHtmlElementById(form + ":scanID").setValue(code);
        return page.getHtmlElementById(form + ":verify").click();
    }

    private static HtmlPage select(HtmlPage page, String id, String optionText) {
        HtmlSelect select = page.getHtmlElementById(id);
        // getOptionByText needs the exact option text; setSelectedAttribute returns the page that
        // results after the select's change handling.
        return select.setSelectedAttribute(select.getOptionByText(optionText), true);
    }

    private static HtmlPage type(HtmlPage page, String id, String value) {
        HtmlInput input = page.getHtmlElementById(id);
        input.setValue(value);
        // Setting the value alone does not run the page's handlers, so the change event is fired
        // by hand.
        input.fireEvent("change");
        return page;
    }

    private static String selected(HtmlPage page, String id) {
        // Returns the text of the first selected option; a select with none selected fails with an
        // exception.
        return page.<HtmlSelect>getHtmlElementById(id).getSelectedOptions().get(0).getText();
    }

    private static String text(HtmlPage page, String id) {
        return page.getHtmlElementById(id).asNormalizedText();
    }

    private static Page view(HtmlPage page) throws Exception {
        return page.getHtmlElementById("reportForm:view").click();
    }

    private static void assertPdf(Page report, String reportName) {
        assertEquals("application/pdf", report.getWebResponse().getContentType(), report.getWebResponse().getContentAsString());
        String pdf = report.getWebResponse().getContentAsString(StandardCharsets.ISO_8859_1);
        // The name is searched in the raw bytes read as ISO-8859-1 instead of in the extracted
        // text, so it must appear literally in the file.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains(reportName), reportName);
    }
}
