// Stand-in for the ERP domain library: the CardConnect payment credentials of a plant.
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class PlantPaymentCredentials extends PersistentObject {

    private String tokenizerUrl;

    public String getTokenizerUrl() {
        return tokenizerUrl;
    }

    public void setTokenizerUrl(String tokenizerUrl) {
        this.tokenizerUrl = tokenizerUrl;
    }

}
