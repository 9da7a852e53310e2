/*
 * Wraps a PrimeFaces DualListModel of AbsSelectItem entries built from persistent business
 * objects, so a subset can be picked and turned into ids, a summary label and report parameters.
 * initialize sorts the incoming list, finds the largest number for zero padding, converts each
 * object with buildSelectItemFromPo into the source list and clears the target. The target holds
 * the user's choice, and an empty target or empty source is read as all items; defaultAll changes
 * how that reading feeds the label in selectionChanged and the parameters in fillReportParameters.
 * A single listener is told after each selection change.
 */
package obvatia.webportal.model;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Gender;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WebOrder;
import obvatia.bl.pwb.Client;
import obvatia.bl.scan.TransactionType;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import static obvatia.webportal.util.Utils.translate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.model.DualListModel;

public class PickListModel<T extends PersistentObject> implements Serializable {

    private static final Logger logger = LogManager.getLogger();

    private final static boolean PICKLIST_DEBUG = true;
    private final static boolean PICKLIST_DEBUG_EXTRA_FINE = false;
    /**
     * Created up front so the getters work before initialize; initialize also rebuilds it if
     * setDualListModel stored null.
     */
    private DualListModel<AbsSelectItem> dualListModel = new DualListModel<AbsSelectItem>();
    /**
     * Summary text shown for the picker: one item's label, or the translated all or multiple
     * option.
     */
    private String selectedDataStr;
    /**
     * In fillReportParameters, true makes an empty target or an empty source count as all items;
     * false lets only an empty target count, so moving every item across produces an explicit id
     * list.
     */
    private boolean defaultAll = true;
    /**
     * Only one listener is kept, replaced on each addPropertyChangeListener call; being transient,
     * it is null after deserialization until set again.
     */
    private transient PropertyChangeListener propertyChangeListener;

    public PickListModel() {
    }

    /**
     * With defaultAll on and exactly one source item, that item's label is shown instead of the
     * all option; any other case, including a null or empty source, shows the translated all
     * option.
     */
    public void resetSelection() {
        List<AbsSelectItem> source = dualListModel.getSource();
        if (source != null && !source.isEmpty() && (defaultAll && source.size() == 1)) {
            AbsSelectItem item = dualListModel.getSource().get(0);
            setSelectedDataStr(item.getLabel());
        } else {
            setSelectedDataStr(translate("option.all"));
        }
    }

    public void initialize(List<T> originalData) {
        initialize(originalData, null);
    }

    /**
     * A null propertyToSortOn lets sortInitialCollection pick a default property from the first
     * element's type. Null and empty input both leave the model with empty source and target.
     */
    public void initialize(List<T> originalData, String propertyToSortOn) {
        List<AbsSelectItem> dataForPickListSource = new ArrayList<>();
        List<AbsSelectItem> dataForPickListTarget = new ArrayList<>();

        if (originalData != null && (!originalData.isEmpty())) {
            sortInitialCollection(originalData, propertyToSortOn);

            // Largest number among the elements, taken only when the first element is one of the
            // four listed types; buildSelectItemFromPo uses its digit count as the pad width for
            // Department and DistributionPoint labels. Other types keep -1.
            long maxNumber = -1;
            long number;
            Object obj;

            obj = originalData.get(0);
            if (obj instanceof Customer || obj instanceof CustomerActivities || obj instanceof Department || obj instanceof DistributionPoint) {
                // The type test looks at the first element only, so the list must hold a single
                // type, since every element is cast to that type.
                for (Iterator<T> it = originalData.iterator(); it.hasNext();) {
                    number = 0;
                    if (obj instanceof Customer) {
                        number = ((Customer)it.next()).getNumber();
                    }
                    if (obj instanceof CustomerActivities) {
                        number = ((CustomerActivities)it.next()).getActivity().getID();
                    }
                    if (obj instanceof Department) {
                        number = ((Department)it.next()).getNumber();
                    }
                    if (obj instanceof DistributionPoint) {
                        number = ((DistributionPoint)it.next()).getDistributionPointNumber();
                    }
                    if (number > maxNumber) {
                        maxNumber = number;
                    }
                }
            }
            final long maxNumberLocal = maxNumber;

            for (Iterator<T> it = originalData.iterator(); it.hasNext();) {
                T po = it.next();
                // Null elements are skipped, so the source can be shorter than originalData.
                if (po != null) {
                    dataForPickListSource.add(buildSelectItemFromPo(po, maxNumberLocal));
                }
            }
        }

        // setDualListModel can store null, hence the rebuild; either way the previous target is
        // replaced by an empty list, dropping any earlier pick.
        if (dualListModel == null) {
            dualListModel = new DualListModel<>( dataForPickListSource, dataForPickListTarget );
        } else {
            dualListModel.setSource(dataForPickListSource);
            dualListModel.setTarget(dataForPickListTarget);
        }
        logger.debug("PickList: source = {} target = {}, dualListModel : {}", dataForPickListSource.size(), dataForPickListTarget.size(), dualListModel);
        // The summary label is recomputed for the new lists.
        resetSelection();
    }

