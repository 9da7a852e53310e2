// Stand-in for the ERP domain library: a line of a wearer's garment inventory (product, size, quantities, period).
package obvatia.bl.garment;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class WearerInventory extends PersistentObject {

    private WearerEmployment wearerEmployment;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private EmblemTemplate emblemTemplate;
    private int maxInventory;
    private int changesPerWeek;
    private int toBeOrdered;
    private int actualBudgetFromPLPC;
    private Date dateActive;
    private Date dateInActive;
    private ArrayList<WearerInventoryModification> modifications = new ArrayList<>();

    public WearerInventory() {
    }

    public WearerInventory(long id) {
        super(id);
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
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

    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
        this.emblemTemplate = emblemTemplate;
    }

    public int getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(int maxInventory) {
        this.maxInventory = maxInventory;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public int getToBeOrdered() {
        return toBeOrdered;
    }

    public void setToBeOrdered(int toBeOrdered) {
        this.toBeOrdered = toBeOrdered;
    }

    public int getActualBudgetFromPLPC() {
        return actualBudgetFromPLPC;
    }

    public void setActualBudgetFromPLPC(int actualBudgetFromPLPC) {
        this.actualBudgetFromPLPC = actualBudgetFromPLPC;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInActive() {
        return dateInActive;
    }

    public void setDateInActive(Date dateInActive) {
        this.dateInActive = dateInActive;
    }

    public ArrayList<WearerInventoryModification> getModifications() {
        return modifications;
    }

    public void setModifications(ArrayList<WearerInventoryModification> modifications) {
        this.modifications = modifications;
    }

    /**
     * The modification with the number (1..3), or null.
     */
    public WearerInventoryModification getModification(short number) {
        return modifications.stream().filter(m -> m.getNumber() == number).findFirst().orElse(null);
    }

    /**
     * A line can be ordered while it has a product and has not ended.
     */
    public boolean canBeOrdered() {
        return product != null && (dateInActive == null || dateInActive.toLocalDate().isAfter(LocalDate.now()));
    }
}
