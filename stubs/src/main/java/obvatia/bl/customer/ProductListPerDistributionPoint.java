// Stand-in for the ERP domain library: a product (size, finishing) kept at a distribution point, with its norm stock per day and planned quantities.
package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.util.ArrayList;
import java.util.List;

public class ProductListPerDistributionPoint extends PersistentObject {

    private DistributionPoint distributionPoint;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int countSequence;
    private ArrayList<AmountPerDay> allAmounts = new ArrayList<>();
    private int plannedDelQtyCurrentYear;
    private int delQtyPrevYear;
    private int prevYear;

    public ProductListPerDistributionPoint() {
    }

    public ProductListPerDistributionPoint(long id) {
        super(id);
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getCountSequence() {
        return countSequence;
    }

    public void setCountSequence(int countSequence) {
        this.countSequence = countSequence;
    }

    public List<AmountPerDay> getAllAmounts() {
        return allAmounts;
    }

    public void setAllAmounts(List<AmountPerDay> allAmounts) {
        this.allAmounts = allAmounts == null ? null : new ArrayList<>(allAmounts);
    }

    public int getPlannedDelQtyCurrentYear() {
        return plannedDelQtyCurrentYear;
    }

    public void setPlannedDelQtyCurrentYear(int plannedDelQtyCurrentYear) {
        this.plannedDelQtyCurrentYear = plannedDelQtyCurrentYear;
    }

    public int getDelQtyPrevYear() {
        return delQtyPrevYear;
    }

    public void setDelQtyPrevYear(int delQtyPrevYear) {
        this.delQtyPrevYear = delQtyPrevYear;
    }

    public int getPrevYear() {
        return prevYear;
    }

    public void setPrevYear(int prevYear) {
        this.prevYear = prevYear;
    }
}
