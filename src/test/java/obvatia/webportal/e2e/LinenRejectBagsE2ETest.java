/*
 * Drives the linen pages through HtmlUnit as the multi user on its first customer: the reject bag
 * overview with its status filter and label reprint, creating and editing a bag through its
 * per-product counts page, the weight check and the deletion of a bag whose counts are cleared,
 * reordering the products of a distribution point, and OR pack scanning. It also calls the ID code
 * validator directly. The helpers choose and ajaxClick wait for background JavaScript before and
 * after acting, then return the page in the current window, because an ajax update or redirect can
 * replace the page the caller holds. Table rows are found by XPath on PrimeFaces table bodies, and
 * their data-ri or data-rk attributes are turned into component ids or written into a hidden
 * selection field.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.webportal.validator.IDCodeValidatorAbstract;
import org.htmlunit.Page;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInlineFrame;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlOption;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

/** Overview of reject bags, reject bag, counts per service exception, product sequence, OR scanning. */
class LinenRejectBagsE2ETest extends E2ETestBase {

    @Test
    void overviewListsRejectBagsByStatusAndPrintsTheLabel() throws Exception {
        HtmlPage page = openMenu(chooseCustomer(login("multi", "multi"), 0), "Reject bags");
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/overviewRejectBags.xhtml"), page.getUrl().toString());
        // With Open selected, RB000002 must be absent; after switching to Processed it must
        // appear, so the filter really changes the rows shown.
        page = choose(page, "overviewForm:status_input", "Open");
        assertFalse(text(page, "overviewForm:bags").contains("RB000002"), text(page, "overviewForm:bags"));
        page = choose(page, "overviewForm:status_input", "Processed");
        assertTrue(text(page, "overviewForm:bags").contains("RB000002"), text(page, "overviewForm:bags"));
        HtmlElement row = page.getFirstByXPath("//tbody[@id='overviewForm:bags_data']/tr[1]");
        // Writes the row key into the table's hidden selection field instead of clicking the row,
        // so the reprint request carries that bag as the selection.
        page.<HtmlInput>getHtmlElementById("overviewForm:bags_selection").setValue(row.getAttribute("data-rk"));
        assertPdf(page.getHtmlElementById("overviewForm:reprint").click());
        // Reopens the overview and sets the filter to All; the page this returns is not checked.
        choose((HtmlPage) open("/pages/linen/overviewRejectBags.xhtml"), "overviewForm:status_input", "All");
    }

    @Test
    void newRejectBagWithCountsIsSavedReadBackEditedAndPrinted() throws Exception {
        HtmlPage page = openMenu(chooseCustomer(login("multi", "multi"), 0), "Reject bags");
        page = page.getHtmlElementById("overviewForm:add").click();
        // The bag form is built by script, so the wait lets it settle before the generate button
        // is clicked.
        browser.waitForBackgroundJavaScript(1_000);
        page = ajaxClick(page, "bagForm:generate");
        String code = page.<HtmlInput>getHtmlElementById("bagForm:idCode").getValue();
        // A generated code has the RB prefix and a total length of 8, the same shape as RB000002.
        assertTrue(code.startsWith("RB") && code.length() == 8, code);
        page = choose(page, "bagForm:bagType_input", "Small reject bag");
        // Choosing the bag type fills the maximum weight through ajax, so the value is read from
        // the page that choose returns.
        assertTrue(page.<HtmlInput>getHtmlElementById("bagForm:maxWeight").getValue().startsWith("5"));
        page = choose(page, "bagForm:department_input", "Housekeeping");
        page = choose(page, "bagForm:distributionPoint_input", "Housekeeping store");
        page = enterCounts(page, "Bath towel", "2");
        // The normalized row text separates cells with tabs: product name, two code columns, then
        // the count entered on the counts page.
        assertTrue(productRow(page, "Bath towel").contains("Bath towel\tSTD\tFLD\t2"), productRow(page, "Bath towel"));
        page = page.getHtmlElementById("bagForm:confirm").click();
        assertTrue(text(page, "overviewForm:bags").contains(code), text(page, "overviewForm:bags"));

        // Reopening the saved bag from the overview proves that the count was stored, not just
        // kept in the form.
        page = openBag(page, code);
        assertTrue(productRow(page, "Bath towel").contains("Bath towel\tSTD\tFLD\t2"), productRow(page, "Bath towel"));
        page = enterCounts(page, "Bath towel", "3");
        page = page.getHtmlElementById("bagForm:confirmAndPrint").click();
        // Confirm and print stays on the page and loads the report into the keptReport inline
        // frame, so the PDF is the page enclosed by that frame.
        assertPdf(page.<HtmlInlineFrame>getHtmlElementById("keptReport").getEnclosedPage());
        page = openBag(page, code);
        assertTrue(productRow(page, "Bath towel").contains("Bath towel\tSTD\tFLD\t3"), productRow(page, "Bath towel"));
    }

