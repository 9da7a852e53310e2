// Stand-in for the ERP domain library: a request from the web to generate a work order for a wearer employment.
package obvatia.dto.garment;

import java.io.Serializable;
import java.time.LocalDate;
import obvatia.dto.DTONumber;

public class DTOWoGenerationWeb implements Serializable {

    private long wearerEmpID;
    private long webUserID;
    private String webUserLoginName;
    private LocalDate requestedDate;
    private long reasonCodeID;
    private String reference;
    private String remark;
    private boolean allowPhasedDelivery;
    private boolean sendWorkOrdersViaEMail;
    private boolean startedFromWearerPortal;
    private boolean garmentFunctionObligated;
    private DTONumber productAndSizeIds;

    public long getWearerEmpID() {
        return wearerEmpID;
    }

    public void setWearerEmpID(long wearerEmpID) {
        this.wearerEmpID = wearerEmpID;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public String getWebUserLoginName() {
        return webUserLoginName;
    }

    public void setWebUserLoginName(String webUserLoginName) {
        this.webUserLoginName = webUserLoginName;
    }

    public LocalDate getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(LocalDate requestedDate) {
        this.requestedDate = requestedDate;
    }

    public long getReasonCodeID() {
        return reasonCodeID;
    }

    public void setReasonCodeID(long reasonCodeID) {
        this.reasonCodeID = reasonCodeID;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isAllowPhasedDelivery() {
        return allowPhasedDelivery;
    }

    public void setAllowPhasedDelivery(boolean allowPhasedDelivery) {
        this.allowPhasedDelivery = allowPhasedDelivery;
    }

    public boolean isSendWorkOrdersViaEMail() {
        return sendWorkOrdersViaEMail;
    }

    public void setSendWorkOrdersViaEMail(boolean sendWorkOrdersViaEMail) {
        this.sendWorkOrdersViaEMail = sendWorkOrdersViaEMail;
    }

    public boolean isStartedFromWearerPortal() {
        return startedFromWearerPortal;
    }

    public void setStartedFromWearerPortal(boolean startedFromWearerPortal) {
        this.startedFromWearerPortal = startedFromWearerPortal;
    }

    public boolean isGarmentFunctionObligated() {
        return garmentFunctionObligated;
    }

    public void setGarmentFunctionObligated(boolean garmentFunctionObligated) {
        this.garmentFunctionObligated = garmentFunctionObligated;
    }

    public DTONumber getProductAndSizeIds() {
        return productAndSizeIds;
    }

    public void setProductAndSizeIds(DTONumber productAndSizeIds) {
        this.productAndSizeIds = productAndSizeIds;
    }
}
