// Stand-in for the ERP domain library: a customer (ship-to) of the laundry.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Currency;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.CustomerResidentialSettings;

import java.util.ArrayList;
import java.util.List;
import obvatia.bl.billing.CustomerBillingInfo;

public class Customer extends PersistentObject {

    private long number;
    private String name;
    private Language language;
    private BusinessUnit defaultBU;
    private InvoiceFrequency invoiceFrequency;
    private Currency currency;
    private CustomerInternetOptions customerInternetOptions;
    private CustomerResidentialSettings customerResidentialSettings;
    private Debtor debtor;
    private Customer masterAccount;
    private Customer commonCustomer;
    private int useMasterAccount;
    private int allocationMethod;
    private int consignmentNoteLevel;
    private int standardQtyDefinition;
    private int allowRecalcPlannedData;
    private boolean wearerGarmentsBudget;
    private String encryptedId;
    private ArrayList<Long> countDayIDs = new ArrayList<>();
    private int contractWeeksLeft;

    public Customer() {
    }

    public Customer(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public BusinessUnit getDefaultBU() {
        return defaultBU;
    }

    public void setDefaultBU(BusinessUnit defaultBU) {
        this.defaultBU = defaultBU;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public CustomerInternetOptions getCustomerInternetOptions() {
        return customerInternetOptions;
    }

    public void setCustomerInternetOptions(CustomerInternetOptions customerInternetOptions) {
        this.customerInternetOptions = customerInternetOptions;
    }

    public CustomerResidentialSettings getCustomerResidentialSettings() {
        return customerResidentialSettings;
    }

    public void setCustomerResidentialSettings(CustomerResidentialSettings customerResidentialSettings) {
        this.customerResidentialSettings = customerResidentialSettings;
    }

    public Debtor getDebtor() {
        return debtor;
    }

    public void setDebtor(Debtor debtor) {
        this.debtor = debtor;
    }

    public Customer getMasterAccount() {
        return masterAccount;
    }

    public Customer getCommonCustomer() {
        return commonCustomer;
    }

    public int getUseMasterAccount() {
        return useMasterAccount;
    }

    public int getAllocationMethod() {
        return allocationMethod;
    }

    public void setAllocationMethod(int allocationMethod) {
        this.allocationMethod = allocationMethod;
    }

    public int getAllowRecalcPlannedData() {
        return allowRecalcPlannedData;
    }

    public void setAllowRecalcPlannedData(int allowRecalcPlannedData) {
        this.allowRecalcPlannedData = allowRecalcPlannedData;
    }

    public int getStandardQtyDefinition() {
        return standardQtyDefinition;
    }

    public int getConsignmentNoteLevel() {
        return consignmentNoteLevel;
    }

    public boolean isWearerGarmentsBudget() {
        return wearerGarmentsBudget;
    }

    public String getEncryptedId() {
        return encryptedId;
    }

    public void setEncryptedId(String encryptedId) {
        this.encryptedId = encryptedId;
    }

    public List<Long> getCountDayIDs() {
        return countDayIDs;
    }

    public void setCountDayIDs(List<Long> countDayIDs) {
        this.countDayIDs = countDayIDs == null ? new ArrayList<>() : new ArrayList<>(countDayIDs);
    }

    public int getContractWeeksLeft() {
        return contractWeeksLeft;
    }

    public void setContractWeeksLeft(int contractWeeksLeft) {
        this.contractWeeksLeft = contractWeeksLeft;
    }

    private CustomerBillingInfo customerBillingInfo;

    public CustomerBillingInfo getCustomerBillingInfo() {
        return customerBillingInfo;
    }

    public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
        this.customerBillingInfo = customerBillingInfo;
    }
    private int phasedDeliveryWO;
    private Customer sortCustomer;
    private boolean lockerManagement;
    private boolean usesGarmentDispenser;

    public int getPhasedDeliveryWO() {
        return phasedDeliveryWO;
    }

    public void setPhasedDeliveryWO(int phasedDeliveryWO) {
        this.phasedDeliveryWO = phasedDeliveryWO;
    }

    public Customer getSortCustomer() {
        return sortCustomer;
    }

    public void setSortCustomer(Customer sortCustomer) {
        this.sortCustomer = sortCustomer;
    }

    public boolean isLockerManagement() {
        return lockerManagement;
    }

    public void setLockerManagement(boolean lockerManagement) {
        this.lockerManagement = lockerManagement;
    }

    public boolean isUsesGarmentDispenser() {
        return usesGarmentDispenser;
    }

    public void setUsesGarmentDispenser(boolean usesGarmentDispenser) {
        this.usesGarmentDispenser = usesGarmentDispenser;
    }
}
