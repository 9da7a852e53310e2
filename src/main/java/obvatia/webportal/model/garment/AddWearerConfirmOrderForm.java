/*
 * Holds, for one view, the inputs and display switches of the confirm step when a work order is
 * created for a wearer. These are the reason choices, the requested and initial delivery dates,
 * reference and remark, the e-mail flags and the required budget. It also holds the product
 * descriptions, the replace data, and the product and size the order is generated for. It has no
 * logic of its own: every member is a plain field with a getter and setter. The setters store the
 * given objects themselves rather than copies.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.webportal.model.AbstractBean;

import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The work order to be created for a wearer: what is ordered, the delivery date, reason, reference and remark.
 */
@Named
@ViewScoped
public class AddWearerConfirmOrderForm extends AbstractBean {

    private boolean showDeliveryTerms;
    private boolean disabledPhaseDelivery;
    /**
     * Starts as an empty list; setReasons replaces the reference rather than copying the items.
     */
    private List<SelectItem> reasons = new ArrayList<>();
    private boolean validEmail;
    private boolean sendEmail;
    /**
     * Transient: when the bean is serialized with its view this date is not kept and reads back as
     * null.
     */
    private transient LocalDate requestedDeliveryDate;
    /**
     * Transient like requestedDeliveryDate, so it is also null after the view is restored from
     * serialized state.
     */
    private transient LocalDate initialDeliveryDate;
    /**
     * Defaults to 0 until a reason is set.
     */
    private long selectedReasonID;
    private String referenceStr;
    private String remark;
    /**
     * Defaults to 0 until set.
     */
    private int requiredBudget;
    private boolean showSaveWorkOrderQuestion;
    /**
     * Starts as an empty list, not null, so it can be iterated before anything is set.
     */
    private List<String> productDescription = new ArrayList<>();
    /**
     * Untyped list with no initial value: unlike the other lists it is null until set, so readers
     * must handle null.
     */
    private ArrayList<Object> replaceData;
    private boolean phasedDelivery;
    /**
     * Null until set; nothing here ties sizeForGeneratingWorkOrder to this product.
     */
    private Product productForGeneratingWorkOrder;
    private SizeDefinition sizeForGeneratingWorkOrder;

    public boolean isShowDeliveryTerms() {
        return showDeliveryTerms;
    }

    public void setShowDeliveryTerms(boolean showDeliveryTerms) {
        this.showDeliveryTerms = showDeliveryTerms;
    }

    public boolean isDisabledPhaseDelivery() {
        return disabledPhaseDelivery;
    }

    public void setDisabledPhaseDelivery(boolean disabledPhaseDelivery) {
        this.disabledPhaseDelivery = disabledPhaseDelivery;
    }

    public List<SelectItem> getReasons() {
        return reasons;
    }

    public void setReasons(List<SelectItem> reasons) {
        this.reasons = reasons;
    }

    public boolean isValidEmail() {
        return validEmail;
    }

    public void setValidEmail(boolean validEmail) {
        this.validEmail = validEmail;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public LocalDate getRequestedDeliveryDate() {
        return requestedDeliveryDate;
    }

    public void setRequestedDeliveryDate(LocalDate requestedDeliveryDate) {
        this.requestedDeliveryDate = requestedDeliveryDate;
    }

    public LocalDate getInitialDeliveryDate() {
        return initialDeliveryDate;
    }

    public void setInitialDeliveryDate(LocalDate initialDeliveryDate) {
        this.initialDeliveryDate = initialDeliveryDate;
    }

    public long getSelectedReasonID() {
        return selectedReasonID;
    }

    public void setSelectedReasonID(long selectedReasonID) {
        this.selectedReasonID = selectedReasonID;
    }

    public String getReferenceStr() {
        return referenceStr;
    }

    public void setReferenceStr(String referenceStr) {
        this.referenceStr = referenceStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRequiredBudget() {
        return requiredBudget;
    }

    public void setRequiredBudget(int requiredBudget) {
        this.requiredBudget = requiredBudget;
    }

    public boolean isShowSaveWorkOrderQuestion() {
        return showSaveWorkOrderQuestion;
    }

    public void setShowSaveWorkOrderQuestion(boolean showSaveWorkOrderQuestion) {
        this.showSaveWorkOrderQuestion = showSaveWorkOrderQuestion;
    }

    public List<String> getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(List<String> productDescription) {
        this.productDescription = productDescription;
    }

    public ArrayList<Object> getReplaceData() {
        return replaceData;
    }

    public void setReplaceData(ArrayList<Object> replaceData) {
        this.replaceData = replaceData;
    }

    public boolean isPhasedDelivery() {
        return phasedDelivery;
    }

    public void setPhasedDelivery(boolean phasedDelivery) {
        this.phasedDelivery = phasedDelivery;
    }

    public Product getProductForGeneratingWorkOrder() {
        return productForGeneratingWorkOrder;
    }

    public void setProductForGeneratingWorkOrder(Product productForGeneratingWorkOrder) {
        this.productForGeneratingWorkOrder = productForGeneratingWorkOrder;
    }

    public SizeDefinition getSizeForGeneratingWorkOrder() {
        return sizeForGeneratingWorkOrder;
    }

    public void setSizeForGeneratingWorkOrder(SizeDefinition sizeForGeneratingWorkOrder) {
        this.sizeForGeneratingWorkOrder = sizeForGeneratingWorkOrder;
    }
}
