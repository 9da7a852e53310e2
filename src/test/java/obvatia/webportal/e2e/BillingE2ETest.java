/*
 * End-to-end billing tests through HtmlUnit. They cover invoice, payment and statement lists, PDF
 * prints checked by extracting text from page one, Excel exports read with POI, and the pay-now
 * dialog's amount rules with a gateway that declines. The helpers click and selectRow wait for
 * background JavaScript before and after each action, so the AJAX updates of the shared page
 * object have landed before the next step. Some tests change session state (a license flag, the
 * gateway setting), and one changes a servlet context attribute that it puts back in a finally
 * block.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import obvatia.webportal.util.LicensedModuleEnum;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.htmlunit.Page;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

/** Invoices, invoice print and appendixes, payments, statements, card payment, financial details. */
class BillingE2ETest extends E2ETestBase {

    @Test
    void invoiceListShowsThePaymentStatusAndTheChildInvoices() throws Exception {
        // The list is searched right after the menu opens; every check below reads the whole
        // grid's text.
        HtmlPage page = click(openMenu(login("demo", "demo"), "Invoices"), "searchForm:search");
        String table = text(page, "searchForm:allInvoicesGrid");
        assertTrue(table.contains("26001") && table.contains("Open"), table);
        assertTrue(table.contains("26002") && table.contains("Partly paid") && table.contains("CHK 1001-77"), table);
        assertTrue(table.contains("26003") && table.contains("Paid"), table);
        assertTrue(table.contains("26005") && table.contains("1001 Riverside Hospital, S1 Surgery, Riverside"), table);
        // A doubled customer number "1001 1001" must not appear, which is how the test checks that
        // each child row shows its own customer.
        assertTrue(table.contains("26006") && !table.contains("1001 1001"), "each child its own customer: " + table);
        // Without the CREDITCARDINTERFACE flag in the session the pay-now button is not rendered
        // at all.
        assertNull(page.getElementById("searchForm:payNow"), "card payment needs the CREDITCARDINTERFACE module");
        HtmlSelect type = page.getHtmlElementById("searchForm:type_input");
        // Selecting option value "0" of the type filter and searching again leaves open 26001 and
        // drops paid 26003.
        type.setSelectedAttribute("0", true);
        table = text(click(page, "searchForm:search"), "searchForm:allInvoicesGrid");
        assertTrue(table.contains("26001") && !table.contains("26003"), "open invoices only: " + table);
    }

    @Test
    void euInvoiceListOfAWebServerWithoutARInformation() throws Exception {
        // Kept so the finally block can restore the attribute for the other tests.
        Object plant = app.context.getServletContext().getAttribute("web_server_plant");
        // the plant MainServlet.init finds when the portal is started with -Dobvatia.webServerPlant=EU (from the webapp's classes)
        System.setProperty("obvatia.webServerPlant", "EU");
        // Loaded through the webapp's class loader and called reflectively, so the call reaches
        // the copy of ProxyAppServer the running portal uses.
        Class<?> server = app.context.getClassLoader().loadClass("obvatia.proxy.ProxyAppServer");
        app.context.getServletContext().setAttribute("web_server_plant",
                server.getMethod("getWebServerPlant").invoke(server.getMethod("getInstance").invoke(null)));
        System.clearProperty("obvatia.webServerPlant");
        try {
            HtmlPage page = openMenu(login("eu", "eu"), "Invoices");
            // With the EU plant the Invoices menu leads to the EU invoice page instead of the
            // usual list.
            assertTrue(page.getUrl().getPath().startsWith("/pages/billing/showeuinvoices"), page.getUrl().toString());
            page = click(page, "searchForm:search");
            String table = text(page, "searchForm:invoices");
            assertTrue(table.contains("27001") && table.contains("2001 Lakeside Clinic"), table);
            assertPdf(selectRow(page, "searchForm:invoices", "27001").getHtmlElementById("searchForm:printInvoice").click(), "27001");
        } finally {
            app.context.getServletContext().setAttribute("web_server_plant", plant);
        }
    }

