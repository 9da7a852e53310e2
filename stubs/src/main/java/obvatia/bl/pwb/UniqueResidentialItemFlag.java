// Stand-in for the ERP domain library: a flag set on a residential item since a start date.
package obvatia.bl.pwb;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;

import java.sql.Date;

public class UniqueResidentialItemFlag extends Flag implements IUniqueItemFlag {

    private long uniqueResidentialItemID;
    private long flagID;
    private Date startDate;
    private char dbFlag;

    public UniqueResidentialItemFlag() {
    }

    public UniqueResidentialItemFlag(long id) {
        super(id);
    }

    public long getUniqueResidentialItemID() {
        return uniqueResidentialItemID;
    }

    public void setUniqueResidentialItemID(long uniqueResidentialItemID) {
        this.uniqueResidentialItemID = uniqueResidentialItemID;
    }

    /**
     * The flag that is set.
     */
    public long getFlagID() {
        return flagID;
    }

    public void setFlagID(long flagID) {
        this.flagID = flagID;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
