// Stand-in for the ERP domain library: a budget unit (bed, resident, ...) with descriptions per language, and the customers it is used by.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

public class BudgetUnit extends PersistentObjectDesc {

    private String code;
    private ArrayList<Long> customerIDs = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Long> getCustomerIDs() {
        return customerIDs;
    }

    public void setCustomerIDs(ArrayList<Long> customerIDs) {
        this.customerIDs = customerIDs;
    }
}
