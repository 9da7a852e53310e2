/*
 * Drives the reorder page for the product sequence of one distribution point, and also serves as
 * the Faces converter between row beans and their ID strings. Saving reads the original and
 * reordered product lists position by position. It sends both ID orders, together with the current
 * web user's ID, to the contract manager, then logs the save against the point's department. Save
 * & Next saves first and, only on success, moves to the next point, reloads the form for it and
 * hands the state on through flash attributes. Save and Cancel return to the product sequence
 * page.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ProductSequenceBean;
import obvatia.webportal.model.linen.ProductSequenceForm;
import obvatia.webportal.model.linen.ProductSequenceProductsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.omnifaces.util.Faces;
import org.primefaces.event.ReorderEvent;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/productsequence")
public class ProductSequenceProductsAction extends AbstractMenuItemController implements Converter {

    @Inject
    private ProductSequenceProductsForm productsForm;

    public ProductSequenceProductsForm getProductsForm() {
        return productsForm;
    }

    public void setProductsForm(ProductSequenceProductsForm productsForm) {
        this.productsForm = productsForm;
    }

    /**
     * Writes the event and indices to stderr and the log; it changes no state.
     */
    public void onRowReorder(ReorderEvent event) {
        System.err.println(event);
        int from = event.getFromIndex();
        int to = event.getToIndex();
        System.err.println("from=" + from + ", to=" + to);

        logger.debug("from={}, to={}", from, to);
    }

    public void actionNextDistributionPoint() {

        logger.debug("Action Save&Next");

        // A failed save keeps the user on the current point; save has already reported the error.
        boolean saveOk = save();
        if (!saveOk) {
            return;
        }

        // -1 is passed when there is no next point.
        long nextId = (productsForm.getNextDistribPoint() == null ? -1 : productsForm.getNextDistribPoint().getID());
        DistributionPoint nextDip = ProductSequenceForm.findNextDistributionPoint(nextId, productsForm.getDistributionPoints());
        // The former next point becomes the current one before the next point is replaced.
        DistributionPoint currentDip = productsForm.getNextDistribPoint();

        productsForm.setCurrentDistribPoint(currentDip);
        productsForm.setNextDistribPoint(nextDip);
        // The Next button is disabled once no further point is found.
        productsForm.setNextButonDisabled(nextDip == null);

        try {
            // A failure while reloading the form is reported, but the flash attributes are still
            // set and navigation still proceeds.
            productsForm.populate((productsForm.getCurrentDistribPoint()));
        } catch (Exception e) {
            logger.error("", e);
            WEBUtilities.handleException("Display ProductSequence details form", e, FacesContext.getCurrentInstance());
        }

        // These keys match those written by ProductSequenceAction.setRequestParams.
        Faces.setFlashAttribute("productSequence-distribPoints", productsForm.getDistributionPoints());
        Faces.setFlashAttribute("productSequence-currentDistribPoint", currentDip);
        Faces.setFlashAttribute("productSequence-nextDistribPoint", nextDip);

        UtilsController.navigateFromPage("/pages/linen/productsequencereorder");
    }

    public String actionCancel() {
        logger.debug("Action Cancel");
        return MainServlet.navigate("/pages/linen/productsequence");
    }

    public String actionSave() {
        logger.debug("Action Save");

        boolean saveOk = save();

        if (!saveOk) {
            // A null outcome keeps the user on the same view.
            return null;
        }

        return MainServlet.navigate("/pages/linen/productsequence");
    }

    private boolean save() {
        boolean saveOk = true;
        try {

            List<ProductSequenceBean> originalData = productsForm.getOriginalData();
            List<ProductSequenceBean> newData = productsForm.getProducts();

            // A missing or empty reordered list counts as success, and nothing is sent.
            if (newData == null || newData.isEmpty()) {
                return saveOk;
            }
            // The arrays and the loop use the original list's length, and newData is read at the
            // same indices, so both lists must be equal in length. For example, original IDs 11,
            // 12, 13 reordered to 13, 11, 12 give originalPlpdpOrder {11,12,13} and newPlpdpOrder
            // {13,11,12}.
            int len = originalData.size();

            long[] originalPlpdpOrder = new long[originalData.size()];
            long[] newPlpdpOrder = new long[originalData.size()];

            ProductSequenceBean p1, p2;
            for (int i = 0; i < len; i++) {
                p1 = newData.get(i);
                p2 = originalData.get(i);
                originalPlpdpOrder[i] = p2.getID();
                newPlpdpOrder[i] = p1.getID();
            }

            System.out.println("originalPlpdpOrder: ");
            writeInfo(originalPlpdpOrder);
            System.out.println("newPlpdpOrder: ");
            writeInfo(newPlpdpOrder);

            // The current web user's ID is sent with both orders.
            ProxyAppServer.getInstance()
                    .getContractMgr(null)
                    .swapPLPDPCountSequencesForWeb(originalPlpdpOrder, newPlpdpOrder, Utils.getCurrentWebUser().getID());

            // The logged text is the department number, a space, then its description.
            String str = productsForm.getCurrentDistribPoint().getDepartment().getNumber()
                    + " " + productsForm.getCurrentDistribPoint().getDepartment().getDescription();
            Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
        } catch (Exception e) {
            logger.error("", e);
            WEBUtilities.handleException("Save ProductSequence details form", e, FacesContext.getCurrentInstance());
            // Any exception, including one from the action logging, makes the save report false.
            saveOk = false;
        }
        return saveOk;
    }

    private void writeInfo(long[] v) {
        for (long l : v) {
            System.out.print(l + ", ");
        }
        System.out.println("");
    }

    @Override
    public Object getAsObject(FacesContext context, UIComponent component,
            String value) {
        Object ret = null;
        if (productsForm != null) {
            if (productsForm.getProducts() != null) {
                for (ProductSequenceBean rol : productsForm.getProducts()) {
                    // IDs are compared as strings; the first matching row wins, and null is
                    // returned when no row matches or the list is missing.
                    if (value.equals(String.valueOf(rol.getID()))) {
                        ret = rol;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component,
            Object value) {
        String str = "";
        // A null or any other object type throws IllegalArgumentException instead of producing a
        // string.
        if (value instanceof ProductSequenceBean) {
            str = "" + ((ProductSequenceBean) value).getID();
        } else {
            throw new IllegalArgumentException("ABS error: ProductSequenceConverter used with invalid object type!!!");
        }
        return str;
    }
}
