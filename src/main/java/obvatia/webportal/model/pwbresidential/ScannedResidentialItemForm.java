/*
 * Abstract base holding the state shared by pages that scan a residential item: the scanned id,
 * whether its input field is disabled, and the client, finishing method and product texts shown
 * for the item. Subclasses inherit these accessors and add their own fields.
 */
package obvatia.webportal.model.pwbresidential;

import java.io.Serializable;

/**
 * The residential item that the user scanned, with its client, finishing method and product.
 */
public abstract class ScannedResidentialItemForm implements Serializable {

    private String scannedID;
    /**
     * Starts false, so the scan field is enabled until a subclass or caller disables it.
     */
    private boolean disabledScannedIDField;
    /**
     * All three texts start null until set.
     */
    private String takeOutClientName;
    private String takeOutFinishingMethod;
    private String takeOutProductDesc;

    public String getScannedID() {
        return scannedID;
    }

    public void setScannedID(String scannedID) {
        this.scannedID = scannedID;
    }

    public boolean isDisabledScannedIDField() {
        return disabledScannedIDField;
    }

    public void setDisabledScannedIDField(boolean disabledScannedIDField) {
        this.disabledScannedIDField = disabledScannedIDField;
    }

    public String getTakeOutClientName() {
        return takeOutClientName;
    }

    public void setTakeOutClientName(String takeOutClientName) {
        this.takeOutClientName = takeOutClientName;
    }

    public String getTakeOutFinishingMethod() {
        return takeOutFinishingMethod;
    }

    public void setTakeOutFinishingMethod(String takeOutFinishingMethod) {
        this.takeOutFinishingMethod = takeOutFinishingMethod;
    }

    public String getTakeOutProductDesc() {
        return takeOutProductDesc;
    }

    public void setTakeOutProductDesc(String takeOutProductDesc) {
        this.takeOutProductDesc = takeOutProductDesc;
    }
}
