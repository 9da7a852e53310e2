/*
 * Backs the form for adding or editing a wearer in a view-scoped page. On creation it reads a
 * wearer ID from the flash scope and builds a Wearer with it, or with -1 when none is given, which
 * puts the form into add mode. The lists of select items and the wearer employment are only set
 * through setters, so callers must set them before the methods that read them run. Those methods
 * choose the delivery point from the employment's locker or dispenser, split a full name into
 * first and search names, turn stored IDs back into labels, and convert the wearer's SQL dates to
 * LocalDate for the page.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;

import jakarta.annotation.PostConstruct;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class AddWearerForm extends AbstractBean {
	
	public static final String PARAM_WEARER="wearer";
	public static final String PARAM_WEARER_EMPL="wearerEmployment_id";

	private Wearer wearer;
	private WearerEmployment wearerEmployment; 
	private boolean addMode;
	
	private ArrayList<SelectItem> lockers;
	private ArrayList<SelectItem> dispensers;
	private ArrayList<SelectItem> flags;
	private ArrayList<SelectItem> costCenters;
	private ArrayList<SelectItem> distributionPoints;
	private ArrayList<SelectItem> functions;
	private ArrayList<SelectItem> departments;
	private ArrayList<SelectItem> deliveryPoints;
	private ArrayList<SelectItem> usesTypes;
	private ArrayList<SelectItem> bankList;
	private List<DeliveryPoint> detailedDeliveryPoints;
	private List<WearerFunction> wearerFunctions;
	private List<SelectItem> genders;
	
	private long selectedCostCenterID;
	private long selectedDepartmentID;
	private long selectedDistributionPointID;
	private long selectedDeliveryPointID;
	private long selectedGarmentDispenserID;
	private long selectedFunctionID;
	private int selectedUsesType;
	private String selectedBank;
	private long selectedLockerID;
	private String selectedLocker;
	private String selectedCardNumber;
	private int selectedDispenseCredit;
	private String calculatedTotalBudget;
	private String selectedRemark;
	private long selectedFlagID;
	/**
	 * Marked transient, so if the bean is serialized this date is not kept and comes back null.
	 */
	private transient LocalDate selectedFlagStartDate;
	private long selectedGenderID;
	
	private boolean functionObligated;
	private boolean adminNumberObligated;
	private boolean deliverGarmentsVisible;
	

	
	@PostConstruct
	public void postConstruct() {
		loadWearer();
	}
	
	/**
	 * The flash value is cast to Long, so a value of another type throws a ClassCastException.
	 * When no ID is passed, -1 marks a new wearer, and add mode follows from that ID.
	 */
	private void loadWearer()
	{
		Long wearerID = (Long)Faces.getFlashAttribute(PARAM_WEARER);
		wearer = new Wearer(wearerID!=null?wearerID:-1);
		setAddMode(wearer.getID()==-1);
	}	
	
	/********************************************************
	 *********GETTERS & SETTERS******************************
	 *******************************************************/

	
	public boolean isAddMode() {
		return addMode;
	}


	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}


	/**
	 * Selecting the deliverypoint by detecting which kind of locker is assigned. If an external locker exists, then the deliverypoint (or the one from the locker if it exists) must be used.
	 */
	public void loadCurrentDeliveryPoint() {
		// Needs wearerEmployment to be set first, or this line throws a NullPointerException. With
		// an external locker, the employment's own delivery point wins over the locker's, and
		// either one counts only with an ID above 0.
		if (wearerEmployment.getExternalLocker() != null) {
			if (wearerEmployment.getDeliveryPoint() != null && wearerEmployment.getDeliveryPoint().getID() > 0) { //Delivery point is already set, use this one first
				setSelectedDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
			}
			else if (wearerEmployment.getLocker() != null && wearerEmployment.getLocker().getDeliveryPoint() != null && wearerEmployment.getLocker().getDeliveryPoint().getID() > 0) {
				setSelectedDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
			}
		}
		else if (wearerEmployment.getLocker() != null) {
			if (wearerEmployment.getLocker().getDeliveryPoint() != null && wearerEmployment.getLocker().getDeliveryPoint().getID() > 0) {
				setSelectedDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
			}
		}
		else if (wearerEmployment.getGarmentDispenser() != null) {
			if (wearerEmployment.getGarmentDispenser().getDeliveryPoint() != null && wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID() > 0) {
				setSelectedDeliveryPointID(wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID());
			}
		}
		else if (wearerEmployment.getDeliveryPoint() != null) {
			// Unlike the branches above, this one does not check for an ID above 0.
			setSelectedDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
		}
	}

	public void fillDefaultName() {
		// A null or empty full name clears both derived names.
		if (getWearer().getFullName() == null || "".equals(getWearer().getFullName())) {
			getWearer().setFirstName(""); //$NON-NLS-1$
			getWearer().setSearchName(""); //$NON-NLS-1$
		}
		else {
			// Splits on single spaces, so "Anna  de Vries" gives ["Anna", "", "de", "Vries"]: the
			// first name is "Anna" (at most 24 characters) and the search name is "VRIES" (at most
			// 20 characters, upper-cased). A name with a leading space gives an empty first name.
			String names[] = getWearer().getFullName().split(" ");
			if (names.length > 0) {
				getWearer().setFirstName(names[0].length() > 24 ? names[0].substring(0, 24) : names[0]);
				getWearer().setSearchName(names[names.length - 1].length() > 20 ? names[names.length - 1].substring(0, 20).toUpperCase() : names[names.length - 1].toUpperCase());
			}
			else { 
				getWearer().setFirstName(getWearer().getFullName());
				getWearer().setSearchName(getWearer().getFullName().toUpperCase());
			}				
		}
	}	
	
	
	
	public ArrayList<SelectItem> getLockers() {
		return lockers;
	}


	public void setLockers(ArrayList<SelectItem> lockers) {
		this.lockers = lockers;
	}


	public ArrayList<SelectItem> getDeliveryPoints() {
		return deliveryPoints;
	}


	public void setDeliveryPoints(ArrayList<SelectItem> deliveryPoints) {
		this.deliveryPoints = deliveryPoints;
	}


	public ArrayList<SelectItem> getDispensers() {
		return dispensers;
	}

	public void setDispensers(ArrayList<SelectItem> dispensers) {
		this.dispensers = dispensers;
	}

	public ArrayList<SelectItem> getFlags() {
		return flags;
	}

	public void setFlags(ArrayList<SelectItem> flags) {
		this.flags = flags;
	}

	public ArrayList<SelectItem> getCostCenters() {
		return costCenters;
	}
	
	public void setCostCenters(ArrayList<SelectItem> costCenters) {
		this.costCenters = costCenters;
	}
	
	public ArrayList<SelectItem> getDistributionPoints() {
		return distributionPoints;
	}
	
	public void setDistributionPoints(ArrayList<SelectItem> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}
	
	public ArrayList<SelectItem> getFunctions() {
		return functions;
	}
	
	public void setFunctions(ArrayList<SelectItem> functions) {
		this.functions = functions;
	}
	
	public ArrayList<SelectItem> getDepartments() {
		return departments;
	}
	
	public void setDepartments(ArrayList<SelectItem> departments) {
		this.departments = departments;
	}
	
	public ArrayList<SelectItem> getUsesTypes() {
		return usesTypes;
	}
	
	public void setUsesTypes(ArrayList<SelectItem> usesTypes) {
		this.usesTypes = usesTypes;
	}
	
	public ArrayList<SelectItem> getBankList() {
		return bankList;
	}

	public void setBankList(ArrayList<SelectItem> bankList) {
		this.bankList = bankList;
	}
	
	public List<DeliveryPoint> getDetailedDeliveryPoints() {
		return detailedDeliveryPoints;
	}

	public void setDetailedDeliveryPoints(List<DeliveryPoint> detailedDeliveryPoints) {
		this.detailedDeliveryPoints = detailedDeliveryPoints;
	}

	public Wearer getWearer() {
		return wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}


	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public boolean isFunctionObligated() {
		return functionObligated;
	}

	public void setFunctionObligated(boolean functionObligated) {
		this.functionObligated = functionObligated;
	}

	public boolean isAdminNumberObligated() {
		return adminNumberObligated;
	}

	public void setAdminNumberObligated(boolean adminNumberObligated) {
		this.adminNumberObligated = adminNumberObligated;
	}

	public LocalDate getDateActive() {
		return wearer.getDateActive()!=null?wearer.getDateActive().toLocalDate():null;
	}

	public void setDateActive(LocalDate dateActive) {
		wearer.setDateActive(dateActive!=null?Date.valueOf(dateActive):null);
	}

	/**
	 * The ABS maximum date stands for "no end date", so it is shown as an empty field.
	 * setDateInactive turns null back into that date, so the value survives the round trip.
	 */
	public LocalDate getDateInactive() { //if date is MaxDate, return null
		return ABSDateUtils.compareSQLDates(wearer.getDateInactive(), ABSDateUtils.getABSMaxDate())==0? null: wearer.getDateInactive().toLocalDate();
	}

	public void setDateInactive(LocalDate dateInactive) {
		wearer.setDateInactive(dateInactive!=null?Date.valueOf(dateInactive):ABSDateUtils.getABSMaxDate());
	}

	public long getSelectedCostCenterID() {
		return selectedCostCenterID;
	}

	public void setSelectedCostCenterID(long selectedCostCenterID) {
		this.selectedCostCenterID = selectedCostCenterID;
	}

	public long getSelectedDepartmentID() {
		return selectedDepartmentID;
	}

	public void setSelectedDepartmentID(long selectedDepartmentID) {
		this.selectedDepartmentID = selectedDepartmentID;
	}

	public long getSelectedDistributionPointID() {
		return selectedDistributionPointID;
	}

	public void setSelectedDistributionPointID(long selectedDistributionPointID) {
		this.selectedDistributionPointID = selectedDistributionPointID;
	}

	public long getSelectedDeliveryPointID() {
		return selectedDeliveryPointID;
	}

	public void setSelectedDeliveryPointID(long selectedDeliveryPointID) {
		this.selectedDeliveryPointID = selectedDeliveryPointID;
	}

	public long getSelectedGarmentDispenserID() {
		return selectedGarmentDispenserID;
	}

	public void setSelectedGarmentDispenserID(long selectedGarmentDispenserID) {
		this.selectedGarmentDispenserID = selectedGarmentDispenserID;
	}	
	
	public long getSelectedFunctionID() {
		return selectedFunctionID;
	}
	
	public void setSelectedFunctionID(long selectedFunctionID) {
		this.selectedFunctionID = selectedFunctionID;
	}

	/**
	 * Linear scan that returns the first delivery point with a matching ID, or null if none
	 * matches. detailedDeliveryPoints must be set first.
	 */
	public DeliveryPoint getDeliveryPointByID(long deliveryPointID) {
		
		for (DeliveryPoint dp:detailedDeliveryPoints) {
			if (deliveryPointID == dp.getID()) {
				return(dp);
			}
		}
		
		return null;
	}


	public int getSelectedUsesType() {
		return selectedUsesType;
	}

	public void setSelectedUsesType(int selectedUsesType) {
		this.selectedUsesType = selectedUsesType;
	}

	public boolean isDeliverGarmentsVisible() {
		return deliverGarmentsVisible;
	}

	public void setDeliverGarmentsVisible(boolean deliverGarmentsVisible) {
		this.deliverGarmentsVisible = deliverGarmentsVisible;
	}

	public String getSelectedBank() {
		return selectedBank;
	}

	public void setSelectedBank(String selectedBank) {
		this.selectedBank = selectedBank;
	}

	public long getSelectedLockerID() {
		return selectedLockerID;
	}

	public void setSelectedLockerID(long selectedLockerID) {
		this.selectedLockerID = selectedLockerID;
	}

	public String getSelectedLocker() {
		return selectedLocker;
	}

	public void setSelectedLocker(String selectedLocker) {
		this.selectedLocker = selectedLocker;
	}

	public String getSelectedCardNumber() {
		return selectedCardNumber;
	}

	public void setSelectedCardNumber(String selectedCardNumber) {
		this.selectedCardNumber = selectedCardNumber;
	}

	public int getSelectedDispenseCredit() {
		return selectedDispenseCredit;
	}

	public void setSelectedDispenseCredit(int selectedDispenseCredit) {
		this.selectedDispenseCredit = selectedDispenseCredit;
	}

	public String getCalculatedTotalBudget() {
		return calculatedTotalBudget;
	}

	public void setCalculatedTotalBudget(String calculatedTotalBudget) {
		this.calculatedTotalBudget = calculatedTotalBudget;
	}

	public List<WearerFunction> getWearerFunctions() {
		return wearerFunctions;
	}

	public void setWearerFunctions(List<WearerFunction> wearerFunctions) {
		this.wearerFunctions = wearerFunctions;
	}

	public String getSelectedRemark() {
		return selectedRemark;
	}

	public void setSelectedRemark(String selectedRemark) {
		this.selectedRemark = selectedRemark;
	}

	public long getSelectedFlagID() {
		return selectedFlagID;
	}

	public void setSelectedFlagID(long selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}

	public LocalDate getSelectedFlagStartDate() {
		return selectedFlagStartDate;
	}

	public void setSelectedFlagStartDate(LocalDate selectedFlagStartDate) {
		this.selectedFlagStartDate = selectedFlagStartDate;
	}

	/**
	 * Scans every locker item, so if several share the selected ID the label of the last one wins.
	 * Gives "" when none matches. Every item value must parse as a long, or this throws a
	 * NumberFormatException.
	 */
	public String getLockerString() {
		String l = "";
		for (int i = 0; i < getLockers().size(); i++) {
			SelectItem locker = getLockers().get(i);
			long idLocker = Long.parseLong(locker.getValue().toString());
			if (idLocker == getSelectedLockerID()) {
				l = locker.getLabel();
			}
		}
		return l;
	}

	/**
	 * Without a function list, this falls back to the function's own description, or "" for a null
	 * function. With a list, each item value must be a String holding a number. When no item
	 * matches it returns "" instead of the description.
	 */
	public String getWearerFunctionString(WearerFunction function) {
		if (functions == null || function == null) {
			return function != null ? function.getDescription() : ""; 
		}
		
		for (SelectItem si : functions) {
			if (si.getValue() != null && Long.valueOf((String) si.getValue()).equals(function.getID())) {
				return si.getLabel();
			}
		}
		return ""; 
	}

	public List<SelectItem> getGenders() {
		return genders;
	}

	public void setGenders(List<SelectItem> genders) {
		this.genders = genders;
	}

	public long getSelectedGenderID() {
		return selectedGenderID;
	}

	public void setSelectedGenderID(long selectedGenderID) {
		this.selectedGenderID = selectedGenderID;
	}
	
	
	
}
