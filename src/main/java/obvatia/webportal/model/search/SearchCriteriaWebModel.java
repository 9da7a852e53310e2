/*
 * Holds the state of one search form: the chosen "search for" field, an optional "filter on"
 * field, the entered value or dates, and the operator choices for each. init builds a map from
 * field-type numbers to operator lists (1 string, 2 date, 3 number, 7 product, 8 a single filter
 * placeholder) and sets the defaults; every update method reads that map, so init must run first.
 * When a selection changes, changeSearchForOperators or changeFilterOnOperators first resolves the
 * chosen id to its item and then picks the operator list for that item's type. The
 * is...FieldActive checks read the current item's type to decide which input the page shows.
 */
package obvatia.webportal.model.search;

import obvatia.bl.PersistentObject;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCriteriaWebModel<T extends PersistentObject> implements Serializable {

    /**
     * Id of the chosen filter option. It is matched against a SearchSelectItem id or an
     * AbsSelectItem persistent-object id.
     */
    private int filterOn;
    /**
     * Id of the chosen entry in searchForList.
     */
    private int searchFor;
    private int searchType;
    private int filterType;

    private String value;
    /**
     * Both dates are transient, so they are lost if the model is serialized.
     */
    private transient LocalDate searchDate;
    private transient LocalDate searchFilterDate;
    private List<SelectItem> searchProducts;

    private SearchSelectItem currentSearchFor;
    private SelectItem currentFilterFor;

    @SaveProperty
    protected PickListModel<T> filterPickListModel = new PickListModel<>();

    private List<SearchSelectItem> searchForList;
    private List<? extends SelectItem> filterOptionsList;
    private Map<Integer, List<SelectItem>> operators;
    private List<SelectItem> currentSearchOperators;
    private List<SelectItem> currentFilterOperators;
    /**
     * A single instance is shared by every operator list it is placed in, and contains and remove
     * act on that same object.
     */
    private SelectItem itemEndsWith = new SelectItem(15, Utils.translate("option.endswith"));

    private boolean filterOperatorsDisabled;

    public void init() {
        operators = new HashMap<>();
        List<SelectItem> stringOperators = new ArrayList<>();
        stringOperators.add(new SelectItem(11, Utils.translate("option.beginsWith")));
        stringOperators.add(new SelectItem(12, Utils.translate("option.contains")));
        stringOperators.add(new SelectItem(16, Utils.translate("option.equalTo")));
        operators.put(1, stringOperators);

        List<SelectItem> dateOperators = new ArrayList<>();
        dateOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
        dateOperators.add(new SelectItem(6, Utils.translate("option.befor")));
        dateOperators.add(new SelectItem(3, Utils.translate("option.after")));
        operators.put(2, dateOperators);

        List<SelectItem> numberOperators = new ArrayList<>();
        numberOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
        numberOperators.add(new SelectItem(6, Utils.translate("option.lessthan")));
        numberOperators.add(new SelectItem(3, Utils.translate("option.gratterthan")));
        // Ends-with starts in the number list only; updateCurrentOperators adds it to other lists
        // when needed.
        numberOperators.add(itemEndsWith);
        operators.put(3, numberOperators);

        List<SelectItem> productOperators = new ArrayList<>();
        productOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
        operators.put(7, productOperators); // products

        List<SelectItem> filterOperators = new ArrayList<>();
        filterOperators.add(new SelectItem(-1, Utils.translate("wearer.search.filter.filterCriteria")));
        operators.put(8, filterOperators);

        // Filter operators stay disabled until the selected filter item is a SearchSelectItem.
        filterOperatorsDisabled = true;

        // initialize default operators
        updateCurrentOperators();
        // When no item is chosen yet, these select the string list and the placeholder list.
        updateCurrentFilterOperators();

        // field defaults
        filterOn = 1;
        searchFor = 1;
        searchType = 1;
        filterType = 1;
        value = "";
    }

    public void reset() {
        filterPickListModel.resetSelection();
        // This clears the pick-list selection and contents and the entered value, but keeps the
        // chosen items and their operator lists.
        filterPickListModel.initialize(new ArrayList<T>());
        value = "";
    }

    public void updateCurrentOperators() {
        if (currentSearchFor == null) {
            // With no chosen item, the string operators are offered.
            currentSearchOperators = operators.get(1);
        } else {
            // The list is the one stored in the map, so adding or removing ends-with changes it
            // for every later item of that type. For example, choosing the order-number column
            // adds ends-with to the type-1 list, and it stays there until a type-1 column outside
            // isEndsWithCOlumn is chosen.
            currentSearchOperators = operators.get(currentSearchFor.getType());
            if (isEndsWithCOlumn(currentSearchFor.getLabel())) {
                if (!currentSearchOperators.contains(itemEndsWith)) {
                    currentSearchOperators.add(itemEndsWith);
                }
            } else {
                currentSearchOperators.remove(itemEndsWith);
            }
        }
    }

    public void updateCurrentFilterOperators() {
        if (currentFilterFor == null) {
            currentFilterOperators = operators.get(8);
        } else if (currentFilterFor instanceof SearchSelectItem) {
            currentFilterOperators = operators.get(((SearchSelectItem) currentFilterFor).getType());
            filterOperatorsDisabled = false;
        } else {
            currentFilterOperators = operators.get(8);
            filterOperatorsDisabled = true;
        }
    }

    private boolean isEndsWithCOlumn(String label) {
        // The label is compared case-insensitively with translated texts, so the result depends on
        // the current translations.
        return label.equalsIgnoreCase(Utils.translate("option.searchworkorders.ordernumber"))
                || label.equalsIgnoreCase(Utils.translate("option.searchgarments.idcode"))
                || label.equalsIgnoreCase(Utils.translate("option.searchresidentialgarment.idcode"));
    }

    public void updateCurrentSelectedSearchItem() {
        if (searchForList == null) {
            currentSearchFor = null;
            return;
        }

        // The first entry whose id equals searchFor wins. If none matches, currentSearchFor keeps
        // its previous value, whereas the filter lookup below sets null.
        for (int i = 0; i < searchForList.size(); i++) {
            SearchSelectItem item = searchForList.get(i);
            if (item.getId() == searchFor) {
                currentSearchFor = item;
                return;
            }
        }
    }

    public void updateCurrentSelectedFilterItem() {
        if (filterOptionsList == null) {
            currentFilterFor = null;
            return;
        }

        for (int i = 0; i < filterOptionsList.size(); i++) {
            SelectItem item = filterOptionsList.get(i);
            // Items of other classes keep -1, so they match only when filterOn is -1.
            long id = -1L;
            if (item instanceof SearchSelectItem) {
                id = ((SearchSelectItem) item).getId();
            } else if (item instanceof AbsSelectItem) {
                id = ((AbsSelectItem) item).getPersistentObjectId();
            }
            if (id == filterOn) {
                currentFilterFor = item;
                return;
            }
        }

        // An unmatched filterOn clears the selection, so the placeholder operators apply.
        currentFilterFor = null;
    }

    // update list of operators that can be used if one of the 'searchFor' item changed
    public void changeSearchForOperators() {
        // The one-argument form is called with true, so the entered value is cleared.
        changeSearchForOperators(true);
    }

    // update list of operators that can be used if one of the 'searchFor' item changed
    public void changeSearchForOperators(boolean resetValue) {
        // reset selected value
        if (resetValue) {
            // Selected value could be invalid for the current selected type if type has changed
            value = "";
        }

        // The item must be resolved first, because updateCurrentOperators reads currentSearchFor.
        updateCurrentSelectedSearchItem();

        updateCurrentOperators();
    }

    public void changeFilterOnOperators() {
        // This uses the same order: resolve the item, then choose its operators.
        updateCurrentSelectedFilterItem();
        updateCurrentFilterOperators();
    }

    public int getFilterOn() {
        return filterOn;
    }

    public void setFilterOn(int filterOn) {
        this.filterOn = filterOn;
    }

    public int getSearchFor() {
        return searchFor;
    }

    public void setSearchFor(int searchFor) {
        this.searchFor = searchFor;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getValue() {
        // An unset value is stored as "" so the getter never returns null.
        if (value == null) {
            this.value = "";
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public LocalDate getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(LocalDate searchDate) {
        this.searchDate = searchDate;
    }

    public SearchSelectItem getCurrentSearchFor() {
        return currentSearchFor;
    }

    public void setCurrentSearchFor(SearchSelectItem currentSearchFor) {
        this.currentSearchFor = currentSearchFor;
    }

    public PickListModel<T> getFilterPickListModel() {
        return filterPickListModel;
    }

    public void setFilterPickListModel(PickListModel<T> filterPickListModel) {
        this.filterPickListModel = filterPickListModel;
    }

    public Map<Integer, List<SelectItem>> getOperators() {
        return operators;
    }

    public void setOperators(Map<Integer, List<SelectItem>> operators) {
        this.operators = operators;
    }

    public List<SelectItem> getCurrentOperators() {
        return currentSearchOperators;
    }

    public void setCurrentOperators(List<SelectItem> currentOperators) {
        this.currentSearchOperators = currentOperators;
    }

    public List<SearchSelectItem> getSearchForList() {
        return searchForList;
    }

    public void setSearchForList(List<SearchSelectItem> searchForList) {
        this.searchForList = searchForList;
        // The first entry becomes current and searchFor is set to 1; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        setCurrentSearchFor(searchForList.get(0));
        setSearchFor(1);
    }

    public List<? extends SelectItem> getFilterOptionsList() {
        return filterOptionsList;
    }

    public void setFilterOptionsList(ArrayList<? extends SelectItem> arrayList) {
        // currentFilterFor is not refreshed here; changeFilterOnOperators resolves filterOn
        // against the new list.
        this.filterOptionsList = arrayList;
    }

    /**
     * @return true if the the selected item is a date field
     */
    public boolean isDateFieldActive() {
        // Type 2 marks a date field.
        return currentSearchFor != null && currentSearchFor.getType() == 2;
    }

    /**
     * @return true if the the selected filter item is a date field
     */
    public boolean isDateFilterFieldActive() {
        // A filter item counts as a date field only if it is a SearchSelectItem of type 2.
        return currentFilterFor instanceof SearchSelectItem && ((SearchSelectItem) currentFilterFor).getType() == 2;
    }

    /**
     * @return true if the selected item is a number field
     */
    public boolean isNumberFieldActive() {
        return currentSearchFor != null && currentSearchFor.getType() == 3;
    }

    /**
     * @return true if the the selected item is a string field
     */
    public boolean isStringFieldActive() {
        return currentSearchFor != null && currentSearchFor.getType() == 1;
    }

    public boolean isDelDateFieldActive() {
        return currentSearchFor != null && currentSearchFor.getType() == 4;
    }

    public boolean isDelNoteFieldActive() {
        if (currentSearchFor == null) {
            return false;
        } else {
            // Types 5 and 6 both count as delivery-note fields.
            return currentSearchFor.getType() == 6 || currentSearchFor.getType() == 5;
        }
    }

    public boolean isProductFieldActive() {
        return currentSearchFor != null && currentSearchFor.getType() == 7;
    }

    public boolean isPickListActive() {
        // Type 8 shows the pick list.
        return currentSearchFor != null && currentSearchFor.getType() == 8;
    }

    public List<SelectItem> getSearchProducts() {
        return searchProducts;
    }

    public void setSearchProducts(List<SelectItem> searchProducts) {
        this.searchProducts = searchProducts;
    }

    public List<SelectItem> getCurrentFilterOperators() {
        return currentFilterOperators;
    }

    public void setCurrentFilterOperators(List<SelectItem> currentFilterOperators) {
        this.currentFilterOperators = currentFilterOperators;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public boolean isFilterOperatorsDisabled() {
        return filterOperatorsDisabled;
    }

    public void setFilterOperatorsDisabled(boolean filterOperatorsDisabled) {
        this.filterOperatorsDisabled = filterOperatorsDisabled;
    }

    public SelectItem getCurrentFilterFor() {
        return currentFilterFor;
    }

    public void setCurrentFilterFor(SelectItem currentFilterFor) {
        this.currentFilterFor = currentFilterFor;
    }

    public LocalDate getSearchFilterDate() {
        return searchFilterDate;
    }

    public void setSearchFilterDate(LocalDate searchFilterDate) {
        this.searchFilterDate = searchFilterDate;
    }
}
