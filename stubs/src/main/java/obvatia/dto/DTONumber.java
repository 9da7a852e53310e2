// Stand-in for the ERP domain library: a pair of numbers (e.g. a product and size ID).
package obvatia.dto;

import java.io.Serializable;

public class DTONumber implements Serializable {

    private long number1;
    private long number2;

    public long getNumber1() {
        return number1;
    }

    public void setNumber1(long number1) {
        this.number1 = number1;
    }

    public long getNumber2() {
        return number2;
    }

    public void setNumber2(long number2) {
        this.number2 = number2;
    }

    public DTONumber(long number1, long number2) {
        this.number1 = number1;
        this.number2 = number2;
    }
}
