/*
 * Pairs the field a column is sorted by with its PrimeFaces SortOrder; DataTableState keeps one
 * per column client id.
 */
package obvatia.webportal.model;

import java.io.Serializable;

import org.primefaces.model.SortOrder;

/**
 * How a table column is sorted.
 */
public class SortOrderMetaInf implements Serializable {

    private String sortBy;
    private SortOrder sortOrder;

    /**
     * Together with the setters, lets XMLDecoder rebuild the object when a DataTableState is read
     * back from XML.
     */
    public SortOrderMetaInf() {
    }

    public SortOrderMetaInf(String sortBy, SortOrder sortOrder) {
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
}