    /**
     * Returns the target ids, or every source id when the target is empty; both lists empty give
     * an empty list.
     */
    public ArrayList<Long> getIdListFromPickListModel() {
        boolean defaultParams = isAllItemsSelected();
        ArrayList<Long> listOfIds = new ArrayList<Long>();

        defaultParams = defaultParams || dualListModel.getSource().isEmpty() || dualListModel.getTarget().isEmpty();
        List<AbsSelectItem> items = dualListModel.getTarget().isEmpty() ? dualListModel.getSource() : dualListModel.getTarget();

        for (AbsSelectItem si : items) {
            listOfIds.add( si.getPersistentObjectId() );
        }

        return listOfIds;
    }

    /**
     * Converts one object to a select item built from the object's ID (the Activity's ID for
     * CustomerActivities), a code, number or ID string, and a label assembled per type. A null
     * object gives null, and a type with no branch throws UnsupportedOperationException. The
     * current web user supplies the language and the product-description-only flag.
     */
    public static AbsSelectItem buildSelectItemFromPo(PersistentObject po, long maxNumber) {
        if (po == null) {
            return null;
        }
        String desc;
        WEBUser webUser = Utils.getCurrentWebUser();

        if (po instanceof Customer c) {
            desc = Long.toString(c.getNumber()) + "   " + c.getName();
            return new AbsSelectItem(c.getID(),String.valueOf(c.getNumber()), desc);
        } else if ((Object) po instanceof CustomerActivities c) {
            desc = " " + String.valueOf(c.getActivity().getDescription(webUser.getLanguage()));
            return new AbsSelectItem(c.getActivity().getID(), String.valueOf(c.getActivity().getCode()), desc);
        } else if (po instanceof Department d) {
            // Pad width is the digit count of the largest number: with maxNumber 1250 the width is
            // 4, so department 7 is labelled "0007   " followed by its description.
            int noOfLeadingZeroes = String.valueOf(maxNumber).length();
            desc = ABSStringUtils.LeftPad(Long.toString(d.getNumber()), noOfLeadingZeroes, '0') + "   " + d.getDescription();
            return new AbsSelectItem(d.getID(), String.valueOf(d.getNumber()), desc);
        } else if (po instanceof DistributionPoint dp) {
            int noOfLeadingZeroes = String.valueOf(maxNumber).length();
            desc = ABSStringUtils.LeftPad(Long.toString(dp.getDistributionPointNumber()), noOfLeadingZeroes, '0') + " "+ dp.getDescription() + " ";
            // The second argument joins the point number and its department ID, e.g. point 12 in
            // department 5 gives "12-5", and a point with no department gives "12-".
            return new AbsSelectItem(dp.getID(),String.valueOf(dp.getDistributionPointNumber()+"-"+ String.valueOf((dp.getDepartment() != null)? Long.valueOf(dp.getDepartment().getID()) : "")), desc);
        } else if (po instanceof TransactionType tt) {
            desc = "";
            if (tt.getDescription(webUser.getLanguage())!=null) {
                desc = tt.getDescription(webUser.getLanguage()).getDescription();
            }
            // A missing or blank description in the user's language falls back to the factory
            // description.
            if (desc == null || "".equalsIgnoreCase(desc.trim())) {
                desc = tt.getFactoryDescription();
            }
            // Stores the chosen text back on the transaction type as a DescriptionObject made with
            // 'X' and null, so the passed object is changed.
            tt.addDescription(new DescriptionObject('X' , null , desc));
            return new AbsSelectItem(tt.getID(), String.valueOf(tt.getID()), desc);
        } else if (po instanceof Product p) {
            // With product-description-only, the label is the description alone, or the code plus
            // the not-found text when blank; otherwise the code always leads, e.g. code P1 and
            // description Shirt give "P1   Shirt".
            if (webUser.isProductDescriptionOnly()) {
                desc = getFormattedDescription(p.getStrDescription(), p.getCode());
            } else {
                desc = p.getStrDescription();
                if (desc == null) {
                    desc = "";
                }
                if ("".equals(desc.trim())) {
                    desc = p.getCode() + "   " + translate("error.descriptionNotFound");
                } else {
                    desc = p.getCode() + "   " + desc;
                }
            }
            return new AbsSelectItem(p.getID(), p.getCode(), desc);
        } else if (po instanceof CostCenter cc) {
            desc = cc.getDescription();
            if (desc == null) {
                desc = "";
            }
            if (desc.trim().isEmpty()) {
                desc = cc.getCode() + "   " + translate("error.descriptionNotFound");
            } else {
                desc = cc.getCode() + "   " + desc;
            }
            return new AbsSelectItem(cc.getID(), cc.getCode(), desc);
        } else if (po instanceof DeliveryPoint dp) {
            desc = getFormattedDescription(dp.getDescription(), dp.getCode());
            return new AbsSelectItem(dp.getID(), dp.getCode(), desc);
        } else if (po instanceof ReasonCode rc) {
            desc = getFormattedDescription(rc.getStrDescription(), rc.getCode());
            return new AbsSelectItem(rc.getID(), rc.getCode(), desc);
        } else if (po instanceof WearerFunction wf) {
            desc = getFormattedDescription(wf.getDescription(), wf.getCode());
            return new AbsSelectItem(wf.getID(), wf.getCode(), desc);
        } else if ((Object) po instanceof CustomerActivities customerActivity) {
            desc = getFormattedDescription(customerActivity.getActivity().getDescription(webUser.getLanguage()).getDescription(),
                customerActivity.getActivity().getCode());
            return new AbsSelectItem(customerActivity.getID(), customerActivity.getActivity().getCode(), desc);
        } else if (po instanceof ProductGroup pg) {
            if (webUser.isProductDescriptionOnly()) {
                desc = getFormattedDescription(pg.getStrDescription(), pg.getCode());
            } else {
                desc = getFormattedDescriptionCodeDescription(pg.getStrDescription(), pg.getCode());
            }
            // A label holding the translated not-found text is replaced by an empty string, so
            // such groups show no label.
            return new AbsSelectItem(pg.getID(), pg.getCode(), desc.contains(translate("error.descriptionNotFound")) ? "" : desc);
        } else if (po instanceof FinishingMethod finishingMethod) {
            desc = getFormattedDescription(finishingMethod.getStrDescription(), finishingMethod.getCode());

            return new AbsSelectItem(finishingMethod.getID(), finishingMethod.getCode(), desc);
        } else if (po instanceof Stay stay) {
            // A null configured description falls back to the factory description before
            // formatting.
            desc = (stay.getStrDescription() == null) ? stay.getFactoryDescription() : stay.getStrDescription();
            desc = getFormattedDescription(desc, stay.getCode());

            return new AbsSelectItem(stay.getID(), stay.getCode(), desc);
        } else if (po instanceof Flag flag) {
            desc = null;
            // Fallback order: the configured description, then the one for the user's language,
            // then only the code with the not-found text.
            if (flag.getStrDescription() != null) {
                desc = getFormattedDescription(flag.getStrDescription(), flag.getCode());
            } else if (flag.getDescription(webUser.getLanguage()) != null) {
                desc = getFormattedDescription(flag.getDescription(webUser.getLanguage()).getDescription(), flag.getCode());
            } else {
                desc = getFormattedDescription(null, flag.getCode());
            }
            return new AbsSelectItem(flag.getID(), flag.getCode(), desc);
        } else if (po instanceof Activity activity) {
            if (webUser.isProductDescriptionOnly()) {
                desc = getFormattedDescription(activity.getStrDescription(), activity.getCode());
            } else {
                desc = getFormattedDescriptionCodeDescription(activity.getStrDescription(), activity.getCode());
            }
            return new AbsSelectItem(activity.getID(), activity.getCode(), desc);
        } else if (po instanceof StockCountSchedule stockCountSchedule) {
            desc = getFormattedDescription(stockCountSchedule.getDescription(), stockCountSchedule.getCode());
            return new AbsSelectItem(stockCountSchedule.getID(), stockCountSchedule.getCode(), desc);
        } else if (po instanceof Client client) {
            desc = Long.toString(client.getClientNumber()) + "   " + client.getName();
            // Unlike the label, the second argument is the record ID rather than the client
            // number.
            return new AbsSelectItem(client.getID(), "" + client.getID(), desc);
        } else if (po instanceof WebOrder webOrder) {
            desc = Long.toString(webOrder.getWebOrderNumber());
            return new AbsSelectItem(webOrder.getID(), Long.toString(webOrder.getID()), desc);
        } else if (po instanceof SizeDefinition sizeDefinition) {
            desc = getFormattedDescription(sizeDefinition.getStrDescription(), sizeDefinition.getCode());
            return new AbsSelectItem(sizeDefinition.getID(), Long.toString(sizeDefinition.getID()), desc);
        } else if ((Object) po instanceof Gender gender) {
            // Looks for a non-empty description in the user's language, then in the language from
            // Utils.getWebUserPlantLanguage, and otherwise labels the gender with its code and the
            // not-found text.
            if ((gender.getDescription(webUser.getLanguage()) != null) &&
                (gender.getDescription(webUser.getLanguage()).getDescription() != null) &&
                (!gender.getDescription(webUser.getLanguage()).getDescription().isEmpty())) {
                desc = getFormattedDescription(gender.getDescription(webUser.getLanguage()).getDescription(), gender.getCode());
            } else if ((gender.getDescription(Utils.getWebUserPlantLanguage()) != null) &&
                (gender.getDescription(Utils.getWebUserPlantLanguage()).getDescription() != null) &&
                (!gender.getDescription(Utils.getWebUserPlantLanguage()).getDescription().isEmpty())) {
                desc = getFormattedDescription(gender.getDescription(Utils.getWebUserPlantLanguage()).getDescription(), gender.getCode());
            } else
                desc = getFormattedDescription(null, gender.getCode());
            return new AbsSelectItem(gender.getID(), gender.getCode(), desc);
        }
        throw new UnsupportedOperationException("Please implement " + po.getClass().getName() + " class inside obvatia.webportal.model.PickListModel.buildSelectItemFromPo(PersistentObject po) method !!!");
    }


