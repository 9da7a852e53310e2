// Stand-in for the ERP domain library: the outcome of a card payment (amount paid, message of the plant).
package obvatia.bl.billing;

import java.io.Serializable;

public class DTOPaymentInfo implements Serializable {

    private final double totalPaidAmount;
    private final String message;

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
}