    @Test
    void countsPerServiceExceptionAreShownCheckedAgainstTheWeightAndClearedToDeleteTheBag() throws Exception {
        HtmlPage page = openBag(openMenu(chooseCustomer(login("multi", "multi"), 0), "Reject bags"), "RB000001");
        page = page.getHtmlElementById(countsButton(page, "Bath towel")).click();
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/countsPerServiceException.xhtml"), page.getUrl().toString());
        String counts = text(page, "countsForm:counts");
        // The counts page lists only service exceptions of the web service kind, so a reason such
        // as Lost must not appear.
        assertFalse(counts.contains("Lost"), "only the reasons for web service exceptions");
        assertEquals("2", page.<HtmlInput>getHtmlElementById("countsForm:counts:0:rejectCount").getValue(), counts);
        assertEquals("1", page.<HtmlInput>getHtmlElementById("countsForm:counts:1:rejectCount").getValue(), counts);

        browser.waitForBackgroundJavaScript(1_000);
        // 11 plus the second row's 1 gives 12 towels; at 0.5 kg each that is 6 kg, over the 5 kg
        // maximum of the bag.
        page.<HtmlInput>getHtmlElementById("countsForm:counts:0:rejectCount").setValue("11");
        page = ajaxClick(page, "countsForm:confirmAndClose");
        assertTrue(page.getHtmlElementById("countsForm:weightError").isDisplayed(), "11 + 1 towels of 0.5 kg weigh more than 5 kg");

        // Emptying both counts and confirming must delete the bag and return to the overview,
        // where RB000001 no longer appears.
        page.<HtmlInput>getHtmlElementById("countsForm:counts:0:rejectCount").setValue("");
        page.<HtmlInput>getHtmlElementById("countsForm:counts:1:rejectCount").setValue("");
        page = ajaxClick(page, "countsForm:confirmAndClose");
        assertTrue(page.getUrl().getPath().endsWith("/pages/linen/overviewRejectBags.xhtml"), page.getUrl().toString());
        assertFalse(text(page, "overviewForm:bags").contains("RB000001"), "a bag without counts is deleted");
    }

    @Test
    void productSequenceOfADistributionPointIsReorderedAndKept() throws Exception {
        HtmlPage page = openMenu(chooseCustomer(login("multi", "multi"), 0), "Product count sequence");
        page = openDistributionPoint(page, "Housekeeping ward");
        String before = text(page, "reorderForm:products");
        assertTrue(before.indexOf("Bed sheet") < before.indexOf("Patient gown"), before);
        browser.waitForBackgroundJavaScript(1_000);
        // Moves the second item of the PrimeFaces order list before the first in the DOM, then
        // calls saveState so the new order is sent with the save request; a DOM move alone would
        // not be submitted.
        page.executeJavaScript("var w = PF('productsList'), items = w.list.children('li'); items.eq(1).insertBefore(items.eq(0)); w.saveState();");
        page = page.getHtmlElementById("reorderForm:save").click();
        // Selecting the distribution point again reloads its sequence, so the reversed order shows
        // that the save was kept.
        page = openDistributionPoint(page, "Housekeeping ward");
        String after = text(page, "reorderForm:products");
        assertTrue(after.indexOf("Patient gown") < after.indexOf("Bed sheet"), after);
    }

