/*
 * A view-scoped JSF bean that shows one resident client whose id arrives as a flash attribute.
 * postConstruct fetches the client through the application-server proxy, copies its flag,
 * department, gender and room ids into local fields, and fills the room list for that department.
 * The date accessors convert between java.sql.Date on the client and LocalDate on the page, and
 * treat the ABS maximum date as "no date". Most setters write straight into the loaded client, so
 * they only work once postConstruct has found one.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Gender;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The view client Bean.
 */
@Named
@ViewScoped
public class ViewClientForm extends GenericForm<ClientResident> {

    /**
     * The loaded client. It stays null when the flash id is null or negative, or when loading
     * fails, and postConstruct then stops before any derived field is set.
     */
    private ClientResident client;

    /**
     * Holds -1 when the client has no flag.
     */
    private long flagID;

    private long selectedDepartmentId;

    private long selectedGenderId;

    private List<SelectItem> departmentRoomList = new ArrayList<>();

    private long selectedRoomId;

    /**
     * Transient, so this value is not kept when the bean is serialized.
     */
    private transient LocalDate clientInactiveDate;

    @PostConstruct
    public void postConstruct() {
        // get client id from the flash object
        Long clientID = (Long) Utils.getToSetFlashAttribute("client");
        try {
            // Ids of 0 and above are loaded; a null or negative id such as -1 skips the lookup.
            if (clientID != null && clientID > -1L) {
                // get the client
                setClient((ClientResident) ProxyAppServer.getInstance().getPWBMgr(null).getClientForWeb(clientID));
                // This must come after setClient, because getDateInactive reads the client field;
                // a stored maximum date comes back as null here.
                clientInactiveDate = getDateInactive();
            }
        } catch (ServerArchipelException e) {
            // The error is shown on the page, and the method carries on to the null check below
            // instead of rethrowing.
            WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
        }

        if (client == null) {
            return;
        }
        setFlagID(client.getFlag() != null ? client.getFlag().getID() : -1L);
        setSelectedDepartmentId(client.getDepartmentRoom().getDepartment().getID());
        setSelectedGenderId(client.getGender().getID());
        // This needs selectedDepartmentId to be set first, because the room query reads that
        // field; the room id is then selected against the freshly loaded list.
        loadDepartmentRoomList();
        setSelectedRoomId(client.getDepartmentRoom().getID());
        // An open-ended inactive date (the maximum date, mapped to null above) or a missing one
        // defaults the field to today.
        if (clientInactiveDate == null) {
            clientInactiveDate = LocalDate.now();
        }
    }

