// Stand-in for the ERP domain library: a room as the web portal lists it, with its status (0 free, 1 in use) and its clients.
package obvatia.bl.pwb;

public class DepartmentRoomWeb extends DepartmentRoom {

    private int roomStatus;
    private String clientNames = "";

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public String getClientNames() {
        return clientNames;
    }

    public void setClientNames(String clientNames) {
        this.clientNames = clientNames;
    }
}
