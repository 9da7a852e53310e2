// Stand-in for the ERP domain library: a flag set on a residential item (its ID is the flag's).
package obvatia.bl.pwb;

import java.sql.Date;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;

public class UniqueResidentialItemFlag extends Flag implements IUniqueItemFlag {

    private long uniqueResidentialItemID;
    private Date startDate;
    private Date endDate;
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

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
