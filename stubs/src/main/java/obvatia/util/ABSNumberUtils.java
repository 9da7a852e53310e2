// Stand-in for the ERP utility library: number helpers.
package obvatia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class ABSNumberUtils {

    private ABSNumberUtils() {
    }

    /**
     * The value rounded half up to the number of decimals.
     */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).doubleValue();
    }
}
