// Stand-in for the ERP domain library: the residential (personal laundry) settings of a customer.
package obvatia.bl.pwb;

import obvatia.bl.customer.Customer;
import obvatia.bl.PersistentObject;

public class CustomerResidentialSettings extends PersistentObject {

    private int webPortalLabels;
    private LabelPrinter labelPrinter;
    private Customer customer;
    private PersistentObject labelLayout;
    private int webPortalDelayedPieces;
    private int webPortalBilling;
    private boolean allowClientInvoiceEmailing;
    private int inactiveClientsServiceDays;
    private int firstTimeFreeOfChargeLabels;
    private int oneTimeCharge;
    private int cappedClientInvoice;
    private int customerClients;

    public int getWebPortalLabels() {
        return webPortalLabels;
    }

    public void setWebPortalLabels(int webPortalLabels) {
        this.webPortalLabels = webPortalLabels;
    }

    public LabelPrinter getLabelPrinter() {
        return labelPrinter;
    }

    public void setLabelPrinter(LabelPrinter labelPrinter) {
        this.labelPrinter = labelPrinter;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public PersistentObject getLabelLayout() {
        return labelLayout;
    }

    public void setLabelLayout(PersistentObject labelLayout) {
        this.labelLayout = labelLayout;
    }

    public int getWebPortalDelayedPieces() {
        return webPortalDelayedPieces;
    }

    public void setWebPortalDelayedPieces(int webPortalDelayedPieces) {
        this.webPortalDelayedPieces = webPortalDelayedPieces;
    }

    public int getWebPortalBilling() {
        return webPortalBilling;
    }

    public void setWebPortalBilling(int webPortalBilling) {
        this.webPortalBilling = webPortalBilling;
    }

    public boolean isAllowClientInvoiceEmailing() {
        return allowClientInvoiceEmailing;
    }

    public void setAllowClientInvoiceEmailing(boolean allowClientInvoiceEmailing) {
        this.allowClientInvoiceEmailing = allowClientInvoiceEmailing;
    }

    public int getInactiveClientsServiceDays() {
        return inactiveClientsServiceDays;
    }

    public void setInactiveClientsServiceDays(int inactiveClientsServiceDays) {
        this.inactiveClientsServiceDays = inactiveClientsServiceDays;
    }

    public int getFirstTimeFreeOfChargeLabels() {
        return firstTimeFreeOfChargeLabels;
    }

    public void setFirstTimeFreeOfChargeLabels(int firstTimeFreeOfChargeLabels) {
        this.firstTimeFreeOfChargeLabels = firstTimeFreeOfChargeLabels;
    }

    public int getOneTimeCharge() {
        return oneTimeCharge;
    }

    public void setOneTimeCharge(int oneTimeCharge) {
        this.oneTimeCharge = oneTimeCharge;
    }

    public int getCappedClientInvoice() {
        return cappedClientInvoice;
    }

    public void setCappedClientInvoice(int cappedClientInvoice) {
        this.cappedClientInvoice = cappedClientInvoice;
    }

    public int getCustomerClients() {
        return customerClients;
    }

    public void setCustomerClients(int customerClients) {
        this.customerClients = customerClients;
    }

}
