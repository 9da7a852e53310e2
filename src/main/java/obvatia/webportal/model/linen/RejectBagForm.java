/*
 * Backing bean for a form that records or displays a rejected laundry bag delivery. On
 * construction it reads plant weight settings and the customer from the session, then takes a
 * laundry bag DTO from the "laundryBag" session attribute. If that DTO points to a stored bag and
 * delivery, it refreshes both from the server. The form is in view mode when the DTO has a bag
 * with an id code; otherwise it builds a blank DTO dated today. It then fills the department and
 * distribution point choices. Loading distribution points in turn calls updateProductsList and
 * initLaundryBagDeliveryContentsList, which read the DTO's bag code, distribution point and entry
 * date, so those must be set first.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.bag.LaundryBag;
import obvatia.bl.bag.LaundryBagDelContWebCount;
import obvatia.bl.bag.LaundryBagDelivery;
import obvatia.bl.bag.LaundryBagDeliveryContents;
import obvatia.bl.bag.LaundryBagType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.RejectBagWeb;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dto.laundrybag.LaundryBagDTO;
import obvatia.dto.laundrybag.LaundryBagDeliveryContentsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class RejectBagForm extends GenericForm<RejectBagWeb> {

	/**
	 * True only when the scan manager reports a configuration for arguments 11 and -1 and the form
	 * is not in view mode.
	 */
	private boolean generateIDEnabled;

	private BusinessUnit customerBU;
	private Customer customer;
	private boolean viewMode;
	/**
	 * Copied from the delivery in postConstruct; initLaundryBagDeliveryContentsList uses it as the
	 * lookup date.
	 */
	private transient java.sql.Date entryDate;
	private LaundryBagDTO laundryBagDTO;

	private ArrayList<AbsSelectItem> departments;

	private ArrayList<AbsSelectItem> distributionPoints;

	private List<AbsSelectItem> laundryBagTypes;
	/**
	 * The contents rows shown in the product table; updateProductsList replaces the whole list
	 * each time it succeeds.
	 */
	private ArrayList<LaundryBagDeliveryContents> products = new ArrayList<>();
	private List<LaundryBagType> laundryBagTypesList;
	private String weightUnit;
	/**
	 * The plant's WEIGHTDECIMALSMANUALINPUT setting, read once per view.
	 */
	private int decimalInput; 

	/**
	 * True when the DTO already carries a maximum weight above zero.
	 */
	private boolean isMaxWeightDisabled;

	/**
	 * True only for a stored bag whose bag type is also stored, meaning both IDs are above zero.
	 */
	private boolean isBagTypeDisabled;

	private Plant plant;

	@PostConstruct
	public void postConstruct() {

		// Does not depend on the session, so it runs before the DTO is set up.
		initLaundryBagType();

		// A provisional DTO with -1 IDs; the session value read at 243 replaces it.
		laundryBagDTO = new LaundryBagDTO(-1l);
		laundryBagDTO.setLaundryBagDelivery(new LaundryBagDelivery(-1l));
		laundryBagDTO.setLaundryBagDeliveryContentsList(new ArrayList<LaundryBagDeliveryContentsDTO>());

		HttpSession session = Utils.getSession();
		weightUnit = ProxyAppServer.getInstance().getStringSettingValue((Plant)session.getAttribute("plant"), "WEIGHTUNIT");
		decimalInput = ProxyAppServer.getInstance().getIntegerSettingValue((Plant)session.getAttribute("plant"), "WEIGHTDECIMALSMANUALINPUT");
		customer = (Customer) session.getAttribute("customer");
		plant = (Plant) session.getAttribute("plant");
		customerBU = customer.getDefaultBU();
		try {

			laundryBagDTO = (LaundryBagDTO) session.getAttribute("laundryBag");

			// A refresh needs all four: bag ID above zero, an id code, a delivery, and a delivery
			// ID above zero. Only the bag and the delivery are replaced, so other DTO fields such
			// as the contents list keep their session values.
			if (laundryBagDTO != null && laundryBagDTO.getLaundryBag().getID() > 0
					&& laundryBagDTO.getLaundryBag().getIdCode() != null && laundryBagDTO.getLaundryBagDelivery() != null
					&& laundryBagDTO.getLaundryBagDelivery().getID() > 0) {
				LaundryBagDTO lbDTO = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDTO(
						laundryBagDTO.getLaundryBag().getIdCode(), laundryBagDTO.getLaundryBagDelivery().getEntryDate().toLocalDate());
				laundryBagDTO.setLaundryBag(lbDTO.getLaundryBag());
				laundryBagDTO.setLaundryBagDelivery(lbDTO.getLaundryBagDelivery());
			}

			// Example: with no "laundryBag" in the session the DTO is null, so viewMode is false
			// and a blank DTO is built below.
			viewMode = laundryBagDTO != null && laundryBagDTO.getLaundryBag() != null
					&& laundryBagDTO.getLaundryBag().getIdCode() != null
					? true
					: false;
			if (!viewMode) {
				laundryBagDTO = new LaundryBagDTO();
				laundryBagDTO.setLaundryBag(new LaundryBag());
				laundryBagDTO.getLaundryBag().setLaundryBagType(new LaundryBagType());
				laundryBagDTO.setLaundryBagDelivery(new LaundryBagDelivery());
				// Placeholder department and distribution point with ID -1, so the later getID
				// calls in loadDistributionPointsForDepartment and updateProductsList have an
				// object to call on.
				laundryBagDTO.getLaundryBagDelivery().setDepartment(new Department(-1l));
				laundryBagDTO.getLaundryBagDelivery().setDistributionPoint(new DistributionPoint(-1l));

				laundryBagDTO.getLaundryBagDelivery().setEntryDate(Date.valueOf(LocalDate.now()));
				// The expected pick-up date is the server's next delivery date for this customer,
				// counted from today.
				laundryBagDTO.getLaundryBagDelivery()
						.setExpectedPickUpDate(Date.valueOf(ProxyAppServer.getInstance().getLaundryBagMgr(null)
								.getNextDeliveryDateForLaundryBag(LocalDate.now(), customer.getID())));
			}

			isBagTypeDisabled = laundryBagDTO.getLaundryBag().getID() > 0
					&& laundryBagDTO.getLaundryBag().getLaundryBagType().getID() > 0 ? true : false;

			isMaxWeightDisabled = laundryBagDTO.getMaxWeight() > 0 ? true : false;
			
			// Must be set before loadDistributionPointsForDepartment, because that path uses
			// entryDate in initLaundryBagDeliveryContentsList.
			entryDate = laundryBagDTO.getLaundryBagDelivery().getEntryDate();
			
			generateIDEnabled = ProxyAppServer.getInstance().getScanMgr(null).existsGeneratePrimaryIdConfigurationBU(11, -1) && !viewMode;

			// Must run before loading distribution points, because it may preselect the only
			// department, and the distribution point query uses that department's ID.
			initDepartments();

			loadDistributionPointsForDepartment();

		} catch (Exception e) {
			// Any failure in the steps above is reported as "Problem loading page" instead of
			// being thrown.
			WEBUtilities.handleException("Problem loading page", e, Faces.getContext());

		}
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "RejectBag";
	}

	@Override
	public String getExportTitle() {
		return "RejectBag";
	}

	/**
	 * Reads the "departments" session attribute and treats a missing list as empty. Each select
	 * item uses the department ID as both its value and its key. Example: a one-element list gives
	 * i == 0 == size-1 and size == 1, so that department becomes the delivery's department. With
	 * two or more, the department already on the delivery is kept.
	 */
	private void initDepartments() {

			ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
			if (departments == null) {
				departments = new ArrayList<>();
			}
			ArrayList<AbsSelectItem> departmentsSelectItems = new ArrayList<AbsSelectItem>();

			for (int i = 0; i < departments.size(); i++) {
				Department department = departments.get(i);
				departmentsSelectItems.add(new AbsSelectItem(department.getID(), department.getID(), department.getDescription()));

				// A single department is preselected
				if (i == departments.size()-1 && departments.size() == 1)
					laundryBagDTO.getLaundryBagDelivery().setDepartment(new Department(department.getID()));
			}
			setDepartments(departmentsSelectItems);
	}

	private void initLaundryBagType() {


		// A server error is only logged, and the loop below then runs on whatever list the field
		// holds.
		try {
			laundryBagTypesList = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagTypes();
		} catch (ServerArchipelException e) {
			logger.error(e.getMessage(), e);
		}
		List<AbsSelectItem> laundryBagTypesSelectItems = new ArrayList<AbsSelectItem>();

		// Each select item uses the bag type ID as both its value and its key, with the
		// description as its label.
		for (LaundryBagType laundryBagType : laundryBagTypesList)
			laundryBagTypesSelectItems
					.add(new AbsSelectItem(laundryBagType.getID(), laundryBagType.getID(), laundryBagType.getDescription()));
		setLaundryBagTypes(laundryBagTypesSelectItems);

	}

	/**
	 * Queries the distribution points for the customer and the delivery's current department, and
	 * sorts them by description. It also looks up a stored delivery by bag id code and entry date;
	 * a server error there only leaves lbd null. Any other exception in the method is logged and
	 * not rethrown.
	 */
	public void loadDistributionPointsForDepartment() {
		try{
			List<DistributionPoint> consumptionPointsList = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getDistributionPointsForCustomerAndDepartment(customer.getID(), laundryBagDTO.getLaundryBagDelivery().getDepartment().getID());
			WEBUtilities.sortCollection(consumptionPointsList, "description");
			LaundryBagDelivery lbd = null;
			try {
				lbd = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDelivery(laundryBagDTO.getLaundryBag().getIdCode(), laundryBagDTO.getLaundryBagDelivery().getEntryDate().toLocalDate());
			} catch (ServerArchipelException e) {
				logger.error(e.getMessage(), e);
			}
			if (consumptionPointsList != null) {
				// With more than one point, the selection is reset to -1 only for a fresh case:
				// not in modify mode, no stored delivery (null or ID below zero), and no contents
				// list on the DTO. Products and contents are reloaded either way. Example: a new
				// bag with three points and no contents list gets point -1.
				if (consumptionPointsList.size() > 1) {
					if (!laundryBagDTO.isModifyMode() && (lbd == null || (lbd != null && lbd.getID() < 0)) && laundryBagDTO.getLaundryBagDeliveryContentsList() == null) {
						laundryBagDTO.getLaundryBagDelivery().setDistributionPoint(new DistributionPoint(-1l));
					}
					updateProductsList();
					initLaundryBagDeliveryContentsList();
				}
					
			}
			
			// Builds one select item per point. Exactly one point is preselected, but products and
			// contents reload only when the bag has a non-empty id code. Zero points give an empty
			// choice list and no reload.
			ArrayList<AbsSelectItem> consumptionpoints = new ArrayList<AbsSelectItem>();
			for (int i = 0; i < consumptionPointsList.size(); i++) {
				DistributionPoint distPoint = consumptionPointsList.get(i);
				consumptionpoints.add(new AbsSelectItem(distPoint.getID(), distPoint.getID(), distPoint.getDescription()));
				
				// A single distribution point is preselected
				if (i == consumptionPointsList.size()-1 && consumptionPointsList.size() == 1) {
					getLaundryBagDTO().getLaundryBagDelivery().setDistributionPoint(new DistributionPoint(distPoint.getID()));
					
					if (laundryBagDTO.getLaundryBag().getIdCode() != null && !laundryBagDTO.getLaundryBag().getIdCode().isEmpty()) {
						updateProductsList();
						initLaundryBagDeliveryContentsList();
					}
				}
					
			}
			setDistributionPoints(consumptionpoints);
		
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		
	}
	
	/**
	 * Fetches product rows for the bag id code, the selected distribution point, the delivery
	 * entry date and the web languages. Then, for each contents row marked modified, the server
	 * row with the same product, size and finishing method IDs takes its total count. Example: a
	 * modified row for product 5, size 2, finishing 1 with count 8 makes the matching server row
	 * show 8.
	 */
	public void updateProductsList() {
		try {
			
			List<LaundryBagDeliveryContents> laundBagProductDTOs = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagProducts(
					laundryBagDTO.getLaundryBag().getIdCode(), laundryBagDTO.getLaundryBagDelivery().getDistributionPoint().getID(),
					laundryBagDTO.getLaundryBagDelivery().getEntryDate().toLocalDate(), Utils.getWebLanguagesDTO());
				
			// Carry over counts already modified for the same product, size and finishing method
			if (laundryBagDTO != null && laundryBagDTO.getLaundryBagDeliveryContentsList() != null && !laundryBagDTO.getLaundryBagDeliveryContentsList().isEmpty()) {
				for (LaundryBagDeliveryContentsDTO lbdcDTO : laundryBagDTO.getLaundryBagDeliveryContentsList()) {
					for (LaundryBagDeliveryContents lbpDTO : laundBagProductDTOs) {
						if (lbdcDTO.getLaundryBagDeliveryContents().isModified())
							if (lbdcDTO.getLaundryBagDeliveryContents().getProduct().getID() == lbpDTO.getProduct().getID()) {
								if (lbdcDTO.getLaundryBagDeliveryContents().getSizeDefinition().getID() == lbpDTO.getSizeDefinition().getID()) {
									if (lbdcDTO.getLaundryBagDeliveryContents().getFinishingMethod().getID() == lbpDTO.getFinishingMethod().getID())
										lbpDTO.setTotalCounts(lbdcDTO.getLaundryBagDeliveryContents().getTotalCounts());	
								}
						}
					}
				}	
			}

			
			// Sorts by product code, then by description, then by total count, highest first.
			// Example: two rows with the same code and description and counts 3 and 8 list the 8
			// first.
			laundBagProductDTOs.sort(
				    Comparator.comparing((LaundryBagDeliveryContents dto) -> dto.getProduct().getCode())
				              .thenComparing(dto -> dto.getProduct().getDescription())
				              .thenComparing(Comparator.comparing(LaundryBagDeliveryContents::getTotalCounts).reversed())
				);
			
			// When the delivery has a status whose code is not "10", only rows with a confirmed or
			// total count above zero are kept. A null status or code "10" keeps every row. The
			// result is copied into an ArrayList because setProducts takes an ArrayList and
			// Stream.toList returns an unmodifiable List.
			if (laundryBagDTO.getLaundryBagDelivery().getStatus() != null && !("10").equals(laundryBagDTO.getLaundryBagDelivery().getStatus().getCode())) {
				setProducts(new ArrayList<LaundryBagDeliveryContents>(laundBagProductDTOs.stream().filter(lbp -> (lbp.getConfirmedCounts() > 0 || lbp.getTotalCounts() > 0)).toList()));
			} else {
				setProducts(new ArrayList<LaundryBagDeliveryContents>(laundBagProductDTOs));
			}
			
			
		} catch (ServerArchipelException e) {
			// On a server error the product list keeps its previous rows.
			logger.error(e.getMessage(), e);
		}

	}
	
	
	/**
	 * Loads stored contents only when a delivery exists for the bag code and entryDate (ID above
	 * zero) and the DTO's contents list is null or empty, so a list that already holds rows is
	 * never overwritten. For each stored contents row, its web count rows are fetched by
	 * LAUNDRYBAGDELIVERYCONTENTS_ID and wrapped together with it in one DTO.
	 */
	private void initLaundryBagDeliveryContentsList() {

		LaundryBagDelivery lbd = null;
		try {
			lbd = ProxyAppServer.getInstance().getLaundryBagMgr(null).getLaundryBagDelivery(laundryBagDTO.getLaundryBag().getIdCode(), entryDate.toLocalDate());
		} catch (ServerArchipelException e) {
			logger.error(e.getMessage(), e);
		}
		
		if (lbd != null && lbd.getID() > 0l && (laundryBagDTO.getLaundryBagDeliveryContentsList() == null || laundryBagDTO.getLaundryBagDeliveryContentsList().isEmpty())) {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addEqualCondition("LAUNDRYBAGDELIVERY_ID", lbd.getID());
			try {
				List<LaundryBagDeliveryContents> lbdcList = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, LaundryBagDeliveryContents.class);
				
				// An empty or null result leaves the DTO's contents list as it was.
				if (lbdcList != null && !lbdcList.isEmpty()) {
					laundryBagDTO.setLaundryBagDeliveryContentsList(new ArrayList<LaundryBagDeliveryContentsDTO>());
					for (LaundryBagDeliveryContents lbdc : lbdcList) {	
						// A fresh SelectionCriteria per row, so each query filters only on that
						// row's ID.
						sc = new SelectionCriteria();
						sc.addEqualCondition("LAUNDRYBAGDELIVERYCONTENTS_ID", lbdc.getID());
						List<LaundryBagDelContWebCount> lbdcwcList = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, LaundryBagDelContWebCount.class);
						LaundryBagDeliveryContentsDTO newLBDC = new LaundryBagDeliveryContentsDTO();
						newLBDC.setLaundryBagDeliveryContents(lbdc);
						newLBDC.setLaundryBagDelContWebCountList(lbdcwcList);
						laundryBagDTO.getLaundryBagDeliveryContentsList().add(newLBDC);
					}	
				}	
			} catch(ServerArchipelException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	public ArrayList<AbsSelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<AbsSelectItem> departments) {
		this.departments = departments;
	}

	public ArrayList<AbsSelectItem> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(ArrayList<AbsSelectItem> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public List<AbsSelectItem> getLaundryBagTypes() {
		return laundryBagTypes;
	}

	public void setLaundryBagTypes(List<AbsSelectItem> laundryBagTypes) {
		this.laundryBagTypes = laundryBagTypes;
	}

	public List<LaundryBagType> getLaundryBagTypesList() {
		return laundryBagTypesList;
	}

	public ArrayList<LaundryBagDeliveryContents> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<LaundryBagDeliveryContents> products) {
		this.products = products;
	}
	
	public boolean getGenerateIDEnabled() {
		return generateIDEnabled;
	}

	public void setGenerateIDEnabled(boolean generateIDEnabled) {
		this.generateIDEnabled = generateIDEnabled;
	}

	public BusinessUnit getCustomerBU() {
		return customerBU;
	}
	
	public void setCustomerBU(BusinessUnit customerBU) {
		this.customerBU = customerBU;
	}
	
	public boolean isViewMode() {
		return viewMode;
	}

	public void setViewMode(boolean viewMode) {
		this.viewMode = viewMode;
	}

	public LaundryBagDTO getLaundryBagDTO() {
		return laundryBagDTO;
	}

	public void setLaundryBagDTO(LaundryBagDTO laundryBagDTO) {
		this.laundryBagDTO = laundryBagDTO;
	}

	public java.sql.Date getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(java.sql.Date entryDate) {
		this.entryDate = entryDate;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getWeightUnit() {
		return weightUnit;
	}
	
	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}
	
	public int getDecimalInput() {
		return decimalInput;
	}
	
	public void setDecimalInput(int decimalInput) {
		this.decimalInput = decimalInput;
	}

	public boolean isMaxWeightDisabled() {
		return isMaxWeightDisabled;
	}

	public void setMaxWeightDisabled(boolean isMaxWeightDisabled) {
		this.isMaxWeightDisabled = isMaxWeightDisabled;
	}

	public boolean isBagTypeDisabled() {
		return isBagTypeDisabled;
	}

	public void setBagTypeDisabled(boolean isBagTypeDisabled) {
		this.isBagTypeDisabled = isBagTypeDisabled;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
	
}
