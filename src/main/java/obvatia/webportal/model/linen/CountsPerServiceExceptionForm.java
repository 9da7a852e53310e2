/*
 * Holds, for the page, a laundry bag DTO and a list of count rows. Other code sets both and the
 * page reads them; the form loads nothing itself.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.bag.LaundryBagDelContWebCount;
import obvatia.dto.laundrybag.LaundryBagDTO;
import obvatia.webportal.model.AbstractBean;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;

/**
 * The reject bag being edited and the reject counts of one of its products, one row per reject reason.
 */
@Named
@ViewScoped
public class CountsPerServiceExceptionForm extends AbstractBean {

    /**
     * Null until other code sets it.
     */
    private LaundryBagDTO laundryBagDTO;
    /**
     * Starts as an empty list, so the page can iterate it before any rows are set. The setter
     * stores the given list itself, so later changes to that list show on the page.
     */
    private ArrayList<LaundryBagDelContWebCount> laundryBagDelContWebCount = new ArrayList<>();

    public LaundryBagDTO getLaundryBagDTO() {
        return laundryBagDTO;
    }

    public void setLaundryBagDTO(LaundryBagDTO laundryBagDTO) {
        this.laundryBagDTO = laundryBagDTO;
    }

    public ArrayList<LaundryBagDelContWebCount> getLaundryBagDelContWebCount() {
        return laundryBagDelContWebCount;
    }

    public void setLaundryBagDelContWebCount(ArrayList<LaundryBagDelContWebCount> laundryBagDelContWebCount) {
        this.laundryBagDelContWebCount = laundryBagDelContWebCount;
    }
}
