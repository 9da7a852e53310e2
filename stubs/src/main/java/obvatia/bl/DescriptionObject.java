// Stand-in for the ERP domain library: a text of a domain object in one language (null language = language-neutral).
package obvatia.bl;

import obvatia.bl.customer.Language;

import java.io.Serializable;

public class DescriptionObject implements Serializable {

    private final char dbFlag;
    Language language;
    private final String description;

    public DescriptionObject(char dbFlag, Language language, String description) {
        this.dbFlag = dbFlag;
        this.language = language;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return description;
    }
}
