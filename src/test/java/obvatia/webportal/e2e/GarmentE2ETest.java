/*
 * Drives the garment pages through HtmlUnit against the demo data: wearers are searched, filtered,
 * edited and added, garments are ordered into work orders, orders are printed, canceled and
 * approved, lockers are listed by status, and garment flags are changed. The private helpers build
 * on login and openMenu from E2ETestBase. searchWearers fills and submits the search form,
 * filterWearers and openWearer each start from a fresh login, and table and openWorkOrder read the
 * rendered tables. Several tests change shared demo data such as Anna Smith's delivery point and
 * order 1001, so a result can depend on what ran before, as the comment in
 * editedWearerIsSavedAndReadBack notes.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.Page;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Wearers, their inventory and work orders, lockers. */
class GarmentE2ETest extends E2ETestBase {

    /**
     * Fills the search form's field, operator and value, clicks search and returns the page that
     * results; searchFor and operator are option values of the two selects.
     */
    private static HtmlPage searchWearers(HtmlPage page, String searchFor, String operator, String value) throws Exception {
        HtmlSelect field = page.getHtmlElementById("searchForm:searchFor");
        // Selecting the field can re-render the form, so the returned page, not the old one, is
        // used for the later lookups.
        page = (HtmlPage) field.setSelectedAttribute(searchFor, true);
        page.<HtmlSelect>getHtmlElementById("searchForm:operator").setSelectedAttribute(operator, true);
        // Field "7" searches by a date and has its own date input, so the value goes there; every
        // other field uses the text input.
        page.<HtmlInput>getHtmlElementById("7".equals(searchFor) ? "searchForm:date_input" : "searchForm:value").setValue(value);
        return page.getHtmlElementById("searchForm:search").click();
    }

    /** Lists all wearers (active or not) whose filter field (1 function, 2 cost centre, 3 department, 4 delivery point) is the item labelled so. */
    private static String filterWearers(String filterOn, String label) throws Exception {
        // Each call logs in again, so the filter starts from a freshly opened Wearers page rather
        // than from a previous search.
        HtmlPage page = openMenu(login("demo", "demo"), "Wearers");
        // Waits up to one second for the page's background scripts before animations are switched
        // off and the selects are changed.
        browser.waitForBackgroundJavaScript(1_000);
        page.executeJavaScript("jQuery.fx.off = true"); // HtmlUnit does not run the transfer animation
        // The empty option of the active select drops the active restriction, which is what lets
        // the list include inactive wearers.
        page.<HtmlSelect>getHtmlElementById("searchForm:active").setSelectedAttribute("", true);
        // Changing the filter field reloads the items to pick from, so the returned page is kept.
        page = (HtmlPage) page.<HtmlSelect>getHtmlElementById("searchForm:filterOn").setSelectedAttribute(filterOn, true);
        // Double-clicking the first item whose label contains the text moves it into the filter; a
        // label that matches nothing gives null and the double-click throws.
        page.<HtmlElement>getFirstByXPath("//li[contains(@data-item-label,'" + label + "')]").dblClick();
        // The search then runs with field "1", operator "11" and an empty value, so only the
        // picked filter item decides the rows.
        return table(searchWearers(page, "1", "11", ""), "searchForm:wearers");
    }

    /**
     * Returns the element's normalized visible text, which the tests search with contains.
     */
    private static String table(HtmlPage page, String id) {
        return page.getHtmlElementById(id).asNormalizedText();
    }

    private static HtmlPage openWearer(String name) throws Exception {
        // Searches with field "2" and operator "12" for the name; the first test shows that the
        // same codes find Anna Smith from the lowercase "smith".
        HtmlPage page = searchWearers(openMenu(login("demo", "demo"), "Wearers"), "2", "12", name);
        // Only a link whose whole trimmed text equals the name is clicked; if there is no such
        // link this is null and the click throws NullPointerException.
        HtmlElement link = page.getFirstByXPath("//a[normalize-space(.)='" + name + "']");
        return link.click();
    }

    private static HtmlPage openWorkOrder(HtmlPage list, String number) throws Exception {
        // The search is limited to the work orders table body, so the same number elsewhere on the
        // page is never clicked.
        HtmlElement link = list.getFirstByXPath("//tbody[@id='ordersForm:workOrders_data']//a[normalize-space(.)='" + number + "']");
        return link.click();
    }

