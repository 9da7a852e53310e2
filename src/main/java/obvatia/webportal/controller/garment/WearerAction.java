/*
 * Backs the wearer search, wearer details and add-wearer pages. postConstruct checks the current
 * page. On the details page it loads the employment whose ID arrived in the flash attribute
 * "wearerEmployment_id". On the add page it fills the choice lists. openWearer and saveNewWearer
 * put that ID in the flash and navigate to the details page. loadWearerDetails fills the wearer
 * form, inventory, orders, garment flags, add-inventory form and confirm-order bean. It runs again
 * after a save, an order or a new inventory line, so the page shows what the back end now holds.
 * All data access goes through ProxyAppServer managers.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Gender;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.proxy.GarmentMgr;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.model.garment.SearchWearerForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.model.garment.WearerForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

/**
 * The wearers of the customer: search, details with their inventory and work orders, editing, adding a wearer and ordering
 * garments for him.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class WearerAction extends AbstractSearchController {

    /**
     * These paths are both compared with getCurrentPage in postConstruct and used as navigation
     * targets.
     */
    private static final String WEARER_DETAILS_PAGE = "/pages/garment/wearerDetails";
    private static final String ADD_WEARER_PAGE = "/pages/garment/addWearer";

    @Inject
    private SearchWearerForm searchForm;
    @Inject
    private WearerForm wearerForm;
    @Inject
    private AddWearerForm addWearerForm;
    @Inject
    private ViewWearerInventoryForm inventoryForm;
    @Inject
    private WearerOrdersAction wearerOrdersAction;
    @Inject
    private AddWearerConfirmOrderAction confirmOrderAction;
    @Inject
    private GarmentFlagsController garmentFlagsController;
    @Inject
    private AddWearerInventoryForm addInventoryForm;

    @PostConstruct
    public void postConstruct() {
        // Only the details and add pages are prepared here; on the search page the result list
        // stays as the search form has it until searchAction runs.
        if (WEARER_DETAILS_PAGE.equals(getCurrentPage())) {
            Long employmentId = Faces.getFlashAttribute("wearerEmployment_id");
            // Without the flash ID, for example when the details page is opened directly, no
            // wearer is loaded.
            if (employmentId != null) {
                loadWearerDetails(employmentId);
            }
        } else if (ADD_WEARER_PAGE.equals(getCurrentPage())) {
            initAddWearerLists();
        }
    }

    private static GarmentMgr garmentMgr() {
        // The manager is looked up on every call rather than kept in a field.
        return ProxyAppServer.getInstance().getGarmentMgr(null);
    }

    @Override
    public void searchAction() {
        try {
            Customer customer = Utils.getCurrentCustomer();
            List<Long> customerIds = new ArrayList<>();
            // Searching all customers takes every ID from the session's "customers" list;
            // otherwise only the current customer's ID is used.
            if (searchForm.isSearchWithinAllCustomers()) {
                for (Customer c : (List<Customer>) Utils.getSessionAttribute("customers")) {
                    customerIds.add(c.getID());
                }
            } else {
                customerIds.add(customer.getID());
            }
            SearchCriteriaWebModel<?> model = searchForm.getSearchModel();
            // Search mode 7 searches on the date field, sent as its toString text or null when
            // empty; every other mode sends the typed value.
            String value = model.getSearchFor() == 7 ? (model.getSearchDate() == null ? null : model.getSearchDate().toString()) : model.getValue();
            // Filter text "true" or "false" becomes the matching Boolean; anything else, such as
            // an empty string, is passed as null.
            Boolean active = "true".equals(searchForm.getFilterActive()) ? Boolean.TRUE : ("false".equals(searchForm.getFilterActive()) ? Boolean.FALSE : null);
            searchForm.setWearers(garmentMgr().getWearerEmploymentsForWEB(customerIds, model.getSearchFor(), model.getSearchType(), value,
                    model.getFilterOn(), model.getFilterPickListModel().getSelectedPOIds(), active));
        } catch (Exception e) {
            WEBUtilities.handleException("Search wearers", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Opens the details page of the wearer employment.
     */
    public void openWearer(WearerEmployment employment) {
        // Of the three flash attributes, only "wearerEmployment_id" is read in this class, by
        // postConstruct on the details page.
        Faces.setFlashAttribute("wearer", employment.getWearer().getID());
        Faces.setFlashAttribute("wearerEmployment_id", employment.getID());
        Faces.setFlashAttribute("selectedObject", employment);
        UtilsController.navigateFromPage(WEARER_DETAILS_PAGE);
    }

    public void addWearer() {
        Faces.setFlashAttribute("wearer", -1L);
        UtilsController.navigateFromPage(ADD_WEARER_PAGE);
    }

    private void loadWearerDetails(long employmentId) {
        try {
            Customer customer = Utils.getCurrentCustomer();
            WearerEmployment employment = garmentMgr().getWearerEmploymentForWEB(employmentId);
            // An employment that is missing, has no customer or belongs to another customer loads
            // nothing, and the forms keep their previous contents.
            if (employment == null || employment.getCustomer() == null || employment.getCustomer().getID() != customer.getID()) {
                return;
            }
            wearerForm.setCustomer(customer);
            wearerForm.setCustomerId(customer.getID());
            wearerForm.setCurrentWearer(employment);
            wearerForm.setWearerAndEmployment();
            // Functions and delivery points carry Long values here, unlike the add page, where
            // functions use String values.
            wearerForm.setFunctions(selectItems(functions(customer), false));
            wearerForm.setDeliveryPoints(selectItems(deliveryPoints(customer), false));
            wearerForm.setUsesTypes(usesTypes());
            inventoryForm.setInventories(ProxyAppServer.getInstance().getWebPortalMgr(null).getAllWearerInventoriesForWEB(employmentId,
                    Utils.getWebLanguagesDTO(), Utils.getCurrentWebUser().isShowParentProduct()));
            // The orders and garment-flag beans are loaded with the same employment ID as the
            // inventory.
            wearerOrdersAction.initializeOrders(employmentId);
            garmentFlagsController.loadGarments(employmentId);
            List<Product> products = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductsPerCustomer(customer.getID(),
                    Utils.getWebLanguagesDTO(), false);
            addInventoryForm.setOriginalProducts(products);
            addInventoryForm.setProducts(selectItems(products, false));
            // Sizes start empty and are filled by productChanged once a product is chosen.
            addInventoryForm.setOriginalSizes(new ArrayList<>());
            addInventoryForm.setSizes(new ArrayList<>());
            // The add-inventory form is reset on every load, so a just-added line does not stay in
            // the input fields.
            addInventoryForm.resetWearerInventory();
            confirmOrderAction.setWearer(employment.getWearer());
            confirmOrderAction.setWearerEmployment(employment);
            confirmOrderAction.loadCreateWorkOrderLists();
        } catch (Exception e) {
            WEBUtilities.handleException("Display wearer", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Saves the wearer and his employment as edited, and shows them as stored.
     */
    public void saveWearer() {
        try {
            WearerEmployment employment = wearerForm.getCurrentWearer();
            Wearer wearer = employment.getWearer();
            wearer.setFullName(wearerForm.getName());
            wearer.setSearchName(wearerForm.getSearchName());
            wearer.setFirstName(wearerForm.getFirstName());
            wearer.setEmblemName(wearerForm.getEmblemName());
            wearer.setRemark(wearerForm.getRemark());
            // An empty start date keeps the wearer's current active date.
            wearer.setDateActive(wearerForm.getStartDate() == null ? wearer.getDateActive() : Date.valueOf(wearerForm.getStartDate()));
            wearerForm.updateEmployment(employment);
            garmentMgr().saveWearerEmploymentForWEB(employment);
            // Reloading after the save makes the form show the stored values. If the save throws,
            // neither the reload nor the success message happens.
            loadWearerDetails(employment.getID());
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, Utils.translate("garment.message.wearerSaved"), null));
        } catch (Exception e) {
            WEBUtilities.handleException("Save wearer", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Generates the work order for the garments to be ordered; on success the order lists are shown again.
     */
    public void orderGarments() {
        // A false result from generateWorkOrder leaves the page as it is, with no message from
        // this method.
        if (confirmOrderAction.generateWorkOrder()) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, Utils.translate("garment.message.workOrderCreated"), null));
            loadWearerDetails(wearerForm.getCurrentWearer().getID());
        }
    }

    /**
     * Offers the sizes of the product chosen for a new inventory line.
     */
    public void productChanged() {
        try {
            List<ProductSize> sizes = garmentMgr().getProductSizesForWEB(addInventoryForm.getSelectedProductID(), Utils.getWebLanguagesDTO());
            addInventoryForm.setOriginalSizes(sizes);
            addInventoryForm.setSizes(selectItems(sizes, false));
            // The first size is preselected, or -1 when the product has none.
            addInventoryForm.setSelectedSizeID(sizes.isEmpty() ? -1 : sizes.get(0).getID());
        } catch (Exception e) {
            WEBUtilities.handleException("Wearer inventory", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Adds the inventory line entered for the wearer; its pieces are then to be ordered.
     */
    public void addInventoryLine() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // A line needs a product, a size definition and a maximum inventory above zero; a maximum
        // of 0 is rejected with one message.
        if (addInventoryForm.getSelectedProduct() == null || addInventoryForm.getSelectedSizeDefinition() == null || addInventoryForm.getMaxInventory() <= 0) {
            facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("garment.message.inventoryLineIncomplete"), null));
            return;
        }
        try {
            long employmentId = wearerForm.getCurrentWearer().getID();
            garmentMgr().createWearerInventoryForWEB(employmentId, addInventoryForm.getSelectedProductID(), addInventoryForm.getSelectedSizeID(),
                    addInventoryForm.getMaxInventory(), addInventoryForm.getChangesPerWeek(), addInventoryForm.getStartDate());
            // Reloading shows the new line in the inventory list and resets the input form.
            loadWearerDetails(employmentId);
        } catch (Exception e) {
            WEBUtilities.handleException("Wearer inventory", e, facesContext);
        }
    }

    private void initAddWearerLists() {
        try {
            Customer customer = Utils.getCurrentCustomer();
            List<WearerFunction> functions = functions(customer);
            addWearerForm.setWearerFunctions(functions);
            // Functions are offered with String values and delivery points with Long values.
            addWearerForm.setFunctions(selectItems(functions, true));
            addWearerForm.setDeliveryPoints(selectItems(deliveryPoints(customer), false));
            SelectionCriteria sc = new SelectionCriteria();
            // Only genders whose active field equals true are offered.
            sc.addCondition("active", SelectionCriteria.EQUAL, true, 9);
            addWearerForm.setGenders(selectItems(ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, Gender.class), false));
        } catch (Exception e) {
            WEBUtilities.handleException("Add wearer", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Creates the wearer entered on the add page and opens his details.
     */
    public void saveNewWearer() {
        try {
            Wearer wearer = addWearerForm.getWearer();
            // The default name is filled in before the wearer is sent to be created; an empty
            // active date keeps the wearer's current one.
            addWearerForm.fillDefaultName();
            wearer.setDateActive(addWearerForm.getDateActive() == null ? wearer.getDateActive() : Date.valueOf(addWearerForm.getDateActive()));
            WearerEmployment employment = garmentMgr().createWearerForWEB(Utils.getCurrentCustomer().getID(), wearer, addWearerForm.getSelectedFunctionID(),
                    addWearerForm.getSelectedDeliveryPointID(), addWearerForm.getSelectedGenderID());
            // The new employment is opened through the same flash-and-navigate path as a search
            // result.
            openWearer(employment);
        } catch (Exception e) {
            WEBUtilities.handleException("Add wearer", e, FacesContext.getCurrentInstance());
        }
    }

    private static List<WearerFunction> functions(Customer customer) throws Exception {
        SelectionCriteria sc = new SelectionCriteria();
        // Limits the functions to those whose customer equals the given customer's ID.
        sc.addCondition("customer", SelectionCriteria.EQUAL, customer.getID(), 9);
        // The result is copied into a new ArrayList before it is returned.
        return new ArrayList<>(garmentMgr().getAllWearerFunctionsShort(sc));
    }

    private static List<DeliveryPoint> deliveryPoints(Customer customer) throws Exception {
        return ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customer.getID(), "Y", false);
    }

    /**
     * Select items of the objects (value: the ID, as text when wanted) labelled as in the pick lists.
     */
    private static ArrayList<SelectItem> selectItems(List<? extends PersistentObject> objects, boolean stringValues) {
        // Each label comes from PickListModel.buildSelectItemFromPo with 0, and each value is the
        // object's ID, as a Long or, when stringValues is true, as text.
        ArrayList<SelectItem> items = new ArrayList<>();
        for (PersistentObject po : objects) {
            AbsSelectItem item = PickListModel.buildSelectItemFromPo(po, 0);
            items.add(new SelectItem(stringValues ? String.valueOf(po.getID()) : Long.valueOf(po.getID()), item.getLabel()));
        }
        return items;
    }

    /**
     * Four fixed use types, valued 1 to 4, each with a translated label.
     */
    private static ArrayList<SelectItem> usesTypes() {
        ArrayList<SelectItem> items = new ArrayList<>();
        items.add(new SelectItem(1, Utils.translate("promt.inventoryform.banklockeruses")));
        items.add(new SelectItem(2, Utils.translate("promt.inventoryform.delivpointuses")));
        items.add(new SelectItem(3, Utils.translate("promt.inventoryform.garmentdispuses")));
        items.add(new SelectItem(4, Utils.translate("promt.inventoryform.externalbanklockeruses")));
        return items;
    }

    public SearchWearerForm getSearchForm() {
        return searchForm;
    }

    public WearerForm getWearerForm() {
        return wearerForm;
    }

    public AddWearerForm getAddWearerForm() {
        return addWearerForm;
    }

    public ViewWearerInventoryForm getInventoryForm() {
        return inventoryForm;
    }

    public WearerOrdersAction getWearerOrdersAction() {
        return wearerOrdersAction;
    }

    public AddWearerConfirmOrderAction getConfirmOrderAction() {
        return confirmOrderAction;
    }
}
