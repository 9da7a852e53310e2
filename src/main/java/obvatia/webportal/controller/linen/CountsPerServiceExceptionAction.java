/*
 * A JSF page controller for entering, per reject reason, the counts for one product, size and
 * finishing-method combination inside a laundry bag delivery kept in the HTTP session. On creation
 * it takes the bag DTO and the three IDs from session attributes, reloads the bag from the server,
 * and fills the injected form with select lists, codes, the theoretical weight and one count row
 * per reject reason. confirmAndClose checks the weighted total against the bag's maximum weight,
 * then merges the rows into the DTO's contents list or, when every count is cleared, deletes the
 * stored delivery records. It then writes the DTO back to the session and navigates. Almost every
 * method reads the form's LaundryBagDTO, so postConstruct has to have run first.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.bag.LaundryBag;
import obvatia.bl.bag.LaundryBagDelContWebCount;
import obvatia.bl.bag.LaundryBagDelivery;
import obvatia.bl.bag.LaundryBagDeliveryContents;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.bl.garment.RejectReason;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.laundrybag.LaundryBagDTO;
import obvatia.dto.laundrybag.LaundryBagDeliveryContentsDTO;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.CountsPerServiceExceptionForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.primefaces.PrimeFaces;

/**
 * Being view scoped, the fields below live across postbacks of one page view, so the IDs, codes
 * and weights loaded in postConstruct are still set when confirmAndClose runs.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/overviewRejectBags")
public class CountsPerServiceExceptionAction extends AbstractMenuItemController {

	/**
	 * Holds the LaundryBagDTO being edited and the list of count rows the page binds to; both are
	 * read and replaced throughout this class.
	 */
	@Inject
	private CountsPerServiceExceptionForm countsPerServiceExceptionForm;

	/**
	 * Together with sizeID and fmID this forms the key that picks the one contents entry edited
	 * here; all three are compared as a triple.
	 */
	private long productID;
	private long sizeID;
	private long fmID;
	/**
	 * Copied from the bag at start-up; a value of zero or less turns off the weight check in
	 * isTotalCountLessThanMaxWeight.
	 */
	private double maxWeight;
	/**
	 * Weight per piece for the product and size, multiplied by each reject count when checking
	 * against maxWeight.
	 */
	private double theoreticalWeight;

	private ArrayList<AbsSelectItem> departments;
	private ArrayList<AbsSelectItem> distributionPoints;

	/**
	 * Stored contents record found for the triple; it stays null when the server has none, and is
	 * then not attached to the count rows.
	 */
	private LaundryBagDeliveryContents laundryBagDeliveryContents;

	private String productCode;
	private String productDesc;
	private String sizeCode;
	private String fmCode;
	private String weightUnit;
	
	/**
	 * Read from the plant setting WEIGHTDECIMALSMANUALINPUT.
	 */
	private int decimalInput;
	
	/**
	 * Session customer, used for the product code lookup and the on-site inventory check.
	 */
	private Customer customer;
	
	/**
	 * Order matters: the DTO must be in the form before refreshLaundryBagDTO reads it, and the IDs
	 * and customer must be set before the init calls use them. initLaundryBagDeliveryContent must
	 * also run before initServiceExceptions, which attaches its result to every row.
	 */
	@PostConstruct
	public void postConstruct() {
		HttpSession session = Utils.getSession();
		weightUnit = ProxyAppServer.getInstance().getStringSettingValue((Plant)session.getAttribute("plant"), "WEIGHTUNIT");
		decimalInput = ProxyAppServer.getInstance().getIntegerSettingValue((Plant)session.getAttribute("plant"), "WEIGHTDECIMALSMANUALINPUT");
		countsPerServiceExceptionForm.setLaundryBagDTO((LaundryBagDTO) session.getAttribute("laundryBag"));
		refreshLaundryBagDTO();
		// The three ID attributes must be present, because unboxing a null Long into these long
		// fields throws NullPointerException.
		this.productID = (Long) Utils.getSessionAttribute("laundryBagProductID");
		this.productDesc = (String) Utils.getSessionAttribute("laundryBagProductDesc");
		this.sizeID = (Long) Utils.getSessionAttribute("laundryBagSizeID");
		this.fmID = (Long) Utils.getSessionAttribute("laundryBagFmID");
		this.maxWeight = countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag().getMaxWeight();
		customer = (Customer) session.getAttribute("customer");
		initDepartments();
		initDistributionPointsForDepartment();
		initProductSizeFm();
		initTheoreticalWeight();
		initLaundryBagDeliveryContent();
		initServiceExceptions();
		// Set last, on the same DTO instance that both navigation methods write back to the
		// session.
		countsPerServiceExceptionForm.getLaundryBagDTO().setModifyMode(true);
	}

	/**
	 * Stores the form's DTO in the session for the reject bag page. Row edits not yet confirmed
	 * are not copied into the contents list; only confirmAndClose does that, because
	 * initServiceExceptions builds new row objects.
	 */
	@Override
	public void navigateToPreviousPage() {
		Utils.getSession().setAttribute("laundryBag", countsPerServiceExceptionForm.getLaundryBagDTO());
		UtilsController.navigateFromPage("/pages/linen/rejectBag");
	}
	
	@Override
	public String getPageTitle() {
		return Utils.translate("app.countsPerServiceException.rjBagCounts");
	}

	/**
	 * Reloads only when the bag has a positive ID and a code and the delivery has a positive ID.
	 * The lookup uses the bag code and the date part of the delivery entry date. Only the bag and
	 * delivery are replaced; the contents list stays. On failure the error is logged and the DTO
	 * is left as it was.
	 */
	public void refreshLaundryBagDTO() {
		if (countsPerServiceExceptionForm.getLaundryBagDTO() != null
				&& countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag() != null
				&& countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag().getID() > 0
				&& countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag().getIdCode() != null
				&& countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery() != null 
				&& countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getID() > 0 ) {
			try {
				LaundryBagDTO laundryBagDTO = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDTO(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag().getIdCode(), countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getEntryDate().toLocalDate());
				// The session bag's max weight is carried onto the reloaded bag because
				// postConstruct reads maxWeight right after this refresh.
				laundryBagDTO.getLaundryBag().setMaxWeight(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag().getMaxWeight());
				countsPerServiceExceptionForm.getLaundryBagDTO().setLaundryBag(laundryBagDTO.getLaundryBag());
				countsPerServiceExceptionForm.getLaundryBagDTO().setLaundryBagDelivery(laundryBagDTO.getLaundryBagDelivery());
			}
			catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	private void initDepartments() {
		// A missing session list is treated as empty, giving an empty select list. Each department
		// becomes an item built from its ID, passed twice, and its description.
		ArrayList<Department> departmentList = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		if (departmentList == null) {
			departmentList = new ArrayList<>();
		}
		ArrayList<AbsSelectItem> departmentsSelectItems = new ArrayList<AbsSelectItem>();
		for( int i=0; i < departmentList.size(); i++ ){
			Department department = departmentList.get(i);
			departmentsSelectItems.add(new AbsSelectItem(department.getID(), department.getID(), department.getDescription()));
		}
		setDepartments(departmentsSelectItems);
	}

	/**
	 * Loads the distribution points for the current customer and the delivery's department, sorted
	 * by description. Any exception is logged and leaves distributionPoints unchanged, which is
	 * null on the first call.
	 */
	public void initDistributionPointsForDepartment() {
		try {
			List<DistributionPoint> consumptionPointList = ProxyAppServer.getInstance().getCustomerMgr(null).getDistributionPointsForCustomerAndDepartment(Utils.getCurrentCustomer().getID(), countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getDepartment().getID());
			WEBUtilities.sortCollection(consumptionPointList, "description");
			if (consumptionPointList == null) {
				consumptionPointList = new ArrayList<>();
			}
			ArrayList<AbsSelectItem> consumptionpoints = new ArrayList<AbsSelectItem>();
			for (DistributionPoint distPoint : consumptionPointList) {
				consumptionpoints.add(new AbsSelectItem(distPoint.getID(), distPoint.getID(), distPoint.getDescription()));
			}
			setDistributionPoints(consumptionpoints);
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * If one lookup throws, the later ones are skipped and their codes stay null. For example, a
	 * failing product lookup leaves sizeCode and fmCode null as well.
	 */
	private void initProductSizeFm() {
		try {
			productCode = ProxyAppServer.getInstance().getProductMgr(null).getProductCode(this.productID, customer.getID());
			sizeCode = ProxyAppServer.getInstance().getProductMgr(null).getSizeDefinitionCode(this.sizeID);
			fmCode = ProxyAppServer.getInstance().getProductMgr(null).getFinishingMethodCode(this.fmID);
		}
		catch (ServerArchipelException e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void initTheoreticalWeight() {
		// The finishing method is not part of this lookup; only product and size.
		theoreticalWeight = ProxyAppServer.getInstance().getProductMgr(null).getTheoreticalWeightByProductAndSizeDefinition(this.productID, this.sizeID);
	}
	
	private void initLaundryBagDeliveryContent() {
		try {
			// -1 marks "no stored row", and ExhaustedResultSetException from the lookup is read
			// the same way, leaving laundryBagDeliveryContents null.
			long id = -1;
			try {
				id = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDeliveryContentID(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getID(), productID, sizeID, fmID);
			}
			catch (ExhaustedResultSetException e) {
				id = -1;
			}
			if (id != -1) {
				this.laundryBagDeliveryContents = ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(id, LaundryBagDeliveryContents.class);
			}
		}
		catch (ServerArchipelException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Builds one row per reject reason in the user's web language. If the DTO's contents list
	 * already has an entry for the triple, counts come from its rows. Confirmed counts are also
	 * loaded when the status code is "30" or "40". Otherwise reject counts are loaded from the
	 * server. Rows are then sorted and, for some statuses, filtered before going into the form.
	 */
	private void initServiceExceptions() {
		List<RejectReason> rejectReasons = new ArrayList<RejectReason>();
		WebLanguagesDTO webLanguagesDTO = Utils.getWebLanguagesDTO();
		try {
			rejectReasons = ProxyAppServer.getInstance().getGarmentMgr(null).getRejectReasonsForWebServiceExceptions(webLanguagesDTO);
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve reject reasons", t, FacesContext.getCurrentInstance());
		}
		ArrayList<LaundryBagDelContWebCount> laundryBagDelContWebCount = new ArrayList<LaundryBagDelContWebCount>();
		Map<Long, Integer> rejectCounts = null;

		// In-memory entry for the triple; null when the list is null or has no match.
		LaundryBagDeliveryContentsDTO newLBDC = countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList() != null ? getLaundryBagDelContWebCountByProductSizeFM(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList(), productID, sizeID, fmID) : null;

		if (newLBDC == null) {
			try {
				long lbdcID = -1;
				try {
					lbdcID = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDeliveryContentID(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getID(), productID, sizeID, fmID);
					// Keyed by reject reason ID; only fetched when a stored contents ID exists,
					// otherwise rejectCounts stays null and no row gets a count.
					rejectCounts = ProxyAppServer.getInstance().getLaundryBagMgr(null).getRejectCounts(lbdcID);
				}
				catch (ExhaustedResultSetException ex) {
					lbdcID = -1;
				}
			}
			catch (ServerArchipelException e) {
				logger.error(e.getMessage(), e);
			}
		}

		for (RejectReason rejectReason : rejectReasons) {
			LaundryBagDelContWebCount lbdcwc = new LaundryBagDelContWebCount();
			if (laundryBagDeliveryContents != null) {
				lbdcwc.setLaundryBagDeliveryContents(laundryBagDeliveryContents);
			}
			lbdcwc.setRejectReason(rejectReason);

			if (newLBDC == null) {
				// Reasons missing from the map keep the new row's default count.
				if (rejectCounts != null && rejectCounts.containsKey(rejectReason.getID())) {
					lbdcwc.setRejectCount(rejectCounts.get(rejectReason.getID()));
				}
			}
			else {
				Map<Long, Integer> confirmedCounts = null;
				if (isLaundryBagConfirmedOrProcessed()) {
					try {
						// Uses the contents ID of the entry's first row, so this needs a non-empty
						// row list whose contents carry an ID; a server error just leaves
						// confirmedCounts null.
						confirmedCounts = ProxyAppServer.getInstance().getLaundryBagMgr(null).getConfirmCounts(newLBDC.getLaundryBagDelContWebCountList().get(0).getLaundryBagDeliveryContents().getID());
					}
					catch (ServerArchipelException e) {
						confirmedCounts = null;
					}
				}
				// Rows are matched by RejectReason.equals; if several rows match, the last one
				// wins.
				for (LaundryBagDelContWebCount item : newLBDC.getLaundryBagDelContWebCountList()) {
					if (item.getRejectReason().equals(rejectReason)) {
						lbdcwc.setRejectCount(item.getRejectCount());
						if (isLaundryBagConfirmedOrProcessed() && confirmedCounts != null) {
							// Map.get returns null for a reason with no confirmed count, leaving
							// that row's confirmed count null.
							lbdcwc.setConfirmedCount(confirmedCounts.get(rejectReason.getID()));
						}
					}
				}
			}
			laundryBagDelContWebCount.add(lbdcwc);
		}
		
		// sort laundryBagDelContWebCount by 'RejectReason.sequenceNumber'
		laundryBagDelContWebCount.sort(Comparator.comparing(
		    (LaundryBagDelContWebCount lbdcwc) -> {
		        // Rows with no reject reason get a null key, which nullsLast puts at the end.
		        // List.sort is stable, so rows with equal sequence numbers keep the order of
		        // rejectReasons.
		        if (lbdcwc.getRejectReason() == null) {
					return null;
				}
				return lbdcwc.getRejectReason().getSequenceNumber();
			}, Comparator.nullsLast(Comparator.naturalOrder())));
		
		// With a status present and a code other than "10", only rows with a positive reject or
		// confirmed count are kept. For example, rows (2, null), (0, 1) and (0, null) keep the
		// first two. The stream result is copied into a new ArrayList because toList returns an
		// unmodifiable list. With a null status or "10", every row is shown.
		if (countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus() != null && !"10".equals(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus().getCode())) {
			countsPerServiceExceptionForm.setLaundryBagDelContWebCount(new ArrayList<LaundryBagDelContWebCount>(
				    laundryBagDelContWebCount.stream()
				        .filter(lbp -> (lbp.getRejectCount() != null && lbp.getRejectCount() > 0) ||
				                       (lbp.getConfirmedCount() != null && lbp.getConfirmedCount() > 0))
				        .toList()));
		}
		else {
			countsPerServiceExceptionForm.setLaundryBagDelContWebCount(laundryBagDelContWebCount);	
		}
	}
	
	/**
	 * True only when a delivery with a status exists and its code is "30" or "40".
	 */
	private boolean isLaundryBagConfirmedOrProcessed() {
		return countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery() != null && 
				countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus() != null &&
				 ("30".equals(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus().getCode()) || "40".equals(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus().getCode()));
	}

	/**
	 * Sums theoreticalWeight times the reject count over rows with a count. For example, weight
	 * 0.4 with counts 10 and 5 gives 6.0; with maxWeight 5 the error dialog opens and false is
	 * returned. A sum equal to maxWeight passes, and maxWeight of zero or less always returns
	 * true.
	 */
	public boolean isTotalCountLessThanMaxWeight() {
		if (maxWeight > 0) {
			double sum = 0;
			for (LaundryBagDelContWebCount lbdcwc : countsPerServiceExceptionForm.getLaundryBagDelContWebCount()) {
				if (lbdcwc.getRejectCount() != null) {
					sum = sum + theoreticalWeight * lbdcwc.getRejectCount();
				}
			}
			if (sum > maxWeight) {
				// Opens the client-side widget registered as 'errorDialog'; the caller then stops.
				PrimeFaces.current().executeScript("PF('errorDialog').show()");
				return false;
			}
		}
		return true;
	}

	public void confirmAndClose() {
		
		if (!isTotalCountLessThanMaxWeight()) {
			return;
		}
		
		boolean goToRejectBagScreen = true;
		// The returned entry is the object held in the DTO's list, so the changes below update the
		// list in place.
		LaundryBagDeliveryContentsDTO newLBDC = countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList() != null ? getLaundryBagDelContWebCountByProductSizeFM(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList(), productID, sizeID, fmID) : null;
		ArrayList<LaundryBagDelContWebCount> newLBDCWC = new ArrayList<LaundryBagDelContWebCount>();
		int totalCounts = 0;
		if (newLBDC != null) {
			for (LaundryBagDelContWebCount lbdcwc : countsPerServiceExceptionForm.getLaundryBagDelContWebCount()) {
				if (lbdcwc.getRejectCount() != null && lbdcwc.getRejectCount() > 0) {
					newLBDCWC.add(lbdcwc);
					totalCounts += lbdcwc.getRejectCount();
				}
			}
			// Every row was cleared. If no other entry, meaning one with a different product, size
			// or finishing method, still has rows, the stored delivery for this bag is deleted
			// below.
			if (totalCounts == 0) {
				boolean hasWebCounts = false;
				if (countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList() != null && !countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList().isEmpty()) {
					for (LaundryBagDeliveryContentsDTO contents : countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList()) {
						if (contents.getLaundryBagDeliveryContents().getProduct().getID() != newLBDC.getLaundryBagDeliveryContents().getProduct().getID()
								|| contents.getLaundryBagDeliveryContents().getSizeDefinition().getID() != newLBDC.getLaundryBagDeliveryContents().getSizeDefinition().getID()
								|| contents.getLaundryBagDeliveryContents().getFinishingMethod().getID() != newLBDC.getLaundryBagDeliveryContents().getFinishingMethod().getID()
							) {
							if (contents.getLaundryBagDelContWebCountList() != null && !contents.getLaundryBagDelContWebCountList().isEmpty()) {
								hasWebCounts = true;
								break;
							}
						}
					}
				}

				if (!hasWebCounts) {
					LaundryBag laundryBag = null;
					try {
						// Server errors here only print a stack trace and skip the deletion; the
						// method then still updates the entry and goes to the reject bag page.
						laundryBag = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagByCode(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag().getIdCode());
					}
					catch (ServerArchipelException e) {
						e.printStackTrace();
					}
					if (laundryBag != null) {
						LaundryBagDelivery lbd = null;
						try {
							// The stored delivery is looked up by bag code, distribution point and
							// the date part of the entry date.
							lbd = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDelivery(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag().getIdCode(), countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getDistributionPoint().getID(), countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getEntryDate().toLocalDate());
						}
						catch (ServerArchipelException e) {
							e.printStackTrace();
						}
						// Children are deleted before parents. For each contents record: its web
						// count rows, then its on-site inventory adjustment, then the record.
						// After that comes the delivery, and finally the bag if that delivery was
						// its only one.
						if (lbd != null && lbd.getID() > 0) {
							SelectionCriteria sc = new SelectionCriteria();
							sc.addEqualCondition("LAUNDRYBAGDELIVERY_ID", lbd.getID());
							try {
								List<LaundryBagDeliveryContents> lbdcList = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, LaundryBagDeliveryContents.class);
								if (lbdcList != null && !lbdcList.isEmpty()) {
									for (LaundryBagDeliveryContents lbdc : lbdcList) {
										sc = new SelectionCriteria();
										sc.addEqualCondition("LAUNDRYBAGDELIVERYCONTENTS_ID", lbdc.getID());
										List<LaundryBagDelContWebCount> lbdcwcList = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, LaundryBagDelContWebCount.class);
										for (LaundryBagDelContWebCount lbdcwc : lbdcwcList) {
											ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(lbdcwc.getID(), LaundryBagDelContWebCount.class);
										}
										LaundryBagDeliveryContentsDTO lbdcDTO = new LaundryBagDeliveryContentsDTO();
										lbdcDTO.setLaundryBagDeliveryContents(lbdc);
										// The delivery is attached so deleteOnSiteInventory can
										// read the distribution point from it.
										lbdcDTO.getLaundryBagDeliveryContents().setLaundryBagDelivery(lbd);
										
										deleteOnSiteInventory(lbdcDTO, countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBag().getIdCode());
										
										ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(lbdc.getID(), LaundryBagDeliveryContents.class);
									}
									// Counted before the delivery is deleted. A value of 1 means
									// the delivery about to be removed was the bag's only one, so
									// the bag is deleted too.
									int numberOfLBDs = ProxyAppServer.getInstance().getLaundryBagMgr(null).getAllLaundryBagDeliveries(laundryBag.getID());
									ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(lbd.getID(), LaundryBagDelivery.class);

									if (numberOfLBDs == 1) {
										ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(laundryBag.getID(), LaundryBag.class);
									}
									// Runs only when stored contents existed. Clearing the flag
									// skips the final navigation to the reject bag page, but the
									// DTO is still written to the session.
									UtilsController.navigateFromPage("/pages/linen/overviewRejectBags");
									goToRejectBagScreen = false;
								}
							}
							catch (ServerArchipelException e) {
								// A failure stops the remaining deletions and leaves navigation to
								// the reject bag page.
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Runs whether or not anything was deleted. The entry gets the current codes, weight
			// and total, which may be 0, plus only the rows with a positive count, and is marked
			// modified.
			newLBDC.getLaundryBagDeliveryContents().getProduct().setCode(productCode);
			newLBDC.getLaundryBagDeliveryContents().getSizeDefinition().setCode(sizeCode);
			newLBDC.getLaundryBagDeliveryContents().getFinishingMethod().setCode(fmCode);
			newLBDC.getLaundryBagDeliveryContents().setTheoreticalWeight(theoreticalWeight);
			newLBDC.getLaundryBagDeliveryContents().setTotalCounts(totalCounts);
			newLBDC.setLaundryBagDelContWebCountList(newLBDCWC);
			newLBDC.getLaundryBagDeliveryContents().setModified(true);
		}
		else {
			// No entry exists for the triple yet, so one is built from new entity objects carrying
			// only IDs and the codes loaded at start-up.
			newLBDC = new LaundryBagDeliveryContentsDTO();
			newLBDC.setLaundryBagDeliveryContents(new LaundryBagDeliveryContents());
			newLBDC.getLaundryBagDeliveryContents().setProduct(new Product(productID));
			newLBDC.getLaundryBagDeliveryContents().getProduct().setCode(productCode);
			newLBDC.getLaundryBagDeliveryContents().setSizeDefinition(new SizeDefinition(sizeID));
			newLBDC.getLaundryBagDeliveryContents().getSizeDefinition().setCode(sizeCode);
			newLBDC.getLaundryBagDeliveryContents().setFinishingMethod(new FinishingMethod(fmID));
			newLBDC.getLaundryBagDeliveryContents().getFinishingMethod().setCode(fmCode);
			// The weight is fetched from the server again here rather than taken from the
			// theoreticalWeight field.
			newLBDC.getLaundryBagDeliveryContents().setTheoreticalWeight(
					ProxyAppServer.getInstance().getProductMgr(null).getTheoreticalWeightByProductAndSizeDefinition(productID, sizeID)
					);

			for (LaundryBagDelContWebCount lbdcwc : countsPerServiceExceptionForm.getLaundryBagDelContWebCount()) {
				if (lbdcwc.getRejectCount() != null && lbdcwc.getRejectCount() > 0) {
					newLBDCWC.add(lbdcwc);
					totalCounts += lbdcwc.getRejectCount();
				}
			}
			// The entry is added only if at least one row has a positive count. For example,
			// counts 0, 0 and null add nothing, and the list is left unchanged.
			if (!newLBDCWC.isEmpty()) {
				newLBDC.getLaundryBagDeliveryContents().setTotalCounts(totalCounts);
				newLBDC.setLaundryBagDelContWebCountList(newLBDCWC);
				if (countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList() == null) {
					countsPerServiceExceptionForm.getLaundryBagDTO().setLaundryBagDeliveryContentsList(new ArrayList<LaundryBagDeliveryContentsDTO>());
				}
				newLBDC.getLaundryBagDeliveryContents().setModified(true);
				countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDeliveryContentsList().add(newLBDC);
			}
		}
		// Always stored, including after the deletion path, so the next page reads the merged
		// contents list.
		Utils.getSession().setAttribute("laundryBag", countsPerServiceExceptionForm.getLaundryBagDTO());
		if (goToRejectBagScreen) {
			UtilsController.navigateFromPage("/pages/linen/rejectBag");
		}
	}
	
	/**
	 * Acts only when the global setting RECORDONSITEINVENTORY is on and the server reports
	 * existsPLPCWithNoSoilCount for the customer and the entry's product, size and finishing
	 * method. It then finds the product-list-per-distribution-point row for the delivery's
	 * distribution point and deletes that row's adjustment for the bag code. The entry's contents
	 * must carry a delivery with a distribution point.
	 */
	public void deleteOnSiteInventory(LaundryBagDeliveryContentsDTO lbdc, String idCode) {
		boolean ssRecordOnSiteInventory = ProxyAppServer.getInstance().getBooleanSettingValue("RECORDONSITEINVENTORY");
		if(ssRecordOnSiteInventory) {
			try {
				if (ProxyAppServer.getInstance().getLaundryBagMgr(null).existsPLPCWithNoSoilCount(customer.getID(), lbdc.getLaundryBagDeliveryContents().getProduct().getID(), lbdc.getLaundryBagDeliveryContents().getSizeDefinition().getID(), lbdc.getLaundryBagDeliveryContents().getFinishingMethod().getID())) {
					int totalRejectCounts = 0;
					OnSiteInventoryAdjustment inventoryAdjustment = new OnSiteInventoryAdjustment();
					long plpdpID = -1;
					try {
						// -1 means not found, whether returned or signalled by
						// ExhaustedResultSetException; nothing is deleted in that case.
						plpdpID = ProxyAppServer.getInstance().getLaundryBagMgr(null).getProductListPerDistributionPointID(lbdc.getLaundryBagDeliveryContents().getLaundryBagDelivery().getDistributionPoint().getID(), lbdc.getLaundryBagDeliveryContents().getProduct().getID(), lbdc.getLaundryBagDeliveryContents().getSizeDefinition().getID(), lbdc.getLaundryBagDeliveryContents().getFinishingMethod().getID());
					}
					catch (ExhaustedResultSetException ex) {
						plpdpID = -1;
					}
					if (plpdpID != -1) {
						inventoryAdjustment.setProductListPerDistribPoint(new ProductListPerDistributionPoint(plpdpID));
						long osiaID = -1;
						try {
							osiaID = ProxyAppServer.getInstance().getLaundryBagMgr(null).getOnSiteInventoryAdjustmentID(inventoryAdjustment.getProductListPerDistribPoint().getID(), idCode);
						}
						catch (ExhaustedResultSetException ex) {
							osiaID = -1;
						}
						// Only a positive ID counts as found, so a returned 0 deletes nothing.
						if (osiaID > 0) {
							ProxyAppServer.getInstance().getCustomerMgr(null).genericDelete(osiaID, OnSiteInventoryAdjustment.class);
						}
					}
				}
			} catch (ServerArchipelException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	public double getMaxWeight() {
		return maxWeight;
	}

	public void setMaxWeight(double maxWeight) {
		this.maxWeight = maxWeight;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public long getFmID() {
		return fmID;
	}

	public void setFmID(long fmID) {
		this.fmID = fmID;
	}

	/**
	 * Null until initDepartments has run.
	 */
	public List<AbsSelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<AbsSelectItem> departments) {
		this.departments = departments;
	}

	/**
	 * Null until initDistributionPointsForDepartment succeeds at least once.
	 */
	public List<AbsSelectItem> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(ArrayList<AbsSelectItem> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getFmCode() {
		return fmCode;
	}

	public void setFmCode(String fmCode) {
		this.fmCode = fmCode;
	}

	public int getDecimalInput() {
		return decimalInput;
	}

	public void setDecimalInput(int decimalInput) {
		this.decimalInput = decimalInput;
	}

	public CountsPerServiceExceptionForm getCountsPerServiceExceptionForm() {
		return countsPerServiceExceptionForm;
	}

	public void setCountsPerServiceExceptionForm(CountsPerServiceExceptionForm countsPerServiceExceptionForm) {
		this.countsPerServiceExceptionForm = countsPerServiceExceptionForm;
	}

	/**
	 * Linear search that returns the first entry whose product, size and finishing-method IDs all
	 * equal the arguments, or null. It returns the list element itself, so callers' changes show
	 * in the list.
	 */
	private LaundryBagDeliveryContentsDTO getLaundryBagDelContWebCountByProductSizeFM(List<LaundryBagDeliveryContentsDTO> list, long productID, long sizeID, long fmID) {
		for (LaundryBagDeliveryContentsDTO item : list) {
			if (item.getLaundryBagDeliveryContents().getProduct().getID() == productID
					&& item.getLaundryBagDeliveryContents().getSizeDefinition().getID() == sizeID
					&& item.getLaundryBagDeliveryContents().getFinishingMethod().getID() == fmID) {
				return item;
			}
		}
		return null;
	}

	/**
	 * False when the status is null; true for any code other than "10". The delivery itself must
	 * be non-null here.
	 */
	public boolean statusNotOpened() {
		return countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus() != null && !"10".equals(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus().getCode());
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}
	/**
	 * Same result as statusNotOpened.
	 */
	public boolean saveButtonDisables() {
		return statusNotOpened();
	}

	/**
	 * Unlike statusNotOpened, this also tolerates a null delivery and returns false for it; true
	 * only for code "40".
	 */
	public boolean statusProcessed() {
		return countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery() != null
				&& countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus() != null && "40".equals(countsPerServiceExceptionForm.getLaundryBagDTO().getLaundryBagDelivery().getStatus().getCode());
	}

}
