// Stand-in for the ERP domain library: a number with a name.
package obvatia.dto;

import java.io.Serializable;

public class DTONumber implements Serializable {

    private long number;
    private String name;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
