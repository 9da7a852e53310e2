package obvatia.webportal.model.garment;

/**
 * Marks the form of a garment report.
 */
public interface IRptGarmentOrdersForm {
}
