// Stand-in for the ERP domain library: a finishing method (folding, hanging, ...) of products.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class FinishingMethod extends PersistentObjectDesc {

    private String code;

    public FinishingMethod() {
    }

    public FinishingMethod(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
