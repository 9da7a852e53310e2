// Stand-in for the ERP domain library: a flag that can be set on items.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;

public class Flag extends PersistentObjectDesc {

    private String code;
    private long flagType = 1;
    private boolean useInWebApplication = true;
    private boolean autoFlag;
    private boolean autoNotSelectableFlag;

    public String getCode() {
        return code;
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

    /**
     * Flags are the same when their IDs are, whatever item they are set on.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Flag f && getID() != 0 && f.getID() == getID());
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getID());
    }
    private String description;

    public Flag() {
    }

    public Flag(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the description in the language (and as the plain description).
     */
    public void setAllDescriptions(Language language, String description) {
        addDescription(new DescriptionObject('N', language, description));
        setStrDescription(description);
    }
}