    /**
     * Returns the description unchanged unless it is null or blank; then, for code "A1", the
     * result is "A1   " followed by the translated not-found text, or just that text when the code
     * is null.
     */
    public static String getFormattedDescription(String description, String code) {
        String desc = description;
        if (desc == null) {
            desc = "";
        }
        if ("".equals(desc.trim())) {
            desc = ((code != null) ? code + "   " : "") + translate("error.descriptionNotFound");
        }
        return desc;
    }

    /**
     * A null description is replaced by the code; a non-blank result is prefixed by the code and
     * seven spaces, so code "A1" with "Belt" gives "A1       Belt" and with null gives "A1
     * A1". A blank description is returned as it is.
     */
    public static String getFormattedDescriptionCodeDescription(String description, String code) {
        String desc = description;
        if (desc == null) {
            desc = code;
        }
        if (!"".equals(desc.trim())) {
            desc = code + "       " + desc;
        }
        return desc;
    }

    /**
     * Sorts ascending on a single property; a null property leads to the type-based default below.
     */
    private void sortInitialCollection(List<T> originalData, String propertyToSortOn) {
        sortInitialCollection(originalData, new String[]{propertyToSortOn}, new boolean[]{true});
    }

    private void sortInitialCollection(List<T> originalData, String[] props, boolean[] asc) {
        if (originalData == null || originalData.isEmpty()) { return; }
        // With no property given, the first element's type selects a default property and the
        // method calls itself with that name, which then passes this test and reaches
        // WEBUtilities.sortCollection. Types not listed here leave the list unsorted.
        if ((props == null) || (props.length <= 0) || (props[0] == null)) {
            T obj = originalData.get(0);

            if (obj instanceof Customer || obj instanceof Department) {
                sortInitialCollection(originalData,"number");
                return;
            } else if (obj instanceof DistributionPoint) {
                sortInitialCollection(originalData, "distributionPointNumber");
                return;
            } else if (obj instanceof Product) {
                // Products sort by description when the user sees descriptions only, and by code
                // otherwise.
                WEBUser webUser = Utils.getCurrentWebUser();
                if (webUser != null && webUser.isProductDescriptionOnly()) {
                    sortInitialCollection(originalData, "strDescription");
                } else {
                    sortInitialCollection(originalData, "code");
                }
                return;
            } else if (obj instanceof TransactionType) {
                sortInitialCollection(originalData,"strDescription");
                return;
            } else if (obj instanceof Client) {
                sortInitialCollection(originalData, "clientNumber");
                return;
            } else if (obj instanceof WebOrder) {
                sortInitialCollection(originalData, "webOrderNumber");
                return;
            } else if (obj instanceof ReasonCode || obj instanceof ProductGroup || obj instanceof FinishingMethod || obj instanceof Stay
                || obj instanceof Flag || obj instanceof Activity || obj instanceof SizeDefinition) {
                sortInitialCollection(originalData, "strDescription");
                return;
            } else if (obj instanceof DeliveryPoint || obj instanceof WearerFunction || obj instanceof StockCountSchedule) {
                sortInitialCollection(originalData, "description");
                return;
            } else if (obj instanceof CostCenter) {
                sortInitialCollection(originalData, "code");
                return;
            }

            return;
        }
        WEBUtilities.sortCollection(originalData, props, asc);
    }
    /**
     * Marks the report as covering all items: paramAll is set to "true" and paramList to "-1".
     */
    public static void fillDefaultReportParameters(ReportEngineNew ren, String paramAll, String paramList) {
        ren.setParameter(paramAll, String.valueOf(true));
        ren.setParameter(paramList, "-1");
    }

