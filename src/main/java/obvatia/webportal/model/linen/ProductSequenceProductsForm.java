/*
 * Backing bean for a view that lists the products of one distribution point in sequence order. On
 * construction it reads the distribution point list, the current point and the next point from
 * flash attributes, which last only one request. It then loads the current point's product rows
 * from the application server. Each row becomes two separate bean objects: one goes into the list
 * bound to the order list component, and the other goes into a list kept in load order. Any
 * failure during construction is logged and reported through WEBUtilities instead of being thrown.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;
import org.primefaces.component.orderlist.OrderList;

@Named @ViewScoped
public class ProductSequenceProductsForm extends GenericForm<ProductSequenceBean> {

	/**
	 * The list the view shows and reorders; populate replaces it, and until then it stays empty.
	 */
	private List<ProductSequenceBean> products = new ArrayList<>();
	/**
	 * Holds separate bean objects built from the same rows as products, so reordering products
	 * leaves this list in load order.
	 */
	private List<ProductSequenceBean> originalData = new ArrayList<>();
	/**
	 * Transient, so the component binding is not serialized with the view-scoped bean.
	 */
	private transient OrderList bindedList;

	private boolean nextButonDisabled = false;
	private List<DistributionPoint> distributionPoints;
	private DistributionPoint currentDistribPoint;
	private DistributionPoint nextDistribPoint;
	/**
	 * Null until populate copies the current web user's setting into it.
	 */
	private Boolean productDescriptionOnly;
	
	public Boolean getProductDescriptionOnly() {
		return productDescriptionOnly;
	}

	public void setProductDescriptionOnly(Boolean productDescriptionOnly) {
		this.productDescriptionOnly = productDescriptionOnly;
	}

	@PostConstruct private void postConstruct() {
		logger.debug("ProductSequenceProductsForm init {}", this);

		try{
			// Each flash attribute is null when the previous request did not set it; the debug
			// line logs -1 for any that is missing.
			List<DistributionPoint> dips = (List<DistributionPoint>) Faces.getFlashAttribute("productSequence-distribPoints");
			DistributionPoint dip = (DistributionPoint)Faces.getFlashAttribute("productSequence-currentDistribPoint");
			DistributionPoint nextDip = (DistributionPoint)Faces.getFlashAttribute("productSequence-nextDistribPoint");
			logger.debug("GET DIPS : {} CDIP : {} NDIP : {}", dips == null ? -1 : dips.size(), dip == null ? -1 : dip.getID(), nextDip == null ? -1 : nextDip.getID());
			setDistributionPoints(dips);	
			setCurrentDistribPoint(dip);
			setNextDistribPoint(nextDip);
			// With no next distribution point in the flash, the next button is disabled.
			setNextButonDisabled(nextDip == null);
			// A null current point still reaches populate, which then leaves both lists empty.
			populate(dip);
		} catch(Exception e){
			logger.error("", e);
			WEBUtilities.handleException("Display ProductSequenceProducts form", e, FacesContext.getCurrentInstance());
		}
		
	}

	/**
	 * A null point skips the server call, and a null server result is treated as empty, so both
	 * lists end up empty rather than null. The product description flag is copied from the web
	 * user before the rows are converted.
	 */
	public void populate(DistributionPoint dip) throws Exception{
		WEBUser webUser = Utils.getCurrentWebUser();
		ArrayList<ProductListPerDistributionPoint> prods = null;
		if(dip != null){
			prods= ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductSequencesForWeb(dip.getID(), Utils.getWebLanguagesDTO());
		}
		if(prods == null)
			prods = new ArrayList<>();
		ArrayList<ProductSequenceBean> newData = new ArrayList<>(prods.size());
		
		// This local shadows the field of the same name and reaches it only through
		// setOriginalData.
		ArrayList<ProductSequenceBean> originalData = new ArrayList<>(prods.size());
		
		productDescriptionOnly = webUser.isProductDescriptionOnly();
		for(ProductListPerDistributionPoint p : prods){
			newData.add(new ProductSequenceBean(p, webUser));
			originalData.add(new ProductSequenceBean(p, webUser));
		}
		setProducts(newData);
		setOriginalData(originalData);

	}

	public List<ProductSequenceBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductSequenceBean> products) {
		this.products = products;
	}

	public List<ProductSequenceBean> getOriginalData() {
		return originalData;
	}

	public void setOriginalData(List<ProductSequenceBean> originalData) {
		this.originalData = originalData;
	}
	
	public boolean isNextButonDisabled() {
		return nextButonDisabled;
	}

	public void setNextButonDisabled(boolean nextButonDisabled) {
		this.nextButonDisabled = nextButonDisabled;
	}

	public DistributionPoint getCurrentDistribPoint() {
		return currentDistribPoint;
	}

	public void setCurrentDistribPoint(DistributionPoint currentDistribPoint) {
		this.currentDistribPoint = currentDistribPoint;
	}

	public DistributionPoint getNextDistribPoint() {
		return nextDistribPoint;
	}

	public void setNextDistribPoint(DistributionPoint nextDistribPoint) {
		this.nextDistribPoint = nextDistribPoint;
	}

	public List<DistributionPoint> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(List<DistributionPoint> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public OrderList getBindedList() {
		return bindedList;
	}

	public void setBindedList(OrderList bindedList) {
		this.bindedList = bindedList;
	}

	@Override
	public void initSearchModel() {}

	@Override
	public String getExportFilename() {
		return "ProductSequence-Products";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prodSeq.products");
	}

	@Override
	public boolean isTableStateRestore() {
		// Table state is never restored for this view.
		return false;
	}

}
