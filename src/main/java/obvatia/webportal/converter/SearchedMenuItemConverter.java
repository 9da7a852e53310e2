/*
 * Converts a menu search result to and from the single string a JSF component submits. The string
 * holds the dialog id, code, action and title separated by '|', and getAsObject splits it back in
 * that order.
 */
package obvatia.webportal.converter;

import obvatia.webportal.model.search.SearchedMenuItem;

import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;
import jakarta.faces.convert.FacesConverter;

/**
 * Converts a menu item found by the menu search: dialog id, code, action and title.
 */
@FacesConverter("searchedMenuItemConverter")
public class SearchedMenuItemConverter implements Converter<SearchedMenuItem> {

    private static final String SEPARATOR = "|";

    @Override
    public SearchedMenuItem getAsObject(FacesContext context, UIComponent component, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // The split uses limit 4, so a title containing '|' stays whole: "12|C|act|A|B" gives the
        // title "A|B". Fewer than four parts returns null, and a non-numeric id makes
        // Long.parseLong throw NumberFormatException.
        String[] parts = value.split("\\|", 4);
        if (parts.length < 4) {
            return null;
        }
        SearchedMenuItem item = new SearchedMenuItem();
        item.setWebMenuDialogId(Long.parseLong(parts[0]));
        item.setWebMenuDialogCode(parts[1]);
        item.setAction(parts[2]);
        item.setTitle(parts[3]);
        return item;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, SearchedMenuItem item) {
        // A null item becomes an empty string, which getAsObject turns back into null.
        if (item == null) {
            return "";
        }
        return item.getWebMenuDialogId() + SEPARATOR + item.getWebMenuDialogCode() + SEPARATOR + item.getAction() + SEPARATOR + item.getTitle();
    }
}
