/*
 * Backs a view-scoped, multi-step wizard that creates a residential client, and optionally its
 * first contact person, for the customer held in the session. On construction it reads system
 * settings and plant modules, then fills the form's select lists and picks the default invoice
 * category. These values decide which steps, fields and checks apply. The page moves stepIndex
 * through the personal, residential, billing, contact-person and confirmation steps, and addClient
 * finally saves the client and its contact through the PWB manager. The same bean also adds, edits
 * and removes contact persons for a client that ViewClientAction already shows, sharing the
 * injected AddClientForm and AddContactForm.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Gender;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.AddClientForm;
import obvatia.webportal.model.pwbresidential.AddContactForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.primefaces.PrimeFaces;

/**
 * Controller for the add client page.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/pwbresidential/client/client")
public class AddClientAction extends AbstractController {

    /**
     * Wizard steps in display order; stepIndex holds one of these values, and the billing step is
     * skipped when showBillingStep is false.
     */
    private static final int STEP_PERSONAL = 0;
    private static final int STEP_RESIDENTIAL = 1;
    private static final int STEP_BILLING = 2;
    private static final int STEP_CONTACTPERSONS = 3;
    private static final int STEP_CONFIRMATION = 4;

    /**
     * Current wizard step, moved by the navigate methods and read by the isStep checks.
     */
    private int stepIndex;
    /**
     * Only a value above zero turns on the checksum check of the public service number in
     * addClient.
     */
    private int publicServiceNoValidation;
    /**
     * True when the validation setting is not at its default; a failed check then blocks saving
     * instead of only warning.
     */
    private boolean fixedPublicServiceNoValidation;
    private boolean inactiveClientDates;
    private int ssDefaultClientNr;
    private int ssHIDEGENDERFIELD;
    private boolean requiredClientCategory;
    private boolean hasCappedClientInvoices;
    private boolean hasResidentialFlatRate;
    private boolean hasOneTimeCharge;
    /**
     * Always reset to false in initAddClient and set only through
     * setShowContactPersonScreenFromViewClient.
     */
    private boolean showContactPersonScreenFromViewClient;
    /**
     * Default invoice category found in loadInvoiceCategory; addClient puts it on the new client's
     * billing info, and it stays null if no category is flagged default.
     */
    private ClientInvoiceCategory defaultCategory;

    @Inject
    private AddClientForm form;
    @Inject
    private AddContactForm contactForm;
    /**
     * True when the default invoice category has a nonzero invoice-to value; it controls whether
     * step navigation visits STEP_BILLING.
     */
    private boolean showBillingStep;

    @Inject
    private ViewClientAction viewClientAction;

    @PostConstruct
    public void postConstruct() {
        // The order matters: settings and modules come first because initAddClient uses them. The
        // client category list must also be loaded before initAddClient, which counts its entries
        // to decide requiredClientCategory.
        loadSystemSettings();
        checkModules();
        loadClientCategoryList();
        initAddClient();
        loadDepartmentsList();
        loadGenderList();
        loadInvoiceCategory();
        loadSteps();
    }

    private void loadSystemSettings() {
        // The integer setting and its "used as default" flag are read separately, so the check can
        // be on and still only produce a warning.
        publicServiceNoValidation = ProxyAppServer.getInstance().getIntegerSettingValue("PUBLICSERVICENOVALIDATION");
        fixedPublicServiceNoValidation = !ProxyAppServer.getInstance().isSettingUsedAsDefault("PUBLICSERVICENOVALIDATION");
        inactiveClientDates = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;
        ssDefaultClientNr = ProxyAppServer.getInstance().getIntegerSettingValue("DEFAULTCLIENTNR");
        // This setting is read for the current web user's plant, unlike the global settings above;
        // isGenderSupposedToShow shows the field only when it is 0.
        ssHIDEGENDERFIELD = ProxyAppServer.getInstance().getIntegerSettingValue(Utils.getCurrentWebUser().getPlant(), "HIDEGENDERFIELD");
    }

    private void checkModules() {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        Plant plant = customer.getDefaultBU().getPlant();
        // Each flag asks whether the customer's default business-unit plant has the module; the
        // answers later decide requiredClientCategory and the one-time-charge flag on the new
        // client.
        hasCappedClientInvoices = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.CAPPEDCLIENTINVOICES);
        hasResidentialFlatRate = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.CLIENTCEILINGAMOUNT);
        hasOneTimeCharge = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.ONETIMECHARGE);
    }

    private void loadSteps() {
        stepIndex = STEP_PERSONAL;
    }

    private void initAddClient() {
        Customer customer = Utils.getCurrentCustomer();
        try {
            long clientNumber = 0;
            // A setting value of 1 asks the server for the first free client number and 2 for the
            // next number; any other value leaves the number at 0.
            if (ssDefaultClientNr == 1) {
                clientNumber = ProxyAppServer.getInstance().getPWBMgr(null).getFirstFreeClientNumber(customer.getID());
            } else if (ssDefaultClientNr == 2) {
                clientNumber = ProxyAppServer.getInstance().getPWBMgr(null).getNextClientNumber(customer.getID());
            }
            form.setClientNumber(clientNumber);
            showContactPersonScreenFromViewClient = false;
            // The category becomes required only if a capped or flat-rate module is present, the
            // customer caps client invoices, and at least one real category exists beyond the
            // leading prompt entry.
            boolean cappedClient = customer.getCustomerResidentialSettings() != null && customer.getCustomerResidentialSettings().getCappedClientInvoice() == 1;
            requiredClientCategory = (hasCappedClientInvoices || hasResidentialFlatRate) && form.getClientCategoryList().size() > 1 && cappedClient;
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentsList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Lists departments that have active rooms, behind a null-valued prompt item.
     */
    private void loadDepartmentsList() {
        try {
            List<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithActiveRooms(Utils.getCurrentCustomer().getID(), true);
            List<SelectItem> depts = new ArrayList<>();
            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < departments.size(); i++) {
                Department dep = departments.get(i);
                depts.add(new SelectItem(dep.getID(), getDepartmentFormattedLabel(dep)));
            }
            form.setDepartmentsList(depts);
            // A size of 2 means the prompt plus exactly one department, so that department is
            // selected and its rooms are loaded at once.
            if (depts.size() == 2) {
                form.setSelectedDepartmentId((long) depts.get(1).getValue());
                loadDepartmentRoomList();
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentsList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Builds the gender choices from active Gender records, with labels in the user's language
     * where possible.
     */
    private void loadGenderList() {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("active", 1, true, 9);
            List<Gender> genders = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, Gender.class);
            if (genders == null) {
                genders = new ArrayList<>();
            }
            ArrayList<SelectItem> wGender = new ArrayList<>();
            for (Gender gender : genders) {
                // The label falls back from the web user's language to the plant language and then
                // to the gender code when a description is missing or empty.
                String desc = getGenderDescriptionForLanguage(gender, webUser.getLanguage());
                if (desc == null || desc.isEmpty()) {
                    desc = getGenderDescriptionForLanguage(gender, Utils.getWebUserPlantLanguage());
                }
                if (desc == null || desc.isEmpty()) {
                    desc = gender.getCode();
                }
                wGender.add(new SelectItem(gender.getID(), desc));
                // The gender with code "N" becomes the preselected value.
                if ("N".equals(gender.getCode())) {
                    form.setSelectedGenderId(gender.getID());
                }
            }
            // The list is sorted by label only after the preselection, so it does not depend on
            // list order.
            WEBUtilities.sortCollection(wGender, "label");
            form.setGendersList(wGender);
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadGenderList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Returns null when the gender has no description in that language, so the caller can try the
     * next language.
     */
    public String getGenderDescriptionForLanguage(Gender gender, Language language) {
        return gender.getDescription(language) != null ? gender.getDescription(language).getDescription() : null;
    }

    /**
     * Reloads the room choices for the department selected in the form, starting with the same
     * null prompt item as the department list.
     */
    public void loadDepartmentRoomList() {
        try {
            List<DepartmentRoom> departmentRooms = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentRoomsByDepartment(form.getSelectedDepartmentId());
            List<SelectItem> depts = new ArrayList<>();
            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (DepartmentRoom room : departmentRooms) {
                depts.add(new SelectItem(room.getID(), room.getRoomNumber()));
            }
            form.setDepartmentRoomList(depts);
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentRoomList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Loads the categories belonging to the session customer, behind a null prompt item.
     */
    private void loadClientCategoryList() {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("CUSTOMER", 1, customer.getID(), 9);
            List<ClientCategory> lines = ProxyAppServer.getInstance().getPWBMgr(null).genericGetAll(sc, ClientCategory.class);
            ArrayList<SelectItem> clientCategoryList = new ArrayList<>();
            clientCategoryList.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < lines.size(); i++) {
                ClientCategory clientCategory = lines.get(i);
                clientCategoryList.add(new SelectItem(clientCategory.getID(), clientCategory.getDescription()));
            }
            form.setClientCategoryList(clientCategoryList);
            // Exactly one real category (list size 2) is preselected; with more, the user must
            // choose.
            if (clientCategoryList.size() == 2) {
                form.setSelectedClientCategoryId((long) clientCategoryList.get(1).getValue());
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadClientCategoryList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Picks the first invoice category flagged as default for the customer, then derives the
     * invoice-to and invoice-by state from it.
     */
    private void loadInvoiceCategory() {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        try {
            List<ClientInvoiceCategory> invoiceCategory = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientInvoiceCategoryForWeb(customer.getID(), false);
            for (int i = 0; i < invoiceCategory.size(); i++) {
                ClientInvoiceCategory cat = invoiceCategory.get(i);
                if (cat.isDefaultCategory()) {
                    defaultCategory = cat;
                    showBillingStep = cat.getInvoiceTo() != 0;
                    form.setClientInvoiceCategory(cat);
                    break;
                }
            }
            refreshSendInvoiceTo();
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadInvoiceCategoryList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Updates the invoice-to controls from the form's invoice category; with no category it
     * changes nothing.
     */
    public void refreshSendInvoiceTo() {
        ClientInvoiceCategory cic = form.getClientInvoiceCategory();
        if (cic == null) {
            return;
        }

        // An invoice-to value of 0 on the category disables the choice and forces sendInvoiceTo to
        // 0.
        form.setDisableInvoiceTo(cic.getInvoiceTo() == 0);
        if (cic.getInvoiceTo() == 0) {
            form.setSendInvoiceTo(0);
        }
        refreshSendInvoiceBy();
    }

    /**
     * Keeps invoice-by in step with invoice-to on both the client billing info and the contact
     * being edited.
     */
    public void refreshSendInvoiceBy() {
        // When the customer does not allow emailing invoices, invoice-by is set to 0 everywhere.
        if (!isAllowClientInvoiceEmailing()) {
            if (form.getClient().getBillingInfo() != null) {
                form.getClient().getBillingInfo().setSendInvoiceBy(0);
            }
            contactForm.getContact().setSendInvoiceBy(0);
        } else {
            // Otherwise invoice-by is disabled when sendInvoiceTo is 0. Its value is 1 only when
            // sendInvoiceTo is 2; for example, a sendInvoiceTo of 1 gives 0.
            form.setDisableInvoiceBy(form.getSendInvoiceTo()== 0);
            int sendInvoiceBy = form.getSendInvoiceTo()== 2 ? 1 : 0;
            if (form.getClient().getBillingInfo() != null) {
                form.getClient().getBillingInfo().setSendInvoiceBy(sendInvoiceBy);
            }
            contactForm.getContact().setSendInvoiceBy(sendInvoiceBy);
        }
        // The contact is marked as invoice contact person exactly when invoices go to a contact
        // person (sendInvoiceTo 1); setShowContactPersonScreenFromViewClient checks mode 1 before
        // presetting that flag.
        contactForm.setMode(1);
        contactForm.getContact().setInvoiceContactPerson(form.getSendInvoiceTo()== 1);
    }

    public void refreshContactPersonInvoiceByEmail() {
        contactForm.getContact().setSendInvoiceBy(0);
    }
    
    public boolean isAllowClientInvoiceEmailing(){
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        return customer.getCustomerResidentialSettings().isAllowClientInvoiceEmailing();
    }

    public boolean isWebPortalBilling() {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        return customer.getCustomerResidentialSettings().getWebPortalBilling() == 1;
    }

    public AddClientForm getForm() {
        return form;
    }

    public void setForm(AddClientForm form) {
        this.form = form;
    }

    /**
     * From STEP_RESIDENTIAL with the billing step hidden, the index jumps by two, from 1 to
     * STEP_CONTACTPERSONS (3); from every other step it moves on by one.
     */
    public void navigateToNextStep() {
        int step = stepIndex;
        if (step == STEP_RESIDENTIAL && !isShowBillingStep()) {
            step = step + 2;
        } else {
            step++;
        }
        stepIndex = step;
    }

    /**
     * Mirrors navigateToNextStep: from STEP_CONTACTPERSONS with billing hidden, it goes back from
     * 3 to 1 and skips STEP_BILLING.
     */
    public void navigateToPreviousStep() {
        int step = stepIndex;
        if (step == STEP_CONTACTPERSONS && !isShowBillingStep()) {
            step = step - 2;
        } else {
            step--;
        }
        stepIndex = step;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * Gives the step position as seen when the billing step is hidden: steps after residential
     * move down by one, so contact persons (3) shows as 2 and confirmation (4) shows as 3.
     */
    public int getTransfStepIndex() {
        int step = stepIndex;
        if (step > STEP_RESIDENTIAL && !isShowBillingStep()) {
            step = step - 1;
        }
        return step;
    }

    public String getDepartmentFormattedLabel(Department dep) {
        // The department number is padded and trimmed to 12 characters before the description,
        // which lines the labels up in the select list.
        return ABSStringUtils.rightPadAndTrim(String.valueOf(dep.getNumber()), 12, ' ') + " " + dep.getDescription();
    }
    
    public String getDepartmentLbl(long departmentId) {
        return getLbl(departmentId, form.getDepartmentsList());
    }

    public String getGenderLbl(long genderId) {
        return getLbl(genderId, form.getGendersList());
    }

    
    public String getDepartmentRoomLbl(long departmentRoomId) {
        return getLbl(departmentRoomId, form.getDepartmentRoomList());
    }

    public String getSendInvoiceToLbl(int sendInvoiceTo) {
        return getLbl(sendInvoiceTo, form.getSendInvoiceToList());
    }

    public String getContactTypeLbl(byte contactTypeId) {
        return getLbl((int) contactTypeId, form.getSendInvoiceToList());
    }

    public String getClientCategoryLbl(long clientCategoryId) {
        return getLbl(clientCategoryId, form.getClientCategoryList());
    }

    /**
     * Finds the label of the first item whose value equals the given id, or "" if none matches.
     * The match uses equals on the boxed id, so the boxed types must agree; a Long id never equals
     * an Integer item value.
     */
    private <T> String getLbl(T id, List<SelectItem> items) {
        for (SelectItem si : items) {
            if (si.getValue() != null && si.getValue().equals(id)) {
                return si.getLabel();
            }
        }
        return "";
    }

    public AddContactForm getContactForm() {
        return contactForm;
    }

    public void setContactForm(AddContactForm contactForm) {
        this.contactForm = contactForm;
    }

    public boolean isShowBillingStep() {
        return showBillingStep;
    }

    public void setShowBillingStep(boolean showBillingStep) {
        this.showBillingStep = showBillingStep;
    }

    /**
     * Saves the new client from the form data, then adds the contact person if one was entered,
     * and leaves the page unless a warning was shown.
     */
    public void addClient() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        try {
            form.getClient().setCustomer(customer);
            // A selected category id of 0 or below means no category was chosen, so none is
            // stored.
            form.getClient().setClientCategory(form.getSelectedClientCategoryId() <= 0 ? null : new ClientCategory(form.getSelectedClientCategoryId()));
            
            boolean shouldRedirect = true;
            // The check runs only when it is turned on and a number was entered. A number that is
            // not ten characters long fails it, and a non-digit character throws
            // NumberFormatException, which the catch below handles.
            if (publicServiceNoValidation > 0 && !form.getClient().getPublicServiceNumber().isEmpty()) {
                boolean isOkValidated = (isCorrectDanishCpr(form.getClient().getPublicServiceNumber()) == 1);
                if (!isOkValidated) {
                    // A failed check under a fixed setting shows the error dialog and returns
                    // before anything is saved. Otherwise a warning dialog appears, the client is
                    // still saved, and the redirect is suppressed.
                    if (fixedPublicServiceNoValidation) {
                        PrimeFaces.current().executeScript("PF('errorPublicServiceNumberDlg').show()");
                        return;
                    }
                    PrimeFaces.current().executeScript("PF('warningPublicServiceNumberDlg').show()");
                    shouldRedirect = false;
                }
            }
            
            if(customer.getCustomerResidentialSettings() != null){
                form.getClient().getBillingInfo().setLabelsFreeOfCharge(customer.getCustomerResidentialSettings().getFirstTimeFreeOfChargeLabels());
                if(hasOneTimeCharge && customer.getCustomerResidentialSettings().getOneTimeCharge() == 1){
                    form.getClient().setAllowOneTimeCharge(1);
                }
            }
            
            form.getClient().setSystemUserID(webUser.getSystemUserID());
            form.getClient().setPresortNumber(0);
            Date deceasedDate = null;
            // The deceased date is set only when an inactive date other than the maximum date is
            // given, the inactive-dates setting is on and residential settings exist. It is that
            // date plus the customer's service days; in every other case it stays null.
            if (ABSDateUtils.compareSQLDates(form.getClient().getDateInactive(), ABSDateUtils.getABSMaxDate()) != 0 && inactiveClientDates && form.getClient().getCustomer().getCustomerResidentialSettings() != null) {
                deceasedDate = ABSDateUtils.getDatePlusDays(form.getClient().getDateInactive(), form.getClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
            }
            form.getClient().setDeceseadDate(deceasedDate);
            // A missing inactive date is stored as the maximum date, which the comparison above
            // treats as not inactive.
            if (form.getClient().getDateInactive() == null) {
                form.getClient().setDateInactive(ABSDateUtils.getABSMaxDate());
            }
            form.getClient().getBillingInfo().setInvoiceCategory(defaultCategory);
            form.getClient().setGender(ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(form.getSelectedGenderId(), Gender.class));            
            // The saved client replaces the form's client, so addContactPerson uses the ID
            // assigned by the server.
            ClientResident client = ProxyAppServer.getInstance().getPWBMgr(null).addClientResidentForWeb(form.getClient());
            Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_ADD, form.getClient().getClientNumber() + " " + form.getClient().getSearchName());
            form.setClient(client);
            // A contact person is created only when the contact form has a non-empty name.
            if (contactForm.getContact() != null && !contactForm.getContact().getName().isEmpty()) {
                addContactPerson();
            }
            if(shouldRedirect){
                navigateToClientsPage();
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("AddClient action", ex, FacesContext.getCurrentInstance());
        }        
    }
    
    /**
     * Creates the contact form's contact for the form's client, using the next contact number the
     * server returns for that client.
     */
    public void addContactPerson(){
        try{
            long nextNumber = ProxyAppServer.getInstance().getPWBMgr(null).getNextCPNumber(form.getClient().getID());
            ClientContactPerson contact = contactForm.getContact();
            contact.setNumber(nextNumber);
            contact.setClientID(form.getClient().getID());
            // An address whose street, zip code and city are all empty is stored as no address.
            if(contact.getAddress() != null && contact.getAddress().getStreet().isEmpty() && contact.getAddress().getZipCode().isEmpty() && contact.getAddress().getCity().isEmpty()){
                contact.setAddress(null);
            }
            ProxyAppServer.getInstance().getPWBMgr(null).genericCreate(contact);                    
            // Tells ViewClientAction to hide its add-contact page and reload after the contact is
            // created.
            viewClientAction.setShowAddContactPersonPageAndReload(false);
            Utils.logWebUserAction(WebEventType.CONTACT_PERSON_ADD, form.getClient().getClientNumber() + " " + contact.getNumber());
        } catch(Exception ex){
            WEBUtilities.handleException("AddContactPerson action", ex, FacesContext.getCurrentInstance());
        }   
    }
    
    
    public void navigateToClientsPage(){
        UtilsController.navigateFromPage("/pages/pwbresidential/client/client");
    }
    
    /**
     * Returns 1 when the string has exactly ten digits whose weighted sum, with weights
     * 4,3,2,7,6,5,4,3,2,1, is a multiple of 11, and 0 otherwise. For example, "1000000007" gives
     * 4*1 + 1*7 = 11 and returns 1, while "1000000008" gives 12 and returns 0.
     */
    public final static int isCorrectDanishCpr(String publicServiceNumber) {
        int sumOfDigits = 0;
        if (publicServiceNumber.length() == 10) {
            sumOfDigits = 4 * Integer.parseInt(publicServiceNumber.substring(0, 1));
            sumOfDigits += 3 * Integer.parseInt(publicServiceNumber.substring(1, 2));
            sumOfDigits += 2 * Integer.parseInt(publicServiceNumber.substring(2, 3));
            sumOfDigits += 7 * Integer.parseInt(publicServiceNumber.substring(3, 4));
            sumOfDigits += 6 * Integer.parseInt(publicServiceNumber.substring(4, 5));
            sumOfDigits += 5 * Integer.parseInt(publicServiceNumber.substring(5, 6));
            sumOfDigits += 4 * Integer.parseInt(publicServiceNumber.substring(6, 7));
            sumOfDigits += 3 * Integer.parseInt(publicServiceNumber.substring(7, 8));
            sumOfDigits += 2 * Integer.parseInt(publicServiceNumber.substring(8, 9));
            sumOfDigits += 1 * Integer.parseInt(publicServiceNumber.substring(9, 10));
            if (sumOfDigits % 11 == 0) {
                return 1;
            }
        }
        return 0;
    }

    
    public boolean isStepPersonal() {
        return stepIndex == STEP_PERSONAL;
    }

    public boolean isStepResidential() {
        return stepIndex == STEP_RESIDENTIAL;
    }

    public boolean isStepBilling() {
        return stepIndex == STEP_BILLING;
    }

    public boolean isStepContactPerson() {
        return stepIndex == STEP_CONTACTPERSONS;
    }
    
    public boolean isStepConfirmation(){
        return stepIndex == STEP_CONFIRMATION;
    }

    public boolean isInvoiceToContactPerson() {
        return form.getSendInvoiceTo() == 1;
    }

    /**
     * True when invoices do not go to a contact person. For a new contact (ID -1) it is true when
     * the client has no contact person already flagged for invoices. For an existing contact it is
     * true only if that contact is itself the invoice contact person.
     */
    public boolean isTheOnlyInvoicingContactPerson() {
        if(!isInvoiceToContactPerson()){
            return true;
        }
        if(contactForm.getContact().getID() == -1){
            if(form.getClient().getAllContactPersons() == null || form.getClient().getAllContactPersons().isEmpty()){
                return true;
            }
            return form.getClient().getAllContactPersons().stream().noneMatch(cp -> cp.isInvoiceContactPerson());
        }
        return contactForm.getContact().isInvoiceContactPerson();
    }

    public void navigateToStep(int step) {
        stepIndex = step;
    }

    /**
     * Makes the view's client current, then either shows a warning dialog or saves the contact.
     * The warning appears when the contact is now the invoice contact person but was not when
     * editing began.
     */
    public void addContactPersonFromViewClient(ClientResident client) {
        form.setClient(client);
        if(contactForm.getContact().isInvoiceContactPerson() && !contactForm.isInvoiceContactPersonInitialValue()){
            PrimeFaces.current().executeScript("PF('warningPersonInvoiceUpdateDlg').show()");
        }
        else {
            addContactPerson();
        }
    }

    public boolean isShowContactPersonScreenFromViewClient() {
        return showContactPersonScreenFromViewClient;
    }

    /**
     * Resets the contact form to a new contact with ID -1 and an empty address for the client that
     * ViewClientAction shows. In mode 1, it presets the invoice flag when invoices go to a contact
     * person and the client has none yet.
     */
    public void setShowContactPersonScreenFromViewClient(boolean showAddContactPersonScreenFromViewClient) {
        form.setClient(viewClientAction.getForm().getClient());
        ClientContactPerson clientContactPerson = new ClientContactPerson(-1);
        clientContactPerson.setAddress(new Address());
        contactForm.setContact(clientContactPerson);
        if(contactForm.getMode() == 1){
            contactForm.getContact().setInvoiceContactPerson(form.getSendInvoiceTo() == 1 && (form.getClient().getAllContactPersons() == null || form.getClient().getAllContactPersons().isEmpty()));
        }
        this.showContactPersonScreenFromViewClient = showAddContactPersonScreenFromViewClient;
    }

    public void setShowEditContactPersonScreenFromViewClient(ClientContactPerson contact, boolean showAddContactPersonScreenFromViewClient) {
        // The reset runs first, so the given contact then replaces the blank one. Its starting
        // invoice flag is kept for the check in addContactPersonFromViewClient.
        setShowContactPersonScreenFromViewClient(showAddContactPersonScreenFromViewClient);
        if(contact.getAddress() == null){
            contact.setAddress(new Address());
        }
        contactForm.setContact(contact);
        contactForm.setInvoiceContactPersonInitialValue(contact.isInvoiceContactPerson());
    }
    
    /**
     * Deletes the contact form's current contact by its ID and logs the contact number against the
     * client.
     */
    public void removeContactPerson(){
        try {
            ProxyAppServer.getInstance().getPWBMgr(null).genericDelete(contactForm.getContact().getID(), ClientContactPerson.class);
            Utils.logWebUserAction(WebEventType.CONTACT_PERSON_REMOVE, form.getClient().getClientNumber() + " " + contactForm.getContact().getNumber());
        } catch (Exception ex) {
            WEBUtilities.handleException("RemoveContactPerson action", ex, FacesContext.getCurrentInstance());
        }
    }
    
    /**
     * Copies the full name to the label name and uses its last word, upper-cased and cut to 20
     * characters, as the search name. For example, "First Middle Last" gives "LAST".
     */
    public void setSeachNameAndNameAtLabelValue(){
        if(form.getClient() == null || form.getClient().getName() == null){
            return;
        }
        String fullName = form.getClient().getName();
        form.getClient().setLabelName(fullName);
        String[] wordsInName = fullName.split("\\s+");
        // A name made only of whitespace splits into no words, so the search name is left
        // unchanged.
        if(wordsInName != null && wordsInName.length > 0){
            String searchName = wordsInName[wordsInName.length-1].toUpperCase();
            if(searchName.length() > 20){
                form.getClient().setSearchName(searchName.substring(0, 20));
            } else {
               form.getClient().setSearchName(searchName);
            }
        }
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("menu.clients.addClient");
    }

    public boolean isRequiredClientCategory() {
        return requiredClientCategory;
    }

    public void setRequiredClientCategory(boolean requiredClientCategory) {
        this.requiredClientCategory = requiredClientCategory;
    }

    public boolean isGenderSupposedToShow() {
        return ssHIDEGENDERFIELD == 0;
    }
    
}