    @Test
    void printInvoiceAndChildInvoicesGivePdfs() throws Exception {
        HtmlPage page = click(openMenu(login("demo", "demo"), "Invoices"), "searchForm:search");
        page = selectRow(page, "searchForm:allInvoicesGrid", "26001");
        // Each print must show a parameter name and the invoice number on page one of the PDF.
        assertPdf(page.getHtmlElementById("searchForm:printInvoice").click(), "PARAM_INVOICE_NUMBER", "26001");
        // The second print starts from a new session and a fresh search.
        browser.getCookieManager().clearCookies();
        page = selectRow(click(openMenu(login("demo", "demo"), "Invoices"), "searchForm:search"), "searchForm:allInvoicesGrid", "26004");
        assertPdf(page.getHtmlElementById("searchForm:printChildInvoices").click(), "PARAM_CHILD_INVOICES", "26004");
    }

    @Test
    void appendixesOfAnInvoiceAreListedAndPrinted() throws Exception {
        HtmlPage page = click(openMenu(login("demo", "demo"), "Invoices"), "searchForm:search");
        page = click(selectRow(page, "searchForm:allInvoicesGrid", "26002"), "searchForm:appendixes");
        String appendixes = text(page, "appendixForm:appendixes");
        assertTrue(appendixes.contains("Delivery specification") && appendixes.contains("Price list"), appendixes);
        // The assertion message ties this hidden appendix to report type 2.
        assertFalse(appendixes.contains("Internal cost report"), "report type 2 is hidden");
        page = selectRow(page, "appendixForm:appendixes", "Price list");
        assertPdf(page.getHtmlElementById("appendixForm:printAppendix").click(), "InvoiceAppendix", "PARAM_APPENDIX_TYPE");
    }

    @Test
    void cardPaymentResultPagesShowTheDeclinedPayment() throws Exception {
        login("demo", "demo");
        // The result page loads transaction 77, whose text must say declined. Without the
        // parameter the page reports the missing transaction instead.
        HtmlPage page = open("/pages/billing/cardpaymentaction.xhtml?eBizArTransId=77");
        assertTrue(text(page, "cardPaymentForm:cardPaymentsProcess").contains("declined"), page.asNormalizedText());
        page = open("/pages/billing/cardpaymentaction.xhtml");
        assertTrue(messages(page).contains("The payment transaction is missing."), messages(page));
        page = open("/pages/billing/cardpaymenterror.xhtml?eBizArTransId=77&tranRefNum=5&authAmount=12.5");
        // Even with authAmount=12.5 in the URL, the error table must show 0.0.
        assertTrue(text(page, "cardPaymentForm:cardPaymentsError").contains("0.0"), page.asNormalizedText());
    }

