/*
 * View-scoped form bean for stepping through distribution points one at a time. On creation it
 * takes the point list and the current point from the Flash when both are present, and otherwise
 * loads the active points for the session's customer and web user from the server. Static helpers
 * find a point by ID and the point following a given ID in a list, and instance overloads apply
 * them to the bean's own list and current point.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class ProductSequenceForm extends GenericForm<DistributionPoint> implements IProductSequenceForm {

    private List<DistributionPoint> distributionPoints = null;
    /**
     * Stays null unless the Flash supplies a point whose ID is found in the list.
     */
    private DistributionPoint currentDistribPoint = null;
    @PostConstruct
    public void postConstruct(){
        distributionPoints = new ArrayList<>();
        // the Flash may contain the list of distribution points and the current distribution point
        @SuppressWarnings("unchecked")
        List<DistributionPoint> dips = (List<DistributionPoint>) Faces.getFlashAttribute("productSequence-distribPoints");
        DistributionPoint dip = (DistributionPoint) Faces.getFlashAttribute("productSequence-currentDistribPoint");
        // All three conditions must hold; otherwise the Flash values are ignored, the list is
        // reloaded, and currentDistribPoint stays null.
        if (dips != null && !dips.isEmpty() && dip != null){
            distributionPoints = dips;
            // The point is looked up again by ID so that the current point is the list's own
            // element. The result is null if the ID is absent from the list.
            currentDistribPoint = this.findDistributionPointById(dip.getID());
        } else {
            initDepartments();   
        }
    } 
    
    /**
     * Loads distribution points using the "customer" and "webuser" session attributes and the
     * flags false and true. On any exception the error is logged and handed to
     * WEBUtilities.handleException, and the list stays as it was, which is empty when called from
     * postConstruct.
     */
    public void initDepartments() {
        logger.debug("\tinitDepartments");

        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        try {
            List<DistributionPoint> distribPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customer.getID(), webUser.getID(),false,true);
            setDistributionPoints(distribPoints);
        } catch (Exception ex) {
            logger.error("", ex);
            WEBUtilities.handleException("Product Sequence init action", ex, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "ProductSequence";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prodSeq.title");
    }

    public List<DistributionPoint> getDistributionPoints() {
        return distributionPoints;
    }

    public void setDistributionPoints(List<DistributionPoint> distributionPoints) {
        this.distributionPoints = distributionPoints;
    }

    public DistributionPoint getCurrentDistribPoint() {
        return currentDistribPoint;
    }

    public void setCurrentDistribPoint(DistributionPoint currentDistribPoint) {
        this.currentDistribPoint = currentDistribPoint;
    }
    
    /**
     * Linear scan returning the first element with a matching ID. Returns null when the list is
     * null or nothing matches.
     */
    public static DistributionPoint findDistributionPointById(long id,  List<DistributionPoint> dips){
        if (dips != null){
            for (DistributionPoint dp : dips){
                if (dp.getID() == id){
                    return dp;
                }
            }
        }               
        return null;
    }
    
    public DistributionPoint findDistributionPointById(long id){
        return ProductSequenceForm.findDistributionPointById(id, distributionPoints);
    }
    
    /**
     * With no current point the ID is -1, which makes the static version return the first element.
     */
    public DistributionPoint findNextDistributionPoint(){
        long id = -1;
        if (currentDistribPoint != null){
            id = currentDistribPoint.getID();
        }
        return ProductSequenceForm.findNextDistributionPoint(id,distributionPoints);
    }
    
    /**
     * Returns the element after the one with the given ID, or the first element when the ID is not
     * positive. Example with IDs [5, 8, 3]: ID 8 gives 3, ID 0 gives 5, and ID 3 (the last) or ID
     * 7 (absent) gives null. A null or empty list gives null.
     */
    public static DistributionPoint findNextDistributionPoint(long id,  List<DistributionPoint> distributionPoints){
        if (distributionPoints != null && !distributionPoints.isEmpty()){
            if (id <= 0){
                return  distributionPoints.get(0);
            }
            Iterator<DistributionPoint> it = distributionPoints.iterator();
            boolean found = false;
            while (it.hasNext()){
                DistributionPoint dp = it.next();
                // The flag is set on the match, so the element returned is the one read on the
                // following iteration.
                if (found){
                    return dp;
                }
                if (dp.getID() == id){
                    found = true;
                }
            }
        }
        return null;
    }

    
}
