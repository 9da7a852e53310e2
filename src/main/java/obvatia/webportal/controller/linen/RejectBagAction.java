/*
 * Backs the page where rejected items are recorded against a bag. It checks or generates the bag
 * code, keeps the injected form's bag, delivery and per-product reject counts in step, and writes
 * them through the application-server proxy. validateIdCode sorts an entered code into one of
 * three cases: an existing laundry bag, a code whose length matches a configured length (sent to
 * generateRejectBagID), or an invalid code. saveChanges then either updates the existing bag and
 * delivery and reconciles stored reject counts record by record, or creates bag, delivery,
 * contents and counts anew. New or changed contents lines then pass through modifyOnSiteInventory,
 * and confirm or confirmAndPrint save first and navigate only when the save succeeds.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.bag.LaundryBag;
import obvatia.bl.bag.LaundryBagDelContWebCount;
import obvatia.bl.bag.LaundryBagDelivery;
import obvatia.bl.bag.LaundryBagDeliveryContents;
import obvatia.bl.bag.LaundryBagType;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.dto.laundrybag.LaundryBagDTO;
import obvatia.dto.laundrybag.LaundryBagDeliveryContentsDTO;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.RejectBagForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.primefaces.PrimeFaces;

/**
 * Every method reads and writes state held in the injected form. That state therefore lasts as
 * long as the view-scoped bean.
 */
@ViewScoped
@Named
@AbsMainPage("/pages/linen/overviewRejectBags")
public class RejectBagAction extends AbstractMenuItemController {

    /**
     * Holds the bag DTO, the selected customer and business unit, the bag type and product lists,
     * and the disabled flags that the page binds to.
     */
    @Inject
    private RejectBagForm rejectBagForm;

    /**
     * Does nothing on creation. All starting state comes from the injected form.
     */
    @PostConstruct
    public void postConstruct() {
    }

    /**
     * Static, so a caller can get the redirect outcome for the reject-bag page without an instance
     * of this bean.
     */
    public static final String initDefault() {
        return MainServlet.navigateRedirect("/pages/linen/rejectBag");
    }

    @Override
    public void navigateToPreviousPage() {
        // Back navigation always returns to the reject-bag overview, whatever page the user
        // arrived from.
        UtilsController.navigateFromPage("/pages/linen/overviewRejectBags");
    }

    @Override
    public String getPageTitle() {
        // Picks the title from the current page. The reject-bag page gets the translated
        // reject-bag title in view and edit mode alike, the dashboard gets the delivery title, and
        // any other page gets an empty string.
        if (getCurrentPage().equals("/pages/linen/rejectBag")) {
            if (rejectBagForm.isViewMode()) {
                return Utils.translate("app.rejectBag.rejectBag");
            } else {
                return Utils.translate("app.rejectBag.rejectBag");
            }
        } else if (getCurrentPage().equals("/dashboard")) {
            return Utils.translate("stdDeliv.titleDelStd");
        }
        return "";
    }

    public void generateRejectBagID() {
        // Passing null asks the server to invent the code. It also turns on the collision check
        // against existing laundry bags.
        generateRejectBagID(null);
    }