    @Test
    void payNowAppliesTheAmountRulesAndTheGatewayDeclinesThePayment() throws Exception {
        HtmlPage page = login("demo", "demo");
        // The flag is put into the session after login, which renders the pay-now button.
        licenseInSession(LicensedModuleEnum.CREDITCARDINTERFACE);
        // The AutoNumeric patch must be in the page before any amount is typed into the dialog.
        page = inputNumberUpdatable(click(openMenu(page, "Invoices"), "searchForm:search"));
        assertTrue(page.getHtmlElementById("searchForm:payNow").hasAttribute("disabled"), "nothing selected");
        for (String invoice : new String[] {"26001", "26002"}) {
            // Clicks the PrimeFaces checkbox of the row whose cell text equals the invoice number,
            // then waits for its AJAX update.
            page.<HtmlElement>getFirstByXPath("//tbody[@id='searchForm:allInvoicesGrid_data']/tr[td[normalize-space(.)='" + invoice
                    + "']]//div[contains(@class,'ui-chkbox-box')]").click();
            browser.waitForBackgroundJavaScript(2_000);
        }
        page = click(page, "searchForm:payNow");
        // The expected values are total 1,750.50, open credits 150.00 and total to pay 1,750.50
        // while no credit is used. With surcharge 25.00, the amount charged is 1,750.50 + 25.00 =
        // 1,775.50.
        assertEquals("1,750.50 150.00 1,750.50 25.00 1,775.50", texts(page, "totalAmount", "openCredits", "totalToPay", "surcharge", "amountCharged"));
        page.<HtmlElement>getFirstByXPath("//*[@id='payForm:useCashBalance']/div[contains(@class,'ui-chkbox-box')]").click();
        browser.waitForBackgroundJavaScript(2_000);
        // Using the cash balance takes off the 150.00: 1,750.50 − 150.00 = 1,600.50 to pay, plus
        // 25.00 surcharge gives 1,625.50. The validation text is empty, which leaves the trailing
        // space.
        assertEquals("1,600.50 1,625.50 ", texts(page, "totalToPay", "amountCharged", "validation"), "the amount shown is valid");
        payThisAmount(page, "50");
        // 50 is raised to the minimum of 100, giving surcharge 3.00, charged 103.00 and
        // outstanding 1,600.50 − 100 = 1,500.50.
        assertEquals("3.00 103.00 1,500.50", texts(page, "surcharge", "amountCharged", "outstandingBalance"), "raised to the minimum");
        payThisAmount(page, "2000");
        // Choosing a payment method makes the page check the typed 2000 against the range 100.00
        // to 1,600.50.
        page.getHtmlElementById("payForm:paymentMethod:0").click();
        browser.waitForBackgroundJavaScript(2_000);
        assertEquals("The amount to pay must lie between 100.00 and 1600.50.", text(page, "payForm:validation"));
        assertTrue(page.getHtmlElementById("payForm:pay").hasAttribute("disabled"), "no payment outside the range");
        payThisAmount(page, "500");
        // 500 gives surcharge 15.00, charged 515.00 and outstanding 1,600.50 − 500 = 1,100.50.
        assertEquals("15.00 515.00 1,100.50", texts(page, "surcharge", "amountCharged", "outstandingBalance"));
        page.getHtmlElementById("payForm:paymentMethod:1").click();
        browser.waitForBackgroundJavaScript(2_000);
        // Method option 1, the bank account, has no surcharge, so the amount charged equals the
        // 500.00 typed.
        assertEquals("0.00 500.00", texts(page, "surcharge", "amountCharged"), "no surcharge on a bank account");
        page = page.getHtmlElementById("payForm:pay").click();
        assertTrue(page.asNormalizedText().contains("Card payment not completed"), page.asNormalizedText());
        // The declined payment leaves the paid total at 0.0, and back on the list 26001 still
        // shows 1,200.00 Open.
        assertEquals("0.0", text(page, "cardPaymentForm:totalPaidAmount"));
        page = page.getHtmlElementById("cardPaymentForm:returnToInvoices").click();
        HtmlElement row = page.getFirstByXPath("//tbody[@id='searchForm:allInvoicesGrid_data']/tr[td[normalize-space(.)='26001']]");
        assertTrue(row.asNormalizedText().contains("1,200.00\tOpen"), row.asNormalizedText());
    }

    /**
     * The patch changes the prototype in the current page's window only, so it has to run again
     * after a full page load. The page is returned so the call can wrap another.
     */
    private static HtmlPage inputNumberUpdatable(HtmlPage page) {
        // HtmlUnit answers no to "key in element.dataset", which PrimeFaces' input number asks when it is updated
        page.executeJavaScript("(AutoNumeric.default || AutoNumeric).prototype._hasFormHandlerFunction = function(f) {"
                + " return this._getFormElement(f || null).dataset.anFormHandler !== undefined; }");
        return page;
    }

    /**
     * Clears the field, then types the amount key by key. Moving focus to the reference field
     * makes the input send the amount, and the wait lets the recalculated fields update.
     */
    private static void payThisAmount(HtmlPage page, String amount) throws Exception {
        HtmlInput input = page.getHtmlElementById("payForm:payThisAmount_input");
        input.setValue("");
        input.type(amount);
        page.getHtmlElementById("payForm:paymentReference").focus();
        browser.waitForBackgroundJavaScript(2_000);
    }

