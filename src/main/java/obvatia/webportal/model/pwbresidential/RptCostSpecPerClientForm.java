/*
 * Backs the cost-specification-per-client report form as a view-scoped bean that holds the
 * selection type, invoice number, date range, client filter, level, sort order and four pick
 * lists. postConstruct fills every option list and pick list once per view, loading departments
 * before clients because the client query is built from the department selection. Later,
 * departmentSelectionChanged reloads the clients, and client pick list events reach
 * propertyChange, which may reset the client filter. levelChanged keeps the sort order choices in
 * line with the report level.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Department;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class RptCostSpecPerClientForm extends AbstractBean implements PropertyChangeListener, IRptCostSpecPerClientForm {
    /**
     * 1 selects by invoice and 2 by delivery date, matching the values in selectionTypeList; any
     * value other than 2 disables delivery date selection.
     */
    @SaveProperty
    private int selectionType = 1;
    /**
     * 0 means all clients, 1 laundry service participants only and 2 excludes them, as listed in
     * clientSelectionList; it is forced back to 0 whenever the client pick list no longer has all
     * items selected.
     */
    @SaveProperty
    private int clientSelection = 0;
    @SaveProperty
    private boolean showInvoicedToClient = false;
    @SaveProperty
    private boolean showNotInvoiced = false;
    /**
     * 1 client delivery note, 2 summary per client, 3 summary per department; level 3 narrows the
     * sort orders to department and room in levelChanged.
     */
    @SaveProperty
    private int level = 1;
    /**
     * 1 department and room, 2 client number, 3 client search name; levelChanged forces it to 1
     * when level is 3.
     */
    @SaveProperty
    private int sortOrder = 1;
    @SaveProperty
    private boolean pageBreakPerClient = false;
    private List<SelectItem> selectionTypeList = new ArrayList<>();
    private Long invoiceNumber = 0L;
    /**
     * Transient, so Java serialization skips both dates and they come back null on a deserialized
     * bean; postConstruct sets both to today.
     */
    private transient LocalDate minDate = LocalDate.now();
    private transient LocalDate maxDate = LocalDate.now();
    /**
     * Its target list supplies the department ids that initClients sends with the client query.
     */
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<FinishingMethod> finishingMethodPickListModel = new PickListModel<>();
    /**
     * Refilled by initClients each time the department selection changes, for the current customer
     * only.
     */
    private PickListModel<Client> clientPickListModel = new PickListModel<>();
    private List<SelectItem> clientSelectionList = new ArrayList<>();
    private List<SelectItem> levelList = new ArrayList<>();
    private List<SelectItem> sortOrderList = new ArrayList<>();
    private boolean submitBtnEnabled;

    /**
     * Reads the customer and the allDepartments flag from the session inside the try, so a missing
     * attribute throws there and is reported through WEBUtilities. The steps run in order, and the
     * first exception skips all later ones: if client loading fails, the product and finishing
     * method pick lists stay uninitialized and pageBreakPerClient keeps its earlier value.
     * initDepartments must run before initClients, because the client query reads the department
     * selection.
     */
    @PostConstruct
    public void postConstruct() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            initSelectionType();
            invoiceNumber = 0L;
            minDate = LocalDate.now();
            maxDate = LocalDate.now();
            initDepartments(customer.getID(), (boolean) session.getAttribute("allDepartments"));
            initClients();
            initClientSelection();
            showInvoicedToClient = false;
            showNotInvoiced = false;
            initProducts(customer.getID());
            initFinishingMethods(customer.getID(), -1);
            initLevelSelection();
            initSortOrderSelection();
            // True only when the app server's company short name equals the VOS customer code,
            // compared ignoring case; any other company gets false.
            setPageBreakPerClient(CustomerCode.VOS.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName()));
        } catch (Exception t) {
            WEBUtilities.handleException("Display Report Cost Specification Per Client form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Passes -1 in place of the web user id when allDepartments is true, and the current web
     * user's id otherwise. A failing call is reported here rather than thrown, and the pick list
     * is then initialized with an empty list, so postConstruct still goes on to load clients.
     */
    private void initDepartments(long customerId, boolean allDepartments) throws ServerArchipelException {
        List<Department> departments = new ArrayList<>();
        try {
            departments = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDepartmentsForPwbWeb(customerId, allDepartments ? -1 : Utils.getCurrentWebUser().getID());
        }
        catch (Exception e) {
            WEBUtilities.handleException("Report Residential Check Point Scan init departments", e, FacesContext.getCurrentInstance());
        }
        departmentPickListModel.initialize(departments);
    }

    /**
     * A null result becomes an empty list, so the pick list is always initialized; remote failures
     * propagate to the caller.
     */
    public void initProducts(long customerId) throws ServerArchipelException{
        List<Product> prods;
        prods = ProxyAppServer.getInstance().getProductMgr(null).getAllResidentialProductsForPwbWeb(customerId, Utils.getWebLanguagesDTO());
        if (prods == null) {
            prods = new ArrayList<>();
        }
        productPickListModel.initialize(prods);
    }

    /**
     * Loads finishing methods for one product id, treating a null result as an empty list;
     * postConstruct passes -1.
     */
    public void initFinishingMethods(long customerId, long productId) throws ServerArchipelException{
        List<FinishingMethod> finMethods = ProxyAppServer.getInstance().getProductMgr(null).getAllFinishingMethodsForPwbWeb(customerId, productId, Utils.getWebLanguagesDTO());
        if (finMethods == null) {
            finMethods = new ArrayList<>();
        }
        finishingMethodPickListModel.initialize(finMethods);
    }

    /**
     * Builds the department filter for the client query. It is null when every department is
     * selected; otherwise it holds the selected ids joined by commas, so targets with ids 4 and 7
     * give "4,7". The method then reloads the client pick list, resets its selection and registers
     * this bean for its change events.
     */
    public void initClients() throws ServerArchipelException {
        String departments = "";
        if (departmentPickListModel.isAllItemsSelected()) {
            departments = null;
        }
        else {
            List<AbsSelectItem> departmentList = departmentPickListModel.getDualListModel().getTarget();
            for (AbsSelectItem d: departmentList) {
                long departmentId = d.getPersistentObjectId();
                // The string is empty only before the first id is appended, so every id except the
                // first gets a leading comma.
                if (!"".equals(departments))
                    departments = departments + ",";
                departments = departments + String.valueOf(departmentId);
            }
        }
        List<Client> clients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientsForWebReporting(Utils.getCurrentCustomer().getID(), departments);
        if (clients == null) {
            clients = new ArrayList<>();
        }
        clientPickListModel.initialize(clients);
        clientPickListModel.resetSelection();
        clientPickListModel.addPropertyChangeListener(this);
    }

    /**
     * Resets to invoice selection (1) and rebuilds both translated options; the values must match
     * the check in isDeliveryDateSelectionDisabled.
     */
    public void initSelectionType() {
        selectionType = 1;
        selectionTypeList = new ArrayList<>();
        selectionTypeList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.select.invoice")));
        selectionTypeList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.select.deliveryDate")));
    }

    public void initClientSelection() {
        clientSelection = 0;
        clientSelectionList = new ArrayList<>();
        clientSelectionList.add(new SelectItem(0, Utils.translate("rptCostSpecificationPerClient.selectClient.all")));
        clientSelectionList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.selectClient.laundryServiceParticipantsOnly")));
        clientSelectionList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.selectClient.excludeLaundryServiceParticipants")));
    }

    public void initLevelSelection() {
        this.level = 1;
        levelList = new ArrayList<>();
        levelList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.level.clientDeliveryNote")));
        levelList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.level.summaryPerClient")));
        levelList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.level.summaryPerDepartment")));
    }

    /**
     * Fills all three sort orders; levelChanged later trims the list to a single entry when level
     * is 3.
     */
    public void initSortOrderSelection() {
        this.sortOrder = 1;
        sortOrderList = new ArrayList<>();
        sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
        sortOrderList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientNumber")));
        sortOrderList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientSearchName")));
    }

    /**
     * Returns false unless the delivery date selection type (2) is chosen. Otherwise it returns
     * true when the target list is null or empty, or when its size equals the source size: 5
     * picked with 5 in the source gives true, while 2 picked with 5 in the source gives false.
     */
    public boolean isClientSelectionEnabled() {
        if (isDeliveryDateSelectionDisabled()) return false;
        List<AbsSelectItem> selectedClients = clientPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> originalData = clientPickListModel.getDualListModel().getSource();
        if (selectedClients == null || selectedClients.isEmpty() || selectedClients.size() == originalData.size()) return true;
        return false;
    }

    /**
     * Errors are reported to the page rather than thrown, and if the client query fails the client
     * pick list keeps its previous contents.
     */
    public void departmentSelectionChanged() {
        try {
            initClients();
        }
        catch (Exception e) {
            WEBUtilities.handleException("Display Report Cost Specification Per Client form", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Rebuilds sortOrderList in place for the current level. Level 3 offers only department and
     * room and forces sortOrder to 1; every other level offers all three sort orders and keeps the
     * current sortOrder.
     */
    public void levelChanged() {
        if (levelList == null) sortOrderList = new ArrayList<>();
        else sortOrderList.clear();
        if (level == 3) {
            sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
            sortOrder = 1;
        }
        else {
            sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
            sortOrderList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientNumber")));
            sortOrderList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientSearchName")));
        }
    }

    /**
     * Dispatches by event source. Department pick list events reload the clients, and client pick
     * list events may reset the client filter; a null event returns at once.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) return;
        // only interested in the valueChanged event
        if (!"valueChanged".equals(evt.getPropertyName())) return;
        if (evt.getSource().equals(departmentPickListModel)) {
            departmentSelectionChanged();
        }
        if (evt.getSource().equals(clientPickListModel)) {
            clientSelectionChanged();
        }
    }

    /**
     * Any client choice short of the full list sets clientSelection to 0, the all-clients option
     * in clientSelectionList.
     */
    public void clientSelectionChanged() {
        if (!clientPickListModel.isAllItemsSelected())
            this.setClientSelection(0);
    }

    /**
     * Re-derives the sort order options from whatever level is current when this hook runs, so a
     * level other than the postConstruct default of 1 gets its matching list.
     */
    @Override
    public void actionAfterWebUserSettingsInjected() {
        levelChanged();
    }

    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public List<SelectItem> getSelectionTypeList() {
        return selectionTypeList;
    }

    public void setSelectionTypeList(List<SelectItem> selectionTypeList) {
        this.selectionTypeList = selectionTypeList;
    }

    /**
     * True for every selection type except 2, the delivery date option.
     */
    public boolean isDeliveryDateSelectionDisabled() {
        return selectionType != 2;
    }

    public Long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(Long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public LocalDate getMinDate() {
        return minDate;
    }

    public void setMinDate(LocalDate minDate) {
        this.minDate = minDate;
    }

    public LocalDate getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(LocalDate maxDate) {
        this.maxDate = maxDate;
    }

    public PickListModel<Client> getClientPickListModel() {
        return clientPickListModel;
    }

    /**
     * initClients registered the listener on the previous instance, so a model set here receives
     * no events until initClients runs again.
     */
    public void setClientPickListModel(PickListModel<Client> clientPickListModel) {
        this.clientPickListModel = clientPickListModel;
    }

    public int getClientSelection() {
        return clientSelection;
    }

    public void setClientSelection(int clientSelection) {
        this.clientSelection = clientSelection;
    }

    public List<SelectItem> getClientSelectionList() {
        return clientSelectionList;
    }

    public void setClientSelectionList(List<SelectItem> clientSelectionList) {
        this.clientSelectionList = clientSelectionList;
    }

    public boolean isShowInvoicedToClient() {
        return showInvoicedToClient;
    }

    public void setShowInvoicedToClient(boolean showInvoicedToClient) {
        this.showInvoicedToClient = showInvoicedToClient;
    }

    public boolean isShowNotInvoiced() {
        return showNotInvoiced;
    }

    public void setShowNotInvoiced(boolean showNotInvoiced) {
        this.showNotInvoiced = showNotInvoiced;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Leaves sortOrderList untouched; levelChanged must run afterwards for the sort order choices
     * to follow the new level.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public List<SelectItem> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<SelectItem> levelList) {
        this.levelList = levelList;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isPageBreakPerClient() {
        return pageBreakPerClient;
    }

    public void setPageBreakPerClient(boolean pageBreakPerClient) {
        this.pageBreakPerClient = pageBreakPerClient;
    }

    public List<SelectItem> getSortOrderList() {
        return sortOrderList;
    }

    /**
     * levelChanged clears and refills whatever list is set here in place, so the list must be
     * mutable.
     */
    public void setSortOrderList(List<SelectItem> sortOrderList) {
        this.sortOrderList = sortOrderList;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel<FinishingMethod> getFinishingMethodPickListModel() {
        return finishingMethodPickListModel;
    }

    public void setFinishingMethodPickListModel(PickListModel<FinishingMethod> finishingMethodPickListModel) {
        this.finishingMethodPickListModel = finishingMethodPickListModel;
    }

    public boolean isSubmitBtnEnabled() {
        return submitBtnEnabled;
    }

    public void setSubmitBtnEnabled(boolean submitBtnEnabled) {
        this.submitBtnEnabled = submitBtnEnabled;
    }
}
