/*
 * Opens each garment report page through the menu, checks that its selection lists are filled,
 * submits it and checks the answer. A PDF is checked by content type and the %PDF signature, and
 * Excel and CSV by content type; CSV or PDF text is then searched for the report parameters the
 * form sent. Validation tests submit bad dates, months or years and look for the message on the
 * page that comes back. submit, assertPdf, csv, setDate and submitCsvType are shared by the tests,
 * and csv and submitCsvType switch to the third print option before submitting.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import obvatia.webportal.util.LicensedModuleEnum;
import org.htmlunit.Page;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** The garment reports. */
class GarmentReportsE2ETest extends E2ETestBase {

    /**
     * Clicks the report form's submit button; the result is an HtmlPage when validation fails and
     * a download otherwise, so callers cast only where they expect a page.
     */
    private static Page submit(HtmlPage page) throws Exception {
        return page.<HtmlElement>getHtmlElementById("reportForm:submit").click();
    }

    private static void assertPdf(Page result) throws Exception {
        // The response body is the failure message, so a validation page returned instead of a PDF
        // shows what went wrong.
        assertEquals("application/pdf", result.getWebResponse().getContentType(), result.getWebResponse().getContentAsString());
        // Only the first four bytes are read, decoded as ISO-8859-1 so each byte becomes one
        // character.
        byte[] head = result.getWebResponse().getContentAsStream().readNBytes(4);
        assertEquals("%PDF", new String(head, StandardCharsets.ISO_8859_1));
    }

    private static String csv(HtmlPage page) throws Exception {
        // Radio index 2 is the CSV option, as the content type check below confirms.
        page.<HtmlRadioButtonInput>getHtmlElementById("reportForm:printOption:2").setChecked(true);
        Page result = submit(page);
        assertEquals("text/csv", result.getWebResponse().getContentType());
        return result.getWebResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * A null date clears the input; otherwise LocalDate.toString gives yyyy-MM-dd.
     */
    private static void setDate(HtmlPage page, String id, LocalDate date) {
        page.<HtmlInput>getHtmlElementById("reportForm:" + id + "_input").setValue(date == null ? "" : date.toString());
    }

    @Test
    void deliveryQuantitiesPerDayFillsItsListsAndPrints() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Delivery quantities per day");
        String text = page.asNormalizedText();
        assertTrue(text.contains("Nursing") && text.contains("Surgery linen room") && text.contains("Garment service"), text);
        // A freshly opened page must print a PDF with its default selections.
        assertPdf(submit(page));
        // The page is opened again after the download, and the second radio then selects Excel.
        page = openMenu(login("demo", "demo"), "Delivery quantities per day");
        page.<HtmlRadioButtonInput>getHtmlElementById("reportForm:printOption:1").setChecked(true);
        Page xls = submit(page);
        assertEquals("application/vnd.ms-excel", xls.getWebResponse().getContentType());
    }

