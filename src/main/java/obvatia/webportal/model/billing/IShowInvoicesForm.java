package obvatia.webportal.model.billing;

/**
 * The invoice list form of the AR mode (invoices with their payment status).
 */
public interface IShowInvoicesForm {
}
