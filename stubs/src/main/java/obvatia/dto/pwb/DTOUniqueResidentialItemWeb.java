// Stand-in for the ERP domain library: what the server tells about a scanned residential item (ID Long.MIN_VALUE = no primary code).
package obvatia.dto.pwb;

import java.io.Serializable;

public class DTOUniqueResidentialItemWeb implements Serializable {

    private final long ID;
    private final long customerID;
    private final long stayID;

    public DTOUniqueResidentialItemWeb(long id, long customerID, long stayID) {
        this.ID = id;
        this.customerID = customerID;
        this.stayID = stayID;
    }

    public long getID() {
        return ID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public long getStayID() {
        return stayID;
    }

    private long clientID;
    private String clientName = "";
    private String primaryID;
    private String productCode;
    private String productDesc;
    private String finishingMethodDesc;
    private String washingProcessDesc;
    private String colorDesc;
    private double price;
    private String remark;

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getFinishingMethodDesc() {
        return finishingMethodDesc;
    }

    public void setFinishingMethodDesc(String finishingMethodDesc) {
        this.finishingMethodDesc = finishingMethodDesc;
    }

    public String getWashingProcessDesc() {
        return washingProcessDesc;
    }

    public void setWashingProcessDesc(String washingProcessDesc) {
        this.washingProcessDesc = washingProcessDesc;
    }

    public String getColorDesc() {
        return colorDesc;
    }

    public void setColorDesc(String colorDesc) {
        this.colorDesc = colorDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
