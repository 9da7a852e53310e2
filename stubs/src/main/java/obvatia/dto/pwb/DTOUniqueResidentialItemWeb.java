// Stand-in for the ERP domain library: what the server tells about a residential item on the web (ID Long.MIN_VALUE = no primary code).
package obvatia.dto.pwb;

import java.sql.Date;

public class DTOUniqueResidentialItemWeb extends DTOUniqueResidentialItem {

    private long customerID;
    private long stayID;
    private long clientID;
    private long clientNumber;
    private String clientName;
    private String sizeCode;
    private String colorDescription;
    private double price;
    private String remark;
    private Date printDate;
    private Date assignDate;

    public DTOUniqueResidentialItemWeb() {
    }

    public DTOUniqueResidentialItemWeb(long id, long customerID, long stayID) {
        super(id);
        this.customerID = customerID;
        this.stayID = stayID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public long getStayID() {
        return stayID;
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public long getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(long clientNumber) {
        this.clientNumber = clientNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getColorDescription() {
        return colorDescription;
    }

    public void setColorDescription(String colorDescription) {
        this.colorDescription = colorDescription;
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

    public Date getPrintDate() {
        return printDate;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public Date getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    private String washingProcessDesc;

    public String getProductDesc() {
        return getProductDescription();
    }

    public void setProductDesc(String productDesc) {
        setProductDescription(productDesc);
    }

    public String getFinishingMethodDesc() {
        return getFinishingMethodDescription();
    }

    public void setFinishingMethodDesc(String finishingMethodDesc) {
        setFinishingMethodDescription(finishingMethodDesc);
    }

    public String getColorDesc() {
        return getColorDescription();
    }

    public void setColorDesc(String colorDesc) {
        setColorDescription(colorDesc);
    }

    public String getWashingProcessDesc() {
        return washingProcessDesc;
    }

    public void setWashingProcessDesc(String washingProcessDesc) {
        this.washingProcessDesc = washingProcessDesc;
    }
}
