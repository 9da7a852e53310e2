// Stand-in for the ERP domain library: a product (article) with short and long descriptions per language.
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;

import java.util.ArrayList;

public class Product extends PersistentObjectDesc {

    private String code;
    private final ArrayList<DescriptionObject> longDescriptions = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DescriptionObject getLongDescription(Language language) {
        return findByLanguage(longDescriptions, language);
    }

    private double theoreticalWeight;

    public Product() {
    }

    public Product(long id) {
        super(id);
    }

    /**
     * The description the server picked in the language of the request.
     */
    public String getDescription() {
        return getStrDescription();
    }

    public double getTheoreticalWeight() {
        return theoreticalWeight;
    }

    public void setTheoreticalWeight(double theoreticalWeight) {
        this.theoreticalWeight = theoreticalWeight;
    }

    private ProductGroup productGroup;
    private Activity activity;
    private boolean budgetRelevant;

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isBudgetRelevant() {
        return budgetRelevant;
    }

    public void setBudgetRelevant(boolean budgetRelevant) {
        this.budgetRelevant = budgetRelevant;
    }
    private Product parentProduct;
    private ProductImage image;

    public Product getParentProduct() {
        return parentProduct;
    }

    public void setParentProduct(Product parentProduct) {
        this.parentProduct = parentProduct;
    }

    public ProductImage getImage() {
        return image;
    }

    public void setImage(ProductImage image) {
        this.image = image;
    }

    /**
     * The description to show: the description alone, or the code followed by the description.
     */
    public String getStrDescription(String description, boolean descriptionOnly) {
        String text = description == null ? "" : description;
        return descriptionOnly ? text : code + " " + text;
    }

    private boolean residential;
    private ArrayList<FinishingMethod> finishingMethods = new ArrayList<>();
    private WashingProcess washingProcess;
    private Color color;

    public boolean isResidential() {
        return residential;
    }

    public void setResidential(boolean residential) {
        this.residential = residential;
    }

    public ArrayList<FinishingMethod> getFinishingMethods() {
        return finishingMethods;
    }

    public void setFinishingMethods(ArrayList<FinishingMethod> finishingMethods) {
        this.finishingMethods = finishingMethods;
    }

    public WashingProcess getWashingProcess() {
        return washingProcess;
    }

    public void setWashingProcess(WashingProcess washingProcess) {
        this.washingProcess = washingProcess;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    private boolean specialSize;
    private SizeDefinition sizeType;

    public boolean isSpecialSize() {
        return specialSize;
    }

    public void setSpecialSize(boolean specialSize) {
        this.specialSize = specialSize;
    }

    /**
     * The size (type) the product comes in when it has no special sizes.
     */
    public SizeDefinition getSizeType() {
        return sizeType;
    }

    public void setSizeType(SizeDefinition sizeType) {
        this.sizeType = sizeType;
    }
}
