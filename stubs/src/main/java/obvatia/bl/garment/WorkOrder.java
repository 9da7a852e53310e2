// Stand-in for the ERP domain library: a garment work order of a wearer (status 1 new, 2 in progress, 3 completed, 4 waiting for approval, 5 canceled, 6 waiting for customer approval, 7 waiting for supervisor approval).
package obvatia.bl.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class WorkOrder extends PersistentObject {

    private Customer customer;
    private WearerEmployment wearerEmployment;
    private long workOrderNumber;
    private Date entryDate;
    private Date neededDate;
    private Date requestedDate;
    private int status;
    private ReasonCode reasonCode;
    private String reference;
    private String remark;
    private boolean replacement;
    private ArrayList<WorkOrderLine> lines = new ArrayList<>();

    public WorkOrder() {
    }

    public WorkOrder(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(long workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public Date getNeededDate() {
        return neededDate;
    }

    public void setNeededDate(Date neededDate) {
        this.neededDate = neededDate;
    }

    public Date getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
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

    public boolean isReplacement() {
        return replacement;
    }

    public void setReplacement(boolean replacement) {
        this.replacement = replacement;
    }

    public ArrayList<WorkOrderLine> getLines() {
        return lines;
    }

    public void setLines(ArrayList<WorkOrderLine> lines) {
        this.lines = lines;
    }
}