    /**
     * Reads each payForm field and joins the texts with one space. An empty field still adds its
     * separator, as in "1,600.50 1,625.50 ".
     */
    private static String texts(HtmlPage page, String... ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() == 0 ? "" : " ").append(text(page, "payForm:" + id));
        }
        return sb.toString();
    }

    @Test
    void payNowThroughCardConnectStoresANewCardAndBankAccountAndTheGatewayDeclinesThePayment() throws Exception {
        HtmlPage page = login("demo", "demo");
        licenseInSession(LicensedModuleEnum.CREDITCARDINTERFACE);
        // the gateway setting of a plant that pays through CardConnect, as login puts it into the session
        app.context.getSessionHandler().getManagedSession(browser.getCookieManager().getCookie("JSESSIONID").getValue())
                .setAttribute("CREDITCARDGATEWAY", 3);
        browser.setFrameContentHandler(frame -> false); // the gateway's tokenizer iFrame is not loaded here
        page = inputNumberUpdatable(click(openMenu(page, "Invoices"), "searchForm:search"));
        page.<HtmlElement>getFirstByXPath("//tbody[@id='searchForm:allInvoicesGrid_data']/tr[td[normalize-space(.)='26001']]"
                + "//div[contains(@class,'ui-chkbox-box')]").click();
        page = click(page, "searchForm:payNow");
        String form = "idFormPayInputsCardConnect:";
        // The stored card is shown masked, with only its last four digits.
        assertEquals("XXXX-XXXX-XXXX-1111", text(page, form + "payTabs:token"));
        page = click(page, form + "newPaymentMethod");
        // what the tokenizer iFrame posts to the page for a new card
        page.executeJavaScript("window.postMessage(JSON.stringify({message: '9418594164544242', expiry: '0129'}), '*')");
        // Gives the page's message listener time to take the token and update the display.
        browser.waitForBackgroundJavaScript(2_000);
        // The shown card now ends in 4242, the last four digits of the posted token.
        assertEquals("XXXX-XXXX-XXXX-4242", text(page, form + "payTabs:token"));
        page.<HtmlElement>getFirstByXPath("//a[normalize-space(.)='Bank account (ACH)']").click();
        page.<HtmlInput>getHtmlElementById(form + "payTabs:newRoutingNumber").type("021000021");
        page.<HtmlInput>getHtmlElementById(form + "payTabs:newAccountNumber").type("9876543210");
        page = click(page, form + "payTabs:saveAch");
        page = click(page, "searchForm:payNow"); // the dialog reads the stored details again
        // The masked card is read with getTextContent and the routing and account numbers as
        // normalized text, then all three are joined with spaces.
        assertEquals("XXXX-XXXX-XXXX-4242 021000021 9876543210", page.getHtmlElementById(form + "payTabs:token").getTextContent() + " "
                + text(page, form + "payTabs:routingNumber") + " " + text(page, form + "payTabs:accountNumber"));
        // Once a card and an ACH account are stored, the CardConnect pay button is enabled.
        assertFalse(page.getHtmlElementById(form + "payCardConnect").hasAttribute("disabled"));
        page = click(page, form + "payCardConnect");
        assertEquals("Payment failed with message: The card payment was declined; no invoice has been paid.",
                text(page, form + "paymentMessage"));
    }

    @Test
    void paymentsListShowsTheAppliedInvoicesAndPrintsOne() throws Exception {
        HtmlPage page = click(openMenu(login("demo", "demo"), "Payments"), "searchForm:search");
        String table = text(page, "searchForm:payments");
        // The list must show the check reference and both the Check and ACH payment methods.
        assertTrue(table.contains("CHK 1001-77") && table.contains("Check") && table.contains("ACH"), table);
        assertTrue(table.contains("26002") && table.contains("1001 Riverside Hospital, Riverside"), table);
        // The first button whose ID contains ":printInvoice" prints the invoice the payment was
        // applied to.
        HtmlElement print = page.getFirstByXPath("//button[contains(@id,':printInvoice')]");
        assertPdf(print.click(), "Invoice", "26002");
    }

    @Test
    void statementsListShowsItsLinesAndPrintsStatementAndInvoice() throws Exception {
        HtmlPage page = click(openMenu(login("demo", "demo"), "Statements"), "searchForm:search");
        String table = text(page, "searchForm:statements");
        assertTrue(table.contains("900001") && table.contains("1001 Riverside Hospital") && table.contains("CHK 1001-77"), table);
        // As in the invoice list, a doubled "1001 1001" would mean a line did not show its own
        // delivery-to customer.
        assertFalse(table.contains("1001 1001"), "each line its own delivery-to customer: " + table);
        // The invoice number in a statement line is a link whose click returns that invoice's PDF.
        assertPdf(page.<HtmlElement>getFirstByXPath("//a[normalize-space(.)='26001']").click(), "Invoice", "26001");
        assertPdf(page.<HtmlElement>getFirstByXPath("//button[contains(@id,':printStatement')]").click(), "Statement", "900001");
    }

    @Test
    void financialDetailsShowTheOpenBalanceByAge() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Financial details");
        // The expected ages add up: 1,200.00 + 550.50 + 0.00 + 200.00 + 990.00 = 2,940.50, and
        // minus 150.00 unapplied gives the 2,790.50 total open.
        assertEquals("1,200.00", text(page, "amtCurrent"));
        assertEquals("550.50", text(page, "amtDays30"));
        assertEquals("0.00", text(page, "amtDays60"));
        assertEquals("200.00", text(page, "amtDays90"));
        assertEquals("990.00", text(page, "amtDays120"));
        assertEquals("150.00", text(page, "amtUnapplied"));
        assertEquals("2,790.50", text(page, "amtTotalOpen"));
        assertEquals("Net 30 days", text(page, "paymentTerms"));
        assertTrue(text(page, "lastPayment").contains("ACH 2026-12"), text(page, "lastPayment"));
        browser.getCookieManager().clearCookies();
        // A user with several customers picks the second one, whose page must also show the
        // payment terms. The page's messages are shown if it does not.
        page = openMenu(chooseCustomer(login("multi", "multi"), 1), "Financial details");
        assertEquals("Net 30 days", text(page, "paymentTerms"), messages(page));
    }

    @Test
    void paymentsTableIsExportedToExcelAndPdf() throws Exception {
        HtmlPage page = click(openMenu(login("demo", "demo"), "Payments"), "searchForm:search");
        Page xls = page.getHtmlElementById("searchForm:exportXls").click();
        // The Excel export answers with a download whose first sheet has the title in its first
        // cell.
        assertEquals("application/vnd.ms-excel", xls.getWebResponse().getContentType());
        try (HSSFWorkbook wb = new HSSFWorkbook(xls.getWebResponse().getContentAsStream())) {
            assertEquals("Payments", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            assertTrue(new ExcelExtractor(wb).getText().contains("CHK 1001-77"));
        }
        // The PDF export of the same table must carry the check reference and the Credit card
        // method.
        assertPdf(page.getHtmlElementById("searchForm:exportPdf").click(), "CHK 1001-77", "Credit card");
    }

    @Test
    void excelExportHasTheTitleThenEveryHeaderCellThenTheRows() throws Exception {
        HtmlPage page = click(openMenu(login("demo", "demo"), "Statements"), "searchForm:search");
        try (HSSFWorkbook wb = new HSSFWorkbook(page.getHtmlElementById("searchForm:exportXls").click().getWebResponse().getContentAsStream())) {
            assertEquals("Statements", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            assertEquals("Statement number", wb.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
            assertEquals(900001, wb.getSheetAt(0).getRow(2).getCell(0).getNumericCellValue());
        }
    }

    @Test
    void columnLayoutAndLastCriteriaAreFoundAgainAfterLoggingInAnew() throws Exception {
        HtmlPage page = openMenu(chooseCustomer(login("multi", "multi"), 0), "Payments");
        // A from-date 400 days back, in the M/d/yyyy form the date input shows, so it can be
        // compared as text after the new login.
        String from = LocalDate.now().minusDays(400).format(DateTimeFormatter.ofPattern("M/d/yyyy"));
        page.<HtmlInput>getHtmlElementById("searchForm:fromDate_input").setValue(from);
        page = click(page, "searchForm:search");
        // Sends the AJAX requests PrimeFaces would send to hide column index 4, sort by amount
        // descending (sortDir -1) and resize the date column to 155px.
        page.executeJavaScript("PrimeFaces.ab({s:'searchForm:toggler',e:'toggle',f:'searchForm',p:'searchForm:toggler',"
                + "params:[{name:'searchForm:toggler_visibility',value:'HIDDEN'},{name:'searchForm:toggler_index',value:'4'}]})");
        page.executeJavaScript("PrimeFaces.ab({s:'searchForm:payments',e:'sort',f:'searchForm',p:'searchForm:payments',u:'searchForm:payments',"
                + "params:[{name:'searchForm:payments_sorting',value:true},{name:'searchForm:payments_sortKey',value:'searchForm:payments:colAmount'},"
                + "{name:'searchForm:payments_sortDir',value:'-1'}]})");
        page.executeJavaScript("PrimeFaces.ab({s:'searchForm:payments',e:'colResize',f:'searchForm',p:'searchForm:payments',"
                + "params:[{name:'searchForm:payments_colResize',value:true},{name:'searchForm:payments_columnId',value:'searchForm:payments:colDate'},"
                + "{name:'searchForm:payments_width',value:'155'},{name:'searchForm:payments_height',value:'20'}]})");
        browser.waitForBackgroundJavaScript(2_000);
        // Saving the layout stores these settings, which the page must find again after the
        // cookies are cleared and the user logs in anew.
        page = click(page, "searchForm:saveLayout");

        browser.getCookieManager().clearCookies();
        page = openMenu(chooseCustomer(login("multi", "multi"), 0), "Payments");
        assertEquals(from, page.<HtmlInput>getHtmlElementById("searchForm:fromDate_input").getValue());
        HtmlElement reference = page.getHtmlElementById("searchForm:payments:colReference");
        // The column hidden through toggler index 4 is the reference column.
        assertTrue(reference.getAttribute("class").contains("ui-helper-hidden"), reference.asXml());
        assertTrue(page.getHtmlElementById("searchForm:payments:colAmount").getAttribute("class").contains("ui-state-active"), "sorted");
        // Spaces and semicolons are stripped, so only "width:155px" is compared, however the style
        // is written.
        assertEquals("width:155px", page.getHtmlElementById("searchForm:payments:colDate").getAttribute("style").replaceAll("[ ;]", ""));
    }

    /**
     * Finds the first body cell whose normalized text equals cellText exactly, and fails with the
     * table's text if there is none. The click selects the row through AJAX, and the same page
     * object, updated in place, is returned.
     */
    private static HtmlPage selectRow(HtmlPage page, String tableId, String cellText) throws Exception {
        HtmlElement cell = page.getFirstByXPath("//tbody[@id='" + tableId + "_data']/tr/td[normalize-space(.)='" + cellText + "']");
        assertNotNull(cell, cellText + " in " + text(page, tableId));
        browser.waitForBackgroundJavaScript(1_000);
        cell.click();
        browser.waitForBackgroundJavaScript(2_000);
        return page;
    }

    /**
     * Returns the page that was passed in, not the click's result, since AJAX updates change it in
     * place; the waits before and after let pending and resulting scripts finish.
     */
    private static HtmlPage click(HtmlPage page, String id) throws Exception {
        browser.waitForBackgroundJavaScript(1_000);
        page.getHtmlElementById(id).click();
        browser.waitForBackgroundJavaScript(2_000);
        return page;
    }

    /**
     * Checks the content type, showing the body on failure, then that the first four bytes read as
     * ISO-8859-1 start with "%PDF". Finally every given text must appear in the text extracted
     * from page one, the only page searched.
     */
    private static void assertPdf(Page result, String... texts) throws Exception {
        assertEquals("application/pdf", result.getWebResponse().getContentType(), result.getWebResponse().getContentAsString());
        byte[] bytes = result.getWebResponse().getContentAsStream().readAllBytes();
        assertTrue(new String(bytes, 0, 4, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        String pdf = new PdfTextExtractor(new PdfReader(bytes)).getTextFromPage(1);
        for (String t : texts) {
            assertTrue(pdf.contains(t), t + " in " + pdf);
        }
    }

    /**
     * Returns the element's visible text, normalized as HtmlUnit does; an unknown ID makes
     * getHtmlElementById throw.
     */
    private static String text(HtmlPage page, String id) {
        return page.getHtmlElementById(id).asNormalizedText();
    }
}
