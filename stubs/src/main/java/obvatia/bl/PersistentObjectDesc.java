// Stand-in for the ERP domain library: a domain object with descriptions in several languages.
package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.List;

public abstract class PersistentObjectDesc extends PersistentObject {

    private ArrayList<DescriptionObject> descriptions = new ArrayList<>();
    private String strDescription;

    protected PersistentObjectDesc() {
    }

    protected PersistentObjectDesc(long id) {
        super(id);
    }

    /**
     * The description in the given language, else the language-neutral one, else null.
     */
    public DescriptionObject getDescription(Language language) {
        return findByLanguage(descriptions, language);
    }

    public void setAllDescriptions(List<DescriptionObject> descriptions) {
        this.descriptions = descriptions == null ? new ArrayList<>() : new ArrayList<>(descriptions);
    }

    public void addDescription(DescriptionObject description) {
        if (description != null) {
            descriptions.removeIf(d -> sameLanguage(d.language, description.language));
            descriptions.add(description);
        }
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    protected static DescriptionObject findByLanguage(List<DescriptionObject> list, Language language) {
        for (DescriptionObject d : list) {
            if (sameLanguage(d.language, language)) {
                return d;
            }
        }
        if (language != null) {
            for (DescriptionObject d : list) {
                if (d.language == null) {
                    return d;
                }
            }
        }
        return null;
    }

    private static boolean sameLanguage(Language l1, Language l2) {
        return l1 == null ? l2 == null : l2 != null && l1.getID() == l2.getID();
    }

    /**
     * The description in the language, else (if wanted) the one the server chose, else the first one, else "".
     */
    public String getDescriptionBestCasePossible(boolean useAnyLanguage, Language language) {
        DescriptionObject d = getDescription(language);
        if (d != null && d.getDescription() != null) {
            return d.getDescription();
        }
        if (useAnyLanguage && strDescription != null) {
            return strDescription;
        }
        return useAnyLanguage && !descriptions.isEmpty() && descriptions.get(0).getDescription() != null ? descriptions.get(0).getDescription() : "";
    }

    /**
     * The first of the descriptions, or null when there is none.
     */
    public DescriptionObject getFirstDescription() {
        return descriptions.isEmpty() ? null : descriptions.get(0);
    }

    public ArrayList<DescriptionObject> getAllDescriptions() {
        return new ArrayList<>(descriptions);
    }
}
