/*
 * Abstract base for forms that list the standard deliveries of the current customer for the
 * current web user. Each subclass picks the kind of delivery through getFormType, and
 * postConstruct loads the matching list once. If the load fails the error is logged and the list
 * is left unset. Export file name and title are the same for every subclass, and the schedules
 * flag starts as false.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;

import java.util.List;

public abstract class SelectDistributionPointForm extends GenericForm<StandardDelivery> implements ISelectDistributionPointForm {
   private List<StandardDelivery> standardDeliveries;
   private boolean showStandardDeliverySchedules;

    @PostConstruct
    public void postConstruct() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();
        this.showStandardDeliverySchedules = false;

        try {
            // the form type selects which kind of standard deliveries is loaded (1, 2 or 3)
            List standardDeliveries;
            // Form type 0 requests kind 1 and type 1 requests kind 2; any other value, negatives
            // included, falls to kind 3.
            switch(this.getFormType()) {
                case 0:
                    standardDeliveries = ProxyAppServer.getInstance().getContractMgr((String)null).getAllStandardDeliverysPerCustomer(customer.getID(), true, true, webUser.getID(), 1);
                    break;
                case 1:
                    standardDeliveries = ProxyAppServer.getInstance().getContractMgr((String)null).getAllStandardDeliverysPerCustomer(customer.getID(), true, true, webUser.getID(), 2);
                    break;
                default:
                    standardDeliveries = ProxyAppServer.getInstance().getContractMgr((String)null).getAllStandardDeliverysPerCustomer(customer.getID(), true, true, webUser.getID(), 3);
            }

            // Assigned from a raw List, so element types are not checked here.
            this.setStandardDeliveries(standardDeliveries);
        } catch (Exception e) {
            logger.error("", e);
        }

    }

    public boolean isShowStandardDeliverySchedules() {
        return this.showStandardDeliverySchedules;
    }

    public void setShowStandardDeliverySchedules(boolean showStandardDeliverySchedules) {
        this.showStandardDeliverySchedules = showStandardDeliverySchedules;
    }

    public void setStandardDeliveries(List<StandardDelivery> standardDeliveries) {
        this.standardDeliveries = standardDeliveries;
    }

    public List<StandardDelivery> getStandardDeliveries() {
        return this.standardDeliveries;
    }

    public abstract int getFormType();

    /**
     * Left empty because the rows come from the list loaded in postConstruct.
     */
    @Override
    public void initSearchModel() {

    }

    @Override
    public String getExportFilename() {
        // Fixed for every subclass, whatever its form type.
        return "DepartmentConsumptionPoint";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("column.allocatedeliveries.selectDistribPointTitle");
    }

}
