// Stand-in for the ERP domain library: a modification (1..3) of a wearer inventory line.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerInventoryModification extends PersistentObject {

    private short number;
    private String description;

    public WearerInventoryModification() {
    }

    public WearerInventoryModification(long id) {
        super(id);
    }

    public short getNumber() {
        return number;
    }

    public void setNumber(short number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
