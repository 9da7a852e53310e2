/*
 * Entry screens of the cost-information area, driven through the menu as the demo user. A test
 * typically changes a value, saves, and reopens the screen to prove the value was stored; some
 * also submit invalid input and check the validation message. Each budget screen is first opened
 * unlicensed and must land on the 404 page. assertBudgetSavedAndReadBack then licenses
 * BUDGETCONTROL in the session and round-trips one amount. Expected figures such as 250, 40 and
 * 240 and the department names come from the demo data the tests read.
 */
package obvatia.webportal.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import obvatia.webportal.util.LicensedModuleEnum;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

/** Patient days, budgets, occupation levels, month and budget definitions, target usage, allocation. */
class CostInfoEntryE2ETest extends E2ETestBase {

    /** Each entry opens from the menu with its units (12 months, 13 periods, 52 or 53 weeks), saves and reads back. */
    @Test
    void patientDaysPerMonthPeriodAndWeekAreSavedAndReadBack() throws Exception {
        HtmlPage page = login("demo", "demo");
        // Each triple holds the unit name, the leading digits of its expected option count, and
        // the value to save. Weeks may have 52 or 53 options, so only "5" is required there.
        for (String[] unit : new String[][] {{"month", "12", "71"}, {"period", "13", "72"}, {"week", "5", "73"}}) {
            page = openMenu(page, "Patient days per " + unit[0]);
            // The option count is turned into text and checked by prefix, so "5" accepts both 52
            // and 53.
            assertTrue(String.valueOf(page.<HtmlSelect>getHtmlElementById("form:unit_input").getOptionSize()).startsWith(unit[1]), unit[0]);
            page.<HtmlInput>getHtmlElementById("form:patientDays:0:value").setValue(unit[2]);
            // The save result is passed straight to openMenu, so the value is read from a freshly
            // opened screen, not from the posted form.
            page = openMenu(page.getHtmlElementById("form:save").click(), "Patient days per " + unit[0]);
            assertEquals(unit[2], page.<HtmlInput>getHtmlElementById("form:patientDays:0:value").getValue(), unit[0]);
        }
    }

    @Test
    void budgetEntryPerMonthIsHiddenAndRefusedWithoutTheBudgetControlLicenceAndSavesBehindIt() throws Exception {
        HtmlPage page = login("demo", "demo");
        // Only the month screen also checks that the menu hides the budget entry; the week and
        // period tests check the refused URL alone.
        assertFalse(page.getHtmlElementById("menuForm:menu").asNormalizedText().contains("Budget entry"));
        assertRefused("/pages/costinfo/budgetentrypermonth.xhtml");
        // Slot indexes are zero-based: 11 is the last of twelve month slots, and the week and
        // period screens pass 12 as their last slot.
        assertBudgetSavedAndReadBack("budgetentrypermonth", 11);
    }

    @Test
    void budgetEntryPerWeekIsRefusedWithoutTheBudgetControlLicenceAndSavesBehindIt() throws Exception {
        login("demo", "demo");
        assertRefused("/pages/costinfo/budgetentryperweek.xhtml");
        assertBudgetSavedAndReadBack("budgetentryperweek", 12);
    }

    @Test
    void budgetEntryPerPeriodIsRefusedWithoutTheBudgetControlLicenceAndSavesBehindIt() throws Exception {
        login("demo", "demo");
        assertRefused("/pages/costinfo/budgetentryperperiod.xhtml");
        assertBudgetSavedAndReadBack("budgetentryperperiod", 12);
    }

    @Test
    void occupationLevelPerMonthSavesAnEditThatReadsBackAndRefusesANegativeLevel() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Occupation level per month");
        // 250 is the first row's level in the demo data before any edit.
        assertEquals("250", page.<HtmlInput>getHtmlElementById("form:budgets:0:occupationLevel").getValue());

        page.<HtmlInput>getHtmlElementById("form:budgets:0:occupationLevel").setValue("-5");
        page = page.getHtmlElementById("form:save").click();
        // The negative value fails validation, and the message names the field label; the page
        // text is searched because the message is not among the global messages.
        assertTrue(page.asNormalizedText().contains("Occupation level: Validation Error"), page.asNormalizedText());

