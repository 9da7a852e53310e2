// Stand-in for the ERP application server: the garment manager (stays, flags, wearers, ...).
package obvatia.proxy;

public class GarmentMgr extends AbstractMgr {

    GarmentMgr(Store store) {
        super(store);
    }
}
