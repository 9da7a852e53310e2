/*
 * Drives the linen pages. Stock count orders are confirmed and revoked, orders by date are created
 * and their quantities checked, and counts, norm stock levels, delivery standards and planned data
 * are saved and read back. The linen reports are printed or refused. Tables are addressed through
 * their id plus _data: rows are read by data-ri index, found by regex through rowIndex, and
 * selected by selectRow, which writes the row's data-rk key into the hidden selection input so the
 * next button click submits that selection. input, text and row read fields and rows, and
 * assertPdf and pdfText check downloads.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import obvatia.webportal.util.LicensedModuleEnum;
import org.htmlunit.FailingHttpStatusCodeException;
import org.htmlunit.Page;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInlineFrame;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;

/** Stock count orders, order by date, linen reports, norm stock levels, planned data, delivery standards. */
class LinenOrdersE2ETest extends E2ETestBase {

    @Test
    void confirmedAndRevokedOrdersMoveBetweenTheLists() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Confirm stock count orders");
        String today = LocalDate.now().toString();
        // Finds today's counted Surgery order by its text rather than by a fixed index.
        int toConfirm = rowIndex(page, "ordersForm:toConfirm", today + "\\s+Surgery - Surgery linen room\\s+Counted.*");
        page.<HtmlCheckBoxInput>getHtmlElementById("ordersForm:toConfirm:" + toConfirm + ":selected").setChecked(true);
        input(page, "ordersForm:reference").setValue("R-17");
        page.<HtmlCheckBoxInput>getHtmlElementById("ordersForm:sendEmail").setChecked(true);
        page = page.getHtmlElementById("ordersForm:confirm").click();
        assertTrue(page.asNormalizedText().contains("The orders have been processed."), page.asNormalizedText());
        // The processed orders come back as a PDF in the keptReport iframe, whose enclosed page is
        // checked like a download.
        assertPdf(page.<HtmlInlineFrame>getHtmlElementById("keptReport").getEnclosedPage());

