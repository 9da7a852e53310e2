// Stand-in for the ERP application server: the document asked for is not an invoice of the customer.
package obvatia.exceptions;

public class WebNoInvoiceFoundException extends ServerArchipelException {
}
