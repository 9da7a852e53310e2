// Stand-in for the ERP domain library: a reason for rejecting linen (service exception), in the order of its sequence number.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class RejectReason extends PersistentObjectDesc {

    private String code;
    private Integer sequenceNumber;
    private boolean webServiceException;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public boolean isWebServiceException() {
        return webServiceException;
    }

    public void setWebServiceException(boolean webServiceException) {
        this.webServiceException = webServiceException;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RejectReason other && other.getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
}
