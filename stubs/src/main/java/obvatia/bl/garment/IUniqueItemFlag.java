// Stand-in for the ERP domain library: a flag set on a unique item.
package obvatia.bl.garment;

public interface IUniqueItemFlag {

    boolean isAutoFlag();

    boolean isAutoNotSelectableFlag();
}
