// Stand-in for the ERP domain library: the client of an invoice and where it was sent.
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceHeaderClient extends PersistentObject {

    private long clientID;
    private byte sendInvoiceTo;

    public InvoiceHeaderClient() {
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public byte getSendInvoiceTo() {
        return sendInvoiceTo;
    }

    public void setSendInvoiceTo(byte sendInvoiceTo) {
        this.sendInvoiceTo = sendInvoiceTo;
    }
}
