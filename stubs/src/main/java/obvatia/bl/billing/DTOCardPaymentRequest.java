// Stand-in for the ERP domain library: a request to pay selected invoices by card or bank account.
package obvatia.bl.billing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DTOCardPaymentRequest implements Serializable {

    private long customerID;
    private long webUserID;
    private String webUserName;
    private List<ARTransaction> arTransactions = new ArrayList<>();
    private String remark;
    private byte processOpenCredits;
    private String webPortalAppContextPath;
    private double paidAmount;
    private double surcharge;
    private String payByType;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public String getWebUserName() {
        return webUserName;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }

    public List<ARTransaction> getArTransactions() {
        return arTransactions;
    }

    public void setArTransactions(List<ARTransaction> arTransactions) {
        this.arTransactions = arTransactions;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public byte getProcessOpenCredits() {
        return processOpenCredits;
    }

    public void setProcessOpenCredits(byte processOpenCredits) {
        this.processOpenCredits = processOpenCredits;
    }

    public String getWebPortalAppContextPath() {
        return webPortalAppContextPath;
    }

    public void setWebPortalAppContextPath(String webPortalAppContextPath) {
        this.webPortalAppContextPath = webPortalAppContextPath;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    public String getPayByType() {
        return payByType;
    }

    public void setPayByType(String payByType) {
        this.payByType = payByType;
    }

}
