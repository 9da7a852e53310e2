package obvatia.webportal.model.linen;

/**
 * Marker of the forms that list the standard deliveries of the customer's distribution points.
 */
public interface ISelectDistributionPointForm {
}
