// Stand-in for the ERP domain library: the residential (personal laundry) settings of a customer.
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class CustomerResidentialSettings extends PersistentObject {

    private int webPortalLabels;
    private LabelPrinter labelPrinter;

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
}
