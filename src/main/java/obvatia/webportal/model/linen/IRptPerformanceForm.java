package obvatia.webportal.model.linen;

/**
 * Marker of the performance report form.
 */
public interface IRptPerformanceForm {
}
