/*
 * Keeps the list of OR packs scanned on the page and a current pack that the add and remove
 * actions work on. The caller sets the current pack, calls addOrderedUsedORPackScanned or
 * removeOrderedUsedORPackScanned, and then calls resetFields to clear the entry.
 * getOrderedUsedORPackScanned looks up a listed pack by its ID code.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.webportal.model.AbstractBean;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * The OR packs scanned on the page and the code being entered.
 */
@Named
@ViewScoped
public class ORScanningScannedForm extends AbstractBean {

    private String scannedID;
    private OrderedUsedORPack currentOrderedUsedORPack;
    private List<OrderedUsedORPack> orderedUsedORPacks = new ArrayList<>();

    public String getScannedID() {
        return scannedID;
    }

    public void setScannedID(String scannedID) {
        this.scannedID = scannedID;
    }

    public void setCurrentOrderedUsedORPack(OrderedUsedORPack currentOrderedUsedORPack) {
        this.currentOrderedUsedORPack = currentOrderedUsedORPack;
    }

    public List<OrderedUsedORPack> getOrderedUsedORPacks() {
        return orderedUsedORPacks;
    }

    public void setOrderedUsedORPacks(List<OrderedUsedORPack> orderedUsedORPacks) {
        this.orderedUsedORPacks = orderedUsedORPacks;
    }

    public void addOrderedUsedORPackScanned() {
        // Recreates the list if the setter left it null.
        if (orderedUsedORPacks == null) {
            orderedUsedORPacks = new ArrayList<>();
        }
        // Adds the pack without checking for duplicates, so the same pack scanned twice is listed
        // twice.
        if (currentOrderedUsedORPack != null) {
            orderedUsedORPacks.add(currentOrderedUsedORPack);
        }
    }

    public void removeOrderedUsedORPackScanned() {
        if (orderedUsedORPacks != null && currentOrderedUsedORPack != null) {
            // Removes every listed pack with the current pack's ID, so duplicates all go at once.
            orderedUsedORPacks.removeIf(p -> p.getID() == currentOrderedUsedORPack.getID());
        }
    }

    /**
     * @return the scanned pack with the ID code, or null
     */
    public OrderedUsedORPack getOrderedUsedORPackScanned(String code) {
        if (orderedUsedORPacks != null && code != null) {
            for (OrderedUsedORPack p : orderedUsedORPacks) {
                // Returns the first match. Calling equals on the code avoids a null check on the
                // pack's ID code.
                if (code.equals(p.getIdCode())) {
                    return p;
                }
            }
        }
        return null;
    }

    public void resetFields() {
        currentOrderedUsedORPack = null;
        // Clears the entered code to an empty string rather than null.
        scannedID = "";
    }
}
