// Stand-in for the ERP domain library: the part of a credit transaction (payment) applied to a debit transaction (invoice).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class CashApplication extends PersistentObject {

    private ARTransaction debitARTransaction;
    private ARTransaction creditARTransaction;
    private double appliedAmount;

    public ARTransaction getDebitARTransaction() {
        return debitARTransaction;
    }

    public void setDebitARTransaction(ARTransaction debitARTransaction) {
        this.debitARTransaction = debitARTransaction;
    }

    public ARTransaction getCreditARTransaction() {
        return creditARTransaction;
    }

    public void setCreditARTransaction(ARTransaction creditARTransaction) {
        this.creditARTransaction = creditARTransaction;
    }

    public double getAppliedAmount() {
        return appliedAmount;
    }

    public void setAppliedAmount(double appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

}
