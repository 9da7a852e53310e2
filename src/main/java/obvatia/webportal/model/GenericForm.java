/*
 * Base for beans that back a PrimeFaces DataTable of PersistentObject rows and keep each user's
 * grid layout across visits. The layout (column order, visibility, widths, sorting and the
 * filterable flag) is held in a DataTableState and stored as XML through the application access
 * manager, keyed by the current web user's ID and getExportFilename. preRenderView loads it once
 * and reapplies it to the bound table on every call. The column events update the in-memory lists,
 * and saveDataTableState writes them back and re-arms the next load.
 */
package obvatia.webportal.model;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebUserGridSettings;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.CalledAtPageBeanInitialization;
import obvatia.webportal.util.ABSDataTablePDFExporter;
import obvatia.webportal.util.ABSRowsPerPageDropdownRenderer;
import obvatia.webportal.util.Utils;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;

import jakarta.faces.component.UIViewRoot;
import jakarta.faces.context.FacesContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.primefaces.component.api.UIColumn;
import org.primefaces.component.column.Column;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.event.ColumnResizeEvent;
import org.primefaces.event.ToggleEvent;
import org.primefaces.model.SortMeta;
import org.primefaces.model.SortOrder;
import org.primefaces.renderkit.DataRenderer;

public abstract class GenericForm<T extends PersistentObject> extends AbstractBean {
  private static final String VISIBLE = "VISIBLE";
  protected transient DataTable dataTable;
  private List<SortMeta> preSortBy = new ArrayList<>();
  /**
   * columnsVisible and columns are parallel lists indexed by rendered column position;
   * columnsWidths maps client IDs to widths.
   */
  protected ArrayList<Boolean> columnsVisible = new ArrayList<>();
  /**
   * Each column's exportable flag as first declared, keyed by client ID and recorded on the first
   * load, so a hidden column that becomes visible again gets its original flag back.
   */
  private Map<String, Boolean> exportableColumns = new HashMap<>();
  protected ArrayList<String> columns = new ArrayList<>();
  protected HashMap<String, Integer> columnsWidths = new HashMap<>();
  private boolean filterable;
  /**
   * True while the saved settings still have to be read from the store; cleared after the read and
   * set again by saveDataTableState.
   */
  private boolean executePreRenderView = true;
  private DataTableState dataTableState = new DataTableState();
  private String noDataLabel = Utils.translate("table.message.noinformationfound");
  protected boolean printReportIcon;
 
  private T selectedObject;
 

  public abstract void initSearchModel();

  public boolean isPrintReportIcon() {
    return printReportIcon;
  }

  public void setPrintReportIcon(boolean printReport) {
    this.printReportIcon = printReport;
  }

  /**
   * Runs when the page bean is initialized: it replaces the registered rows-per-page paginator
   * renderer with its own, then lets the subclass build its search model.
   */
  @CalledAtPageBeanInitialization
  private void restoreGridSettings() {
    //set the renderer
    DataRenderer.removePaginatorElement("{RowsPerPageDropdown}");
    DataRenderer.addPaginatorElement("{RowsPerPageDropdown}", new ABSRowsPerPageDropdownRenderer());
    initSearchModel();
  }

  public DataTable getDataTable() {
    return null;
  }

  public void setDataTable(DataTable dataTable) {
    this.dataTable = dataTable;
    if (this.dataTable != null) {
      dataTable.setEmptyMessage(noDataLabel);
    }
  }

  public void preRenderView() {
    if (isTableStateRestore()) {
      setDataTableState();
    }
  }

  /**
   * Any exception, including one from a null current user or an unbound table, is logged, and
   * whatever part of the state was already applied stays in place.
   */
  private void setDataTableState() {
    WEBUser webUser = Utils.getCurrentWebUser();
    try {
      if (executePreRenderView) {
        logger.debug("LOAD grid settings webUser.ID={}, exportFilename='{}'", webUser.getID(), getExportFilename());

        // Saved settings are looked up by user ID and export file name, so forms with the same
        // file name share one layout; when nothing is saved, the current state is kept.
        WebUserGridSettings wugs = ProxyAppServer.getInstance().getApplicationAccessMgr(null)
            .getSavedWebUserGridSettings(webUser.getID(), getExportFilename());
        if (wugs != null) {
          String xml = wugs.getValue();
          dataTableState = DataTableState.convertToTableState(xml);
        }
        setColumnExportableInitialValues();
        executePreRenderView = false;
      }

      //first place the columns in order
      if (dataTableState != null && dataTableState.getColumnsInOrder() != null
          && !dataTableState.getColumnsInOrder().isEmpty()) {
        // columns now refers to the state's own list, which insertOrderedColumnsToDataTable
        // extends in place.
        columns = dataTableState.getColumnsInOrder();
        insertOrderedColumnsToDataTable();
      }

      //retrieve columns states
      if (dataTableState != null) {
        setColumnsSorting(dataTableState);
        setColumnsOrderFromDB(dataTableState);
        columnsWidths = dataTableState.getColumnsWidths();
        filterable = dataTableState.isFilterable();
        setColumnsVisibility(dataTableState);
        //next places the filtering and sorting properly  
        saveSortingOrder(dataTableState);
        dataTableState.setColumnsVisible(columnsVisible);
        dataTableState.setColumnsWidths(columnsWidths);
        dataTableState.setFilterable(filterable);

      }
      //place columns from datatable on lists
      if (dataTableState == null || dataTableState.getColumnsInOrder() == null
          || dataTableState.getColumnsInOrder().isEmpty()) {
        setColumns();
      }
    } catch (Exception e) {
      logger.error("", e);
    }
  }
  /**
   * Every rendered column must be a Column, because the cast throws for other UIColumn kinds; the
   * same holds in the other column loops below.
   */
  private void setColumnExportableInitialValues(){
    List<UIColumn> columnList = getColumnsFromDataTable();
    if(columnList != null){
      for(UIColumn uc:columnList){
        Column c = (Column) uc;        
        exportableColumns.put(uc.getClientId(), c.isExportable());
      }
    }
  }

