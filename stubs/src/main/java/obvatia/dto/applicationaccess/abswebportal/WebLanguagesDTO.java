// Stand-in for the ERP domain library: the languages (web user's, web user plant's) in which the server picks descriptions.
package obvatia.dto.applicationaccess.abswebportal;

import java.io.Serializable;

public class WebLanguagesDTO implements Serializable {

    private long webUserLanguageID = -1;
    private long webUserPlantLanguageID = -1;

    public void setWebUserLanguageID(long webUserLanguageID) {
        this.webUserLanguageID = webUserLanguageID;
    }

    public void setWebUserPlantLanguageID(long webUserPlantLanguageID) {
        this.webUserPlantLanguageID = webUserPlantLanguageID;
    }

    public long getWebUserLanguageID() {
        return webUserLanguageID;
    }

    public long getWebUserPlantLanguageID() {
        return webUserPlantLanguageID;
    }
}
