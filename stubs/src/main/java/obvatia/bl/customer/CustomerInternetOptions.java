// Stand-in for the ERP domain library: the web portal options of a customer.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerInternetOptions extends PersistentObject {

    private boolean garmentsWebPortal;
    private boolean stockCountWebPortal;
    private boolean countOrderFunction;
    private boolean orderByDateWebPortal;
    private boolean maintainStdDeliv;
    private boolean maintainStockLevels;
    private boolean residentialWebPortal;
    private boolean contactsWebPortal;
    private boolean automaticContactUpdates;
    private boolean garmentsUseFunctions;

    public boolean isGarmentsWebPortal() {
        return garmentsWebPortal;
    }

    public void setGarmentsWebPortal(boolean garmentsWebPortal) {
        this.garmentsWebPortal = garmentsWebPortal;
    }

    public boolean isStockCountWebPortal() {
        return stockCountWebPortal;
    }

    public void setStockCountWebPortal(boolean stockCountWebPortal) {
        this.stockCountWebPortal = stockCountWebPortal;
    }

    public boolean isCountOrderFunction() {
        return countOrderFunction;
    }

    public void setCountOrderFunction(boolean countOrderFunction) {
        this.countOrderFunction = countOrderFunction;
    }

    public boolean isOrderByDateWebPortal() {
        return orderByDateWebPortal;
    }

    public void setOrderByDateWebPortal(boolean orderByDateWebPortal) {
        this.orderByDateWebPortal = orderByDateWebPortal;
    }

    public boolean isMaintainStdDeliv() {
        return maintainStdDeliv;
    }

    public void setMaintainStdDeliv(boolean maintainStdDeliv) {
        this.maintainStdDeliv = maintainStdDeliv;
    }

    public boolean isMaintainStockLevels() {
        return maintainStockLevels;
    }

    public void setMaintainStockLevels(boolean maintainStockLevels) {
        this.maintainStockLevels = maintainStockLevels;
    }

    public boolean isResidentialWebPortal() {
        return residentialWebPortal;
    }

    public void setResidentialWebPortal(boolean residentialWebPortal) {
        this.residentialWebPortal = residentialWebPortal;
    }

    public boolean isContactsWebPortal() {
        return contactsWebPortal;
    }

    public void setContactsWebPortal(boolean contactsWebPortal) {
        this.contactsWebPortal = contactsWebPortal;
    }

    public boolean isAutomaticContactUpdates() {
        return automaticContactUpdates;
    }

    public void setAutomaticContactUpdates(boolean automaticContactUpdates) {
        this.automaticContactUpdates = automaticContactUpdates;
    }

    public boolean isGarmentsUseFunctions() {
        return garmentsUseFunctions;
    }

    public void setGarmentsUseFunctions(boolean garmentsUseFunctions) {
        this.garmentsUseFunctions = garmentsUseFunctions;
    }
}
