// Stand-in for the ERP domain library: the picture of a product.
package obvatia.bl.product;

import java.io.Serializable;

public class ProductImage implements Serializable {

    private byte[] imageData;

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
