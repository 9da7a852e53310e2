// Stand-in for the ERP application server: a query found no (more) rows; for log-ins the original message tells why.
package obvatia.exceptions;

public class ExhaustedResultSetException extends ServerArchipelException {

    public ExhaustedResultSetException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