    @Test
    void deliveryQuantitiesPerDayRefusesMissingReversedAndLongRanges() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Delivery quantities per day");
        LocalDate today = LocalDate.now();
        setDate(page, "fromDate", null);
        setDate(page, "toDate", null);
        // With both dates empty, both messages appear at once.
        HtmlPage result = (HtmlPage) submit(page);
        assertTrue(result.asNormalizedText().contains("Enter the start date.") && result.asNormalizedText().contains("Enter the end date."));
        setDate(result, "fromDate", today);
        // An end one day before the start is refused.
        setDate(result, "toDate", today.minusDays(1));
        result = (HtmlPage) submit(result);
        assertTrue(result.asNormalizedText().contains("The end date lies before the start date."));
        // 63 days back to today is one day over the limit of 62 and is refused.
        setDate(result, "fromDate", today.minusDays(63));
        setDate(result, "toDate", today);
        result = (HtmlPage) submit(result);
        assertTrue(result.asNormalizedText().contains("The period must not be longer than 62 days."));
        // 62 days back is accepted; only fromDate is set, so toDate must still hold today on the
        // page re-rendered by the last submit.
        setDate(result, "fromDate", today.minusDays(62));
        assertEquals("text/csv", submitCsvType(result));
    }

    /**
     * Like csv but returns only the content type, so a refused HTML page fails the caller's equals
     * check.
     */
    private static String submitCsvType(HtmlPage page) throws Exception {
        page.<HtmlRadioButtonInput>getHtmlElementById("reportForm:printOption:2").setChecked(true);
        return submit(page).getWebResponse().getContentType();
    }

    @Test
    void deliveryAmountsAndCostsPrintsTheChosenMonths() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Delivery amounts and costs");
        assertTrue(page.asNormalizedText().contains("Facilities"), page.asNormalizedText());
        assertPdf(submit(page));
        page = openMenu(login("demo", "demo"), "Delivery amounts and costs");
        browser.waitForBackgroundJavaScript(1_000);
        page.executeJavaScript("jQuery.fx.off = true"); // HtmlUnit does not run the transfer animation
        page.<HtmlInput>getHtmlElementById("reportForm:fromYear").setValue("2024");
        page.<HtmlInput>getHtmlElementById("reportForm:toYear").setValue("2024");
        page.<HtmlSelect>getHtmlElementById("reportForm:fromMonth").setSelectedAttribute("1", true);
        page.<HtmlSelect>getHtmlElementById("reportForm:toMonth").setSelectedAttribute("2", true);
        // Double-clicking the first item with a data-item-label moves one cost centre into the
        // selection, which is why the CSV has COSTCENTER_ALL false.
        page.<HtmlElement>getFirstByXPath("//li[@data-item-label]").dblClick();
        String rows = csv(page);
        // January to February 2024 gives 2024-01-01 to 2024-02-29: the end is the last day of the
        // end month, the 29th in the leap year 2024.
        assertTrue(rows.contains("{?PARAM_FROMDATE};2024-01-01") && rows.contains("{?PARAM_TODATE};2024-02-29")
                && rows.contains("{?PARAM_COSTCENTER_ALL};false"), rows);
    }

    @Test
    void deliveryAmountsAndCostsRefusesReversedLongAndFutureMonths() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Delivery amounts and costs");
        int year = LocalDate.now().getYear();
        // With the months left untouched, two years back to one year back is refused as longer
        // than a year.
        page.<HtmlInput>getHtmlElementById("reportForm:fromYear").setValue(String.valueOf(year - 2));
        page.<HtmlInput>getHtmlElementById("reportForm:toYear").setValue(String.valueOf(year - 1));
        HtmlPage result = (HtmlPage) submit(page);
        assertTrue(result.asNormalizedText().contains("The period may not be longer than a year."), result.asNormalizedText());
        // The next year for both ends is refused as a future start.
        result.<HtmlInput>getHtmlElementById("reportForm:fromYear").setValue(String.valueOf(year + 1));
        result.<HtmlInput>getHtmlElementById("reportForm:toYear").setValue(String.valueOf(year + 1));
        result = (HtmlPage) submit(result);
        assertTrue(result.asNormalizedText().contains("The start date may not lie in the future."));
        // Month 5 to month 3 within last year is refused as an end month before the start month.
        result.<HtmlSelect>getHtmlElementById("reportForm:fromMonth").setSelectedAttribute("5", true);
        result.<HtmlSelect>getHtmlElementById("reportForm:toMonth").setSelectedAttribute("3", true);
        result.<HtmlInput>getHtmlElementById("reportForm:fromYear").setValue(String.valueOf(year - 1));
        result.<HtmlInput>getHtmlElementById("reportForm:toYear").setValue(String.valueOf(year - 1));
        result = (HtmlPage) submit(result);
        assertTrue(result.asNormalizedText().contains("The end month lies before the start month."), result.asNormalizedText());
    }

    @Test
    void garmentOrdersReportPrints() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report garment orders");
        // Either of the two reasons in the list is enough.
        assertTrue(page.asNormalizedText().contains("Worn out") || page.asNormalizedText().contains("New wearer"), page.asNormalizedText());
        assertPdf(submit(page));
    }

    @Test
    void scansPerWearerReportPrints() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report scans per wearer");
        String text = page.asNormalizedText();
        // The scan type list offers Issued to wearer but not Rejected.
        assertTrue(text.contains("Issued to wearer") && !text.contains("Rejected") && text.contains("Nurse"), text);
        assertPdf(submit(page));
    }

    @Test
    void wearerReportsOpenFromTheGarmentsGroupAndPrintTheirCriteria() throws Exception {
        // Each pair is a menu label and the report file name the PDF must show.
        String[][] reports = {{"Report wearers", "WebRptWearer.rpt"}, {"Report wearer inventory", "WebRptWearerInventory.rpt"},
            {"Report garments per wearer", "WebRptGarmperWearer.rpt"}, {"Report wearer inscan dates", "WebRptWearerInscanDate.rpt"}};
        for (String[] report : reports) {
            // Each report starts from its own login.
            HtmlPage page = login("demo", "demo");
            // Goes from the report's link up to its li and back to the nearest earlier li holding
            // an h3, the heading of the menu group that holds the entry.
            HtmlElement group = page.getFirstByXPath("//div[@id='menuForm:menu']//a[normalize-space(.)='" + report[0]
                    + "']/ancestor::li[1]/preceding-sibling::li[h3][1]");
            assertEquals("Garments", group.asNormalizedText());
            page = openMenu(page, report[0]);
            page.<HtmlSelect>getHtmlElementById("reportForm:showWearers").setSelectedAttribute("2", true);
            page.<HtmlSelect>getHtmlElementById("reportForm:sortBy").setSelectedAttribute("3", true);
            browser.waitForBackgroundJavaScript(1_000);
            // The Departments pick list is found by its label; its id then goes through
            // PrimeFaces.escapeClientId so its colons work inside a jQuery selector.
            HtmlElement departments = page.getFirstByXPath("//div[@class='garment-picklist'][label='Departments']/div");
            String list = "PrimeFaces.escapeClientId('" + departments.getId() + "')";
            // Moves the first two options from the source select to the target select directly and
            // returns their values joined by ", "; the PDF must list them exactly that way.
            String ids = page.executeJavaScript("$(" + list + " + '_source option').slice(0, 2).appendTo($(" + list
                    + " + '_target')).map(function() { return this.value; }).get().join(', ')").getJavaScriptResult().toString();
            Page result = submit(page);
            assertPdf(result);
            // Only page 1 of the PDF is read, where the report name and its parameters are
            // printed.
            String pdf = new PdfTextExtractor(new PdfReader(result.getWebResponse().getContentAsStream())).getTextFromPage(1);
            assertTrue(pdf.contains("Report: " + report[1]) && pdf.contains("{?PARAM_SHOWWEARERS} 2") && pdf.contains("{?PARAM_SORTBY} 3")
                    && pdf.contains("{?PARAM_DEPARTMENT_ALL} false") && pdf.contains("{?PARAM_DEPARTMENT_LIST} " + ids), ids + "\n" + pdf);
        }
    }

    @Test
    void wearerPricesReportPrintsAndRefusesAReversedPeriod() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report wearer prices");
        assertTrue(page.asNormalizedText().contains("Main entrance"), page.asNormalizedText());
        assertPdf(submit(page));
        page = openMenu(login("demo", "demo"), "Report wearer prices");
        // An end year of 2020 lies before the default start, so the period is refused.
        page.<HtmlInput>getHtmlElementById("reportForm:toYear").setValue("2020");
        HtmlPage result = (HtmlPage) submit(page);
        assertTrue(result.asNormalizedText().contains("The end of the period must not lie before its start."));
    }

    @Test
    void deliveredProductsReportPrints() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Report delivered products");
        assertTrue(page.asNormalizedText().contains("Garment service"), page.asNormalizedText());
        assertPdf(submit(page));
    }

    @Test
    void monthReportDeliveredPiecesAsksForAMonthAndPrints() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Month report delivered pieces");
        HtmlPage result = (HtmlPage) submit(page);
        assertTrue(result.asNormalizedText().contains("Please choose a month."), result.asNormalizedText());
        HtmlSelect month = result.getHtmlElementById("reportForm:yearMonth");
        // Option index 1 is chosen, skipping the first option.
        month.setSelectedAttribute(month.getOption(1), true);
        assertPdf(submit(result));
    }

    @Test
    void patientDaysReportIsRefusedWithoutTheBudgetControlModuleAndPrintsThePeriodBehindIt() throws Exception {
        HtmlPage page = login("demo", "demo");
        assertFalse(page.getHtmlElementById("menuForm:menu").asNormalizedText().contains("Patient days and inpatient admissions"));
        // Failing status codes normally throw; here the error page is returned instead so its URL
        // can be checked, and the finally restores throwing even when the assert fails.
        browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
        try {
            Page refused = open("/pages/garment/patientDaysAndInpatientAdmission.xhtml");
            assertTrue(refused.getUrl().getPath().contains("/error/404"), refused.getUrl().toString());
        } finally {
            browser.getOptions().setThrowExceptionOnFailingStatusCode(true);
        }
        // Once BUDGETCONTROL is licensed in the session for this page path, the same URL opens the
        // report form.
        licenseInSession(LicensedModuleEnum.BUDGETCONTROL, "/pages/garment/patientDaysAndInpatientAdmission");
        page = open("/pages/garment/patientDaysAndInpatientAdmission.xhtml");
        page.<HtmlInput>getHtmlElementById("reportForm:p1FromYear").setValue("2025");
        page.<HtmlSelect>getHtmlElementById("reportForm:p1FromMonth").setSelectedAttribute("3", true);
        page.<HtmlInput>getHtmlElementById("reportForm:p1ToYear").setValue("2025");
        page.<HtmlSelect>getHtmlElementById("reportForm:p1ToMonth").setSelectedAttribute("5", true);
        // The PDF's first page echoes the parameters, so March to May 2025 shows as from year
        // 2025, from month 3 and to month 5.
        String pdf = new PdfTextExtractor(new PdfReader(submit(page).getWebResponse().getContentAsStream())).getTextFromPage(1);
        assertTrue(pdf.contains("{?PARAM_P1_FROMYEAR} 2025") && pdf.contains("{?PARAM_P1_FROMMONTH} 3") && pdf.contains("{?PARAM_P1_TOMONTH} 5"), pdf);
    }

    @Test
    void severalCustomersAreOfferedOnlyToAUserWithMoreThanOneCustomer() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Delivery quantities per day");
        // A user with one customer gets no customerSelection element at all.
        assertTrue(page.getElementById("reportForm:customerSelection") == null);
        // The multi user picks the first customer after login.
        page = openMenu(chooseCustomer(login("multi", "multi"), 0), "Delivery quantities per day");
        browser.waitForBackgroundJavaScript(1_000);
        setDate(page, "fromDate", LocalDate.now().minusDays(3));
        // The second radio is the choice the CSV reports as CUSTOMER_ALL true, and the page then
        // lists 1003 Greenfield Care Home.
        page.<HtmlRadioButtonInput>getHtmlElementById("reportForm:customerSelection:1").click();
        assertTrue(page.asNormalizedText().contains("1003 Greenfield Care Home"), page.asNormalizedText());
        String rows = csv(page);
        assertTrue(rows.contains("{?PARAM_CUSTOMER_ALL};true") && rows.contains("{?PARAM_COSTCENTER_ALL};true")
                && rows.contains("{?PARAM_FROMDATE};" + LocalDate.now().minusDays(3)), rows);
    }
}
