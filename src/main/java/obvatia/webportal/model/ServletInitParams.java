/*
 * Reads web.xml context parameters through the current FacesContext, trimming each value and
 * falling back to a default when it is absent. Every getter reads the parameter again, so it only
 * works while a JSF request is being handled.
 */
package obvatia.webportal.model;

import jakarta.faces.context.FacesContext;

/**
 * The context parameters of web.xml that configure the portal.
 */
public class ServletInitParams {

    private static final ServletInitParams INSTANCE = new ServletInitParams();

    public static ServletInitParams getInstance() {
        return INSTANCE;
    }

    private String get(String name, String defaultValue) {
        String value = FacesContext.getCurrentInstance().getExternalContext().getInitParameter(name);
        // A value of " true " becomes "true"; an absent parameter returns the default as given.
        return value == null ? defaultValue : value.trim();
    }

    public boolean isAutoCreateCustomInformationFolders() {
        return Boolean.parseBoolean(get("autoCreateCustomInformationFolders", "false"));
    }

    public String getDocumentFilePath() {
        return get("documentFilePath", "");
    }

    public String getRowsPerPageForGrids() {
        return get("rowsPerPageForGrids", "10");
    }

    public String getBiContentHeight() {
        return get("biContentHeight", "800");
    }

    public String getStationNumber() {
        return get("stationNumber", "1");
    }
}
