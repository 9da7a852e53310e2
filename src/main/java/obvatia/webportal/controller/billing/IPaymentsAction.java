package obvatia.webportal.controller.billing;

/**
 * The controller of the payments list.
 */
public interface IPaymentsAction {
}
