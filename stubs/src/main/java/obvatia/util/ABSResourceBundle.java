// Stand-in for the ERP domain library: the ERP's own resource bundles (texts the web portal shares with the ERP).
package obvatia.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ABSResourceBundle {

    private final ResourceBundle bundle;

    private ABSResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public static ABSResourceBundle getBundle(String name) {
        return new ABSResourceBundle(ResourceBundle.getBundle(name));
    }

    /**
     * The text of the key, or the key itself when the bundle has none.
     */
    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
