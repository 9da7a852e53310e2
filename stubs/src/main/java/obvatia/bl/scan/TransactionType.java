// Stand-in for the ERP domain library: a type of scan transaction, with a factory description and descriptions per language.
package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

public class TransactionType extends PersistentObjectDesc {

    private String factoryDescription;

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }

    public TransactionType() {
    }

    public TransactionType(long id) {
        super(id);
    }
}