  /**
   * Drops saved IDs that are not rendered now, then swaps entries of the rendered-column list so
   * that position i holds the i-th saved ID. For example, saved [b, a] against rendered [a, b, c]
   * swaps positions 0 and 1, giving [b, a, c].
   */
  private void setColumnsOrderFromDB(DataTableState dataTableState) {
    List<String> columnsInOrder = dataTableState.getColumnsInOrder();
    List<UIColumn> dataTableColumns = getColumnsFromDataTable();
    List<String> renderedColumns = dataTableColumns.stream().map(UIColumn::getClientId).collect(Collectors.toList());
    columnsInOrder = columnsInOrder.stream().filter(renderedColumns::contains).collect(Collectors.toList());

    if (columnsInOrder != null && !columnsInOrder.isEmpty()) {
      for (int i = 0; i < columnsInOrder.size() && i < dataTableColumns.size(); i++) {
        String columnClientInOrderID = columnsInOrder.get(i);
        String columnClientID = dataTableColumns.get(i).getClientId();
        if (!columnClientInOrderID.equals(columnClientID)) {
          for (int j = 0; j < dataTableColumns.size(); j++) {
            if (dataTableColumns.get(j).getClientId().equals(columnClientInOrderID)) {
              Collections.swap(dataTableColumns, i, j);
              break;
            }
          }
        }
      }
    }
  }

  private void setColumns() {
    if (dataTable == null) {
      return;
    }
    List<UIColumn> uiColumns = getColumnsFromDataTable();
    columns.clear();
    for (UIColumn c : uiColumns) {
      Column col = (Column) c;
      columns.add(col.getClientId());
    }
  }

  /**
   * Fills columnsVisible only while it is empty. It uses the saved state when that has entries,
   * which makes both share one list, and otherwise each rendered column's current visible flag. A
   * null list skips the step, including the table update.
   */
  private void setColumnsVisibility(DataTableState dataTableState) {
    if (columnsVisible == null) {
      return;
    }
    if (columnsVisible.isEmpty()) {
      ArrayList<Boolean> cv = (dataTableState != null) ? dataTableState.getColumnsVisible() : null;
      if ((cv == null || cv.isEmpty()) && dataTable != null) {
        List<UIColumn> uiColumns = getColumnsFromDataTable();
        if (uiColumns != null) {
          for (UIColumn uc : uiColumns) {
            Column c2 = (Column) uc;
            columnsVisible.add(c2.isVisible());
          }
        }
      } else {
        columnsVisible = cv;
      }
    }
    setColumnsToDataTable();
  }

  /**
   * Applies visibility, exportability and width to each rendered column, fetched again from the
   * view root by client ID. Positions past the end of columnsVisible stay visible: with three
   * columns and [true, false], columns 0 and 2 show and column 1 is hidden. A column is exportable
   * only when it is visible and was first declared exportable.
   */
  private void setColumnsToDataTable() {
    if (dataTable == null) {
      return;
    }
    UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();

    List<UIColumn> uiColumns = getColumnsFromDataTable();
    if (uiColumns != null) {
      for (int i = 0; i < uiColumns.size(); i++) {
        UIColumn uc = uiColumns.get(i);
        Column col = (Column) viewRoot.findComponent(uc.getClientId());
        if (col != null) {
          col.setVisible(i >= columnsVisible.size() || columnsVisible.get(i));
          col.setExportable(col.isVisible() && exportableColumns.get(uc.getClientId()));
          if (columnsWidths.containsKey(uc.getClientId())) {
            col.setWidth(String.valueOf(columnsWidths.get(uc.getClientId())));
          }
        }
      }
    }
  }

