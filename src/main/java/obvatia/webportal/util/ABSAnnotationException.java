package obvatia.webportal.util;

/**
 * A class lacks an annotation that the portal needs.
 */
public class ABSAnnotationException extends Exception {

    public ABSAnnotationException(String message) {
        super(message);
    }
}
