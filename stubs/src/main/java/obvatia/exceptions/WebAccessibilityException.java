// Stand-in for the ERP application server: a web page was asked for that the web user may not open.
package obvatia.exceptions;

public class WebAccessibilityException extends ServerArchipelException {

    public WebAccessibilityException() {
        super("Page not accessible", "");
    }
}
