/*
 * Backs the reject-bag overview page. On creation it fills the form's reject-bag list unless a
 * delivery is already selected. It sends the user to the reject-bag detail page through the
 * session attribute "laundryBag": either with a trimmed copy of a chosen delivery, or cleared to
 * null for a new bag. The selected delivery also drives reprinting of its label through the report
 * engine.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.bag.LaundryBag;
import obvatia.bl.bag.LaundryBagDelivery;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.dto.laundrybag.LaundryBagDTO;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.OverviewRejectBagsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

@Named
@RequestScoped
@AbsMainPage("/pages/linen/overviewRejectBags")
public class OverviewRejectBagsAction extends AbstractMenuItemController {

    @Inject
    private OverviewRejectBagsForm overviewRejectBagsForm;

    /**
     * Because the bean is request scoped, this runs for each request, and the list reload is
     * skipped while the form holds a selected delivery.
     */
    @PostConstruct
    public void postConstruct() {
        initDefault();
        if (overviewRejectBagsForm.getSelectedObject() == null) {
            overviewRejectBagsForm.updateRejectBagsList();
        }

    }

    /**
     * Builds the redirect outcome for this page; postConstruct calls it and ignores the returned
     * string.
     */
    public static final String initDefault() {
        return MainServlet.navigateRedirect("/pages/linen/overviewRejectBags");
    }

    @Override
    public boolean isBackButtonVisible() {
        return getCurrentPage().equals("/dashboard");
    }

    @Override
    public void navigateToPreviousPage() {
        UtilsController.navigateFromPage("/pages/linen/overviewRejectBags");
    }

    @Override
    public String getPageTitle() {
        // On /pages/linen/overviewRejectBags the superclass title is used, on /dashboard the
        // translated "stdDeliv.titleDelStd" text, and on any other page the empty string.
        if (getCurrentPage().equals("/pages/linen/overviewRejectBags")) {
            return super.getPageTitle();
        } else {
            if (getCurrentPage().equals("/dashboard")) {
                return Utils.translate("stdDeliv.titleDelStd");
            }
        }
        return "";
    }

    public OverviewRejectBagsForm getOverviewRejectBagsForm() {
        return overviewRejectBagsForm;
    }

    public void setOverviewRejectBagsForm(OverviewRejectBagsForm overviewRejectBagsForm) {
        this.overviewRejectBagsForm = overviewRejectBagsForm;
    }
    
    public void goToRejectBag(LaundryBagDelivery laundryBagDelivery) {

        // Pass a new DTO holding copies of the needed properties to the next view
        LaundryBagDTO laundryBagDTO = new LaundryBagDTO();
        // Only scalar fields are copied onto a fresh bag; department and distribution point are
        // rebuilt from their IDs alone.
        laundryBagDTO.setLaundryBag(new LaundryBag());
        laundryBagDTO.getLaundryBag().setID(laundryBagDelivery.getLaundryBag().getID());
        laundryBagDTO.getLaundryBag().setIdCode(laundryBagDelivery.getLaundryBag().getIdCode());
        laundryBagDTO.getLaundryBag().setMaxWeight(laundryBagDelivery.getLaundryBag().getMaxWeight());
        // The maximum weight is set twice, on the copied bag and on the DTO itself, so both places
        // hold the same value.
        laundryBagDTO.setMaxWeight(laundryBagDelivery.getLaundryBag().getMaxWeight());
        laundryBagDTO.getLaundryBag().setLaundryBagType(laundryBagDelivery.getLaundryBag().getLaundryBagType());
        laundryBagDTO.setLaundryBagDelivery(new LaundryBagDelivery());
        // The department comes from the delivery's distribution point, not from the delivery.
        laundryBagDTO.getLaundryBagDelivery().setDepartment(new Department(laundryBagDelivery.getDistributionPoint().getDepartment().getID()));
        laundryBagDTO.getLaundryBagDelivery().setDistributionPoint(new DistributionPoint(laundryBagDelivery.getDistributionPoint().getID()));
        laundryBagDTO.getLaundryBagDelivery().setEntryDate(laundryBagDelivery.getEntryDate());
        laundryBagDTO.getLaundryBagDelivery().setExpectedPickUpDate(laundryBagDelivery.getExpectedPickUpDate());
        laundryBagDTO.getLaundryBagDelivery().setStatus(laundryBagDelivery.getStatus());

        // addRejectBag sets this same key to null, so the attribute's presence separates editing
        // an existing bag from adding a new one.
        Utils.getSession().setAttribute("laundryBag", laundryBagDTO);

        UtilsController.navigateFromPage("/pages/linen/rejectBag");
    }

    public void addRejectBag() {
        // Clears any DTO left by an earlier goToRejectBag call, so the reject-bag page starts
        // without a bag.
        Utils.getSession().setAttribute("laundryBag", null);
        UtilsController.navigateFromPage("/pages/linen/rejectBag");
    }

    public void reprintBagSticker() {
        FacesContext facesContext = FacesContext.getCurrentInstance();

        //check if a laundry bag delivery is selected
        LaundryBagDelivery laundryBagDelivery = overviewRejectBagsForm.getSelectedObject();

        // Without a selected delivery, nothing is printed and no message is shown.
        if (laundryBagDelivery != null) {
            try {
                ReportEngineNew ren = new ReportEngineNew("RejectBagLabel.rpt");
                ren.setParameter("{?PARAM_LAUNDRYBAGDELIVERY_ID}", "" + laundryBagDelivery.getID());
                WEBUtilities.debugReportPrinting(ren);
                // Printing happens only when allowReportPreview accepts the entry and expected
                // pick-up dates; String.valueOf turns a null date into "null".
                if (WEBUtilities.allowReportPreview(String.valueOf(laundryBagDelivery.getEntryDate()), String.valueOf(laundryBagDelivery.getExpectedPickUpDate()), ren)) {
                    ReportUtils.printReport(ren);
                }

            } catch (Exception t) {
                // Any exception from building, debugging or printing the report ends up here with
                // a fixed label.
                WEBUtilities.handleException("Report Reject Bag Label", t, facesContext);
            }
        }

    }

}
