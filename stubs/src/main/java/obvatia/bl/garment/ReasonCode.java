// Stand-in for the ERP domain library: a reason code of garment orders.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class ReasonCode extends PersistentObjectDesc {

    private String code;
    private boolean sales;
    private boolean replacement;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSales() {
        return sales;
    }

    public void setSales(boolean sales) {
        this.sales = sales;
    }

    public boolean isReplacement() {
        return replacement;
    }

    public void setReplacement(boolean replacement) {
        this.replacement = replacement;
    }
}
