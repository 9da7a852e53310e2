// Stand-in for the ERP domain library: the link of a web user to one of his customers (with the departments he is restricted to; none = all).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

public class WEBUserCustomer extends PersistentObject {

    private WEBUser webUser;
    private Customer customer;
    private int workOrderApprover;
    private ArrayList<Department> departments = new ArrayList<>();

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getWorkOrderApprover() {
        return workOrderApprover;
    }

    public void setWorkOrderApprover(int workOrderApprover) {
        this.workOrderApprover = workOrderApprover;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments == null ? new ArrayList<>() : new ArrayList<>(departments);
    }
}
