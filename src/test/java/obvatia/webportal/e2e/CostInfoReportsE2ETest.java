/*
 * Report screens are filled in, submitted, and the returned document is searched for the report
 * file name, its {?PARAM_...} parameter names and the chosen values. PDF results go through
 * pdfText, which inflates the deflated content streams and rejoins split text runs. The CSV export
 * is read directly as text. The helpers check, select, pickFirst and setYears set PrimeFaces
 * controls and wait for background JavaScript, so AJAX-bound server state is current before
 * submit. Validation cases assert the reversed-range or missing-data message and, for the budget
 * reports, a disabled submit button.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.zip.Inflater;

import org.htmlunit.Page;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

/** The reallocation sheet, the proportions of delivered quantities and the budget reports. */
class CostInfoReportsE2ETest extends E2ETestBase {

    @Test
    void allocationSheetPrintsTheChosenWeeks() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Allocation sheet");
        // The id suffix picks the option index of each radio group, here the second option of
        // each.
        check(page, "form:print:1");
        check(page, "form:multipleCopiesOption:1");
        check(page, "form:sortBy:1");
        browser.waitForBackgroundJavaScript(1_000);
        // Choosing the start week through AJAX narrows the end-week list, so its first option must
        // then be the start week, "2".
        select(page, "form:minDate_input", "2");
        HtmlSelect maxDate = page.getHtmlElementById("form:maxDate_input");
        assertEquals("2", maxDate.getOption(0).getValueAttribute(), "a range cannot end before it starts");
        select(page, "form:maxDate_input", "4");
        // The second space-separated word of each chosen option's label is the week figure the
        // report row is expected to print.
        String fromWeek = page.<HtmlSelect>getHtmlElementById("form:minDate_input").getSelectedOptions().get(0).getText().split(" ")[1];
        String toWeek = page.<HtmlSelect>getHtmlElementById("form:maxDate_input").getSelectedOptions().get(0).getText().split(" ")[1];
        // submit returns a non-HTML page; pdfText checks it is a PDF before extracting text.
        String pdf = pdfText(page.getHtmlElementById("form:submit").click());
        assertTrue(pdf.contains("WebReportReallocationSheet.rpt"), pdf);
        // The two parameter names must appear among the report's printed parameters.
        assertTrue(pdf.contains("{?PARAM_SHOWDATE_YN}") && pdf.contains("{?PARAM_STOCKCOUNTSCHEDULE_ALL}"), pdf);
        // the report run's row: the chosen weeks, one copy
        assertTrue(pdf.contains("number2Value=" + fromWeek + ",") && pdf.contains("number4Value=" + toWeek + ",") && pdf.contains("copyNumber=1"), pdf);
    }

    @Test
    void proportionsOfDeliveredQuantitiesRefusesReversedDatesAndExportsCsv() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Proportions of delivered quantities");
        page.<HtmlInput>getHtmlElementById("form:fromDate_input").setValue("2026-03-10");
        page.<HtmlInput>getHtmlElementById("form:toDate_input").setValue("2026-03-01");
        page = page.getHtmlElementById("form:submit").click();
        // A start after the end is refused with the shared reversed-range message.
        assertTrue(page.asNormalizedText().contains("The end date lies before the start date."), page.asNormalizedText());

        // Blanking the start date must give the missing-start message instead.
        page.<HtmlInput>getHtmlElementById("form:fromDate_input").setValue("");
        page = page.getHtmlElementById("form:submit").click();
        assertTrue(page.asNormalizedText().contains("Enter the start date."), page.asNormalizedText());

        page.<HtmlInput>getHtmlElementById("form:fromDate_input").setValue("2026-02-01");
        // Option index 2 of the print choice makes submit return a CSV download, so the result is
        // taken as a generic Page.
        check(page, "form:printOption:2");
        Page csv = page.getHtmlElementById("form:submit").click();
        String text = csv.getWebResponse().getContentAsString();
        assertEquals("text/csv", csv.getWebResponse().getContentType());
        // The CSV holds name;value lines, so the report name, start date and CSV-layout flag are
        // each matched with their separator.
        assertTrue(text.contains("REPORT;WebReportProportionsDeliveryQuantitiesCSV.rpt") && text.contains("{?PARAM_FROMDATE};2026-02-01")
                && text.contains("{?PARAM_ISCSVLAYOUT};true"), text);
    }

    @Test
    void monthlyUsageCountsThePatientDaysOfTheChosenDepartment() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Monthly usage");
        int year = LocalDate.now().getYear() - 1;
        // Both years are the previous year, so the month range 1 to 2 covers its January and
        // February.
        page = setYears(page, year, year);
        select(page, "form:fromMonth_input", "1");
        select(page, "form:toMonth_input", "2");
        // the first department (Surgery, 10): its point 1 has 11 patient days in January and 12 in February
        pickFirst(page, "form:departments");
        check(page, "form:show:0");
        String pdf = pdfText(page.getHtmlElementById("form:submit").click());
        assertTrue(pdf.contains("WebMonthlyUsageNew.rpt") && pdf.contains("{?PARAM_STARTDATE}") && pdf.contains(year + "-01-01"), pdf);
        // Surgery's point 1 has 11 patient days in January and 12 in February, so the total
        // patient days printed must include "23".
        assertTrue(pdf.contains("{?PARAM_CUSTOMER_PATIENTDAYS}") && pdf.contains(String.valueOf(11 + 12)), pdf);
    }

    @Test
    void quantitiesRestockingPrintsTheDateRange() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Quantities restocking");
        page.<HtmlInput>getHtmlElementById("form:fromDate_input").setValue("2026-01-05");
        page.<HtmlInput>getHtmlElementById("form:toDate_input").setValue("2026-01-20");
        String pdf = pdfText(page.getHtmlElementById("form:submit").click());
        assertTrue(pdf.contains("WebQuantitiesRestockingNew.rpt") && pdf.contains("2026-01-05") && pdf.contains("2026-01-20"), pdf);
    }

    @Test
    void inventoryUtilizationPrintsTheMonthRange() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Monthly usage");
        check(page, "form:show:1");
        pdfText(page.getHtmlElementById("form:submit").click()); // remembers the adjusted patient days
        // Logging in again opens the start page, from which the utilization screen is reached
        // through the menu.
        page = openMenu(login("demo", "demo"), "Monthly inventory utilization");
        int year = LocalDate.now().getYear() - 1;
        page = setYears(page, year, year);
        select(page, "form:fromMonth_input", "1");
        select(page, "form:toMonth_input", "2");
        pickFirst(page, "form:departments");
        String pdf = pdfText(page.getHtmlElementById("form:submit").click());
        assertTrue(pdf.contains("MonthlyInventoryUtilizationNew.rpt") && pdf.contains("{?PARAM_LEVEL}"), pdf);
        // In PDF content, a string in brackets followed by Tj is one shown text run, so "(23)Tj"
        // requires 23 to be printed as its own run: Surgery's 11 + 12 patient days.
        assertTrue(pdf.contains("(23)Tj"), "the normal patient days of Surgery: " + pdf);
    }

    @Test
    void periodActualVersusBudgetPrintsWithoutPickLists() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Period actual versus budget");
        String pdf = pdfText(page.getHtmlElementById("form:submit").click());
        // With no choices made, the report must omit the all-departments parameter.
        assertTrue(pdf.contains("PeriodActualBudgetWithReconciliationNew.rpt") && !pdf.contains("{?PARAM_DEPARTMENT_ALL}"), pdf);
    }

    @Test
    void budgetReconciliationPrintsPerMonth() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Budget reconciliation");
        String pdf = pdfText(page.getHtmlElementById("form:submit").click());
        // The per-month parameter must be present and the language-code parameter absent.
        assertTrue(pdf.contains("WebBudgetReconciliationNew.rpt") && pdf.contains("{?PARAM_SHOW_PERMONTH}") && !pdf.contains("{?PARAM_LANGUAGECODE}"), pdf);
    }

    @Test
    void budgetReportsRefuseReversedPeriodsAndYearsWithoutCustomerMonths() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Monthly usage");
        int year = LocalDate.now().getYear();
        // An end year before the start year shows the reversed-range message and disables submit
        // without any click.
        page = setYears(page, year, year - 1);
        assertTrue(page.asNormalizedText().contains("The end date lies before the start date."), page.asNormalizedText());
        assertTrue(page.<HtmlElement>getHtmlElementById("form:submit").hasAttribute("disabled"));

        page = setYears(page, year - 1, year - 1);
        select(page, "form:fromMonth_input", "5");
        // Within one year, May to March is also reversed and must disable submit in the same way.
        select(page, "form:toMonth_input", "3");
        assertTrue(page.asNormalizedText().contains("The end date lies before the start date."), page.asNormalizedText());
        assertTrue(page.<HtmlElement>getHtmlElementById("form:submit").hasAttribute("disabled"));

        page = setYears(page, year - 5, year - 1);
        // A start five years back lies before the customer months defined in the demo data, so
        // that year's months are reported as undefined.
        assertTrue(page.asNormalizedText().contains("The customer months of " + (year - 5) + " are not defined."), page.asNormalizedText());
    }

    private static void check(HtmlPage page, String id) {
        page.<HtmlRadioButtonInput>getHtmlElementById(id).setChecked(true);
    }

    /** Chooses the option; a select with an AJAX change sends it. */
    private static void select(HtmlPage page, String id, String value) {
        HtmlSelect select = page.getHtmlElementById(id);
        // setSelectedAttribute fires the select's change handler, so the wait covers the AJAX
        // request it sends.
        select.setSelectedAttribute(value, true);
        browser.waitForBackgroundJavaScript(2_000);
    }

    /** Moves the first item of the pick list to its chosen items. */
    private static void pickFirst(HtmlPage page, String id) {
        String list = "PrimeFaces.escapeClientId('" + id + "')";
        // PrimeFaces.escapeClientId escapes the colons in the id for jQuery. The first option of
        // the _source list is then moved into the _target list.
        page.executeJavaScript("$(" + list + " + '_target').append($(" + list + " + '_source option').first());");
    }

    /** Enters both years, each followed by its AJAX change. */
    private static HtmlPage setYears(HtmlPage page, int from, int to) throws Exception {
        browser.waitForBackgroundJavaScript(1_000);
        setYear(page, "form:fromYear", from);
        setYear(page, "form:toYear", to);
        // The current window's page is returned instead of the argument, which covers a change
        // that loaded a new page.
        return (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
    }

    private static void setYear(HtmlPage page, String id, int year) {
        HtmlInput input = page.getHtmlElementById(id);
        input.setValue(String.valueOf(year));
        // setValue alone fires no change event, so the event is fired by hand to send the AJAX
        // update.
        input.fireEvent("change");
        browser.waitForBackgroundJavaScript(2_000);
    }

    /** The PDF's text: its report name and parameters, read from its (deflated) content streams. */
    private static String pdfText(Page result) throws Exception {
        assertEquals("application/pdf", result.getWebResponse().getContentType());
        byte[] bytes = result.getWebResponse().getContentAsStream().readAllBytes();
        // ISO-8859-1 maps each byte to exactly one char, so positions found in raw are also byte
        // offsets into bytes for setInput.
        String raw = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(raw.startsWith("%PDF"));
        StringBuilder text = new StringBuilder();
        // Every occurrence of "stream" is visited, including the tail of each "endstream"; those
        // hits are skipped below.
        for (int start = raw.indexOf("stream"); start >= 0; start = raw.indexOf("stream", start + 1)) {
            // Stream data starts after the next line feed, so both LF and CR LF line ends after
            // the keyword are passed over.
            int from = raw.indexOf('\n', start) + 1;
            int end = raw.indexOf("endstream", from);
            // A hit with no later "endstream", or one preceded by "end", is not the start of
            // stream data.
            if (end < 0 || raw.startsWith("end", start - 3)) {
                continue;
            }
            Inflater inflater = new Inflater();
            // The bytes up to "endstream" are given, so any line-end bytes after the compressed
            // data are never inflated once the inflater finishes.
            inflater.setInput(bytes, from, end - from);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try {
                // The loop stops when the data ends or the input runs out, so a truncated stream
                // cannot loop forever.
                while (!inflater.finished() && !inflater.needsInput()) {
                    out.write(buf, 0, inflater.inflate(buf));
                }
            } catch (java.util.zip.DataFormatException e) {
                // not a deflated stream
            }
            // Whatever was inflated is kept, including the partial output of a stream that failed
            // to inflate.
            text.append(out.toString(StandardCharsets.ISO_8859_1));
        }
        // Text arrays split a run into pieces with spacing numbers between them; removing each
        // ")number(" rejoins the pieces, so "(Rep)-3.5(ort)" becomes "(Report)".
        return text.toString().replaceAll("\\)-?\\d*\\.?\\d*\\(", "");
    }
}