        page.<HtmlInput>getHtmlElementById("form:budgets:0:occupationLevel").setValue("275");
        page = page.getHtmlElementById("form:save").click();
        assertTrue(messages(page).contains("The occupation levels are saved."), messages(page));
        page = openMenu(page, "Occupation level per month");
        assertEquals("275", page.<HtmlInput>getHtmlElementById("form:budgets:0:occupationLevel").getValue());
    }

    @Test
    void occupationLevelPerPeriodShowsTheDepartmentsAndSavesThem() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Occupation level per period");
        browser.waitForBackgroundJavaScript(1_000);
        // The second level option reloads the table through AJAX with department rows; the waits
        // let the widgets bind before the click and the update finish after it.
        page.<HtmlRadioButtonInput>getHtmlElementById("form:level:1").click();
        browser.waitForBackgroundJavaScript(2_000);
        assertTrue(page.getHtmlElementById("form:budgets").asNormalizedText().contains("20 Emergency"));
        // Row 1 is expected to be the Emergency department, at 40.
        assertEquals("40", page.<HtmlInput>getHtmlElementById("form:budgets:1:occupationLevel").getValue());
        page.<HtmlInput>getHtmlElementById("form:budgets:1:occupationLevel").setValue("44");
        page = page.getHtmlElementById("form:save").click();
        // The saved value must still show in the table the save returns.
        assertEquals("44", page.<HtmlInput>getHtmlElementById("form:budgets:1:occupationLevel").getValue());
        page = openMenu(page, "Occupation level per period");
        // Reopening shows the default level again. Row 0 still at 240 proves that saving a
        // department level did not touch the customer level.
        assertEquals("240", page.<HtmlInput>getHtmlElementById("form:budgets:0:occupationLevel").getValue(), "the customer level is unchanged");
    }

    @Test
    void monthDefinitionShowsTheMonthsOfTheChosenYear() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Month definition");
        // The previous year is queried; its February row is the one checked.
        int year = LocalDate.now().getYear() - 1;
        page.<HtmlInput>getHtmlElementById("form:year").setValue(String.valueOf(year));
        page = page.getHtmlElementById("form:retrieve").click();
        String months = text(page, "form:months");
        // February ends on the 28th, or in a leap year the text holds its 29th, which the second
        // alternative accepts.
        assertTrue(months.contains("2 February " + year + "-02-01 " + year + "-02-28") || months.contains(year + "-02-29"), months);

        // "20x5" is not a number, so the conversion error must name the Year field in the form
        // messages.
        page.<HtmlInput>getHtmlElementById("form:year").setValue("20x5");
        page = page.getHtmlElementById("form:retrieve").click();
        assertTrue(page.getHtmlElementById("form:msgs").asNormalizedText().contains("Year"), page.asNormalizedText());
    }

    @Test
    void customerBudgetDefinitionsListTheCustomersDefinitions() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Budget definitions");
        String table = page.getHtmlElementById("form:definitions").asNormalizedText();
        // The list must show the linen budget named after the current year and the "Occupied bed"
        // unit.
        assertTrue(table.contains("Linen budget " + LocalDate.now().getYear()) && table.contains("Occupied bed"), table);
    }

    @Test
    void targetUsagePerBudgetUnitByDepartmentAndByProductRefusesAReversedRange() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Target usage per budget unit");
        page = page.getHtmlElementById("form:searchByDepartment").click();
        String byDepartment = text(page, "form:byDepartment");
        // text() collapses tab-separated cells into single spaces, so department codes, names and
        // the 2.5 target read as plain words.
        assertTrue(byDepartment.contains("10 Surgery") && byDepartment.contains("2.5") && byDepartment.contains("20 Emergency"), byDepartment);

        HtmlSelect product = page.getHtmlElementById("form:product_input");
        // Index 2 selects the third option, expected to be the bath towel product; the wait lets
        // the select's AJAX change reach the server first.
        product.setSelectedAttribute(product.getOptions().get(2), true);
        browser.waitForBackgroundJavaScript(2_000);
        page = page.getHtmlElementById("form:searchByProduct").click();
        String byProduct = text(page, "form:byProduct");
        assertTrue(byProduct.contains("T100 Bath towel") && !byProduct.contains("Bed sheet"), byProduct);

        // A start of tomorrow reverses the range only if the shown end date is today or earlier,
        // which this assertion expects.
        page.<HtmlInput>getHtmlElementById("form:startByProduct_input").setValue(LocalDate.now().plusDays(1).toString());
        page = page.getHtmlElementById("form:searchByProduct").click();
        assertTrue(page.asNormalizedText().contains("The end date lies before the start date."), page.asNormalizedText());
    }

    @Test
    void allocateDeliveriesShowsTheStatusOfTheConsumptionPoints() throws Exception {
        HtmlPage page = openMenu(login("demo", "demo"), "Allocate deliveries");
        String grid = text(page, "form:dips");
        // Each grid row reads point number, linen room, status and, where work has started, the
        // user.
        assertTrue(grid.contains("1 Surgery linen room Done DEMO") && grid.contains("2 Emergency linen room In progress DEMO")
                && grid.contains("3 Maternity linen room To do"), grid);
    }

    /** The element's text with the cells of a row separated by single spaces. */
    private static String text(HtmlPage page, String id) {
        // Runs of spaces and tabs collapse to one space, so "10\tSurgery" becomes "10 Surgery".
        return page.getHtmlElementById(id).asNormalizedText().replaceAll("[ \\t]+", " ");
    }

    /** Behind the budget control licence: the last slot of the first row is changed, saved and read back. */
    private static void assertBudgetSavedAndReadBack(String page, int lastSlot) throws Exception {
        // This must run after login, because licenseInSession reads the session cookie. The page
        // name without .xhtml is the key added to the session's accessible pages.
        licenseInSession(LicensedModuleEnum.BUDGETCONTROL, "/pages/costinfo/" + page);
        String id = "form:budgets:0:slot:" + lastSlot + ":amount";
        HtmlPage entry = open("/pages/costinfo/" + page + ".xhtml");
        // Adding 7 makes the new amount differ from the loaded one whatever it was; for example,
        // "100" becomes "107". A blank field would throw NumberFormatException here.
        String amount = String.valueOf(Integer.parseInt(entry.<HtmlInput>getHtmlElementById(id).getValue()) + 7);
        entry.<HtmlInput>getHtmlElementById(id).setValue(amount);
        entry = entry.getHtmlElementById("form:save").click();
        assertTrue(messages(entry).contains("The budgets are saved."), entry.asNormalizedText());
        // split with limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts, and
        // exactly 2 means the message appears once.
        assertEquals(2, entry.asNormalizedText().split("The budgets are saved\\.", -1).length, "shown once");
        // A fresh GET of the page reads the stored amount, not the value left in the posted form.
        assertEquals(amount, open("/pages/costinfo/" + page + ".xhtml").<HtmlInput>getHtmlElementById(id).getValue());
    }

    private static void assertRefused(String path) throws Exception {
        HtmlPage page = open(path);
        // As in the contact test, the base browser throws on failing status codes, so only the
        // final URL path shows the refusal.
        assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"), page.getUrl().toString());
    }
}