        // Going through the dashboard and the menu again reloads both lists from the server.
        page = openMenu(open("/dashboard.xhtml"), "Confirm stock count orders");
        // The confirmed order is row 0 of the confirmed table and carries the reference R-17.
        assertTrue(row(page, "ordersForm:confirmed", 0).matches("(?s).*Surgery linen room\\s+R-17.*"), text(page, "ordersForm:confirmed"));
        // (?s) lets .* span the line breaks of the normalized text.
        assertFalse(text(page, "ordersForm:toConfirm").matches("(?s).*" + today + "\\s+Surgery - Surgery linen room\\s+Counted.*"), text(page, "ordersForm:toConfirm"));
        page.<HtmlCheckBoxInput>getHtmlElementById("ordersForm:confirmed:0:selected").setChecked(true);
        page = page.getHtmlElementById("ordersForm:revoke").click();
        // rowIndex throws when no row matches, so this line alone asserts that the order is back
        // among those to confirm.
        rowIndex(page, "ordersForm:toConfirm", today + "\\s+Surgery - Surgery linen room\\s+Counted.*");
        assertFalse(text(page, "ordersForm:confirmed").contains("Surgery"), text(page, "ordersForm:confirmed"));
    }

    @Test
    void webOrderIsCreatedForADateAndDepartmentAndItsQuantitiesReadBack() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Order by date");
        assertTrue(text(page, "ordersForm:orders").contains("Weekly top-up"), text(page, "ordersForm:orders"));
        page = page.getHtmlElementById("ordersForm:create").click();
        LocalDate date = LocalDate.now().plusDays(7);
        // The delivery date is a week ahead, typed straight into the date input as yyyy-MM-dd.
        input(page, "orderForm:deliveryDate_input").setValue(date.toString());
        input(page, "orderForm:reference").setValue("Extra towels");
        // showOrderLines selects the Emergency linen room department by its text and opens its
        // lines page.
        page = showOrderLines(page, 1);
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/orderByDateAndDepartmentLines.xhtml"), page.getUrl().toString());
        input(page, "linesForm:lines:2:qty").setValue("15");
        page = page.getHtmlElementById("linesForm:save").click();
        assertTrue(row(page, "orderForm:departments", rowIndex(page, "orderForm:departments", "Emergency linen room.*")).contains("Ordered"), text(page, "orderForm:departments"));

        page = openMenu(page, "Order by date");
        // The new order must be row 0 of the list, with its reference.
        assertTrue(row(page, "ordersForm:orders", 0).contains("Extra towels"), text(page, "ordersForm:orders"));
        selectRow(page, "ordersForm:orders", 0);
        // selectRow sets only the hidden selection, and show then opens that order.
        page = showOrderLines(page.getHtmlElementById("ordersForm:show").click(), 1);
        assertEquals("15", input(page, "linesForm:lines:2:qty").getValue());
    }

    @Test
    void overMaximumQuantityIsWarnedAndPastDeliveryDateRefused() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Order by date");
        // If an order with the reference Extra towels is listed, the next row is taken instead of
        // row 0.
        selectRow(page, "ordersForm:orders", text(page, "ordersForm:orders").contains("Extra towels") ? 1 : 0);
        page = showOrderLines(page.getHtmlElementById("ordersForm:show").click(), 0);
        browser.waitForBackgroundJavaScript(1_000);
        HtmlInput qty = input(page, "linesForm:lines:0:qty");
        // type sends keystrokes and the change event is fired by hand, so the page's scripts react
        // as they would to a user.
        qty.type("100");
        qty.fireEvent("change");
        browser.waitForBackgroundJavaScript(200);
        // aria-hidden false means the over-maximum dialog is shown.
        assertEquals("false", page.getHtmlElementById("linesForm:warningQtyDlg").getAttribute("aria-hidden"));
        // setToMax replaces the entered 100 with the line's maximum, here 20.
        page.getHtmlElementById("linesForm:setToMax").click();
        browser.waitForBackgroundJavaScript(200);
        assertEquals("20", input(page, "linesForm:lines:0:qty").getValue());

        page = openMenu(page, "Order by date");
        page = page.getHtmlElementById("ordersForm:create").click();
        browser.waitForBackgroundJavaScript(1_000);
        HtmlInput date = input(page, "orderForm:deliveryDate_input");
        // The input is cleared first because type adds to the text already there.
        date.setValue("");
        date.type(LocalDate.now().minusDays(1).toString());
        date.fireEvent("change");
        browser.waitForBackgroundJavaScript(200);
        // Yesterday as delivery date opens the date warning dialog.
        assertEquals("false", page.getHtmlElementById("orderForm:warningDateDlg").getAttribute("aria-hidden"));
    }

    @Test
    void countedStockOfADepartmentIsSavedAndReadBack() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Stock count order");
        selectRow(page, "countForm:departments", 0);
        page = page.getHtmlElementById("countForm:count").click();
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/stockCountOrderLines.xhtml"), page.getUrl().toString());
        input(page, "linesForm:lines:1:qty").setValue("7");
        page = page.getHtmlElementById("linesForm:save").click();
        // Saving returns to the department list, where row 0 now reads Counted.
        assertTrue(row(page, "countForm:departments", 0).contains("Counted"), text(page, "countForm:departments"));
        selectRow(page, "countForm:departments", 0);
        page = page.getHtmlElementById("countForm:count").click();
        assertEquals("7", input(page, "linesForm:lines:1:qty").getValue());
    }

    @Test
    void normStockLevelsAreSavedAndReadBack() throws Exception {
        // openDetails picks row 0 of the distribution points and shows its lines.
        HtmlPage page = openDetails(openMenu(login("demo", "demo"), "Norm stock levels"), 0);
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/maintainNormStockLevels.xhtml"), page.getUrl().toString());
        HtmlInput monday = input(page, "detailForm:lines:0:qty0");
        assertEquals("40", monday.getValue());
        // qty0 is Monday and qty1 Tuesday; Tuesday's field is disabled because it is no count day.
        assertTrue(input(page, "detailForm:lines:0:qty1").isDisabled(), "Tuesday is no count day");
        monday.setValue("45");
        page = page.getHtmlElementById("detailForm:save").click();
        page = openDetails(page, 0);
        assertEquals("45", input(page, "detailForm:lines:0:qty0").getValue());
    }

    @Test
    void deliveryStandardsAreSavedAndReadBack() throws Exception {
        HtmlPage page = openDetails(openMenu(login("demo", "demo"), "Delivery standards"), 1);
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/maintainDeliveryStandards.xhtml"), page.getUrl().toString());
        input(page, "detailForm:lines:2:qty4").setValue("12");
        input(page, "detailForm:lines:2:qty1").setValue("4");
        page = page.getHtmlElementById("detailForm:save").click();
        page = openDetails(page, 1);
        assertEquals("12", input(page, "detailForm:lines:2:qty4").getValue());
        assertEquals("4", input(page, "detailForm:lines:2:qty1").getValue(), "a first quantity on a day without one");
    }

    @Test
    void plannedDataIsSavedAndReadBack() throws Exception {
        HtmlPage page = openDetails(openMenu(login("demo", "demo"), "Enter planned data"), 0);
        assertTrue(page.asNormalizedText().contains("Surgery"), page.asNormalizedText());
        input(page, "detailForm:lines:1:planned").setValue("8000");
        page = page.getHtmlElementById("detailForm:save").click();
        // Saving planned data stays on the same page.
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/enterPlannedData.xhtml"), page.getUrl().toString());
        page = openDetails(page, 0);
        assertEquals("8000", input(page, "detailForm:lines:1:planned").getValue());
    }

    @Test
    void quantitiesMustBeWholeNumbers() throws Exception {
        HtmlPage page = openDetails(openMenu(login("demo", "demo"), "Norm stock levels"), 1);
        input(page, "detailForm:lines:0:qty2").setValue("2.5");
        // A decimal quantity is refused: the page stays on norm stock levels and shows the whole
        // numbers message.
        page = page.getHtmlElementById("detailForm:save").click();
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/maintainNormStockLevels.xhtml"), page.getUrl().toString());
        assertTrue(page.asNormalizedText().contains("Enter whole numbers only."), page.asNormalizedText());
    }

    @Test
    void stockCountsAndOrdersReportIsPrinted() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report stock counts and orders");
        assertTrue(page.asNormalizedText().contains("Surgery"), page.asNormalizedText());
        String pdf = pdfText(page.getHtmlElementById("reportForm:submit").click());
        // The report's first PDF page must contain the text numberValue=.
        assertTrue(pdf.contains("numberValue="), pdf);
    }

    @Test
    void webOrdersByDeliveryDateReportIsPrinted() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report orders by date");
        input(page, "reportForm:deliveryDate_input").setValue(LocalDate.now().plusDays(7).toString());
        assertPdf(page.getHtmlElementById("reportForm:submit").click());
    }

    @Test
    void plannedDataReportIsPrintedAsPdfExcelAndCsv() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report planned data");
        String lists = page.getHtmlElementById("reportForm:costCenters").asNormalizedText() + page.getHtmlElementById("reportForm:distributionPoints").asNormalizedText();
        // With limit -1 split keeps trailing empty parts, so parts minus one counts matches:
        // "Nursing Surgery linen room" gives 3 parts, hence 2; a name listed twice would give
        // more.
        assertEquals(2, lists.split("Nursing|Surgery linen room", -1).length - 1, "each cost centre and distribution point once: " + lists);
        input(page, "reportForm:minDate_input").setValue(LocalDate.now().toString());
        input(page, "reportForm:maxDate_input").setValue(LocalDate.now().plusDays(10).toString());
        assertPdf(page.getHtmlElementById("reportForm:submit").click());
        // Print options are found by name and value: 2 gives Excel and 3 gives CSV, as the checked
        // content types show.
        page.<HtmlInput>getFirstByXPath("//input[@name='reportForm:printOption' and @value='2']").setChecked(true);
        Page xls = page.getHtmlElementById("reportForm:submit").click();
        assertEquals("application/vnd.ms-excel", xls.getWebResponse().getContentType());
        page.<HtmlInput>getFirstByXPath("//input[@name='reportForm:printOption' and @value='3']").setChecked(true);
        Page csv = page.getHtmlElementById("reportForm:submit").click();
        assertEquals("text/csv", csv.getWebResponse().getContentType());
        assertTrue(csv.getWebResponse().getContentAsString().contains("WebPlannedDataCSV"), csv.getWebResponse().getContentAsString());
        // the planned quantities of 10 days of the bed sheets, 3650 a year, as computed for the report run
        assertTrue(csv.getWebResponse().getContentAsString().contains("number2Value=100,"), csv.getWebResponse().getContentAsString());
    }

    @Test
    void performanceReportIsPrinted() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Performance report");
        assertTrue(page.getHtmlElementById("reportForm:productGroups").asNormalizedText().contains("FLT Flat linen"), page.asNormalizedText());
        assertPdf(page.getHtmlElementById("reportForm:submit").click());
        page = openMenu(chooseCustomer(login("multi", "multi"), 0), "Performance report");
        String groups = page.getHtmlElementById("reportForm:productGroups").asNormalizedText();
        // The multi user's first customer has other product groups: towels but no flat linen.
        assertTrue(groups.contains("TWL Towels") && !groups.contains("FLT"), groups);
    }

    @Test
    void linenAssistantWeekReportIsRefusedWithoutItsLicenceAndPrintsTheWeeksBehindIt() throws Exception {
        HtmlPage page = login("demo", "demo");
        assertFalse(page.getHtmlElementById("menuForm:menu").asNormalizedText().contains("Linen assistant"));
        String path;
        try {
            // Depending on how the server refuses, open either lands on the error page or throws
            // for the failing status; both cases yield the path that was finally requested.
            path = open("/pages/linen/linenAssistantQtyPerWeek.xhtml").getUrl().getPath();
        } catch (FailingHttpStatusCodeException e) {
            path = e.getResponse().getWebRequest().getUrl().getPath();
        }
        assertTrue(path.startsWith("/error/404"), path);

        licenseInSession(LicensedModuleEnum.WEBLINENASSISTANTWEEKREPORT, "/pages/linen/linenAssistantQtyPerWeek");
        page = open("/pages/linen/linenAssistantQtyPerWeek.xhtml");
        String week = input(page, "reportForm:toWeek").getValue();
        // The default to-year and to-week are copied into the from fields, so the report covers
        // one week, whose number the PDF must echo.
        input(page, "reportForm:fromYear").setValue(input(page, "reportForm:toYear").getValue());
        input(page, "reportForm:fromWeek").setValue(week);
        Page pdf = page.getHtmlElementById("reportForm:submit").click();
        String text = new PdfTextExtractor(new PdfReader(pdf.getWebResponse().getContentAsStream())).getTextFromPage(1);
        assertTrue(text.contains("WebLinenAssistantQtyPerWeek.rpt") && text.contains("{?PARAM_FROMWEEK} " + week), text);
    }

    @Test
    void blankOrderFormIsPrintedForADayAndForAWeek() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Blank order form");
        assertPdf(page.getHtmlElementById("reportForm:submit").click());
        // Sheet type 1 prints per week.
        page.<HtmlInput>getFirstByXPath("//input[@name='reportForm:sheetType' and @value='1']").setChecked(true);
        // per week each order's row has the delivery days of its department: Monday, Wednesday, Friday
        String pdf = pdfText(page.getHtmlElementById("reportForm:submit").click());
        assertTrue(pdf.contains("stringValue=1010100"), pdf);
    }

    @Test
    void reportsNeedTheirDates() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report stock counts and orders");
        input(page, "reportForm:countDate_input").setValue("");
        page = page.getHtmlElementById("reportForm:submit").click();
        assertTrue(page.asNormalizedText().contains("Enter a date."), page.asNormalizedText());

        // The planned data report is reached from the result page's menu without a new login.
        page = openMenu(page, "Report planned data");
        input(page, "reportForm:maxDate_input").setValue(LocalDate.now().minusDays(1).toString());
        page = page.getHtmlElementById("reportForm:submit").click();
        assertTrue(page.asNormalizedText().contains("The end date lies before the start date."), page.asNormalizedText());
        // Moving the start 400 days back is refused as longer than a year.
        input(page, "reportForm:minDate_input").setValue(LocalDate.now().minusDays(400).toString());
        page = page.getHtmlElementById("reportForm:submit").click();
        assertTrue(page.asNormalizedText().contains("The period may not be longer than a year."), page.asNormalizedText());

        page = openMenu(page, "Performance report");
        browser.waitForBackgroundJavaScript(1_000);
        HtmlInput from = input(page, "reportForm:fromDate_input");
        from.setValue("");
        from.type(LocalDate.now().minusDays(100).toString());
        from.fireEvent("change");
        browser.waitForBackgroundJavaScript(200);
        // The two-month limit is checked on the change event, with no submit.
        assertTrue(page.asNormalizedText().contains("The period may not be longer than two months."), page.asNormalizedText());

        page = openMenu(page, "Report orders by date");
        input(page, "reportForm:deliveryDate_input").setValue("");
        page = page.getHtmlElementById("reportForm:submit").click();
        assertTrue(page.asNormalizedText().contains("Enter a date."), page.asNormalizedText());
    }

    private static void assertPdf(Page result) {
        assertEquals("application/pdf", result.getWebResponse().getContentType());
        // Decodes with the response's charset and compares only the start.
        assertTrue(result.getWebResponse().getContentAsString().startsWith("%PDF"));
    }

    private static String pdfText(Page result) throws Exception {
        assertPdf(result);
        // Extracts the text of page 1 only.
        return new PdfTextExtractor(new PdfReader(result.getWebResponse().getContentAsStream())).getTextFromPage(1);
    }

    private static String row(HtmlPage page, String tableId, int row) {
        // Finds the row by its data-ri index; a missing row leaves tr null and asNormalizedText
        // throws.
        HtmlElement tr = page.getFirstByXPath("//tbody[@id='" + tableId + "_data']/tr[@data-ri='" + row + "']");
        return tr.asNormalizedText();
    }

    /** The index of the first row of a table whose text matches the pattern. */
    private static int rowIndex(HtmlPage page, String tableId, String pattern) {
        // Walks rows 0, 1, 2 and on while a row with that index exists; when none matches it
        // throws an AssertionError that lists the table's text.
        for (int i = 0; page.getFirstByXPath("//tbody[@id='" + tableId + "_data']/tr[@data-ri='" + i + "']") != null; i++) {
            // matches needs the whole text to match, so the (?s).* prefix lets the pattern start
            // anywhere and callers end their patterns with .*; (?s) lets . cross line breaks.
            if (row(page, tableId, i).matches("(?s).*" + pattern)) {
                return i;
            }
        }
        throw new AssertionError("no row " + pattern + " in " + text(page, tableId));
    }

    /** The text of the rows of a table. */
    private static String text(HtmlPage page, String tableId) {
        return page.getHtmlElementById(tableId + "_data").asNormalizedText();
    }

    /** Selects a department of the web order and opens its lines. */
    private static HtmlPage showOrderLines(HtmlPage page, int row) throws Exception {
        selectRow(page, "orderForm:departments", rowIndex(page, "orderForm:departments", "Emergency linen room.*"));
        return page.getHtmlElementById("orderForm:showLines").click();
    }

    /**
     * The generic lookup is assigned to HtmlInput, so an element of another type throws
     * ClassCastException.
     */
    private static HtmlInput input(HtmlPage page, String id) {
        return page.getHtmlElementById(id);
    }

    /** Selects a row of the distribution point list and shows its lines. */
    private static HtmlPage openDetails(HtmlPage page, int row) throws Exception {
        selectRow(page, "listForm:points", row);
        return page.getHtmlElementById("listForm:show").click();
    }

    private static void selectRow(HtmlPage page, String tableId, int row) {
        HtmlElement tr = page.getFirstByXPath("//tbody[@id='" + tableId + "_data']/tr[@data-ri='" + row + "']");
        // The row's data-rk key goes into the hidden _selection input, so the next form submit
        // carries that row as selected without running any click script; a missing row leaves tr
        // null.
        page.<HtmlInput>getHtmlElementById(tableId + "_selection").setValue(tr.getAttribute("data-rk"));
    }
}
