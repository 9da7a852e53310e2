package obvatia.webportal.controller;

/**
 * Base of the menu controllers that search a list.
 */
public abstract class AbstractSearchController extends AbstractMenuItemController {

    /**
     * Called to search the list; each subclass defines what is searched.
     */
    public abstract void searchAction();
}