    @Test
    void wearerIsFoundByNameOrNumber() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Wearers");
        page = searchWearers(page, "2", "12", "smith");
        String rows = table(page, "searchForm:wearers");
        assertTrue(rows.contains("Anna Smith") && !rows.contains("Brian Jones"), rows);
        // Field "3" with operator "1" and value "2" must find Brian Jones alone.
        page = searchWearers(page, "3", "1", "2");
        rows = table(page, "searchForm:wearers");
        assertTrue(rows.contains("Brian Jones") && !rows.contains("Anna Smith"), rows);
        // Each filter call logs in anew, so the three filters are checked independently of one
        // another.
        rows = filterWearers("3", "Emergency");
        assertTrue(rows.contains("Brian Jones") && !rows.contains("Anna Smith") && !rows.contains("Clara Brown"), rows);
        rows = filterWearers("2", "Nursing");
        assertTrue(rows.contains("Anna Smith") && rows.contains("Clara Brown") && !rows.contains("Brian Jones"), rows);
        rows = filterWearers("1", "Technician");
        assertTrue(rows.contains("Brian Jones") && !rows.contains("Anna Smith"), rows);
        // A fresh Wearers page is used for the date search; LocalDate.toString gives the
        // yyyy-MM-dd form typed into the date input.
        rows = table(searchWearers(openMenu(login("demo", "demo"), "Wearers"), "7", "6", LocalDate.now().minusMonths(18).toString()), "searchForm:wearers");
        assertTrue(rows.contains("Anna Smith") && !rows.contains("Brian Jones"), rows);
    }

    @Test
    void editedWearerIsSavedAndReadBack() throws Exception {
        String rows = filterWearers("4", "Main entrance"); // Anna by her locker's delivery point, before she is moved
        assertTrue(rows.contains("Anna Smith") && rows.contains("Clara Brown") && !rows.contains("Brian Jones"), rows);
        HtmlPage page = openWearer("Anna Smith");
        assertEquals("1", page.getHtmlElementById("wearerForm:number").asNormalizedText());
        page.<HtmlInput>getHtmlElementById("wearerForm:remark").setValue("Left-handed");
        page.<HtmlSelect>getHtmlElementById("wearerForm:usesType").setSelectedAttribute("2", true);
        HtmlSelect points = page.getHtmlElementById("wearerForm:deliveryPoint");
        // The delivery point is chosen by its visible text, not by its value; orElseThrow fails
        // the test if no option contains Staff building.
        points.setSelectedAttribute(points.getOptions().stream().filter(o -> o.getText().contains("Staff building")).findFirst().orElseThrow(), true);
        page = page.getHtmlElementById("wearerForm:save").click();
        assertTrue(messages(page).contains("The wearer was saved."), messages(page));
        // Searching and opening again loads the wearer from the server, so the asserts read what
        // was stored and not the edited form.
        page = openWearer("Anna Smith");
        assertEquals("Left-handed", page.<HtmlInput>getHtmlElementById("wearerForm:remark").getValue());
        assertTrue(page.<HtmlSelect>getHtmlElementById("wearerForm:deliveryPoint").getSelectedOptions().get(0).getText().contains("Staff building"));
    }

    @Test
    void addedWearerGetsTheNextNumber() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Wearers");
        page = page.getHtmlElementById("searchForm:add").click();
        HtmlInput fullName = page.getHtmlElementById("addWearerForm:fullName");
        fullName.setValue("Diana Prince");
        // setValue fires no events, so change is fired to make the page fill the search name from
        // the full name, here the surname in capitals, PRINCE.
        fullName.fireEvent("change");
        assertEquals("PRINCE", page.<HtmlInput>getHtmlElementById("addWearerForm:searchName").getValue());
        page = page.getHtmlElementById("addWearerForm:save").click();
        // A successful save goes on to the new wearer's details page, where the name and the first
        // name taken from the full name are checked.
        assertTrue(page.getUrl().getPath().endsWith("/pages/garment/wearerDetails.xhtml"), page.getUrl().toString());
        assertEquals("Diana Prince", page.<HtmlInput>getHtmlElementById("wearerForm:name").getValue());
        assertEquals("Diana", page.<HtmlInput>getHtmlElementById("wearerForm:firstName").getValue());
    }

    @Test
    void orderingGarmentsCreatesAWorkOrderWithinTheBudget() throws Exception {
        HtmlPage page = openWearer("Anna Smith");
        HtmlSelect product = page.getHtmlElementById("inventoryLineForm:product");
        // Choosing the product can re-render the form, so the returned page is used to find the
        // size select.
        page = (HtmlPage) product.setSelectedAttribute(product.getOptions().stream().filter(o -> o.getText().contains("TRS01 White trousers")).findFirst().orElseThrow(), true);
        HtmlSelect size = page.getHtmlElementById("inventoryLineForm:size");
        size.setSelectedAttribute(size.getOptions().stream().filter(o -> o.getText().contains("Large")).findFirst().orElseThrow(), true);
        page = page.getHtmlElementById("inventoryLineForm:addLine").click();
        assertTrue(table(page, "wearerForm:inventory").contains("Large"), table(page, "wearerForm:inventory"));
        String form = page.getHtmlElementById("workorderform").asNormalizedText();
        // The work order form lists the two Medium jackets and the new Large trousers, with 140
        // found by plain text match.
        assertTrue(form.contains("2 piece(s) JKT01 White jacket Medium") && form.contains("1 piece(s) TRS01 White trousers Large") && form.contains("140"), form);
        page = page.getHtmlElementById("workorderform:woSubmitButton").click();
        assertTrue(messages(page).contains("The work order was created."), messages(page));
        // The new order shows in the wearer's orders table as number 1008.
        assertTrue(table(page, "wearerForm:orders").contains("1008"), table(page, "wearerForm:orders"));
        page = openWearer("Brian Jones");
        page = page.getHtmlElementById("workorderform:woSubmitButton").click();
        String refused = page.getHtmlElementById("workorderform").asNormalizedText();
        // Brian Jones's order is refused because 80 is needed and only 50 is available; the space
        // before the comma is part of the expected text.
        assertTrue(refused.contains("need a budget of 80 , but only 50 is available"), refused);
    }

    @Test
    void workOrderIsPrintedAndCanceled() throws Exception {
        HtmlPage list = openMenu(login("demo", "demo"), "Garment orders");
        assertTrue(table(list, "ordersForm:workOrders").contains("1002"), table(list, "ordersForm:workOrders"));
        HtmlPage order = openWorkOrder(list, "1001");
        assertEquals("New", order.getHtmlElementById("orderForm:status").asNormalizedText());
        // Print answers with a non-HTML response, so the result is a generic Page whose content
        // type and first bytes are checked.
        Page pdf = order.getHtmlElementById("orderForm:print").click();
        assertEquals("application/pdf", pdf.getWebResponse().getContentType());
        // ISO-8859-1 maps each byte to one character, so the %PDF signature survives decoding
        // whatever the rest of the file holds.
        assertTrue(pdf.getWebResponse().getContentAsString(StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        order = openWorkOrder(openMenu(login("demo", "demo"), "Garment orders"), "1001");
        // Cancel asks for confirmation; this handler answers every confirm with true and stays on
        // browser for later pages.
        browser.setConfirmHandler((p, message) -> true);
        list = order.getHtmlElementById("orderForm:cancelOrder").click();
        assertTrue(list.getUrl().getPath().endsWith("/pages/garment/searchworkorder.xhtml"), list.getUrl().toString());
        // Canceled orders drop out of the default list until the canceled box is ticked and the
        // search runs again.
        assertFalse(table(list, "ordersForm:workOrders").contains("1001"));
        list.<HtmlCheckBoxInput>getHtmlElementById("ordersForm:canceled").setChecked(true);
        list = list.getHtmlElementById("ordersForm:search").click();
        // Collapsing whitespace lets the number, wearer and status cells match as one run of text.
        assertTrue(table(list, "ordersForm:workOrders").replaceAll("\\s+", " ").contains("1001 Anna Smith Canceled"), table(list, "ordersForm:workOrders"));
        order = openWearer("Anna Smith").<HtmlElement>getFirstByXPath("//a[normalize-space(.)='1002']").click();
        // Back from an order opened on the wearer page returns to that wearer, not to the order
        // list.
        HtmlPage wearer = order.getHtmlElementById("orderForm:back").click();
        assertEquals("Anna Smith", wearer.<HtmlInput>getHtmlElementById("wearerForm:name").getValue());
    }

    @Test
    void waitingWorkOrderIsApproved() throws Exception {
        HtmlPage list = openMenu(login("demo", "demo"), "Approve garment orders");
        String rows = table(list, "ordersForm:workOrders");
        // Only waiting orders are listed: 1007 is there and 1002 is not.
        assertTrue(rows.contains("1007") && !rows.contains("1002"), rows);
        HtmlPage order = openWorkOrder(list, "1007");
        order = order.getHtmlElementById("orderForm:approve").click();
        assertEquals("New", order.getHtmlElementById("orderForm:status").asNormalizedText());
    }

    @Test
    void lockersAreListedByStatusAndALockerGivenToAWearerIsInUse() throws Exception {
        HtmlPage page = openWearer("Brian Jones");
        // Brian gets usage type 1, the Staff building delivery point and locker B 01, which the
        // locker list must then show as in use.
        page.<HtmlSelect>getHtmlElementById("wearerForm:usesType").setSelectedAttribute("1", true);
        HtmlSelect points = page.getHtmlElementById("wearerForm:deliveryPoint");
        points.setSelectedAttribute(points.getOptions().stream().filter(o -> o.getText().contains("Staff building")).findFirst().orElseThrow(), true);
        page.<HtmlInput>getHtmlElementById("wearerForm:bank").setValue("B");
        page.<HtmlInput>getHtmlElementById("wearerForm:locker").setValue("01");
        page = page.getHtmlElementById("wearerForm:save").click();
        assertTrue(messages(page).contains("The wearer was saved."), messages(page));
        page = openMenu(page, "Lockers");
        // With no status chosen, the lockers table body has four rows, counted as its child
        // elements.
        assertEquals(4, page.<HtmlElement>getHtmlElementById("lockersForm:lockers_data").getChildElementCount());
        page.<HtmlSelect>getHtmlElementById("lockersForm:status").setSelectedAttribute("1", true);
        page = page.getHtmlElementById("lockersForm:search").click();
        String rows = table(page, "lockersForm:lockers");
        // Status "1" lists free lockers only, and none of them is in the Staff building, where B
        // 01 is now taken.
        assertTrue(rows.contains("Free") && !rows.contains("In use") && !rows.contains("Staff building"), rows);
        page.<HtmlSelect>getHtmlElementById("lockersForm:status").setSelectedAttribute("2", true);
        page = page.getHtmlElementById("lockersForm:search").click();
        rows = table(page, "lockersForm:lockers").replaceAll("\\s+", " ");
        // Status "2" lists lockers in use, with bank, number, delivery point and status on one
        // whitespace-collapsed line.
        assertTrue(rows.contains("B 01 Staff building In use"), rows);
    }

    @Test
    void flagIsAddedToAndRemovedFromAGarment() throws Exception {
        HtmlPage page = openWearer("Anna Smith");
        HtmlElement garment = page.getFirstByXPath("//a[normalize-space(.)='GA00000001']");
        page = garment.click();
        HtmlSelect available = page.getHtmlElementById("garmentsForm:newFlag");
        String options = available.asNormalizedText();
        // The add list offers Priority wearer but neither Allergy, which the garment already has,
        // nor Garment lost.
        assertTrue(options.contains("Priority wearer") && !options.contains("Allergy") && !options.contains("Garment lost"), options);
        available.setSelectedAttribute(available.getOptions().stream().filter(o -> o.getText().contains("Priority")).findFirst().orElseThrow(), true);
        page = page.getHtmlElementById("garmentsForm:addFlag").click();
        String flags = page.getHtmlElementById("garmentsForm:flags").asNormalizedText();
        // After the add, the flag list shows a count of 2 with both VIP and ALG.
        assertTrue(flags.contains("(2)") && flags.contains("VIP Priority wearer") && flags.contains("ALG Allergy"), flags);
        // Row 0's remove button takes off the Allergy flag, as the next assert shows, and leaves
        // only VIP.
        page = page.getHtmlElementById("garmentsForm:flagList:0:removeFlag").click();
        flags = page.getHtmlElementById("garmentsForm:flags").asNormalizedText();
        assertTrue(flags.contains("VIP Priority wearer") && !flags.contains("ALG Allergy"), flags);
    }
}
