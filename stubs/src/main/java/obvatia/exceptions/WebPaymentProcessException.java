// Stand-in for the ERP application server: a card payment could not be processed.
package obvatia.exceptions;

public class WebPaymentProcessException extends ServerArchipelException {
}
