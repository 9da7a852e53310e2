/*
 * View-scoped JSF backing bean that holds one wearer employment as flat form fields: IDs, text,
 * dates, and select lists for the view. setWearerAndEmployment copies the employment held in
 * currentWearer into those fields. It uses -1 or null for any missing part and works out usesType
 * from whichever locker, dispenser or delivery point is attached. updateEmployment goes the other
 * way: it rebuilds references from the edited IDs into a passed employment and asks the garment
 * manager for matching lockers. So currentWearer must be set before the first call, and customer
 * before the second. Most other members only store values for the view.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class WearerForm extends GenericForm<WearerEmployment> implements IWearerForm {

    /**
     * Source object for setWearerAndEmployment; it must be set before that method runs, because
     * its first line dereferences it.
     */
    private WearerEmployment currentWearer;
    /**
     * Only stored and returned here; no code in this class branches on it.
     */
    private int actionMode;
    private long id;
    private long number;
    private String gender;
    private long flagID;
    private long employmentID;
    private long distributionPointID;
    /**
     * Starts at -1 so that "no function" is the default; setFunctionID keeps it at -1 instead of
     * null, and updateEmployment treats any value not above 0 as no function.
     */
    private long functionID = -1L;
    /**
     * Set to -1 by setWearerAndEmployment when the employment has neither an external nor a normal
     * locker; updateEmployment treats values not above 0 as a locker typed by hand rather than one
     * picked from the list.
     */
    private long lockerID;
    private long deliveryPointID;
    private long costcenterID;
    private long moveToCostCenterID;
    private long departmentID;
    private long garmentDispenserId;
    private long customerId;
    /**
     * Must be set before updateEmployment runs, since both locker branches read its
     * locker-management setting, ID and sort customer without a null check.
     */
    private Customer customer;
    private Long moveToWearerNumber;
    private long reasonCodeId;
    /**
     * Read from and written back to the employment only when usesType is 3; any other uses type
     * clears it to 0 on update.
     */
    private int dispenseCredit;
    /**
     * Assignment mode of the employment, using the numbering in the comment inside
     * setWearerAndEmployment. It is 0 until a load or the view sets it, and a load finds none of
     * the four assignments leaves it unchanged.
     */
    private int usesType;
    private short seqNo;
    private int moveToCostCentersCount;
    private int moveToDepartmentsCount;
    private int emblemNameOption;
    private String adminNumber;
    private String moveToAdminNumber;
    private String name;
    private String searchName;
    private String firstName;
    private String flagDescription;
    private String emblemName;
    private String remark;
    private String locker;
    private String bank;
    private String distribPointDescForLockerAndDispenser;
    private String distributionPointDescription;
    private String costCenterDescription;
    private String deliveryPointDescription;
    private String functionDescription;
    private String dispenserDescription;
    private String cardNumber;
    private String keyCombination;
    private String totalBudget;
    private int budgetAdjustment;
    private String adjustmentReason;
    /**
     * Spendable budget shown to the user: the employment's actual budget minus its reserved
     * budget. It is not written back by updateEmployment.
     */
    private int actualBudget;
    private String deliverGarments;
    private String wearerEmployment;
    private String usesTypeString;
    private boolean customerOwned;
    private String budgetWearer;
    private String popUpErr;
    /**
     * Options whose values must parse as long IDs and whose labels are locker names;
     * getLockerFromList relies on both.
     */
    private List<SelectItem> lockers;
    private ArrayList<SelectItem> deliveryPoints;
    private ArrayList<SelectItem> dispensers;
    private ArrayList<SelectItem> flags;
    private ArrayList<SelectItem> costcenters;
    private ArrayList<AbsSelectItem> distributionPoints;
    private ArrayList<SelectItem> functions;
    private ArrayList<SelectItem> departments;
    private ArrayList<SelectItem> usesTypes;
    private ArrayList<SelectItem> employments;
    private ArrayList<SelectItem> bankList;
    /**
     * Full delivery point objects searched by findDeliveryPointByID, kept next to the select-item
     * list deliveryPoints.
     */
    private List<DeliveryPoint> detailedDeliveryPoints;
    private ArrayList<SelectItem> customers;
    private ArrayList<SelectItem> moveToCostcenters;
    private List<SelectItem> reasonCodes;
    private ArrayList<SelectItem> moveToFlags;
    private boolean refreshLockersAndDispensers;
    private boolean functionObligated;
    private boolean hasInventories;
    private boolean answerQuit;
    private boolean deliverGarmentsVisible;
    private boolean moveToWearerNumberEnabled;
    /**
     * Cached result of the last isMoveToAdminNumberRequired call; that getter recomputes it each
     * time, so the setter's value only lasts until the next read.
     */
    private boolean moveToAdminNumberRequired;
    private LocalDate startDate;
    private LocalDate endDate;
    private LocalDate flagStartDate;
    private boolean wearerWithMultipleEmployments;

    /**
     * Twelve empty slots on creation; setSumarry replaces the whole array, so its length is then
     * whatever the caller passes.
     */
    private String[] sumarry = new String[12];

    /**
     * Spreads the employment held in currentWearer into the form fields. Wearer values fall back
     * to -1, "-1", "" or null, and employment values to -1 or null, when the object is missing.
     * The method ends by resetting hasInventories, so any earlier inventory flag is lost on every
     * reload.
     */
    public void setWearerAndEmployment() {
        Wearer wearer = this.getCurrentWearer().getWearer();
        WearerEmployment wearerEmployment = this.getCurrentWearer();
        this.setId(wearer == null ? -1 : wearer.getID());
        this.setNumber(wearer == null ? -1 : wearer.getWearerNumber());
        this.setAdminNumber(wearer == null ? "-1" : wearer.getCustomerEmployeeNumber());
        this.setName(wearer == null ? "" : wearer.getFullName());
        this.setSearchName(wearer == null ? "" : wearer.getSearchName());
        this.setGender(wearer == null ? "" : wearer.getGender().getDescription());
        this.setFirstName(wearer == null ? "" : wearer.getFirstName());
        // The flag ID and description fall back separately for a missing wearer and for a wearer
        // without a flag, so both are -1/null in either case.
        this.setFlagID(wearer == null || wearer.getFlag() == null ? -1 : wearer.getFlag().getID());
        this.setFlagDescription(wearer == null || wearer.getFlag() == null ? null : wearer.getFlag().getStrDescription());
        this.setEmblemName(wearer == null ? "" : wearer.getEmblemName());
        this.setRemark(wearer == null ? "" : wearer.getRemark());
        this.setEmploymentID(wearerEmployment == null ? -1 : wearerEmployment.getID());
        this.setSeqNo(wearerEmployment == null ? -1 : wearerEmployment.getSequenceNumber());
        // The cost center is reached through the distribution point, so a distribution point
        // without a cost center still gives -1.
        this.setCostcenterID(wearerEmployment == null || wearerEmployment.getDistributionPoint() == null
                                    || wearerEmployment.getDistributionPoint().getCostCenter() == null ? -1
                                                                                                       : wearerEmployment.getDistributionPoint().getCostCenter().getID());
        this.setFunctionID(wearerEmployment == null || wearerEmployment.getWearerFunction() == null ? -1
                                                                                                   : wearerEmployment.getWearerFunction().getID());
        this.setFunctionDescription(wearerEmployment == null
                                        || wearerEmployment.getWearerFunction() == null ? null
                                                    : wearerEmployment.getWearerFunction().getDescription());
        // Example: an actual budget of 500 with 120 reserved gives 380 in the form.
        this.setActualBudget(wearerEmployment == null ? 0 :
                             (wearerEmployment.getActualBudget() - wearerEmployment.getReservedBudget()));
        // The locker ID is reset first, so it stays -1 in the else branch while the locker text,
        // bank and key combination are cleared there.
        this.setLockerID(-1);
        // An external locker wins over a normal one: when both exist, the form shows only the
        // external locker's number, bank and key combination.
        if (wearerEmployment != null && wearerEmployment.getExternalLocker() != null) {
            this.setLockerID(wearerEmployment.getExternalLocker().getID());
            this.setLocker(wearerEmployment.getExternalLocker().getLocker());
            this.setKeyCombination(wearerEmployment.getExternalLocker().getKeyCombination());
            this.setBank(wearerEmployment.getExternalLocker().getBank());
        } else if (wearerEmployment != null && wearerEmployment.getLocker() != null) {
            this.setLockerID(wearerEmployment.getLocker().getID());
            this.setLocker(wearerEmployment.getLocker().getLocker());
            this.setKeyCombination(wearerEmployment.getLocker().getKeyCombination());
            this.setBank(wearerEmployment.getLocker().getBank());
        } else {
            this.setLocker(null);
            this.setBank(null);
            this.setKeyCombination(null);
        }

        if (wearerEmployment != null) {
            this.setGarmentDispenserId(wearerEmployment.getGarmentDispenser() == null ? -1
                                                                                      : wearerEmployment.getGarmentDispenser().getID());
            this.setCardNumber(wearerEmployment.getCardNumber());
            this.setDispenseCredit(wearerEmployment.getDispenseCredit());
            // The start and end dates come from the wearer, not from the employment, and are cut
            // to dates with toLocalDate.
            if (wearerEmployment.getWearer().getDateActive() != null) {
                this.setStartDate(wearerEmployment.getWearer().getDateActive().toLocalDate());
            } else {
                this.setStartDate(null);
            }
            if (wearerEmployment.getWearer().getDateInactive() != null) {
                this.setEndDate(wearerEmployment.getWearer().getDateInactive().toLocalDate());
                // An inactive date equal to the ABS maximum date counts as no end date, so the
                // view shows an empty field instead of that sentinel.
                if (this.getEndDate().isEqual(ABSDateUtils.getABSMaxLocalDate())) {
                    this.setEndDate(null);
                }
            } else {
                this.setEndDate(null);
            }
            // The flag start date is only kept while the wearer still has a flag; a leftover date
            // on an unflagged wearer shows as empty.
            if ((wearerEmployment.getWearer().getFlag() != null)
                && (wearerEmployment.getWearer().getFlagStartDate() != null)) {
                this.setFlagStartDate(wearerEmployment.getWearer().getFlagStartDate().toLocalDate());

            } else {
                this.setFlagStartDate(null);
            }
            if (wearerEmployment.getDistributionPoint() != null) {
                this.setDistributionPointID(wearerEmployment.getDistributionPoint().getID());
            } else {
                this.setDistributionPointID(-1);
            }
            // The department is reached through the distribution point, like the cost center
            // above, so no distribution point means department -1.
            if ((wearerEmployment.getDistributionPoint() != null)
                && (wearerEmployment.getDistributionPoint().getDepartment() != null)) {
                this.setDepartmentID(wearerEmployment.getDistributionPoint().getDepartment().getID());
            } else {
                this.setDepartmentID(-1);
            }

            if (wearerEmployment.getDeliveryPoint() != null) {
                this.setDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
            } else {
                this.setDeliveryPointID(-1);
            }

            // uses type: 1 bank locker, 2 delivery point, 3 garment dispenser, 4 external bank locker
            if (wearerEmployment.getExternalLocker() != null) {
                this.setUsesType(4);
                this.setUsesTypeString(Utils.translate("promt.inventoryform.externalbanklockeruses"));
                // The delivery point falls back to one found through the assignment only when the
                // direct lookup above left it at 0 or below; a positive ID already set is never
                // overwritten.
                if (wearerEmployment.getDeliveryPoint() != null && getDeliveryPointID() <= 0) {
                    this.setDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
                } else if (wearerEmployment.getLocker() != null && wearerEmployment.getLocker().getDeliveryPoint() != null && getDeliveryPointID() <= 0) {
                    this.setDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
                }

            } else if (wearerEmployment.getLocker() != null) {
                this.setUsesType(1);
                this.setUsesTypeString(Utils.translate("promt.inventoryform.banklockeruses"));
                // For a bank locker the delivery point comes from the locker itself, since
                // updateEmployment stores it there and not on the employment.
                if (wearerEmployment.getLocker().getDeliveryPoint() != null && getDeliveryPointID() <= 0) {
                    this.setDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
                }
            } else if (wearerEmployment.getGarmentDispenser() != null) {
                this.setUsesType(3);
                this.setUsesTypeString(Utils.translate("promt.inventoryform.garmentdispuses"));
                // As with lockers, a dispenser carries its own delivery point, which is used when
                // the employment has none.
                if (wearerEmployment.getGarmentDispenser().getDeliveryPoint() != null && getDeliveryPointID() <= 0) {
                    this.setDeliveryPointID(wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID());
                }
            } else if (wearerEmployment.getDeliveryPoint() != null) {
                this.setUsesType(2);
                this.setUsesTypeString(Utils.translate("promt.inventoryform.delivpointuses"));
            }
        }
        // Any earlier inventory state is dropped here, so the flag has to be set again after each
        // reload.
        this.hasInventories = false;
        this.currentWearer = wearerEmployment;

    }

    /**
     * Returns the label of the locker option whose value equals id, so the name saved matches the
     * one shown in the list. The lookup only happens when the customer manages lockers and the
     * list has items; otherwise, or when no option matches, it returns the typed locker text.
     * Example: options (12,"A-04") and (15,"A-05") with id 15 give "A-05"; id 99 gives
     * getLocker().
     */
    private String getLockerFromList(long id, Customer customer) {
        if (lockers != null && !lockers.isEmpty() && customer.isLockerManagement()) {
            for (int i = 0; i < lockers.size(); i++) {
                SelectItem locker = lockers.get(i);
                // Option values are parsed as long, so a value that is not numeric throws
                // NumberFormatException here.
                long idLocker = Long.parseLong(locker.getValue().toString());
                if (idLocker == id) {
                    return locker.getLabel();
                }
            }
            return this.getLocker();
        }
        return this.getLocker();
    }

    /**
     * Writes the form fields back into the given employment. Each ID of 0 or below becomes a null
     * reference, and each entity is rebuilt from its ID alone. Locker, delivery point, dispenser
     * and external locker are each set or cleared by usesType, so switching type in the form
     * removes the old assignment. customer must be set first.
     */
    public void updateEmployment(WearerEmployment wearerEmployment) {
        wearerEmployment.setID(this.getEmploymentID());
        wearerEmployment.setSequenceNumber(this.getSeqNo());

        // The department and cost center are attached only when a distribution point exists. They
        // are built from the form IDs even when those are -1.
        wearerEmployment.setDistributionPoint(this.getDistributionPointID() <= 0 ? null : new DistributionPoint(this.getDistributionPointID()));
        if (wearerEmployment.getDistributionPoint() != null) {
            wearerEmployment.getDistributionPoint().setDepartment(new Department(this.getDepartmentID()));
            wearerEmployment.getDistributionPoint().setCostCenter(new CostCenter(this.getCostcenterID()));
        }
        // getFunctionID never returns null after setFunctionID, so the null check is defensive;
        // only IDs above 0 create a function.
        Long wfId = this.getFunctionID();
        wearerEmployment.setWearerFunction(wfId != null && wfId > 0 ? new WearerFunction(wfId) : null);
        if (this.getUsesType() == 1) {
            // A locker ID of 0 or below means the user typed a locker name instead of picking one.
            // A new Locker then carries only that name, bank and delivery point.
            if (this.getLockerID() <= 0) {
                wearerEmployment.setLocker(new Locker());
                wearerEmployment.getLocker().setLocker(this.getLocker());
            } else {
                wearerEmployment.setLocker(new Locker(this.getLockerID()));
                wearerEmployment.getLocker().setLocker(getLockerFromList(lockerID, customer));
            }
            // For a bank locker the delivery point is stored on the locker; the employment's own
            // delivery point is cleared below because usesType is not 2.
            wearerEmployment.getLocker().setDeliveryPoint(new DeliveryPoint(deliveryPointID));
            wearerEmployment.getLocker().setBank(this.getBank());
            // Without locker management there is no picked ID to trust, so the garment manager
            // looks the locker up by bank, name, customer and delivery point. The ID becomes the
            // found one, or -1 when nothing matches or the lookup throws.
            if (!customer.isLockerManagement() && wearerEmployment.getLocker() != null) {
                Locker loc = null;
                try {
                    loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null).getLocker(wearerEmployment.getLocker().getBank(), wearerEmployment.getLocker().getLocker(), customer.getID(), wearerEmployment.getLocker().getDeliveryPoint().getID());
                } catch (Exception e) {
                    MainServlet.logStackTrace(e);
                }
                if (loc != null) {
                    wearerEmployment.getLocker().setID(loc.getID());
                } else {
                    wearerEmployment.getLocker().setID(-1);
                }
            }
        } else {
            // Any type other than 1 clears the locker here; type 4 then sets it again further
            // down, so this block must stay before the external-locker block.
            wearerEmployment.setLocker(null);
        }
        if (this.getUsesType() == 2) {
            wearerEmployment.setDeliveryPoint(this.getDeliveryPointID() <= 0 ? null : new DeliveryPoint(this.getDeliveryPointID()));
        } else {
            wearerEmployment.setDeliveryPoint(null);
        }
        // The card number and dispense credit belong to the dispenser assignment, so they are
        // cleared to null and 0 for every other type.
        if (this.getUsesType() == 3) {
            wearerEmployment.setGarmentDispenser(this.getGarmentDispenserId() <= 0 ? null : new GarmentDispenser(this.getGarmentDispenserId()));
            wearerEmployment.setCardNumber(this.getCardNumber());
            wearerEmployment.setDispenseCredit(this.getDispenseCredit());
            // The dispenser receives the form's delivery point, the way a bank locker does above,
            // so the view's delivery point choice is kept for dispenser wearers.
            if (wearerEmployment.getGarmentDispenser() != null) wearerEmployment.getGarmentDispenser().setDeliveryPoint(new DeliveryPoint(this.deliveryPointID));
        } else {
            wearerEmployment.setGarmentDispenser(null);
            wearerEmployment.setCardNumber(null);
            wearerEmployment.setDispenseCredit(0);
        }

        // The external locker keeps the picked locker ID, its list label and the bank, and points
        // back to this employment. The code then tries to resolve a matching normal locker so the
        // employment also carries one.
        if (this.getUsesType() == 4) { // external bank and locker
            wearerEmployment.setExternalLocker(new Locker(this.getLockerID()));
            wearerEmployment.getExternalLocker().setLocker(getLockerFromList(lockerID, customer));
            wearerEmployment.getExternalLocker().setBank(this.getBank());//bank locker
            wearerEmployment.getExternalLocker().setConnectedWearerEmp(wearerEmployment);
            Locker loc = null;
            try {
                // Matches on bank, locker name, customer and the form's delivery point; when it
                // finds a locker, that locker becomes the employment's normal locker as is.
                loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null).getLocker(wearerEmployment.getExternalLocker().getBank(), wearerEmployment.getExternalLocker().getLocker(), customer.getID(), this.deliveryPointID);

            } catch (Exception e) {
                MainServlet.logStackTrace(e);
            }
            if (loc != null) {
                wearerEmployment.setLocker(loc);
            } else {
                // Without a match, a locker is copied from the picked ID only for customers that
                // have a sort customer. Its sort group is cleared, it is tied to this employment
                // and to the form's delivery point, and its ID is set to -1, the same marker used
                // when no match is found. If the load throws, loc stays null and no locker is set.
                if (customer.getSortCustomer() != null) {
                    try {
                        loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null).getLocker(this.getLockerID());
                        loc.setLockerSortGroup(null);
                        loc.setConnectedWearerEmp(wearerEmployment);
                    } catch (Exception e) {
                        MainServlet.logStackTrace(e);
                    }
                    if (loc != null) {
                        wearerEmployment.setLocker(loc);
                        wearerEmployment.getLocker().setDeliveryPoint(new DeliveryPoint(this.deliveryPointID));
                        wearerEmployment.getLocker().setID(-1);
                    }
                }
            }
        } else {
            wearerEmployment.setExternalLocker(null);
        }
    }

    /**
     * The wearer's ID, set to -1 by setWearerAndEmployment when the employment has no wearer;
     * updateEmployment does not write it back.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getAdminNumber() {
        return adminNumber;
    }

    public void setAdminNumber(String adminNumber) {
        this.adminNumber = adminNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public long getFlagID() {
        return flagID;
    }

    public void setFlagID(long flagID) {
        this.flagID = flagID;
    }

    public String getFlagDescription() {
        return flagDescription;
    }

    public void setFlagDescription(String flagDescription) {
        this.flagDescription = flagDescription;
    }

    public String getEmblemName() {
        return emblemName;
    }

    public void setEmblemName(String emblemName) {
        this.emblemName = emblemName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getEmploymentID() {
        return employmentID;
    }

    public void setEmploymentID(long employmentID) {
        this.employmentID = employmentID;
    }

    public short getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(short seqNo) {
        this.seqNo = seqNo;
    }

    public int getUsesType() {
        return usesType;
    }

    public void setUsesType(int usesType) {
        this.usesType = usesType;
    }

    public long getDistributionPointID() {
        return distributionPointID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }

    /**
     * Returns the boxed field; since setFunctionID maps null to -1, callers get -1 rather than
     * null for no function.
     */
    public Long getFunctionID() {
        return functionID;
    }

    /**
     * Accepts a boxed Long, so a view can post an empty selection; null is stored as -1.
     */
    public void setFunctionID(Long functionID) {
        if (functionID == null) {
            this.functionID = -1L;
        } else {
            this.functionID = functionID;
        }
    }

    public long getLockerID() {
        return lockerID;
    }

    public void setLockerID(long lockerID) {
        this.lockerID = lockerID;
    }

    public long getDeliveryPointID() {
        return deliveryPointID;
    }

    public void setDeliveryPointID(long deliveryPointID) {
        this.deliveryPointID = deliveryPointID;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }

    public List<SelectItem> getLockers() {
        return lockers;
    }

    public void setLockers(List<SelectItem> lockers) {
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

    public ArrayList<AbsSelectItem> getDistributionPoints() {
        return distributionPoints;
    }

    public void setDistributionPoints(ArrayList<AbsSelectItem> distributionPoints) {
        this.distributionPoints = distributionPoints;
    }

    public ArrayList<SelectItem> getFunctions() {
        return functions;
    }

    public void setFunctions(ArrayList<SelectItem> functions) {
        this.functions = functions;
    }

    public ArrayList<SelectItem> getEmployments() {
        return employments;
    }

    public void setEmployments(ArrayList<SelectItem> employments) {
        this.employments = employments;
    }

    public void setFunctionObligated(boolean functionObligated) {
        this.functionObligated = functionObligated;
    }

    public void setHasInventories(boolean hasInventories) {
        this.hasInventories = hasInventories;
    }

    public boolean isHasInventories() {
        return hasInventories;
    }

    public void setAnswerQuit(boolean answerQuit) {
        this.answerQuit = answerQuit;
    }

    public boolean isAnswerQuit() {
        return answerQuit;
    }

    public boolean isFunctionObligated() {
        return functionObligated;
    }

    public String getDistributionPointDescription() {
        return distributionPointDescription;
    }

    public void setDistributionPointDescription(String distributionPointDescription) {
        this.distributionPointDescription = distributionPointDescription;
    }

    public String getCostCenterDescription() {
        return costCenterDescription;
    }

    public void setCostCenterDescription(String costCenterDescription) {
        this.costCenterDescription = costCenterDescription;
    }

    public String getFunctionDescription() {
        return functionDescription;
    }

    public void setFunctionDescription(String functionDescription) {
        this.functionDescription = functionDescription;
    }

    public String getDeliveryPointDescription() {
        return deliveryPointDescription;
    }

    public void setDeliveryPointDescription(String deliveryPointDescription) {
        this.deliveryPointDescription = deliveryPointDescription;
    }

    public String getDispenserDescription() {
        return dispenserDescription;
    }

    public void setDispenserDescription(String dispenserDescription) {
        this.dispenserDescription = dispenserDescription;
    }

    public String getDistribPointDescForLockerAndDispenser() {
        return distribPointDescForLockerAndDispenser;
    }

    public void setDistribPointDescForLockerAndDispenser(String distribPointDescForLockerAndDispenser) {
        this.distribPointDescForLockerAndDispenser = distribPointDescForLockerAndDispenser;
    }

    public void setRefreshLockersAndDispensers(boolean refreshLockersAndDispensers) {
        this.refreshLockersAndDispensers = refreshLockersAndDispensers;
    }

    public boolean isRefreshLockersAndDispensers() {
        return refreshLockersAndDispensers;
    }

    public String getKeyCombination() {
        return keyCombination;
    }

    public void setKeyCombination(String keyCombination) {
        this.keyCombination = keyCombination;
    }

    public ArrayList<SelectItem> getUsesTypes() {
        return usesTypes;
    }

    public void setUsesTypes(ArrayList<SelectItem> usesTypes) {
        this.usesTypes = usesTypes;
    }

    public ArrayList<SelectItem> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<SelectItem> departments) {
        this.departments = departments;
    }

    public LocalDate getFlagStartDate() {
        return flagStartDate;
    }

    public void setFlagStartDate(LocalDate flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    public ArrayList<SelectItem> getBankList() {
        return bankList;
    }

    public void setBankList(ArrayList<SelectItem> bankList) {
        this.bankList = bankList;
    }

    public long getGarmentDispenserId() {
        return garmentDispenserId;
    }

    public void setGarmentDispenserId(long garmentDispenserId) {
        this.garmentDispenserId = garmentDispenserId;
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    public long getCostcenterID() {
        return costcenterID;
    }

    public void setCostcenterID(long costcenterID) {
        this.costcenterID = costcenterID;
    }

    public ArrayList<SelectItem> getCostcenters() {
        return costcenters;
    }

    public void setCostcenters(ArrayList<SelectItem> costcenters) {
        this.costcenters = costcenters;
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public boolean isDeliverGarmentsVisible() {
        return deliverGarmentsVisible;
    }

    public void setDeliverGarmentsVisible(boolean deliverGarmentsVisible) {
        this.deliverGarmentsVisible = deliverGarmentsVisible;
    }

    public WearerEmployment getCurrentWearer() {
        return currentWearer;
    }

    public void setCurrentWearer(WearerEmployment currentWearer) {
        this.currentWearer = currentWearer;
    }

    public List<DeliveryPoint> getDetailedDeliveryPoints() {
        return detailedDeliveryPoints;
    }

    public void setDetailedDeliveryPoints(List<DeliveryPoint> detailedDeliveryPoints) {
        this.detailedDeliveryPoints = detailedDeliveryPoints;
    }

    /**
     * Builds "number name" with one space, for example 1042 and "Main Plant" give "1042 Main
     * Plant". The customer must be set before this is called.
     */
    public String getCustomerNoName() {
        Customer cust = getCustomer();
        return cust.getNumber() + " " + cust.getName();
    }

    /**
     * Linear search of the detailed list that returns the first point with a matching ID. It
     * returns null for a null or empty list or when no ID matches.
     */
    public DeliveryPoint findDeliveryPointByID(long delivPointID) {
        if (detailedDeliveryPoints == null || detailedDeliveryPoints.isEmpty()) {
            return null;
        } else {
            for (DeliveryPoint dp : detailedDeliveryPoints) {
                if (dp.getID() == delivPointID) {
                    return dp;
                }
            }

        }
        return null;
    }

    public int getActualBudget() {
        return actualBudget;
    }

    public void setActualBudget(int actualBudget) {
        this.actualBudget = actualBudget;
    }

    public String getAdjustmentReason() {
        return adjustmentReason;
    }

    public void setAdjustmentReason(String adjustmentReason) {
        this.adjustmentReason = adjustmentReason;
    }

    public int getBudgetAdjustment() {
        return budgetAdjustment;
    }

    public void setBudgetAdjustment(int budgetAdjustment) {
        this.budgetAdjustment = budgetAdjustment;
    }

    public String getTotalBudget() {
        return totalBudget;
    }

    public void setTotalBudget(String totalBudget) {
        this.totalBudget = totalBudget;
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public String[] getSumarry() {
        return sumarry;
    }

    public void setSumarry(String[] sumarry) {
        this.sumarry = sumarry;
    }

    /**
     * Read from the session attribute "wearerGarmentsBudget" on every call rather than stored in
     * the form, so it follows whatever the session currently holds.
     */
    public boolean isWearerGarmentBudget() {
        return (boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
    }

    public String getDeliverGarments() {
        return deliverGarments;
    }

    public void setDeliverGarments(String deliverGarments) {
        this.deliverGarments = deliverGarments;
    }

    public String getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(String wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public String getUsesTypeString() {
        return usesTypeString;
    }

    public void setUsesTypeString(String usesTypeString) {
        this.usesTypeString = usesTypeString;
    }

    public ArrayList<SelectItem> getCustomers() {
        return customers;
    }

    public void setCustomers(ArrayList<SelectItem> customers) {
        this.customers = customers;
    }

    public long getMoveToCostCenterID() {
        return moveToCostCenterID;
    }

    public void setMoveToCostCenterID(long moveToCostCenterID) {
        this.moveToCostCenterID = moveToCostCenterID;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public ArrayList<SelectItem> getMoveToCostcenters() {
        return moveToCostcenters;
    }

    public void setMoveToCostcenters(ArrayList<SelectItem> moveToCostcenters) {
        this.moveToCostcenters = moveToCostcenters;
    }

    public int getMoveToCostCentersCount() {
        return moveToCostCentersCount;
    }

    public void setMoveToCostCentersCount(int moveToCostCentersCount) {
        this.moveToCostCentersCount = moveToCostCentersCount;
    }

    public Long getMoveToWearerNumber() {
        return moveToWearerNumber;
    }

    public void setMoveToWearerNumber(Long moveToWearerNumber) {
        this.moveToWearerNumber = moveToWearerNumber;
    }

    public boolean isMoveToWearerNumberEnabled() {
        return moveToWearerNumberEnabled;
    }

    public void setMoveToWearerNumberEnabled(boolean moveToWearerNumberEnabled) {
        this.moveToWearerNumberEnabled = moveToWearerNumberEnabled;
    }

    /**
     * Recomputed on every call. With no customer ID above 0 it answers false without loading
     * anything. Otherwise it loads the customer and, only if that customer uses garment
     * dispensers, its dispenser setup; the answer is true only when that setup's interface value
     * is 3 or 4.
     */
    public boolean isMoveToAdminNumberRequired() {
        if (getCustomerId() < 1) {
            return false;
        }
        // A bare customer with only the ID is the fallback when the load throws, so the checks
        // below still have an object to read.
        Customer customer = new Customer(getCustomerId());
        try {
            customer = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(getCustomerId(), Customer.class);
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
        }
        // Reset before the checks, so a customer without dispensers, or a failed dispenser load,
        // ends with false.
        moveToAdminNumberRequired = false;
        if (customer.isUsesGarmentDispenser()) {
            CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser();
            try {
                // A missing dispenser setup answers false; an exception here is logged and also
                // leaves the field at false from the reset above.
                customerGarmentDispenser = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(customer.getID(), CustomerGarmentDispenser.class);
                if (customerGarmentDispenser != null) {
                    moveToAdminNumberRequired = (customerGarmentDispenser.getInterfaceI() == 3 || customerGarmentDispenser.getInterfaceI() == 4) && customer.isUsesGarmentDispenser();
                } else {
                    moveToAdminNumberRequired = false;
                }
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return moveToAdminNumberRequired;
    }

    public void setMoveToAdminNumberRequired(boolean moveToAdminNumberRequired) {
        this.moveToAdminNumberRequired = moveToAdminNumberRequired;
    }

    public List<SelectItem> getReasonCodes() {
        return reasonCodes;
    }

    public void setReasonCodes(List<SelectItem> reasonCodes) {
        this.reasonCodes = reasonCodes;
    }

    public ArrayList<SelectItem> getMoveToFlags() {
        return moveToFlags;
    }

    public void setMoveToFlags(ArrayList<SelectItem> moveToFlags) {
        this.moveToFlags = moveToFlags;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    public String getBudgetWearer() {
        return budgetWearer;
    }

    public void setBudgetWearer(String budgetWearer) {
        this.budgetWearer = budgetWearer;
    }

    public long getReasonCodeId() {
        return reasonCodeId;
    }

    public void setReasonCodeId(long reasonCodeId) {
        this.reasonCodeId = reasonCodeId;
    }

    public int getMoveToDepartmentsCount() {
        return moveToDepartmentsCount;
    }

    public void setMoveToDepartmentsCount(int moveToDepartmentsCount) {
        this.moveToDepartmentsCount = moveToDepartmentsCount;
    }

    public String getPopUpErr() {
        return popUpErr;
    }

    public void setPopUpErr(String popUpErr) {
        this.popUpErr = popUpErr;
    }

    public int getEmblemNameOption() {
        return emblemNameOption;
    }

    public void setEmblemNameOption(int emblemNameOption) {
        this.emblemNameOption = emblemNameOption;
    }

    @Override
    public void initSearchModel() {
    }

    /**
     * Base name for exported wearer data; the title below is translated from a message key, while
     * this name stays fixed.
     */
    @Override
    public String getExportFilename() {
        return "Wearers";
    }

    /**
     * The export title uses the same message key as the wearer search menu entry, so it follows
     * the user's language.
     */
    @Override
    public String getExportTitle() {
        return Utils.translate("appmenu.garment.searchWearer");
    }

    public String getMoveToAdminNumber() {
        return moveToAdminNumber;
    }

    public void setMoveToAdminNumber(String moveToAdminNumber) {
        this.moveToAdminNumber = moveToAdminNumber;
    }

    /**
     * The customer object that updateEmployment and getCustomerNoName read; it is kept apart from
     * customerId, which isMoveToAdminNumberRequired uses to load its own copy.
     */
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean isWearerWithMultipleEmployments() {
        return wearerWithMultipleEmployments;
    }

    public void setWearerWithMultipleEmployments(boolean wearerWithMultipleEmployments) {
        this.wearerWithMultipleEmployments = wearerWithMultipleEmployments;
    }

}
