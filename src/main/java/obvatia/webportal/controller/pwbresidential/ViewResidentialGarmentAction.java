/*
 * Shows one residential garment with tabs for its details, flags and scans. postConstruct takes
 * the garment, the back page and an optional client ID from flash attributes, loads the client,
 * and when a garment was passed fills the flags controller and the scan timeline.
 * updatePageViewResidentialGarment reloads the garment from the server and refreshes both. The two
 * navigation methods return to backPage, passing the client ID or the selected tab through flash
 * attributes.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.pwb.ClientResident;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.ViewResidentialGarmentForm;
import obvatia.webportal.model.pwbresidential.ViewResidentialGarmentScansForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.omnifaces.util.Faces;
import org.primefaces.event.timeline.TimelineSelectEvent;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/residentialGarments")
public class ViewResidentialGarmentAction extends AbstractController {
    
    /**
     * Tab indexes given to the view through getTabGarment, getTabFlags and getTabScans, so the
     * page and tabIndex use the same numbers.
     */
    private static final int TAB_GARMENT = 0;
    private static final int TAB_FLAGS = 1;
    private static final int TAB_SCANS = 2;
    
    /**
     * Flash attribute key under which the calling page stores the page to return to.
     */
    public static final String PARAM_BACK_PAGE = "viewResidentialGarment.backPage";
    
    private int tabIndex;
    
    @Inject
    private ViewResidentialGarmentForm form;
    
    @Inject
    private ViewResidentialGarmentScansForm scansForm;
    
    @Inject
    private ResidentialFlagsController flagsController;
    
    /**
     * Both are set only in postConstruct; client stays null when no client ID was passed.
     */
    protected String backPage;
    protected ClientResident client; 

    public ViewResidentialGarmentAction() {

    }

    @PostConstruct
    public void postConstruct() {
        form.setGarment((DTOUniqueResidentialItemWeb) Utils.getToSetFlashAttribute("ClientGarmentsForm.garment"));
        backPage = (String) Utils.getToSetFlashAttribute(PARAM_BACK_PAGE);
        Long clientID = (Long) Utils.getToSetFlashAttribute("client");
        try {
            // Only IDs greater than -1 load the client, so 0 is loaded while -1 or a missing
            // attribute leaves client null.
            if (clientID != null && clientID > - 1) {
                client = (ClientResident) ProxyAppServer.getInstance().getPWBMgr(null).getClient(clientID);
            }
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
        }

        // Flags and scans both need the garment's ID, so with no garment in flash both loads are
        // skipped.
        if (form.getGarment() != null) {
            loadFlags();
            loadScans();
        }
    }

    public void onTimelineSelect(TimelineSelectEvent<DTOResidentialItemScan> e) {        
        // The clicked timeline event carries its scan as data, which becomes the scan selected in
        // scansForm.
        DTOResidentialItemScan scan = e.getTimelineEvent().getData();
        scansForm.setSelectedScan(scan);
    }

    public void loadFlags() {
        // Passes both the garment's ID and its primary ID, so form.getGarment() must be non-null
        // here.
        flagsController.initialize(form.getGarment().getID(), form.getGarment().getPrimaryID());
    }
    
    public void loadScans(){
        try {
            // Scans are requested in the current web user's language, and updateTimeline follows
            // setScans so the timeline reflects the new list.
            List<DTOResidentialItemScan> scanHistoryItems = ProxyAppServer.getInstance().getPWBMgr(null).
                    getScansForUniqueItem(form.getGarment().getID(), Utils.getCurrentWebUserLanguage().getID());
            scansForm.setScans(scanHistoryItems);
            scansForm.updateTimeline();
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading scans list",
                    e, FacesContext.getCurrentInstance());
        }
    }

    public ViewResidentialGarmentForm getForm() {
        return form;
    }

    public void setForm(ViewResidentialGarmentForm form) {
        this.form = form;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
    
    public int getTabGarment() {
        return TAB_GARMENT;
    }
    public int getTabFlags() {
        return TAB_FLAGS;
    }
    public int getTabScans() {
        return TAB_SCANS;
    }
    
    @Override
    public String getPageTitle() {
        return Utils.translate("contextMenu.searchclient.viewgarm");
    }
    
    @Override
    public boolean isBackButtonVisible() {
        return true;
    }
    
    @Override
    public void navigateToPreviousPage() {
        // The client ID is sent back only if a client was loaded, letting the previous page reopen
        // that client.
        if (client != null) {
            Faces.setFlashAttribute("client", client.getID());
            Utils.getToSetFlashAttribute("client.tab");
        }
        UtilsController.navigateFromPage(backPage);
    }

    public ViewResidentialGarmentScansForm getScansForm() {
        return scansForm;
    }

    public void setScansForm(ViewResidentialGarmentScansForm scansForm) {
        this.scansForm = scansForm;
    }

    public ResidentialFlagsController getFlagsController() {
        return flagsController;
    }

    public void setFlagsController(ResidentialFlagsController flagsController) {
        this.flagsController = flagsController;
    }
    
    
    public void updatePageViewResidentialGarment(){
        try {
            // Reloads by the ID of the garment currently shown; a failure in the reload or in the
            // following flag and scan loads is reported through handleException.
            DTOUniqueResidentialItemWeb garment = ProxyAppServer.getInstance().getPWBMgr(null).
                          loadUniqueResidentialItemForWeb(form.getGarment().getID(), Utils.getWebLanguagesDTO());
            form.setGarment(garment);
            loadFlags();
            loadScans();
        } catch (Exception e) {
            WEBUtilities.handleException("Error updateing page viewResidentialGarment",
                    e, FacesContext.getCurrentInstance());
        }
      
    }
    
    public void forwardToResidentialGarmentsPage(){
      // Passes the selected tab index as "client.tab" before returning to backPage.
      Faces.setFlashAttribute("client.tab", tabIndex);
      UtilsController.navigateFromPage(backPage);       
    }
    
}
