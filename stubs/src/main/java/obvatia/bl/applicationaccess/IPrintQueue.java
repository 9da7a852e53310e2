// Stand-in for the ERP domain library: something to be sent to a printer as text.
package obvatia.bl.applicationaccess;

public interface IPrintQueue {

    StringBuilder getStringBuilderToPrint();
}
