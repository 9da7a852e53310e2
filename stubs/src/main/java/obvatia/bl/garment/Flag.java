// Stand-in for the ERP domain library: a flag that can be set on items.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class Flag extends PersistentObjectDesc {

    private String code;

    public String getCode() {
        return code;
    }

    private long flagType;
    private boolean useInWebApplication;
    private boolean autoFlag;
    private boolean autoNotSelectableFlag;

    public Flag() {
    }

    public Flag(long id) {
        super(id);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getFlagType() {
        return flagType;
    }

    public void setFlagType(long flagType) {
        this.flagType = flagType;
    }

    public boolean isUseInWebApplication() {
        return useInWebApplication;
    }

    public void setUseInWebApplication(boolean useInWebApplication) {
        this.useInWebApplication = useInWebApplication;
    }

    /**
     * Whether the laundry sets the flag itself (e.g. "assigned by customer").
     */
    public boolean isAutoFlag() {
        return autoFlag;
    }

    public void setAutoFlag(boolean autoFlag) {
        this.autoFlag = autoFlag;
    }

    public boolean isAutoNotSelectableFlag() {
        return autoNotSelectableFlag;
    }

    public void setAutoNotSelectableFlag(boolean autoNotSelectableFlag) {
        this.autoNotSelectableFlag = autoNotSelectableFlag;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Flag f && f.getID() == getID();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
}
