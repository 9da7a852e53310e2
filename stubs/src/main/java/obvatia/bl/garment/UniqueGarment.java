// Stand-in for the ERP domain library: a single garment of a wearer, known by its ID code, with the flags set on it.
package obvatia.bl.garment;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

public class UniqueGarment extends PersistentObject {

    private WearerEmployment wearerEmployment;
    private Product product;
    private String primaryIDCode;
    private ArrayList<Long> flagIDs = new ArrayList<>();

    public UniqueGarment() {
    }

    public UniqueGarment(long id) {
        super(id);
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getPrimaryIDCode() {
        return primaryIDCode;
    }

    public void setPrimaryIDCode(String primaryIDCode) {
        this.primaryIDCode = primaryIDCode;
    }

    public ArrayList<Long> getFlagIDs() {
        return flagIDs;
    }

    public void setFlagIDs(ArrayList<Long> flagIDs) {
        this.flagIDs = flagIDs;
    }
}
