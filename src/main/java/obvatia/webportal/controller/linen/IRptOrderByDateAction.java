package obvatia.webportal.controller.linen;

/**
 * Marker of the web orders by delivery date report controller.
 */
public interface IRptOrderByDateAction {
}
