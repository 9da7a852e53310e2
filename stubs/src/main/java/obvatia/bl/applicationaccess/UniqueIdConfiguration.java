// Stand-in for the ERP domain library: the layout of the unique ID codes (labels, packs) of a package type in a business unit.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

public class UniqueIdConfiguration extends PersistentObject {

    private BusinessUnit businessUnit;
    private int packageType;
    private int length;
    private int format;
    private String prefix = "";
    private boolean primaryID;
    private boolean generateIDCodes;

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public boolean isPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(boolean primaryID) {
        this.primaryID = primaryID;
    }

    public boolean isGenerateIDCodes() {
        return generateIDCodes;
    }

    public void setGenerateIDCodes(boolean generateIDCodes) {
        this.generateIDCodes = generateIDCodes;
    }
}
