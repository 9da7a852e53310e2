/*
 * A found menu entry: its title, the action to run, the id and code of its menu dialog and a urlBI
 * value. Equality and hashing use title, action and dialog id only, so two hits that differ only
 * in code or urlBI count as one in a set.
 */
package obvatia.webportal.model.search;

import java.io.Serializable;
import java.util.Objects;

/**
 * A menu item found by the menu search.
 */
public class SearchedMenuItem implements Serializable {

    private String title;
    private String action;
    private long webMenuDialogId;
    private String webMenuDialogCode;
    private String urlBI;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getWebMenuDialogId() {
        return webMenuDialogId;
    }

    public void setWebMenuDialogId(long webMenuDialogId) {
        this.webMenuDialogId = webMenuDialogId;
    }

    public String getWebMenuDialogCode() {
        return webMenuDialogCode;
    }

    public void setWebMenuDialogCode(String webMenuDialogCode) {
        this.webMenuDialogCode = webMenuDialogCode;
    }

    public String getUrlBI() {
        return urlBI;
    }

    public void setUrlBI(String urlBI) {
        this.urlBI = urlBI;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can equal a base instance.
        if (!(o instanceof SearchedMenuItem)) {
            return false;
        }
        SearchedMenuItem other = (SearchedMenuItem) o;
        // Objects.equals treats two null titles or two null actions as equal.
        return webMenuDialogId == other.webMenuDialogId && Objects.equals(action, other.action) && Objects.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, action, webMenuDialogId);
    }
}