    /**
     * True when nothing has been picked or every item has been moved to the target.
     */
    public boolean isAllItemsSelected() {
        return (dualListModel.getSource().isEmpty() || dualListModel.getTarget().isEmpty());
    }

    /**
     * With defaultAll on, an empty source or target gives the default all parameters; with it off,
     * only an empty target does, so moving every item sets paramAll to "false" and passes each id.
     * Each selected id goes through its own setParameter call on paramList.
     */
    public void fillReportParameters(ReportEngineNew ren, String paramAll, String paramList) {
        boolean defaultParams = defaultAll && isAllItemsSelected();
        defaultParams = defaultParams || !defaultAll && (dualListModel.getTarget().isEmpty());
        if (defaultParams) {
            fillDefaultReportParameters(ren, paramAll, paramList);
        } else {
            ren.setParameter(paramAll, String.valueOf(false));
            for (AbsSelectItem item : dualListModel.getTarget()) {
                ren.setParameter(paramList, String.valueOf(item.getPersistentObjectId()));
            }
            if (dualListModel.getTarget().isEmpty()) {
                ren.setParameter(paramList, String.valueOf(-1));
            }
        }
    }

    /**
     * Same decision as fillReportParameters, but when exactly one item is selected it also calls
     * setParameter with "-1" on paramList after that item's id.
     */
    public void fillReportParametersAddDummyParameter(ReportEngineNew ren, String paramAll, String paramList) {
        boolean defaultParams = defaultAll && isAllItemsSelected();
        List<AbsSelectItem> selectedData = dualListModel.getTarget();
        defaultParams = defaultParams || !defaultAll && selectedData.isEmpty();
        if (defaultParams) {
            fillDefaultReportParameters(ren, paramAll, paramList);
        } else {
            ren.setParameter(paramAll, String.valueOf(false));
            for (AbsSelectItem item : dualListModel.getTarget()) {
                ren.setParameter(paramList, String.valueOf(item.getPersistentObjectId()));
            }
            if (dualListModel.getTarget().isEmpty()) {
                ren.setParameter(paramList, String.valueOf(-1));
            }
            if (selectedData.size() == 1) {
                ren.setParameter(paramList, String.valueOf(-1));
            }
        }
    }

