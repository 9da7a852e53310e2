// Stand-in for the ERP domain library: something to be printed on a label printer.
package obvatia.bl.applicationaccess;

public interface IPrintQueue {

    StringBuilder getStringBuilderToPrint();
}
