/*
 * Handles picking a distribution point on the product sequence page. It passes the full point
 * list, the chosen point and the following point to the reorder page as Faces flash attributes,
 * which outlive a single redirect. Being view scoped, the bean keeps its injected form across
 * postbacks of the same view.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.customer.DistributionPoint;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ProductSequenceForm;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.omnifaces.util.Faces;
import org.primefaces.event.ReorderEvent;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/productsequence")
public class ProductSequenceAction extends AbstractMenuItemController {

    @Inject
    private ProductSequenceForm form;

    public ProductSequenceAction() {
        super();
    }

    public ProductSequenceForm getForm() {
        return form;
    }

    public void setForm(ProductSequenceForm form) {
        this.form = form;
    }

    public void distribPointSelected() {
        // With no selection the string stays empty, so parseLong throws NumberFormatException,
        // which is handled below; the navigation at the end still runs.
        String distributionPointID = "";
        if (form.getSelectedObject() != null) {
            distributionPointID = String.valueOf(form.getSelectedObject().getID());
        }
        try {
            long id = Long.parseLong(distributionPointID);

            DistributionPoint dip = form.findDistributionPointById(id);
            // The current point is stored on the form before the null check, so a failed lookup
            // leaves it null.
            form.setCurrentDistribPoint(dip);

            // An unknown ID returns early, without setting flash attributes or navigating.
            if (dip == null) {
                logger.debug("ProductSequence: Cannot find distribution point for id = {}", distributionPointID);
                return;
            }

            DistributionPoint nextDip = form.findNextDistributionPoint();
            setRequestParams(form.getDistributionPoints(), dip, nextDip);

        } catch (Exception e) {
            logger.error("", e);
            WEBUtilities.handleException("Display ProductSequence details form", e, FacesContext.getCurrentInstance());
        }

        UtilsController.navigateFromPage("/pages/linen/productsequencereorder");
    }

    /**
     * ProductSequenceProductsAction.actionNextDistributionPoint writes the same three flash keys
     * directly, so key changes must be made in both places.
     */
    public static void setRequestParams(List<DistributionPoint> allDistributionPoints, DistributionPoint currentDistributionPoint, DistributionPoint nextDistributionPoint) {
        Faces.setFlashAttribute("productSequence-distribPoints", allDistributionPoints);
        Faces.setFlashAttribute("productSequence-currentDistribPoint", currentDistributionPoint);
        Faces.setFlashAttribute("productSequence-nextDistribPoint", nextDistributionPoint);

        // -1 stands in the log for a null list or point.
        logger.debug("SET DIPS : {} CDIP : {} NDIP : {}", (allDistributionPoints == null ? -1 : allDistributionPoints.size()), (currentDistributionPoint == null ? -1 : currentDistributionPoint.getID()), (nextDistributionPoint == null ? -1 : nextDistributionPoint.getID()));
    }

    /**
     * Only logs the move indices; no state is changed here.
     */
    public void onRowReorder(ReorderEvent event) {
        int from = event.getFromIndex();
        int to = event.getToIndex();

        logger.debug("from={}, to={}", from, to);
    }
}
