// Stand-in for the ERP domain library: a stay (where an item is: in the laundry, at the customer, ...), numbered per stay type.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class Stay extends PersistentObjectDesc {

    private String code;
    private int stayType;
    private int stayNr;
    private String factoryDescription;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStayType(int stayType) {
        this.stayType = stayType;
    }

    public int getStayType() {
        return stayType;
    }

    public int getStayNr() {
        return stayNr;
    }

    public void setStayNr(int stayNr) {
        this.stayNr = stayNr;
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }
}
