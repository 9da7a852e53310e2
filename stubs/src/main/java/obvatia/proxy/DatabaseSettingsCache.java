// Stand-in for the ERP application server: the cached database settings (the locale of the customers).
package obvatia.proxy;

import obvatia.bl.plant.Plant;

import java.util.Locale;

public class DatabaseSettingsCache {

    private final Store store;

    DatabaseSettingsCache(Store store) {
        this.store = store;
    }

    /**
     * The locale of the language of the web server's plant ("ll_CC").
     */
    public Locale getCustomerLocale() {
        Plant plant = store.getWebServerPlant();
        String code = plant.getLanguage().getCode();
        return code.length() >= 5 ? Locale.of(code.substring(0, 2), code.substring(3)) : Locale.of(code);
    }
}
