// Stand-in for the ERP domain library: the details of a replacement work order (requested date, reason, reference, remark, e-mail).
package obvatia.dto.garment;

import java.io.Serializable;

public class DTOWoReplacementInfo implements Serializable {

    private long LRequestedDate;
    private long reasonCodeID;
    private String reference;
    private String remark;
    private boolean sendEmail;

    public long getLRequestedDate() {
        return LRequestedDate;
    }

    public void setLRequestedDate(long LRequestedDate) {
        this.LRequestedDate = LRequestedDate;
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

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }
}
