// Stand-in for the ERP domain library: the label of a residential item for the label printer.
package obvatia.bl.applicationaccess;

import java.io.Serializable;

public class PrintQueueResidentialItem implements IPrintQueue, Serializable {

    private final StringBuilder label = new StringBuilder();

    public PrintQueueResidentialItem(String primaryID, String clientName, String productDescription) {
        label.append("^XA\n");
        label.append("^FO20,20^FD").append(clientName == null ? "" : clientName).append("^FS\n");
        label.append("^FO20,60^FD").append(productDescription == null ? "" : productDescription).append("^FS\n");
        label.append("^FO20,100^BCN,60^FD").append(primaryID).append("^FS\n");
        label.append("^XZ\n");
    }

    @Override
    public StringBuilder getStringBuilderToPrint() {
        return new StringBuilder(label);
    }
}
