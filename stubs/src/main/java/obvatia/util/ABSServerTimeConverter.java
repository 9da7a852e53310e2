// Stand-in for the ERP domain library: the time zone of the application server.
package obvatia.util;

import java.util.TimeZone;

public final class ABSServerTimeConverter {

    private ABSServerTimeConverter() {
    }

    /**
     * The ID of the server's time zone, e.g. "Europe/Amsterdam" (usable with ZoneId.of(id, ZoneId.SHORT_IDS)).
     */
    public static String getServerTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
