// Stand-in for the ERP domain library: a language, coded "ll_CC" (e.g. "en_US").
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.Locale;

public class Language extends PersistentObject {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Locale getLocale() {
        if (code == null || code.isBlank()) {
            return Locale.ENGLISH;
        }
        String[] parts = code.split("[_-]");
        return parts.length > 1 ? Locale.of(parts[0].toLowerCase(), parts[1].toUpperCase()) : Locale.of(parts[0].toLowerCase());
    }
}
