// Stand-in for the ERP domain library: a residential item with its product, as the web portal creates and assigns it.
package obvatia.bl.pwb;

import obvatia.bl.plant.BusinessUnit;

public class UniqueResidentialItemProduct extends UniqueResidentialItem {

    public UniqueResidentialItemProduct() {
    }

    public void setBusinessunit(BusinessUnit businessUnit) {
        setBusinessUnit(businessUnit);
    }
}
