// Stand-in for the ERP application server: the application access manager (licence, menu restrictions, saved table layouts and search criteria).
package obvatia.proxy;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.WebMenuDialogInvoiceFrequency;
import obvatia.bl.applicationaccess.WebUserGridSettings;
import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationAccessMgr extends AbstractMgr {

    private static final String LICENSE_VERSION = "1";
    private static final Pattern QUOTED = Pattern.compile("'(?:[^']|'')*'");

    ApplicationAccessMgr(Store store) {
        super(store);
    }

    /**
     * The licence is held in the database (not in a file), so the portal checks its version.
     */
    public boolean isFileLicenseMechanism() throws ServerArchipelException {
        return false;
    }

    public String getLatestLicenseVersion() throws ServerArchipelException {
        return LICENSE_VERSION;
    }

    /**
     * The invoice frequencies the menu dialog is restricted to (empty: no restriction).
     */
    public List<Long> getInvoiceFrequencyIDsForWebMenuDialogID(long webMenuDialogId) throws ServerArchipelException {
        List<Long> ids = new ArrayList<>();
        for (WebMenuDialogInvoiceFrequency r : store.all(WebMenuDialogInvoiceFrequency.class)) {
            if (r.getWebMenuDialog() != null && r.getWebMenuDialog().getID() == webMenuDialogId && r.getInvoiceFrequency() != null) {
                ids.add(r.getInvoiceFrequency().getID());
            }
        }
        return ids;
    }

    public WebUserGridSettings getSavedWebUserGridSettings(long webUserId, String grid) throws ServerArchipelException {
        return Store.copy(findGridSettings(webUserId, grid));
    }

    public synchronized void saveWebUserGridSettings(long webUserId, String grid, String xml) throws ServerArchipelException {
        WebUserGridSettings stored = findGridSettings(webUserId, grid);
        WebUserGridSettings settings = stored == null ? new WebUserGridSettings() : Store.copy(stored);
        settings.setWebUserID(webUserId);
        settings.setGrid(grid);
        settings.setValue(xml);
        store.save(settings);
    }

    private WebUserGridSettings findGridSettings(long webUserId, String grid) {
        return store.all(WebUserGridSettings.class).stream()
                .filter(s -> s.getWebUserID() == webUserId && Objects.equals(s.getGrid(), grid))
                .findFirst().orElse(null);
    }

    /**
     * Stores each criterion, replacing the one of the same web user, page and property.
     */
    public synchronized void saveWebUserSearchSettings(List<WebUserSearchSettings> settings) throws ServerArchipelException {
        if (settings == null) {
            return;
        }
        for (WebUserSearchSettings s : settings) {
            if (s == null || s.getWebUser() == null) {
                continue;
            }
            WebUserSearchSettings copy = Store.copy(s);
            copy.setID(0);
            for (WebUserSearchSettings stored : store.all(WebUserSearchSettings.class)) {
                if (sameSetting(stored, s)) {
                    copy.setID(stored.getID());
                }
            }
            store.save(copy);
        }
    }

    private static boolean sameSetting(WebUserSearchSettings a, WebUserSearchSettings b) {
        return a.getWebUser().getID() == b.getWebUser().getID() && Objects.equals(a.getPage(), b.getPage())
                && Objects.equals(a.getProperty(), b.getProperty());
    }

    public ArrayList<WebUserSearchSettings> getSearchSettingsForPage(long webUserId, String page) throws ServerArchipelException {
        ArrayList<WebUserSearchSettings> result = new ArrayList<>();
        for (WebUserSearchSettings s : store.all(WebUserSearchSettings.class)) {
            if (s.getWebUser().getID() == webUserId && Objects.equals(s.getPage(), page)) {
                result.add(s);
            }
        }
        return Store.copy(result);
    }

    /**
     * The number of values the report query asks for (the quoted literals after "where").
     */
    public long getResultSqlCount(String sql) throws ServerArchipelException {
        if (sql == null) {
            return 0;
        }
        int where = sql.toLowerCase().indexOf(" where ");
        if (where < 0) {
            return 0;
        }
        Matcher m = QUOTED.matcher(sql.substring(where));
        long count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Stores the parameter rows of a report run and returns the run's ID, under which the report server finds them.
     */
    public long createReportParams(List<ReportParam> parameters) throws ServerArchipelException {
        ReportRun run = new ReportRun();
        run.setParameters(new ArrayList<>(parameters));
        return store.save(Store.copy(run)).getID();
    }
}
