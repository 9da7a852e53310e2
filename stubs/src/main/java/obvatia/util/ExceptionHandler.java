// Stand-in for the ERP domain library: central logging of exceptions the caller handles itself.
package obvatia.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ExceptionHandler {

    private static final Logger logger = LogManager.getLogger();

    private ExceptionHandler() {
    }

    public static void handle(Throwable ex) {
        logger.error("", ex);
    }

    public static void handleWithLogOnly(Throwable ex, String message) {
        logger.warn(message, ex);
    }
}
