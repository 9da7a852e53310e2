/*
 * View-scoped holder of a card payment's results. The AR transaction id, transaction reference
 * number and authorized amount are kept as text, the total paid as a double, along with a plant
 * message and a currency symbol.
 */
package obvatia.webportal.model.billing;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;

/**
 * The answer of the card payment gateway for an AR transaction, and the amount paid.
 */
@Named
@ViewScoped
public class CardPaymentForm implements Serializable {

    private String eBizArTransId;
    private String tranRefNum;
    private String authAmount;
    /**
     * Stored as a double, unlike authAmount, which stays text.
     */
    private double totalPaidAmount;
    private String plantMessage;
    private String currencySymbol;

    /**
     * With a lowercase e after get and set, JavaBeans naming gives the property name
     * eBizArTransId, which EL expressions use.
     */
    public String geteBizArTransId() {
        return eBizArTransId;
    }

    public void seteBizArTransId(String eBizArTransId) {
        this.eBizArTransId = eBizArTransId;
    }

    public String getTranRefNum() {
        return tranRefNum;
    }

    public void setTranRefNum(String tranRefNum) {
        this.tranRefNum = tranRefNum;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public double getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public void setTotalPaidAmount(double totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }

    public String getPlantMessage() {
        return plantMessage;
    }

    public void setPlantMessage(String plantMessage) {
        this.plantMessage = plantMessage;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
}
