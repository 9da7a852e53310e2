// Stand-in for the ERP application server: the garment manager (stays, flags, wearers, ...).
package obvatia.proxy;

public class GarmentMgr extends AbstractMgr {

    GarmentMgr(Store store) {
        super(store);
    }

    /**
     * The reject reasons offered as service exceptions on the web, described in the web user's language.
     */
    public java.util.List<obvatia.bl.garment.RejectReason> getRejectReasonsForWebServiceExceptions(
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.garment.RejectReason> reasons = new java.util.ArrayList<>();
        for (obvatia.bl.garment.RejectReason reason : store.all(obvatia.bl.garment.RejectReason.class)) {
            if (reason.isWebServiceException()) {
                reasons.add(LaundryBagMgr.describe(store, Store.copy(reason), languages));
            }
        }
        return reasons;
    }
}