    /**
     * Loads the room list of the selected department.
     */
    public void loadDepartmentRoomList() {
        // The rooms are built into a new list that is assigned only at the end, so a failed query
        // leaves the previous list in place. Each item's value is the room id and its label is the
        // room number.
        try {
            List<DepartmentRoom> departmentRooms = ProxyAppServer.getInstance().getCustomerMgr(null)
                    .getDepartmentRoomsByDepartment(selectedDepartmentId);
            final List<SelectItem> rooms = new ArrayList<>();
            for (final DepartmentRoom room : departmentRooms) {
                rooms.add(new SelectItem(room.getID(), room.getRoomNumber()));
            }
            departmentRoomList = rooms;
        } catch (final Exception ex) {
            WEBUtilities.handleException("LoadDepartmentRoomList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public void initSearchModel() {
        // do nothing
    }

    @Override
    public String getExportFilename() {
        return null;
    }

    @Override
    public String getExportTitle() {
        return null;
    }

    public ClientResident getClient() {
        return client;
    }

    public void setClient(ClientResident client) {
        this.client = client;
    }

    public void setBirthDate(LocalDate birthday) {
        // A null birthday clears the stored birth date.
        client.setBirthDate(birthday == null ? null : Date.valueOf(birthday));
    }

    public LocalDate getBirthDate() {
        if (client != null && client.getBirthDate() != null) {
            // A stored ABS maximum date means "unset" and is shown as empty, the same as a missing
            // date.
            boolean isMaxDate = ABSDateUtils.getABSMaxLocalDate().isEqual(client.getBirthDate().toLocalDate());
            if (isMaxDate) {
                return null;
            }
            return client.getBirthDate().toLocalDate();
        }
        return null;
    }

    public LocalDate getDateInactive() {
        Date clientDtInactive = client != null ? client.getDateInactive() : null;
        // A date equal to the ABS maximum date means the client has no end date, so the page sees
        // null.
        if (clientDtInactive != null && ABSDateUtils.compareSQLDates(clientDtInactive, ABSDateUtils.getABSMaxDate()) == 0) {
            return null;
        }
        return clientDtInactive != null ? clientDtInactive.toLocalDate() : null;
    }

    public LocalDate getDateActive() {
        // This assumes both the client and its active date are non-null.
        return client.getDateActive().toLocalDate();
    }

    public void setDateActive(LocalDate dateActive) {
        client.setDateActive(Date.valueOf(dateActive));
    }

    /**
     * If the date is null => set ABSMaxDate . Else set the input date
     */
    public void setDateInactive(LocalDate inactiveDate) {
        // Storing the maximum date for an empty input lets getDateInactive map it back to null, so
        // an empty field survives the round trip.
        client.setDateInactive(inactiveDate == null ? ABSDateUtils.getABSMaxDate() : Date.valueOf(inactiveDate));
    }

    public String getSendInvoiceToLabel() {
        if (client != null && client.getBillingInfo() != null) {
            // Codes 0, 1 and 2 map to the three translated labels; any other code falls through
            // and returns an empty string.
            switch (client.getBillingInfo().getSendInvoiceTo()) {
                case 0:
                    return Utils.translate("option.clientForm.sendInvTo1");
                case 1:
                    return Utils.translate("option.clientForm.sendInvTo2");
                case 2:
                    return Utils.translate("option.clientForm.sendInvTo3");
            }
        }
        return "";
    }

    public long getFlagID() {
        return flagID;
    }

    public void setFlagID(long flagID) {
        this.flagID = flagID;
    }

    public void setSendInvoiceTo(int sendInvoiceTo) {
        // The int is narrowed to a byte, so values outside -128..127 wrap.
        client.getBillingInfo().setSendInvoiceTo((byte) sendInvoiceTo);
    }

    public int getSendInvoiceTo() {
        return client.getBillingInfo().getSendInvoiceTo();
    }

    public long getSelectedDepartmentId() {
        return selectedDepartmentId;
    }

    public void setSelectedDepartmentId(long detId) {
        this.selectedDepartmentId = detId;
    }

    public long getSelectedGenderId() {
        return selectedGenderId;
    }

    public void setSelectedGenderId(long selectedGenderId) {
        this.selectedGenderId = selectedGenderId;
    }

    public LocalDate getClientInactiveDate() {
        return clientInactiveDate;
    }

    public void setClientInactiveDate(LocalDate clientInactiveDate) {
        this.clientInactiveDate = clientInactiveDate;
    }

    public List<SelectItem> getDepartmentRoomList() {
        return departmentRoomList;
    }

    /**
     * @param departmentRoomList
     *            the room list
     */
    public void setDepartmentRoomList(List<SelectItem> departmentRoomList) {
        this.departmentRoomList = departmentRoomList;
    }

    public long getSelectedRoomId() {
        return selectedRoomId;
    }

    public void setSelectedRoomId(long selectedRoomId) {
        this.selectedRoomId = selectedRoomId;
    }

    public String getGenderDescription() {
        Gender gender = client.getGender();
        // The label falls back in this order: the web user's language, then the plant language,
        // then the gender code, then "". A description that is null or empty counts as absent.
        if (gender.getDescription(Utils.getCurrentWebUserLanguage()) != null
                && gender.getDescription(Utils.getCurrentWebUserLanguage()).getDescription() != null
                && !gender.getDescription(Utils.getCurrentWebUserLanguage()).getDescription().isEmpty()) {
            return gender.getDescription(Utils.getCurrentWebUserLanguage()).getDescription();
        } else if (gender.getDescription(Utils.getWebUserPlantLanguage()) != null
                && gender.getDescription(Utils.getWebUserPlantLanguage()).getDescription() != null
                && !gender.getDescription(Utils.getWebUserPlantLanguage()).getDescription().isEmpty()) {
            return gender.getDescription(Utils.getWebUserPlantLanguage()).getDescription();
        } else if (gender.getCode() != null) {
            return gender.getCode();
        } else {
            return "";
        }
    }

}
