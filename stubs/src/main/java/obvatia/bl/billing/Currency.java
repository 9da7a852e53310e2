// Stand-in for the ERP domain library: a currency (ISO code).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class Currency extends PersistentObject {

    private Integer invoiceAmountDecimals;
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getInvoiceAmountDecimals() {
        return invoiceAmountDecimals;
    }

    public void setInvoiceAmountDecimals(Integer invoiceAmountDecimals) {
        this.invoiceAmountDecimals = invoiceAmountDecimals;
    }

    private int decimals;

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
}
