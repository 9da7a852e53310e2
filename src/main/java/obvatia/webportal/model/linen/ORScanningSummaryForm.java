/*
 * Builds order lines from scanned packs. The caller sets the current line and then calls
 * addWebOrderLine, which either lists that line with quantity 1 or adds 1 to the listed line of
 * the same product, size, finishing method and distribution point. removeWebOrderLine takes 1 off
 * the matching line and drops the line when it holds 1 or less. Quantities are kept as text in
 * each line and parsed on every change. resetFields clears the current line and the code between
 * scans.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrderLine;
import obvatia.webportal.model.AbstractBean;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * The order the scanned OR packs make: one line per product, size, finishing method and distribution point with the number of packs.
 */
@Named
@ViewScoped
public class ORScanningSummaryForm extends AbstractBean {

    private String scannedID;
    private WebOrderLine currentWebOrderLine;
    private List<WebOrderLine> webOrderLines = new ArrayList<>();

    public String getScannedID() {
        return scannedID;
    }

    public void setScannedID(String scannedID) {
        this.scannedID = scannedID;
    }

    public void setCurrentWebOrderLine(WebOrderLine currentWebOrderLine) {
        this.currentWebOrderLine = currentWebOrderLine;
    }

    public List<WebOrderLine> getWebOrderLines() {
        return webOrderLines;
    }

    public void setWebOrderLines(List<WebOrderLine> webOrderLines) {
        this.webOrderLines = webOrderLines;
    }

    public void addWebOrderLine() {
        if (webOrderLines == null) {
            webOrderLines = new ArrayList<>();
        }
        // Without a current line nothing is added, but the list has already been created.
        if (currentWebOrderLine == null) {
            return;
        }
        // Lines match by the four IDs, not by object, so a new line object for the same kind
        // raises the listed one.
        WebOrderLine line = findLine(currentWebOrderLine);
        if (line == null) {
            // The first line of a kind is the current object itself, set to quantity 1.
            currentWebOrderLine.setIntegerQuantity("1");
            webOrderLines.add(currentWebOrderLine);
        } else {
            // For example, a listed line at "3" becomes "4".
            line.setIntegerQuantity(String.valueOf(quantity(line) + 1));
        }
    }

    public void removeWebOrderLine() {
        if (webOrderLines == null || currentWebOrderLine == null) {
            return;
        }
        WebOrderLine line = findLine(currentWebOrderLine);
        if (line != null) {
            // At 1 or less the line is removed rather than set to 0. For example, "2" becomes "1",
            // and the next removal drops the line.
            if (quantity(line) <= 1) {
                webOrderLines.remove(line);
            } else {
                line.setIntegerQuantity(String.valueOf(quantity(line) - 1));
            }
        }
    }

    public void resetFields() {
        currentWebOrderLine = null;
        scannedID = "";
    }

    private WebOrderLine findLine(WebOrderLine wol) {
        for (WebOrderLine line : webOrderLines) {
            // Product, size definition, finishing method and distribution point must be non-null
            // on both lines, because their IDs are read directly.
            if (line.getProduct().getID() == wol.getProduct().getID() && line.getSizeDefinition().getID() == wol.getSizeDefinition().getID()
                    && line.getFinishingMethod().getID() == wol.getFinishingMethod().getID()
                    && line.getDistributionPoint().getID() == wol.getDistributionPoint().getID()) {
                return line;
            }
        }
        return null;
    }

    private static int quantity(WebOrderLine line) {
        // A missing quantity counts as 0. Text that is not a number makes parseInt throw
        // NumberFormatException.
        return line.getIntegerQuantity() == null ? 0 : Integer.parseInt(line.getIntegerQuantity());
    }
}
