/*
 * Holds the wearer inventory lines for the wearer page; other code fills them through the setter,
 * and the page reads them through the getter.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.webportal.model.AbstractBean;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;

/**
 * The inventory lines of the wearer employment on the wearer page.
 */
@Named
@ViewScoped
public class ViewWearerInventoryForm extends AbstractBean {

    /**
     * Starts as an empty list, so the page can iterate it before any lines are set.
     */
    private ArrayList<WearerInventory> inventories = new ArrayList<>();

    public ArrayList<WearerInventory> getInventories() {
        return inventories;
    }

    public void setInventories(ArrayList<WearerInventory> inventories) {
        this.inventories = inventories;
    }
}
