// Stand-in for the ERP application server: the record asked for does not exist.
package obvatia.exceptions;

public class NoDataFoundException extends ServerArchipelException {

    public NoDataFoundException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
