package obvatia.webportal.model.search;

import jakarta.faces.model.SelectItem;

/**
 * A field that a search can look in; its type chooses the operators (1 text, 2 date, 3 number, ...).
 */
public class SearchSelectItem extends SelectItem {

    /**
     * The id as an int, besides the value the SelectItem holds as an Object.
     */
    private final int id;
    private final int type;

    public SearchSelectItem(int id, String label, int type) {
        super(id, label);
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