  /**
   * Table columns missing from the saved order are appended to it and marked hidden, so saved [a,
   * b] with table columns [a, b, c] becomes [a, b, c] with c hidden. IDs that no longer resolve in
   * the view are dropped. Both state lists are changed in place.
   */
  private void insertOrderedColumnsToDataTable() {
    if (dataTableState == null) {
      return;
    }
    UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();

    List<String> uiColumns = dataTableState.getColumnsInOrder();
    List<UIColumn> allColumns = dataTable.getColumns();
    List<UIColumn> columnsInOrder = new ArrayList<>();
    ArrayList<Boolean> visibleColumns = dataTableState.getColumnsVisible();

    if (uiColumns.size() < allColumns.size()) {
      for (int i = 0; i < allColumns.size(); i++) {
        UIColumn column = allColumns.get(i);
        if (!uiColumns.contains(column.getClientId())) {
          uiColumns.add(column.getClientId());
          visibleColumns.add(false);
        }
      }
    }
    for (int i = 0; i < uiColumns.size(); i++) {
      String uc = uiColumns.get(i);
      UIColumn column = (UIColumn) viewRoot.findComponent(uc);
      if (column != null) {
        columnsInOrder.add(column);
      }
    }
    dataTable.setColumns(columnsInOrder);
    dataTableState.setColumnsVisible(visibleColumns);
  }

  /**
   * Unrendered columns are left out, so positions here can differ from those in
   * dataTable.getColumns().
   */
  private List<UIColumn> getColumnsFromDataTable() {
    return dataTable.getColumns().stream().filter(c -> c.isRendered()).collect(Collectors.toList());
  }

  //The clientIDs-->sort order mapping was saved to DB. 
  //To use them, we must find the associated columns from datatable and,
  //having the columns, to get the properties  of sorting (column, sort mode)
  private void setColumnsSorting(DataTableState dataTableState) {
    // Runs only while preSortBy is empty, so saved sorts become presort entries once, unless the
    // list is replaced through the setter.
    if (preSortBy.isEmpty()) {
      UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
      HashMap<String, SortOrderMetaInf> sortingData = dataTableState.getColumnSortings();
      Set<String> clientIDs = sortingData.keySet();

      for (String clientID : clientIDs) {
        UIColumn column = (UIColumn) viewRoot.findComponent(clientID);
        if (column != null) {
          // The sort field is derived from the column itself; only the order comes from the saved
          // data.
          String sortField = SortMeta.of(FacesContext.getCurrentInstance(), null, column).getField();
          SortOrder sortOrder = sortingData.get(clientID).getSortOrder();

          SortMeta sm = SortMeta.builder()
              .field(sortField)
              .order(sortOrder).build();

          preSortBy.add(sm);
        }
      }
    }
  }

  /**
   * Builds a new state from the bean's current lists, which it holds by reference, and stores it
   * as XML for the current user; a failure is only logged. executePreRenderView is set either way,
   * so the next preRenderView reads the stored settings again.
   */
  public void saveDataTableState() {
    if (!isTableStateRestore()) {
      return;
    }
    DataTableState dataTableState = new DataTableState();
    saveSortingOrder(dataTableState);
    dataTableState.setColumnsVisible(columnsVisible);
    dataTableState.setColumnsWidths(columnsWidths);
    dataTableState.setColumnsInOrder(columns);
    dataTableState.setFilterable(filterable);
    try {
      WEBUser webUser = Utils.getCurrentWebUser();
      String xml = DataTableState.convertToXML(dataTableState);
      logger.debug("SAVE grid settings webUser.ID={}, exportFilename='{}'", webUser.getID(), getExportFilename());
      ProxyAppServer.getInstance().getApplicationAccessMgr(null)
          .saveWebUserGridSettings(webUser.getID(), getExportFilename(), xml);
    } catch (Exception e) {
      logger.error("", e);
    }

    executePreRenderView = true;
  }

  /**
   * For each active sort bound to a column key, records that column's sortBy as text together with
   * its order, keyed by the column's client ID.
   */
  private void saveSortingOrder(DataTableState dataTableState) {
    if (dataTable == null) {
      return;
    }
    Collection<SortMeta> multiMetaList = dataTable.getActiveSortMeta().values();
    if (multiMetaList != null) {
      for (SortMeta sm : multiMetaList) {
        if (sm.getColumnKey() != null) {
          SortOrderMetaInf somi = new SortOrderMetaInf(
              String.valueOf(dataTable.findColumn(sm.getColumnKey()).getSortBy()),
              sm.getOrder());
          dataTableState.addSortColumn(dataTable.findColumn(sm.getColumnKey()).getClientId(), somi);
        }
      }
    }
  }

