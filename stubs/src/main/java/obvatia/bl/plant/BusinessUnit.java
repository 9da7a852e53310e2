// Stand-in for the ERP domain library: a business unit of a plant; equal by ID.
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class BusinessUnit extends PersistentObject {

    private Plant plant;

    public BusinessUnit() {
    }

    public BusinessUnit(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BusinessUnit bu && bu.getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
}