    @Test
    void scannedOrPacksAreCountedAndUnknownOrRepeatedCodesRefused() throws Exception {
        HtmlPage page = openMenu(chooseCustomer(login("multi", "multi"), 0), "OR pack scanning");
        browser.waitForBackgroundJavaScript(1_000);
        page = scan(page, "OR00000001");
        page = scan(page, "OR00000002");
        // Two packs of the same product, quality and distribution point are summed into one
        // summary line with count 2.
        assertTrue(text(page, "orForm:summary").contains("TOW Bath towel\tSTD\tHousekeeping - Housekeeping store\t2"), text(page, "orForm:summary"));
        page = scan(page, "OR00000002");
        assertTrue(text(page, "orForm:scanMessages").contains("already been scanned"), text(page, "orForm:scanMessages"));
        // OR00000099 has the right prefix and length but is not known, while XY123 fails the
        // format check itself.
        page = scan(page, "OR00000099");
        assertTrue(text(page, "orForm:scanMessages").contains("not known"), text(page, "orForm:scanMessages"));
        page = scan(page, "XY123");
        assertTrue(text(page, "orForm:scanMessages").contains("does not match"), text(page, "orForm:scanMessages"));
        // Only accepted codes enter the scanned list; refused ones are reported in the messages
        // and nowhere else.
        assertTrue(text(page, "orForm:scanned").contains("OR00000001") && !text(page, "orForm:scanned").contains("OR00000099"));
        page = ajaxClick(page, "orForm:submitOrder");
        // After the order is submitted, the confirmation is shown and the summary no longer lists
        // the scanned towels.
        assertTrue(page.getHtmlElementById("orForm:confirm").isDisplayed());
        assertFalse(text(page, "orForm:summary").contains("Bath towel"), text(page, "orForm:summary"));
    }

