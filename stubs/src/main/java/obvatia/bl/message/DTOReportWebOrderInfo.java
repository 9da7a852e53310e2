// Stand-in for the ERP domain library: what the web order report attached to a message shows (date, level, descriptions only).
package obvatia.bl.message;

import java.io.Serializable;

public class DTOReportWebOrderInfo implements Serializable {

    private final long date;
    private final int showLevel;
    private final boolean productDescriptionOnly;

    public DTOReportWebOrderInfo(long date, int showLevel, boolean productDescriptionOnly) {
        this.date = date;
        this.showLevel = showLevel;
        this.productDescriptionOnly = productDescriptionOnly;
    }

    public long getDate() {
        return date;
    }

    public int getShowLevel() {
        return showLevel;
    }

    public boolean isProductDescriptionOnly() {
        return productDescriptionOnly;
    }
}
