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

    public DTONumber() {
    }

    public DTONumber(long number1, long number2) {
        this.number1 = number1;
        this.number2 = number2;
    }
}
