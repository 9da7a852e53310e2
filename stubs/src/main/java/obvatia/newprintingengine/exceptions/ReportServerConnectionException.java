// Stand-in for the report server: the report server cannot process the request.
package obvatia.newprintingengine.exceptions;

public class ReportServerConnectionException extends Exception {

    public ReportServerConnectionException(String message) {
        super(message);
    }
}
