// Stand-in for the ERP domain library: how a residential client is invoiced.
package obvatia.bl.pwb;

import java.sql.Timestamp;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;

public class ClientBillingInfo extends PersistentObject {

    private ClientInvoiceCategory invoiceCategory;
    private byte sendInvoiceTo;
    private int sendInvoiceBy;
    private int paymentBy;
    private String bankAccount = "";
    private int labelsFreeOfCharge;
    private long systemUserID;
    private Timestamp lastUpdate;

    public ClientBillingInfo() {
    }

    public ClientInvoiceCategory getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(ClientInvoiceCategory invoiceCategory) {
        this.invoiceCategory = invoiceCategory;
    }

    public byte getSendInvoiceTo() {
        return sendInvoiceTo;
    }

    public void setSendInvoiceTo(byte sendInvoiceTo) {
        this.sendInvoiceTo = sendInvoiceTo;
    }

    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }

    public int getPaymentBy() {
        return paymentBy;
    }

    public void setPaymentBy(int paymentBy) {
        this.paymentBy = paymentBy;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public int getLabelsFreeOfCharge() {
        return labelsFreeOfCharge;
    }

    public void setLabelsFreeOfCharge(int labelsFreeOfCharge) {
        this.labelsFreeOfCharge = labelsFreeOfCharge;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Takes over who changed the object last and when.
     */
    public void updateSystemUserAndTimestampFromPOUpdateInfo(POUpdateInfo info) {
        if (info != null) {
            this.systemUserID = info.getSystemUserID();
            this.lastUpdate = info.getTimestamp();
        }
    }

}
