// Stand-in for the ERP domain library: the figures of a card payment of selected invoices.
package obvatia.bl.billing;

import java.io.Serializable;

public class DTOCardPaymentInfo implements Serializable {

    private double totalAmount;
    private double openCredits;
    private double paymentDiscount;
    private double minPayAmount;
    private double surchargePercentage;
    private double maxSurchargeAmount;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getOpenCredits() {
        return openCredits;
    }

    public void setOpenCredits(double openCredits) {
        this.openCredits = openCredits;
    }

    public double getPaymentDiscount() {
        return paymentDiscount;
    }

    public void setPaymentDiscount(double paymentDiscount) {
        this.paymentDiscount = paymentDiscount;
    }

    public double getMinPayAmount() {
        return minPayAmount;
    }

    public void setMinPayAmount(double minPayAmount) {
        this.minPayAmount = minPayAmount;
    }

    public double getSurchargePercentage() {
        return surchargePercentage;
    }

    public void setSurchargePercentage(double surchargePercentage) {
        this.surchargePercentage = surchargePercentage;
    }

    public double getMaxSurchargeAmount() {
        return maxSurchargeAmount;
    }

    public void setMaxSurchargeAmount(double maxSurchargeAmount) {
        this.maxSurchargeAmount = maxSurchargeAmount;
    }

}
