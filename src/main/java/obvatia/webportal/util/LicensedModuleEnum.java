/*
 * Maps each licensed module to the session attribute in which LicensedModuleManagement stores
 * whether the module is licensed. Each constant's name is also looked up by name in ABSModules, so
 * the two sets of names must agree.
 */
package obvatia.webportal.util;

/**
 * The licensed modules the portal checks, with the session attribute that holds each answer.
 */
public enum LicensedModuleEnum {
    BUDGETCONTROL("budgetcontrol"),
    BUDGETCONTROLREALLOCATE("budgetcontrolrealloc"),
    WEBWEARERPRICESREPORT("webWearerPricesReport"),
    /**
     * These five constants take their attribute names from Constants, so code that reads those
     * flags by key uses the same string.
     */
    WEBLINENASSISTANTWEEKREPORT(Constants.KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT),
    WEARERGARMENTSBUDGET("wearerGarmentsBudget"),
    POINTOFSALE("pointOfSale"),
    CREDITCARDINTERFACE(Constants.KEY_CREDITCARDINTERFACE_MODULE),
    INVOICEPERACTIVITY(Constants.KEY_INVOICEPERACTIVITY_MODULE),
    CONTACTMANAGER(Constants.KEY_CONTACTMANAGER_MODULE),
    WEBSCANRESIDENTIAL(Constants.KEY_WEBSCANRESIDENTIAL),
    RESIDENTDELNOTE("residentialDeliveryNote"),
    WEBORDERSUPERVISORAPPROVAL("webOrderSupervisorApproval"),
    ONETIMECHARGE("oneTimeCharge");

    private final String sessionAttribute;

    LicensedModuleEnum(String sessionAttribute) {
        this.sessionAttribute = sessionAttribute;
    }

    public String getSessionAttribute() {
        return sessionAttribute;
    }
}
