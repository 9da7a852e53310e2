package obvatia.webportal.model.linen;

/**
 * Marker of the blank order form report form.
 */
public interface IReportBlankOrderForm {
}
