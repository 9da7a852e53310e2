// Stand-in for the ERP domain library: the label text of a residential item for the label printer.
package obvatia.bl.applicationaccess;

public class PrintQueueResidentialItem implements IPrintQueue {

    private String primaryID;
    private String text;

    public PrintQueueResidentialItem() {
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public StringBuilder getStringBuilderToPrint() {
        return text == null ? null : new StringBuilder(text);
    }

}