    /**
     * Recomputes the summary label after the user moves items. With defaultAll off, an empty list
     * on either side shows all, one target item shows its label and more show the multiple text.
     * With defaultAll on, an empty target shows the only source label when there is exactly one,
     * otherwise all; a single target shows its label, a full target shows all, and anything else
     * shows multiple.
     */
    public void selectionChanged() {
        List<AbsSelectItem> targets = dualListModel.getTarget();
        List<AbsSelectItem> sources = dualListModel.getSource();

        if (!defaultAll) {
            if (targets.isEmpty() || sources.isEmpty()) {
                selectedDataStr = translate("option.all");
            } else if (targets.size() == 1) {
                selectedDataStr = targets.get(0).getLabel();
            } else {
                selectedDataStr = translate("option.multipleNoBrackets");
            }
        } else {
            if (targets.isEmpty()) {
                if (sources.size() == 1) {
                    setSelectedDataStr(sources.get(0).getLabel());
                } else {
                    setSelectedDataStr(translate("option.all"));
                }
            } else {
                if (targets.size() == 1) {
                    setSelectedDataStr(targets.get(0).getLabel());
                } else if (sources.isEmpty()) {
                    setSelectedDataStr(translate("option.all"));
                } else {
                    setSelectedDataStr(translate("option.multipleNoBrackets"));
                }
            }
        }

        // The listener gets a "valueChanged" event with null old and new values, so it must read
        // the new state from this model.
        if (propertyChangeListener != null) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, "valueChanged", null, null);
            propertyChangeListener.propertyChange(event);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.propertyChangeListener = propertyChangeListener;
    }

    public DualListModel<AbsSelectItem> getDualListModel() {
        return dualListModel;
    }

    public void setDualListModel(DualListModel<AbsSelectItem> dualListModel) {
        this.dualListModel = dualListModel;
    }

    public String getSelectedDataStr() {
        return selectedDataStr;
    }

    public void setSelectedDataStr(String selectedDataStr) {
        this.selectedDataStr = selectedDataStr;
    }

    public boolean isDefaultAll() {
        return defaultAll;
    }

    public void  setDefaultAll(boolean defaultAll) {
        this.defaultAll = defaultAll;
    }

    /**
     * Same rule as getIdListFromPickListModel: an empty target yields every source id.
     */
    public List<Long> getSelectedPOIds() {
        List<AbsSelectItem> selectedItems;
        if (this.dualListModel.getTarget().isEmpty()) {
            selectedItems = this.dualListModel.getSource();
        } else {
            selectedItems = this.dualListModel.getTarget();
        }
        return selectedItems.stream().map(item -> item.getPersistentObjectId()).collect(Collectors.toList());
    }

}
