// Stand-in for the ERP application server: the checked exception of every server call; getOriginalMessage() is the server's own message (never null).
package obvatia.exceptions;

public class ServerArchipelException extends Exception {

    private final String originalMessage;

    public ServerArchipelException() {
        this("", "");
    }

    public ServerArchipelException(String message, String originalMessage) {
        super(message);
        this.originalMessage = originalMessage == null ? "" : originalMessage;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }
}
