// Stand-in for the ERP domain library: a product (article) with short and long descriptions per language.
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;

import java.util.ArrayList;

public class Product extends PersistentObjectDesc {

    private String code;
    private final ArrayList<DescriptionObject> longDescriptions = new ArrayList<>();

    private boolean residential;
    private ArrayList<FinishingMethod> finishingMethods = new ArrayList<>();
    private WashingProcess washingProcess;
    private Color color;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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

    public DescriptionObject getLongDescription(Language language) {
        return findByLanguage(longDescriptions, language);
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
