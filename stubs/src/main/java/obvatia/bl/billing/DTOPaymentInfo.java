// Stand-in for the ERP domain library: the outcome of a card payment (amount paid, message of the plant).
package obvatia.bl.billing;

import java.io.Serializable;

public class DTOPaymentInfo implements Serializable {

    private final double totalPaidAmount;
    private final String message;
    private int status;

    public DTOPaymentInfo(double totalPaidAmount, String message) {
        this.totalPaidAmount = totalPaidAmount;
        this.message = message;
    }

    public double getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 1: the payment was authorized; any other value: it failed (see the message).
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
