// Stand-in for the ERP domain library: kinds of events the web portal logs.
package obvatia.bl.applicationaccess;

public enum WebEventType {
    LOGON(false),
    LOGOFF(false),
    SELECT_CUSTOMER(false),
    SELECT_FROM_MENU(true),
    CONFIRM_STOCK_COUNT(true),
    REVOKE_CONFIRMATION(true),
    PLANNED_DATA_ENTRY(true),
    ADD_ORDER(true),
    EDIT_ORDER(true),
    SAVE_DATA(true),
    SUBMIT_REPORT(true),
    CLOSE_CONTACT(false),
    EDIT_CONTACT(false),
    ADD_ATTACHMENT(false),
    DELETE_ATTACHMENT(false),
    ADD_FOLLOWUP_NOTE_TO_CONTACT(false),
    EDIT_FOLLOWUP_NOTE_TO_CONTACT(false),
    WORKORDER_CREATE(false),
    WORKORDER_CANCEL(false),
    CHECKPOINT_SCAN(true),
    MOVE_ITEM_TO_CLIENT(true),
    TAKE_OUT_OF_CIRCULATION(true),
    CLIENT_RESIDENT_ADD(true),
    CLIENT_RESIDENT_EDIT(true),
    CLIENT_RESIDENT_QUIT(true),
    CONTACT_PERSON_ADD(true),
    CONTACT_PERSON_EDIT(true),
    CONTACT_PERSON_REMOVE(true),
    PRINT_LABELS(true);

    private final boolean dialogRelated;

    WebEventType(boolean dialogRelated) {
        this.dialogRelated = dialogRelated;
    }

    public boolean isDialogRelatedWebPortalEvent() {
        return dialogRelated;
    }
}
