package obvatia.webportal.model.garment;

import jakarta.enterprise.context.Dependent;
import jakarta.faces.model.SelectItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flags of a unique item and the flags that can still be set on it.
 */
@Dependent
public class FlagsForm<T> implements Serializable {

    private long parentId;
    private String parentPrimaryIdCode;
    private T selectedObject;
    private List<T> flags = new ArrayList<>();
    private Map<Long, String> flagCodes = new HashMap<>();
    private List<SelectItem> availableFlags = new ArrayList<>();
    private List<SelectItem> allflags = new ArrayList<>();
    private boolean addMode;
    private String selectedFlagId;

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentPrimaryIdCode() {
        return parentPrimaryIdCode;
    }

    public void setParentPrimaryIdCode(String parentPrimaryIdCode) {
        this.parentPrimaryIdCode = parentPrimaryIdCode;
    }

    public T getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(T selectedObject) {
        this.selectedObject = selectedObject;
    }

    public List<T> getFlags() {
        return flags;
    }

    public void setFlags(List<T> flags) {
        this.flags = flags;
    }

    public Map<Long, String> getFlagCodes() {
        return flagCodes;
    }

    public void setFlagCodes(Map<Long, String> flagCodes) {
        this.flagCodes = flagCodes;
    }

    public List<SelectItem> getAvailableFlags() {
        return availableFlags;
    }

    public void setAvailableFlags(List<SelectItem> availableFlags) {
        this.availableFlags = availableFlags;
    }

    public List<SelectItem> getAllflags() {
        return allflags;
    }

    public void setAllflags(List<SelectItem> allflags) {
        this.allflags = allflags;
    }

    public boolean isAddMode() {
        return addMode;
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    public String getSelectedFlagId() {
        return selectedFlagId;
    }

    public void setSelectedFlagId(String selectedFlagId) {
        this.selectedFlagId = selectedFlagId;
    }
}
