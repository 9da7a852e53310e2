// Stand-in for the ERP domain library: a line (product of a distribution point) of a standard delivery, with its quantities per day.
package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

public class StandardDeliveryLine extends PersistentObject {

    private StandardDelivery standardDelivery;
    private ProductListPerDistributionPoint productListPerDistrPoint;
    private DeliveryScheme deliveryScheme;
    private Season season;
    private ArrayList<AmountPerDay> allAmounts = new ArrayList<>();
    private String[] quantitiesWeb;
    private boolean[] enabledDaysWeb;
    private int changeFlags;
    private char dbFlag;
    private WEBUser webUser;

    public StandardDelivery getStandardDelivery() {
        return standardDelivery;
    }

    public void setStandardDelivery(StandardDelivery standardDelivery) {
        this.standardDelivery = standardDelivery;
    }

    public ProductListPerDistributionPoint getProductListPerDistrPoint() {
        return productListPerDistrPoint;
    }

    public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint) {
        this.productListPerDistrPoint = productListPerDistrPoint;
    }

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }

    public Season getSeason() {
        return season;
    }

    public List<AmountPerDay> getAllAmounts() {
        return allAmounts;
    }

    public void setAllAmounts(List<AmountPerDay> allAmounts) {
        this.allAmounts = allAmounts == null ? null : new ArrayList<>(allAmounts);
    }

    public String[] getQuantitiesWeb() {
        return quantitiesWeb;
    }

    public void setQuantitiesWeb(String[] quantitiesWeb) {
        this.quantitiesWeb = quantitiesWeb;
    }

    public boolean[] getEnabledDaysWeb() {
        return enabledDaysWeb;
    }

    public void setEnabledDaysWeb(boolean[] enabledDaysWeb) {
        this.enabledDaysWeb = enabledDaysWeb;
    }

    public int getChangeFlags() {
        return changeFlags;
    }

    public void setChangeFlags(int changeFlags) {
        this.changeFlags = changeFlags;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
