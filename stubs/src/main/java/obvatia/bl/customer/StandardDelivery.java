// Stand-in for the ERP domain library: the standard delivery of a distribution point (kind 1 delivery standard, 2 norm stock, 3 planned data) with its lines.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

public class StandardDelivery extends PersistentObject {

    private DistributionPoint distributionPoint;
    private int kind;
    private ArrayList<StandardDeliveryLine> allStandardDeliveryHistories = new ArrayList<>();

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public List<StandardDeliveryLine> getAllStandardDeliveryHistories() {
        return allStandardDeliveryHistories;
    }

    public void setAllStandardDeliveryHistories(List<StandardDeliveryLine> lines) {
        this.allStandardDeliveryHistories = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
    }
}