  /**
   * The event data must parse as an index into columnsVisible, otherwise the exception reaches the
   * caller. After the flag is set, the layout is reapplied without reloading from the store,
   * unless a save has re-armed the load.
   */
  public void togglerEvent(ToggleEvent event) {
    if (!isTableStateRestore()) {
      return;
    }
    boolean isColumnVisible = VISIBLE.equalsIgnoreCase(String.valueOf(event.getVisibility()));
    columnsVisible.set(Integer.parseInt(String.valueOf(event.getData())), isColumnVisible);
    setDataTableState();
  }

  public void columnResize(ColumnResizeEvent event) {
    if (!isTableStateRestore()) {
      return;
    }
    // Kept in memory only, until saveDataTableState stores it.
    columnsWidths.put(event.getColumn().getClientId(), event.getWidth());
  }

  public void columnReorder() {
    if (!isTableStateRestore()) {
      return;
    }
    // Both lists are rebuilt from the rendered columns in their new order, keeping columnsVisible
    // and columns aligned by position.
    List<UIColumn> uiColumns = getColumnsFromDataTable();
    columnsVisible.clear();
    columns.clear();
    for (int k = 0; k < uiColumns.size(); k++) {
      Column col = (Column) uiColumns.get(k);
      columnsVisible.add(col.isVisible());
      columns.add(col.getClientId());
    }
  }

  /**
   * Adjusts an exported workbook: every row moves down one to make room for a bold, centred title
   * row holding getExportTitle, and the header row, now row 1, gets the same bold centred style.
   */
  public void exportToExcel(Object document) {
    HSSFWorkbook wb = (HSSFWorkbook) document;
    HSSFSheet sheet = wb.getSheetAt(0);

    sheet.shiftRows(0, sheet.getLastRowNum(), 1);
    HSSFRow titleRow = sheet.createRow(0);
    HSSFCell titleCell = titleRow.createCell(0);
    titleCell.setCellValue(getExportTitle());
    HSSFFont font = wb.createFont();
    font.setBold(true);
    HSSFCellStyle titleStyle = wb.createCellStyle();
    titleStyle.setAlignment(HorizontalAlignment.CENTER);
    titleStyle.setFont(font);
    titleCell.setCellStyle(titleStyle);
    HSSFCellStyle headerStyle = wb.createCellStyle();
    headerStyle.setAlignment(HorizontalAlignment.CENTER);

    headerStyle.setFont(font);
    // If the sheet holds nothing but the title row, an empty row 1 is created so that the header
    // lookup below does not return null.
    if (sheet.getLastRowNum() == 0) {
      sheet.createRow(1);
    }
    HSSFRow headerRow = sheet.getRow(1);
    for (int i = 0; i < headerRow.getPhysicalNumberOfCells(); i++) {
      headerRow.getCell(i).setCellStyle(headerStyle);
    }
    // The title row has a single cell, so this restyles the title and autosizes column 0 only.
    for (int i = 0; i < titleRow.getPhysicalNumberOfCells(); i++) {
      titleRow.getCell(i).setCellStyle(headerStyle);
      sheet.autoSizeColumn(i);
    }

  }

  public ABSDataTablePDFExporter getPdfExporter() {
    return new ABSDataTablePDFExporter();
  }

  public void exportToPDF(Object document) {
    Document pdf = (Document) document;
    pdf.setPageSize(PageSize.A4.rotate());
  }

  public List<SortMeta> getPreSortBy() {
    return preSortBy;
  }

  public void setPreSortBy(List<SortMeta> preSortBy) {
    this.preSortBy = preSortBy;
  }

  public ArrayList<Boolean> getColumnsVisible() {
    return columnsVisible;
  }

  public void setColumnsVisible(ArrayList<Boolean> columnsVisible) {
    this.columnsVisible = columnsVisible;
  }

  public String getNoDataLabel() {
    return noDataLabel;
  }

  public void setNoDataLabel(String noDataLabel) {
    this.noDataLabel = noDataLabel;
    if (dataTable != null) {
      dataTable.setEmptyMessage(noDataLabel);
    }
  }

  public abstract String getExportFilename();

  public abstract String getExportTitle();
  
  /**
   * Returning false in a subclass turns off loading, saving and the toggle, resize and reorder
   * handlers.
   */
  public boolean isTableStateRestore() {
    return true;
  }

  public boolean isFilterable() {
    return filterable;
  }

  public void setFilterable(boolean filterable) {
    this.filterable = filterable;

    if (dataTable != null) {
      dataTable.resetColumns();
    }
    dataTableState.setFilterable(filterable);
  }

  public T getSelectedObject() {
    return selectedObject;
  }

  public void setSelectedObject(T selectedObject) {
    this.selectedObject = selectedObject;
  }
  
  public void clearSelectedObject() {
    this.selectedObject = null;
  }
  
}
