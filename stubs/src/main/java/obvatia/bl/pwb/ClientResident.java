// Stand-in for the ERP domain library: a client living in a room of a residential customer.
package obvatia.bl.pwb;

public class ClientResident extends Client {

    private DepartmentRoom departmentRoom;

    public ClientResident() {
    }

    public ClientResident(long id) {
        super(id);
    }

    public DepartmentRoom getDepartmentRoom() {
        return departmentRoom;
    }

    public void setDepartmentRoom(DepartmentRoom departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    private boolean active = true;
    private int clientType;

    /**
     * Whether the client still lives at the customer.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The kind of client (0 resident; other kinds are not residents of a room).
     */
    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
