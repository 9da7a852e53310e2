// Stand-in for the ERP domain library: the type of an accounts receivable transaction, with descriptions per language.
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

public class ARTransactionType extends PersistentObjectDesc {

    private int typeNumber;
    private String factoryDescription;

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }

}
