/*
 * Session attribute names for module flags, kept in one place so LicensedModuleEnum and any code
 * reading a flag by key use the same string.
 */
package obvatia.webportal.util;

/**
 * Names of the session attributes that hold the licensed module flags.
 */
public final class Constants {

    public static final String KEY_CONTACTMANAGER_MODULE = "contactManagerModule";
    public static final String KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT = "webLinenAssistantWeekReport";
    public static final String KEY_WEBSCANRESIDENTIAL = "webScanResidential";
    public static final String KEY_CREDITCARDINTERFACE_MODULE = "creditCardInterfaceModule";
    public static final String KEY_INVOICEPERACTIVITY_MODULE = "invoicePerActivityModule";

    private Constants() {
    }
}
