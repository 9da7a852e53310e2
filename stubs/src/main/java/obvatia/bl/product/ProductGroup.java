// Stand-in for the ERP domain library: a group of products.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class ProductGroup extends PersistentObjectDesc {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
