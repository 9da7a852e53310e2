// Stand-in for the ERP domain library: kinds of events the web portal logs.
package obvatia.bl.applicationaccess;

public enum WebEventType {
    LOGON(false),
    LOGOFF(false),
    SELECT_CUSTOMER(false),
    SELECT_FROM_MENU(true),
    WORKORDER_CREATE(false),
    WORKORDER_CANCEL(false);

    private final boolean dialogRelated;

    WebEventType(boolean dialogRelated) {
        this.dialogRelated = dialogRelated;
    }

    public boolean isDialogRelatedWebPortalEvent() {
        return dialogRelated;
    }
}
