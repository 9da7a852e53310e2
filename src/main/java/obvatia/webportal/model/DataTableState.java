/*
 * Holds one table layout and converts it to and from XML with the java.beans XMLEncoder and
 * XMLDecoder. These classes work through the public no-argument constructor and the getter/setter
 * pairs, so each stored field needs both accessors. The map values (SortOrderMetaInf) must be
 * encodable the same way.
 */
package obvatia.webportal.model;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The layout of a table that a web user keeps: column order, visibility, widths, sorting and the filter row.
 */
public class DataTableState implements Serializable {

    private ArrayList<String> columnsInOrder = new ArrayList<>();
    private ArrayList<Boolean> columnsVisible = new ArrayList<>();
    private HashMap<String, Integer> columnsWidths = new HashMap<>();
    private HashMap<String, SortOrderMetaInf> columnSortings = new HashMap<>();
    private boolean filterable;

    public static DataTableState convertToTableState(String xml) {
        // Reads the first object in the XML and casts it. Text holding anything other than a
        // DataTableState fails with ClassCastException, and null text throws NullPointerException.
        try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
            return (DataTableState) decoder.readObject();
        }
    }

    public static String convertToXML(DataTableState dataTableState) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The arguments are charset UTF-8, write the XML declaration, and indentation 0. Closing
        // the encoder flushes the document into out, so out is read only after the try block.
        try (XMLEncoder encoder = new XMLEncoder(out, StandardCharsets.UTF_8.name(), true, 0)) {
            encoder.writeObject(dataTableState);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Keyed by column client id; adding a sort for a column that already has one replaces the old
     * entry.
     */
    public void addSortColumn(String clientId, SortOrderMetaInf sortOrderMetaInf) {
        columnSortings.put(clientId, sortOrderMetaInf);
    }

    public ArrayList<String> getColumnsInOrder() {
        return columnsInOrder;
    }

    public void setColumnsInOrder(ArrayList<String> columnsInOrder) {
        this.columnsInOrder = columnsInOrder;
    }

    public ArrayList<Boolean> getColumnsVisible() {
        return columnsVisible;
    }

    public void setColumnsVisible(ArrayList<Boolean> columnsVisible) {
        this.columnsVisible = columnsVisible;
    }

    public HashMap<String, Integer> getColumnsWidths() {
        return columnsWidths;
    }

    public void setColumnsWidths(HashMap<String, Integer> columnsWidths) {
        this.columnsWidths = columnsWidths;
    }

    public HashMap<String, SortOrderMetaInf> getColumnSortings() {
        return columnSortings;
    }

    public void setColumnSortings(HashMap<String, SortOrderMetaInf> columnSortings) {
        this.columnSortings = columnSortings;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }
}
