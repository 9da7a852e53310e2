package obvatia.webportal.model.costinfo;

/**
 * Marks the form of a cost information report.
 */
public interface IRptProportionsDeliveredQtyForm {
}
