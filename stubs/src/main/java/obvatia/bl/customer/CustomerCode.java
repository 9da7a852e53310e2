// Stand-in for the ERP domain library: codes of the ERP installations (databases).
package obvatia.bl.customer;

public enum CustomerCode {
    ABS("ABS"),
    KBR("KBR"),
    VOS("VOS");

    private final String code;

    CustomerCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
