// Stand-in for the ERP domain library: a colour of products.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Color extends PersistentObjectDesc {

    public Color() {
    }

    public Color(long id) {
        super(id);
    }
}
