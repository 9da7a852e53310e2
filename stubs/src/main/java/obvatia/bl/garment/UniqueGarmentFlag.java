// Stand-in for the ERP domain library: a flag as set on a single garment (its ID is the flag's).
package obvatia.bl.garment;


public class UniqueGarmentFlag extends Flag implements IUniqueItemFlag {

    private long uniqueGarmentID;

    public long getUniqueGarmentID() {
        return uniqueGarmentID;
    }

    public void setUniqueGarmentID(long uniqueGarmentID) {
        this.uniqueGarmentID = uniqueGarmentID;
    }
}