    @Test
    void idCodeMatchesLengthPrefixAndFormatOfTheConfiguration() {
        UniqueIdConfiguration conf = new UniqueIdConfiguration();
        conf.setPrefix("OR");
        conf.setLength(10);
        // A 10-character code with the OR prefix passes the numeric format; each later case breaks
        // one rule, marked by the assertion message.
        assertTrue(IDCodeValidatorAbstract.doesMatchConfiguration(conf, "OR00000001", IDCodeValidatorAbstract.FORMAT_NUMERIC));
        assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(conf, "OR0000001", IDCodeValidatorAbstract.FORMAT_NUMERIC), "length");
        assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(conf, "XR00000001", IDCodeValidatorAbstract.FORMAT_NUMERIC), "prefix");
        assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(conf, "OR0000000A", IDCodeValidatorAbstract.FORMAT_NUMERIC), "digits only");
        // With format 2, the same code ending in a letter passes, but a dash still makes it fail.
        assertTrue(IDCodeValidatorAbstract.doesMatchConfiguration(conf, "OR0000000A", 2), "letters and digits");
        assertFalse(IDCodeValidatorAbstract.doesMatchConfiguration(conf, "OR0000-00A", 2), "no other signs");
    }

    private static String text(HtmlPage page, String id) {
        // Normalized text joins table cells with tabs and trims whitespace, which the contains
        // checks in the tests depend on.
        return page.getHtmlElementById(id).asNormalizedText();
    }

    private static void assertPdf(Page pdf) {
        assertEquals("application/pdf", pdf.getWebResponse().getContentType());
        // ISO-8859-1 maps every byte to one character, so the binary body decodes without error
        // and its first four bytes can be compared to %PDF.
        assertTrue(pdf.getWebResponse().getContentAsString(StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    /** Picks the option with the label in the hidden select of a p:selectOneMenu, which fires its change behaviour. */
    private static HtmlPage choose(HtmlPage page, String selectId, String label) throws Exception {
        // Waits first so that an earlier ajax call has finished before the select is changed.
        browser.waitForBackgroundJavaScript(1_000);
        HtmlSelect select = page.getHtmlElementById(selectId);
        HtmlOption option = select.getOptionByText(label);
        select.setSelectedAttribute(option, true);
        browser.waitForBackgroundJavaScript(2_000);
        // The change may replace the page through ajax or navigation, so the page held by the
        // caller may be stale; the current window's page is returned.
        return (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
    }

    private static HtmlPage ajaxClick(HtmlPage page, String id) throws Exception {
        browser.waitForBackgroundJavaScript(1_000);
        // The value returned by click is ignored; the page is read from the window after the wait,
        // as in choose.
        page.getHtmlElementById(id).click();
        browser.waitForBackgroundJavaScript(2_000);
        return (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
    }

    private static String productRow(HtmlPage page, String product) {
        // Matches the first row that has a cell whose whitespace-normalized text is exactly the
        // product name; if no row matches, row is null and the next call throws
        // NullPointerException.
        HtmlElement row = page.getFirstByXPath("//tbody[@id='bagForm:products_data']/tr[td[normalize-space(.)='" + product + "']]");
        return row.asNormalizedText();
    }

    private static String countsButton(HtmlPage page, String product) {
        HtmlElement row = page.getFirstByXPath("//tbody[@id='bagForm:products_data']/tr[td[normalize-space(.)='" + product + "']]");
        // data-ri is the row index, e.g. 0 for the first row, which gives the id
        // bagForm:products:0:counts of that row's counts button.
        return "bagForm:products:" + row.getAttribute("data-ri") + ":counts";
    }

    /** Opens the counts of the product, enters the count of the first service exception and returns to the bag. */
    private static HtmlPage enterCounts(HtmlPage page, String product, String count) throws Exception {
        page = page.getHtmlElementById(countsButton(page, product)).click();
        // Only the first service exception row is filled; other rows keep whatever values they
        // already had.
        page.<HtmlInput>getHtmlElementById("countsForm:counts:0:rejectCount").setValue(count);
        return ajaxClick(page, "countsForm:confirmAndClose");
    }

    private static HtmlPage openBag(HtmlPage overview, String code) throws Exception {
        HtmlElement row = overview.getFirstByXPath("//tbody[@id='overviewForm:bags_data']/tr[td[normalize-space(.)='" + code + "']]");
        // The open button's id comes from the row index in the same way as in countsButton.
        return overview.getHtmlElementById("overviewForm:bags:" + row.getAttribute("data-ri") + ":open").click();
    }

    private static HtmlPage openDistributionPoint(HtmlPage page, String description) throws Exception {
        // contains matches a substring of the whole row text, so the first row that mentions the
        // description is taken.
        HtmlElement row = page.getFirstByXPath("//tbody[@id='sequenceForm:distributionPoints_data']/tr[contains(., '" + description + "')]");
        // The row key goes into the hidden selection field, and the select button then submits it.
        page.<HtmlInput>getHtmlElementById("sequenceForm:distributionPoints_selection").setValue(row.getAttribute("data-rk"));
        return page.getHtmlElementById("sequenceForm:select").click();
    }

    private static HtmlPage scan(HtmlPage page, String code) throws Exception {
        // Fills the scan field and presses verify through ajaxClick, so the returned page shows
        // the result of the check.
        page.<HtmlInput>getHtmlElementById("orForm:scannedID").setValue(code);
        return ajaxClick(page, "orForm:verify");
    }
}
