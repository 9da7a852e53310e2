// Stand-in for the ERP domain library: a scan the server refuses, with the message for the user (box number -999 asks for a correction).
package obvatia.bl.scan;

import obvatia.exceptions.ServerArchipelException;

public class ScanException extends ServerArchipelException {

    private final int boxNumber;

    public ScanException(String message, int boxNumber) {
        super(message, message);
        this.boxNumber = boxNumber;
    }

    public int getBoxNumber() {
        return boxNumber;
    }
}