    /**
     * Asks the scan manager for a reject bag built from the form's max weight, customer business
     * unit, the given code and the selected bag type ID. If that call fails, the error is logged
     * and the form is left as it was.
     */
    public void generateRejectBagID(String idCode) {
        try {
            LaundryBag laundryBag = ProxyAppServer.getInstance().getScanMgr(null).generateRejectBag(rejectBagForm.getLaundryBagDTO().getLaundryBag().getMaxWeight(),
                    rejectBagForm.getCustomerBU(), idCode, rejectBagForm.getLaundryBagDTO().getLaundryBag().getLaundryBagType().getID());
            // Only a server-generated code is checked against existing laundry bags. A code the
            // user typed is taken as it is.
            if (idCode == null) {
                // in this case we generate a reject bag code and, maybe, we will have to generate another one if the generated one already exists as a laundry bag
                LaundryBag lb = null;
                // A failed lookup is logged and leaves lb null, so the generated code is treated
                // as free.
                try {
                    lb = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagByCode(laundryBag.getIdCode());
                } catch (ServerArchipelException e) {
                    logger.error(e.getMessage(), e);
                }
                if (lb != null) {
                    // the generated code already exists, so we generate a new one
                    generateRejectBagID();
                    // The recursive call has already put a non-colliding bag into the form.
                    // Returning stops the colliding bag from overwriting it at the next step.
                    return;
                }
            }
            // The returned bag replaces the form's bag, and bag type selection is switched back
            // on.
            rejectBagForm.getLaundryBagDTO().setLaundryBag(laundryBag);
            rejectBagForm.setBagTypeDisabled(false);
        } catch (ServerArchipelException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public RejectBagForm getRejectBagForm() {
        return rejectBagForm;
    }

    public void setRejectBagForm(RejectBagForm rejectBagForm) {
        this.rejectBagForm = rejectBagForm;
    }

    public void goToCountsPerServiceException(LaundryBagDeliveryContents laundryBagProductDTO) {
        // Registers this controller with the back-button helper so the overview can be reloaded on
        // return. The session entries below are what the counts page reads.
        BackButtonReloadSearchListController.getInstance().addPage(getClass());
        Utils.getSession().setAttribute("laundryBag", rejectBagForm.getLaundryBagDTO());
        // The product's ID, size ID and finishing method ID together identify the contents line
        // the next page works on. The description is stored only for display.
        Utils.getSession().setAttribute("laundryBagProductID", laundryBagProductDTO.getProduct().getID());
        Utils.getSession().setAttribute("laundryBagProductDesc", laundryBagProductDTO.getProduct().getDescription());
        Utils.getSession().setAttribute("laundryBagSizeID", laundryBagProductDTO.getSizeDefinition().getID());
        Utils.getSession().setAttribute("laundryBagFmID", laundryBagProductDTO.getFinishingMethod().getID());
        UtilsController.navigateFromPage("/pages/linen/countsPerServiceException");
    }

    /**
     * A failed lookup is only logged. If the bag lookup fails, the code is judged by length alone.
     * If the length lookup fails, only an existing bag can pass.
     */
    public void validateIdCode() {
        LaundryBag laundryBag = null;
        List<Integer> allIDLengths = null;

        try {
            laundryBag = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagByCode(rejectBagForm.getLaundryBagDTO().getLaundryBag().getIdCode());
            // Both lookups share one try block. A failure in the bag lookup therefore also leaves
            // allIDLengths null.
            allIDLengths = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllDistinctIDLengthsForLaundryBag(11); // reject bag
        } catch (ServerArchipelException e) {
            logger.error(e.getMessage(), e);
        }

        // in case we enter a laundry bag code
        if (laundryBag != null) {
            // Copies the stored bag and its max weight into the DTO. The DTO's max weight later
            // decides whether the weight field is locked.
            rejectBagForm.getLaundryBagDTO().setLaundryBag(laundryBag);
            rejectBagForm.getLaundryBagDTO().setMaxWeight(laundryBag.getMaxWeight());

            LaundryBagDelivery lbd = null;
            try {
                // On failure lbd stays null. The form then keeps only the bag, without a delivery,
                // and no flags or lists change.
                lbd = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDelivery(rejectBagForm.getLaundryBagDTO().getLaundryBag().getIdCode());
            } catch (ServerArchipelException e) {
                e.printStackTrace();
            }

            if (lbd != null && lbd.getID() > 0) {

                try {
                    // Replaces the form's delivery with the fully loaded one. statusProcessed
                    // reads this object, so every statusProcessed call below must come after this
                    // line.
                    rejectBagForm.getLaundryBagDTO().setLaundryBagDelivery(ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(lbd.getID(), LaundryBagDelivery.class));
                    if (!statusProcessed()) {
                        // The department is loaded only for unprocessed deliveries, because only
                        // those go through the customer check that follows, which reads
                        // department.customer.
                        rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().setDepartment(ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getDistributionPoint().getDepartment().getID(), Department.class));
                    }

                    // if the laundry bag does not belong to the selected customer, user can't validate it
                    if (!statusProcessed() && rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getDepartment().getCustomer().getID() != rejectBagForm.getCustomer().getID()) {
                        // The bag belongs to a different customer. The error dialog is shown and
                        // code, type and weight are cleared, so the user has to enter another
                        // code.
                        PrimeFaces.current().executeScript("PF('IDCodeErrorDialog').show()");
                        rejectBagForm.getLaundryBagDTO().getLaundryBag().setIdCode(null);
                        rejectBagForm.getLaundryBagDTO().getLaundryBag().setLaundryBagType(new LaundryBagType());
                        rejectBagForm.getLaundryBagDTO().getLaundryBag().setMaxWeight(0.0);
                    } else {
                        if (this.statusProcessed()) {
                            // The bag's last delivery is processed, so the form starts a new
                            // delivery for the same bag. The weight is reset, and department and
                            // distribution point are set with ID -1.
                            rejectBagForm.getLaundryBagDTO().getLaundryBag().setMaxWeight(0.0);
                            rejectBagForm.getLaundryBagDTO().setLaundryBagDelivery(new LaundryBagDelivery());
                            rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().setDepartment(new Department(-1L));
                            rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().setDistributionPoint(new DistributionPoint(-1L));
                            rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().setEntryDate(Date.valueOf(LocalDate.now()));
                            // The expected pick-up date is the next delivery date the bag manager
                            // computes from today for the selected customer.
                            rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().setExpectedPickUpDate(Date.valueOf(ProxyAppServer.getInstance().getLaundryBagMgr(null).getNextDeliveryDateForLaundryBag(LocalDate.now(), rejectBagForm.getCustomer().getID())));
                        }

                        // An existing bag keeps its type. The weight field is locked only when the
                        // DTO's max weight is positive: 12.5 locks it, 0 leaves it editable.
                        rejectBagForm.setBagTypeDisabled(true);
                        rejectBagForm.setMaxWeightDisabled(rejectBagForm.getLaundryBagDTO().getMaxWeight() > 0);

                        // Runs last, after the department and delivery are in place, because the
                        // distribution point and product lists are built from them.
                        rejectBagForm.loadDistributionPointsForDepartment();
                        rejectBagForm.updateProductsList();
                    }
                } catch (ServerArchipelException e) {
                    e.printStackTrace();
                }
            }
        }
        // in case we enter a reject bag code (different by laundry bag - generated)
        else if (allIDLengths != null && allIDLengths.contains(rejectBagForm.getLaundryBagDTO().getLaundryBag().getIdCode().length())) {
            // No bag has this code, but its length matches one configured for reject bags. For
            // example, with lengths 8 and 10, a 10-character code lands here. The bag is built
            // with the bag type currently selected, and the type is then cleared on the new bag.
            generateRejectBagID(rejectBagForm.getLaundryBagDTO().getLaundryBag().getIdCode());
            rejectBagForm.getLaundryBagDTO().getLaundryBag().setLaundryBagType(new LaundryBagType());
            rejectBagForm.updateProductsList();
            rejectBagForm.setBagTypeDisabled(false);
        } else {
            // The code is neither a known bag nor a valid length. The dialog is shown and code,
            // type and weight are cleared.
            PrimeFaces.current().executeScript("PF('invalidIDCodeErrorDialog').show()");
            rejectBagForm.getLaundryBagDTO().getLaundryBag().setIdCode(null);
            rejectBagForm.getLaundryBagDTO().getLaundryBag().setLaundryBagType(new LaundryBagType());
            rejectBagForm.getLaundryBagDTO().getLaundryBag().setMaxWeight(0.0);
        }
    }

    public boolean saveLaundryBag() {
        // Only ServerArchipelException becomes false, after logging. Any other exception from
        // saveChanges propagates to the caller.
        try {
            saveChanges();
            return true;
        } catch (ServerArchipelException e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    public void confirmAndPrint() throws ServerArchipelException {
        // Prints and navigates only after a successful save. The delivery ID printed is the one
        // saveChanges left on the form.
        if (saveLaundryBag()) {
            ReportUtils.keepForNextPage();
            printReport(rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getID());
            UtilsController.navigateFromPage("/pages/linen/overviewRejectBags");
        }
    }

    public void confirm() {
        // On a failed save the user stays on the page with the form unchanged.
        if (saveLaundryBag()) {
            UtilsController.navigateFromPage("/pages/linen/overviewRejectBags");
        }
    }

    public void saveChanges() throws ServerArchipelException {
        // The bag is looked up again by code at save time. The update path needs an existing bag
        // whose last delivery is not processed. Any other case (unknown code, or a bag whose last
        // delivery is processed) takes the create path, which always makes a new delivery.
        LaundryBagDTO lb = rejectBagForm.getLaundryBagDTO();

        LaundryBag laundryBag = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagByCode(lb.getLaundryBag().getIdCode());
        // in case we entered a laundry bag code
        if (laundryBag != null && (laundryBag == null || !ProxyAppServer.getInstance().getLaundryBagMgr(null).wasLastLaundryBagDeliveryProcessed(lb.getLaundryBag().getID()))) {
            // these methods will update the existing bag and lb. delivery
            createOrUpdateLaundryBag(false);
            // Runs after the bag update, because it finds the stored delivery by the bag code.
            // From here on the form holds the stored delivery, whose ID drives every contents
            // lookup below.
            createOrUpdateLaundryBagDelivery(false);

            // ID of the stored contents row for this delivery, product, size and finishing method,
            // or -1 when none exists.
            long lbdcID;

            // Each form line is matched to at most one stored contents row by delivery, product,
            // size and finishing method. That match decides whether it is reconciled or created.
            for (LaundryBagDeliveryContentsDTO lbdc : lb.getLaundryBagDeliveryContentsList()) {
                // set the delivery for the new or loaded LBDC
                lbdc.getLaundryBagDeliveryContents().setLaundryBagDelivery(lb.getLaundryBagDelivery());
                try {
                    lbdcID = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDeliveryContentID(lb.getLaundryBagDelivery().getID(),
                            lbdc.getLaundryBagDeliveryContents().getProduct().getID(),
                            lbdc.getLaundryBagDeliveryContents().getSizeDefinition().getID(),
                            lbdc.getLaundryBagDeliveryContents().getFinishingMethod().getID());
                } catch (ExhaustedResultSetException ex) {
                    // No stored row makes lbdcID -1, which sends this line to the creating branch
                    // below.
                    lbdcID = -1;
                }

                // something exists already
                if (lbdcID != -1) {
                    // The stored row replaces the form's contents object, so updates and newly
                    // created counts link to it. Its stored counts become oldList.
                    lbdc.setLaundryBagDeliveryContents(ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(lbdcID, LaundryBagDeliveryContents.class));
                    SelectionCriteria sc = new SelectionCriteria();
                    sc.addEqualCondition("LAUNDRYBAGDELIVERYCONTENTS_ID", lbdcID);
                    List<LaundryBagDelContWebCount> oldList = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, LaundryBagDelContWebCount.class);

                    List<LaundryBagDelContWebCount> newList = lbdc.getLaundryBagDelContWebCountList();
                    // Reconciles only when the stored counts differ from the form's, or when the
                    // form has none left. Equal lists are skipped, with no inventory adjustment
                    // for that line.
                    if (oldList != null && (!oldList.equals(newList) || newList == null || newList.isEmpty())) {
                        // some or maybe all rejects were entered again
                        if (newList != null && !newList.isEmpty()) {
                            // new/modified rejects
                            ProxyAppServer.getInstance().getCustomerMgr(null).genericUpdate(lbdc.getLaundryBagDeliveryContents());

                            // Create a map of old items by ID for quick lookup
                            Map<Long, LaundryBagDelContWebCount> oldMap = oldList.stream()
                                    .filter(e -> e.getID() > 0)
                                    .collect(Collectors.toMap(LaundryBagDelContWebCount::getID, Function.identity()));

                            // Create a map of new items by ID for quick lookup
                            Map<Long, LaundryBagDelContWebCount> newMap = newList.stream()
                                    .filter(e -> e.getID() > 0)
                                    .collect(Collectors.toMap(LaundryBagDelContWebCount::getID, Function.identity()));

                            // Delete old records that aren't in the new list based on ID
                            for (Long oldId : oldMap.keySet()) {
                                // Keys of both maps include only IDs above 0. Collectors.toMap
                                // throws IllegalStateException if two counts share an ID. Stored
                                // counts whose ID is missing from the form are deleted.
                                if (!newMap.containsKey(oldId)) {
                                    // This record exists in old list but not in new list, so delete it
                                    ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(oldId, LaundryBagDelContWebCount.class);
                                }
                            }

                            // Process records based on ID
                            for (Long id : newMap.keySet()) {
                                // IDs present in both lists are compared on reject reason and
                                // count. IDs only in the form's list are created in the loop
                                // further down.
                                if (oldMap.containsKey(id)) {
                                    // This record exists in both lists - compare field by field
                                    LaundryBagDelContWebCount oldItem = oldMap.get(id);
                                    // For example, stored reason 3 with count 2 against form
                                    // reason 3 with count 5 is a count change. Form reason 4
                                    // counts as a reason change, whatever the count.
                                    LaundryBagDelContWebCount newItem = newMap.get(id);

                                    // Check if rejectReason.ID has changed
                                    boolean rejectReasonChanged = !Objects.equals(oldItem.getRejectReason().getID(), newItem.getRejectReason().getID());
                                    // Check if rejectCount has changed
                                    boolean rejectCountChanged = !Objects.equals(oldItem.getRejectCount(), newItem.getRejectCount());

                                    // A new reason replaces the record: the old one is deleted and
                                    // the form's item is created, linked to the stored contents
                                    // row.
                                    if (rejectReasonChanged) {
                                        // Reject reason ID changed - delete the old record and create a new one
                                        ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(id, LaundryBagDelContWebCount.class);
                                        newItem.setLaundryBagDeliveryContents(lbdc.getLaundryBagDeliveryContents());
                                        ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(newItem);
                                    } else if (rejectCountChanged) {
                                        // Only rejectCount changed - load the stored record and update its count
                                        LaundryBagDelContWebCount loaded = ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(id, LaundryBagDelContWebCount.class);
                                        // Only the count is copied onto the freshly loaded record.
                                        // Its other stored fields stay as they were.
                                        loaded.setRejectCount(newItem.getRejectCount());
                                        ProxyAppServer.getInstance().getCustomerMgr(null).genericUpdate(loaded);
                                    }
                                    // If nothing changed, do nothing
                                }
                            }
                            // Process all new records with ID <= 0
                            for (LaundryBagDelContWebCount item : newList) {
                                // Items with ID 0 or below were added in the form, so they are
                                // created here, linked to the stored contents row.
                                if (item.getID() <= 0) {
                                    item.setLaundryBagDeliveryContents(lbdc.getLaundryBagDeliveryContents());
                                    ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(item);
                                }
                            }

                            // Adjusts inventory from the full new list of counts for this line.
                            modifyOnSiteInventory(lbdc, lb.getLaundryBag().getIdCode(), false);
                        } else {
                            // delete old rejects
                            for (LaundryBagDelContWebCount oldItem : oldList) {
                                // The form has no counts left. Every stored count is deleted
                                // before the contents row it links to, and the inventory
                                // adjustment for this bag is removed.
                                ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(oldItem.getID(), LaundryBagDelContWebCount.class);
                            }
                            modifyOnSiteInventory(lbdc, lb.getLaundryBag().getIdCode(), true);
                            ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(lbdcID, LaundryBagDeliveryContents.class);
                        }
                    }
                } else {
                    // nothing exists, so we create the new lbdc and its lbdcwc records
                    lbdc.getLaundryBagDeliveryContents().setLaundryBagDelivery(lb.getLaundryBagDelivery());
                    // The generated ID is stored on the contents object so that the counts created
                    // next link to the saved row.
                    lbdc.getLaundryBagDeliveryContents().setID(ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(lbdc.getLaundryBagDeliveryContents()));

                    for (LaundryBagDelContWebCount lbdcwc : lbdc.getLaundryBagDelContWebCountList()) {
                        lbdcwc.setLaundryBagDeliveryContents(lbdc.getLaundryBagDeliveryContents());
                        // Each count's generated ID is written back onto the form's item.
                        lbdcwc.setID(ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(lbdcwc));
                    }
                    modifyOnSiteInventory(lbdc, lb.getLaundryBag().getIdCode(), false);
                }
            }
        } else {
            // in case we entered the generated reject bag code (different by laundry bag code)
            createOrUpdateLaundryBag(laundryBag == null);
            createOrUpdateLaundryBagDelivery(true);

            // The delivery is new, so every form line and all its counts are created without
            // looking up stored rows.
            for (LaundryBagDeliveryContentsDTO lbdc : lb.getLaundryBagDeliveryContentsList()) {
                lbdc.getLaundryBagDeliveryContents().setLaundryBagDelivery(lb.getLaundryBagDelivery());
                lbdc.getLaundryBagDeliveryContents().setID(ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(lbdc.getLaundryBagDeliveryContents()));
                for (LaundryBagDelContWebCount lbdcwc : lbdc.getLaundryBagDelContWebCountList()) {
                    lbdcwc.setLaundryBagDeliveryContents(lbdc.getLaundryBagDeliveryContents());
                    lbdcwc.setID(ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(lbdcwc));
                }
                modifyOnSiteInventory(lbdc, lb.getLaundryBag().getIdCode(), false);
            }
        }
    }

    private void createOrUpdateLaundryBag(boolean create) throws ServerArchipelException {
        LaundryBagDTO lb = rejectBagForm.getLaundryBagDTO();
        // Create inserts the form's bag and keeps its new ID on the form. Update reloads the
        // stored bag, and only the entered max weight survives from the form.
        if (create) {
            // here we create the new laundry bag
            lb.getLaundryBag().setID(ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(lb.getLaundryBag()));

        } else {
            // here we reload the existing laundry bag and update it, keeping the entered max weight
            LaundryBag laundryBag = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagByCode(lb.getLaundryBag().getIdCode());
            // Read before the form's bag is replaced below. For example, a form weight of 15.0
            // over a stored 10.0 is written back as 15.0.
            double maxWeight = lb.getLaundryBag().getMaxWeight();
            lb.setLaundryBag(ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(laundryBag.getID(), LaundryBag.class));
            lb.getLaundryBag().setMaxWeight(maxWeight);
            ProxyAppServer.getInstance().getCustomerMgr(null).genericUpdate(lb.getLaundryBag());
        }
    }

    private void createOrUpdateLaundryBagDelivery(boolean create) throws ServerArchipelException {
        LaundryBagDTO lb = rejectBagForm.getLaundryBagDTO();
        // Create links the bag, passes the delivery to the bag manager and keeps what it returns.
        // It then sets entry date and web user and inserts the record, whose ID is later printed
        // on the label.
        if (create) {
            // here we create the laundry bag delivery
            lb.getLaundryBagDelivery().setLaundryBag(lb.getLaundryBag());
            lb.setLaundryBagDelivery(ProxyAppServer.getInstance().getLaundryBagMgr(null).updateLaundryBagDelivery(lb.getLaundryBagDelivery()));

            // details of the bag delivery
            lb.getLaundryBagDelivery().setEntryDate(Date.valueOf(LocalDate.now()));
            // The web user comes from the session attribute "webuser". A missing attribute sets
            // null.
            lb.getLaundryBagDelivery().setWebUser((WEBUser) Utils.getSession().getAttribute("webuser"));

            // The entry date set just above is today, so any date set earlier on the form's
            // delivery is replaced.
            lb.getLaundryBagDelivery().setID(ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(lb.getLaundryBagDelivery()));
        } else {
            lb.getLaundryBagDelivery().setLaundryBag(lb.getLaundryBag());
            // look up the existing delivery of this bag
            lb.setLaundryBagDelivery(ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDelivery(lb.getLaundryBag().getIdCode()));
            // reload it so the stored department, distribution point and dates are kept
            lb.setLaundryBagDelivery(ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(lb.getLaundryBagDelivery().getID(), LaundryBagDelivery.class));
            // The delivery written back is the one just loaded from the store, so the stored
            // values are what the update saves.
            ProxyAppServer.getInstance().getCustomerMgr(null).genericUpdate(lb.getLaundryBagDelivery());
        }
    }

    public void modifyOnSiteInventory(LaundryBagDeliveryContentsDTO lbdc, String idCode, boolean delete) {
        // Nothing is adjusted unless the RECORDONSITEINVENTORY system setting is on. Any
        // ServerArchipelException below is logged and not rethrown.
        boolean ssRecordOnSiteInventory = ProxyAppServer.getInstance().getBooleanSettingValue("RECORDONSITEINVENTORY");
        // only if the system setting is activated
        if (ssRecordOnSiteInventory) {
            try {
                // the adjustment will only affect the PLPCs which don't have a soil count
                if (ProxyAppServer.getInstance().getLaundryBagMgr(null).existsPLPCWithNoSoilCount(rejectBagForm.getCustomer().getID(),
                        lbdc.getLaundryBagDeliveryContents().getProduct().getID(),
                        lbdc.getLaundryBagDeliveryContents().getSizeDefinition().getID(),
                        lbdc.getLaundryBagDeliveryContents().getFinishingMethod().getID())) {
                    // With delete the total stays 0. Otherwise it sums every reject count of the
                    // line; for example, counts 2 and 3 give 5.
                    int totalRejectCounts = 0;
                    if (!delete) {
                        for (LaundryBagDelContWebCount lbdcwc : lbdc.getLaundryBagDelContWebCountList()) {
                            totalRejectCounts += lbdcwc.getRejectCount();
                        }
                    }
                    OnSiteInventoryAdjustment inventoryAdjustment = new OnSiteInventoryAdjustment();
                    long plpdpID;
                    try {
                        // Finds the product-list row for the delivery's distribution point and
                        // this product, size and finishing method. If none exists, plpdpID is -1
                        // and nothing is adjusted.
                        plpdpID = ProxyAppServer.getInstance().getLaundryBagMgr(null).getProductListPerDistributionPointID(lbdc.getLaundryBagDeliveryContents().getLaundryBagDelivery().getDistributionPoint().getID(),
                                lbdc.getLaundryBagDeliveryContents().getProduct().getID(),
                                lbdc.getLaundryBagDeliveryContents().getSizeDefinition().getID(),
                                lbdc.getLaundryBagDeliveryContents().getFinishingMethod().getID());

                    } catch (ExhaustedResultSetException ex) {
                        plpdpID = -1;
                    }

                    if (plpdpID != -1) {
                        inventoryAdjustment.setProductListPerDistribPoint(new ProductListPerDistributionPoint(plpdpID));

                        long osiaID;
                        try {
                            // An existing adjustment is matched by that product-list row and the
                            // bag code. -1 means none exists.
                            osiaID = ProxyAppServer.getInstance().getLaundryBagMgr(null).getOnSiteInventoryAdjustmentID(plpdpID, idCode);
                        } catch (ExhaustedResultSetException ex) {
                            osiaID = -1;
                        }

                        // Delete removes the matching adjustment if there is one. It never creates
                        // a new adjustment.
                        if (delete) {
                            if (osiaID != -1) {
                                ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(osiaID, OnSiteInventoryAdjustment.class);
                            }
                        } else {
                            inventoryAdjustment.setOrigin(11);
                            inventoryAdjustment.setInventoryDate(lbdc.getLaundryBagDeliveryContents().getLaundryBagDelivery().getEntryDate());
                            inventoryAdjustment.setReference(lbdc.getLaundryBagDeliveryContents().getLaundryBagDelivery().getLaundryBag().getIdCode());
                            if (osiaID != -1) {
                                // When an adjustment already exists, the loaded record replaces
                                // the one built above. It keeps its own origin, date and
                                // reference, and only its quantity changes.
                                inventoryAdjustment = ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(osiaID, OnSiteInventoryAdjustment.class);
                            }
                            // Rejects lower stock, so the quantity is negative: a total of 5
                            // becomes -5.
                            inventoryAdjustment.setQuantity(-1 * totalRejectCounts);
                            ProxyAppServer.getInstance().getCustomerMgr(null).genericCreateOrUpdate(inventoryAdjustment);
                        }
                    }
                }
            } catch (ServerArchipelException e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    public void printReport(long laundryBagDeliveryID) throws ServerArchipelException {
        // Taken before the try block so the exception handler has the context. Any failure while
        // building or printing the report is handled there and not rethrown.
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {
            ReportEngineNew ren = new ReportEngineNew("RejectBagLabel.rpt");
            // The parameter value must be a string, so the ID is concatenated: 42 becomes "42".
            ren.setParameter("{?PARAM_LAUNDRYBAGDELIVERY_ID}", "" + laundryBagDeliveryID);

            WEBUtilities.debugReportPrinting(ren);
            // Printing goes ahead only if allowReportPreview accepts the form delivery's entry and
            // expected pick-up dates, passed as strings.
            if (WEBUtilities.allowReportPreview(String.valueOf(rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getEntryDate()),
                    String.valueOf(rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getExpectedPickUpDate()), ren)) {
                ReportUtils.printReport(ren);
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Report Reject Bag Label", t, facesContext);
        }
    }

    public void onMaxWeightChanged() {
        // The check is skipped when the form has no contents list.
        if (rejectBagForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList() != null) {
            double sum = 0;
            for (LaundryBagDeliveryContentsDTO lbdc : rejectBagForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList()) {
                for (LaundryBagDelContWebCount lbdcwc : lbdc.getLaundryBagDelContWebCountList()) {
                    // Each line's theoretical weight is multiplied by each of its reject counts.
                    // For example, 0.4 × 10 plus 1.5 × 4 gives 10.0.
                    sum += lbdc.getLaundryBagDeliveryContents().getTheoreticalWeight() * lbdcwc.getRejectCount();
                }
            }

            // A max weight of 0 skips the check. With max 8.0 and a sum of 10.0, the dialog is
            // shown and the weight is reset to 0.
            if (rejectBagForm.getLaundryBagDTO().getLaundryBag().getMaxWeight() > 0 && sum > rejectBagForm.getLaundryBagDTO().getLaundryBag().getMaxWeight()) {
                PrimeFaces.current().executeScript("PF('errorDialog').show()");
                rejectBagForm.getLaundryBagDTO().getLaundryBag().setMaxWeight(0.0);
            }
        }
    }

    public void bagTypeChanged() {
        long bagTypeId = rejectBagForm.getLaundryBagDTO().getLaundryBag().getLaundryBagType().getID();
        // A type ID of 0 or below leaves weight and lock untouched.
        if (bagTypeId > 0L) {
            // Takes the max content weight of the matching type in the form's list. An unknown ID
            // gives 0.0, which leaves the weight field unlocked.
            double w = rejectBagForm.getLaundryBagTypesList().stream().filter(l -> l.getID() == bagTypeId).mapToDouble(LaundryBagType::getMaxContentWeight).findFirst().orElse(0.0);
            rejectBagForm.getLaundryBagDTO().getLaundryBag().setMaxWeight(w);
            rejectBagForm.setMaxWeightDisabled(w > 0);

            // The DTO's copy is updated too, because validateIdCode reads it to decide whether the
            // weight field is locked.
            rejectBagForm.getLaundryBagDTO().setMaxWeight(w);
        }
    }

    public boolean confirmButtonDisabled() {
        // disables the confirm button if there is no reject count for any of the products, if status is not Opened, or if the bag type was not selected
        return (!rejectBagForm.getProducts().stream().anyMatch(lbdc -> lbdc.getTotalCounts() > 0) || statusNotOpened()
                || rejectBagForm.getLaundryBagDTO().getLaundryBag().getLaundryBagType().getID() <= 0);
    }

    public boolean statusNotOpened() {
        // True only when DTO, delivery and status are all present and the status code is not "10".
        // A missing status gives false, so on its own it does not disable the button.
        return (rejectBagForm.getLaundryBagDTO() != null
                && rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery() != null
                && rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus() != null
                && !"10".equals(rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus().getCode()));
    }

    public boolean statusProcessed() {
        // True only when DTO, delivery and status are all present and the status code is "40". Any
        // missing link gives false.
        return (rejectBagForm.getLaundryBagDTO() != null
                && rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery() != null
                && rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus() != null
                && "40".equals(rejectBagForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus().getCode()));
    }
}
