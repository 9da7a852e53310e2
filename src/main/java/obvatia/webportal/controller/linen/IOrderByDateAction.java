package obvatia.webportal.controller.linen;

/**
 * Marker of the order by date controller.
 */
public interface IOrderByDateAction {
}
