/*
 * Exception that keeps the text a user typed as a date, as its message and through a getter, so
 * callers can show the input that failed.
 */
package obvatia.webportal.util;

/**
 * An entered date could not be read.
 */
public class ABSParseDateException extends Exception {

    private final String enteredDateStr;

    public ABSParseDateException(String enteredDateStr) {
        super(enteredDateStr);
        this.enteredDateStr = enteredDateStr;
    }

    public String getEnteredDateStr() {
        return enteredDateStr;
    }
}
