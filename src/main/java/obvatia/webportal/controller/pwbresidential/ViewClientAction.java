/*
 * Backs the view-scoped JSF page for one residential client. Its tabs cover garments, details,
 * contact persons, labels and delivery notes, plus invoices and delayed pieces when customer
 * settings allow them. On construction it reads a client ID and a tab index from flash attributes,
 * loads the client through ProxyAppServer and fills option lists. It then loads data only for the
 * active tab, and later switches through setTabIndex load their tab on demand. Injected form beans
 * hold each tab's data, and server failures become Faces messages. It also edits and quits the
 * client, manages contact persons, and creates or reprints labels whose printable bytes go into
 * the HTTP session under labelsAsBytes.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PrintQueueResidentialItem;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Gender;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.controller.billing.PrintInvoiceReport;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.pwbresidential.AssignLabelsForm;
import obvatia.webportal.model.pwbresidential.ClientDelayedPiecesForm;
import obvatia.webportal.model.pwbresidential.ClientDeliveryNotesForm;
import obvatia.webportal.model.pwbresidential.ClientGarmentsForm;
import obvatia.webportal.model.pwbresidential.ClientInvoicesForm;
import obvatia.webportal.model.pwbresidential.MoveClientForm;
import obvatia.webportal.model.pwbresidential.ResidentialItemProductComparator;
import obvatia.webportal.model.pwbresidential.ViewClientForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.EmailValidator;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;

/**
 * One instance lives for as long as the view. The loaded client, the tab index and the computed
 * tab positions therefore carry over between Ajax requests on the same page.
 */
@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/client/client")
public class ViewClientAction extends AbstractController {

	/**
	 * Fixed tab positions. Invoices and delayed pieces have no constant because
	 * initDynamicTabIndexes places them after TAB_DELIVERY_NOTES.
	 */
	public static final int TAB_GARMENT = 0;
	public static final int TAB_CLIENT_DETAILS = 1;
	public static final int TAB_CONTACT_PERSONS = 2;
	public static final int TAB_LABELS = 3;
	public static final int TAB_DELIVERY_NOTES = 4;
	public static final String PARAM_PREVIOUS_MOVE_CLIENT_ITEM_MESSAGE = "viewClientAction.previous.move.client";
	/**
	 * Index of the selected tab, compared against the getTab* values in loadDataForTab. It comes
	 * from the client.tab flash attribute or from setTabIndex, and defaults to 0, the garments
	 * tab.
	 */
	private int tabIndex;
	/**
	 * Computed position of the invoices tab, or -1 when the tab is not offered;
	 * indexDelayedPiecesTab below follows the same rule. Both are set by initDynamicTabIndexes.
	 */
	private int indexInvoicesTab;
	private int indexDelayedPiecesTab;

	private String messMoveClientWarning ="";

	@Inject private ViewClientForm form;
	@Inject private MoveClientForm moveClientForm;
	@Inject private MoveClientAction moveClientAction;
	@Inject private AssignLabelsForm labelsForm;
	@Inject private ClientDeliveryNotesForm clientDeliveryNotesForm;
	@Inject private ClientInvoicesForm clientInvoicesForm;
	@Inject private ClientDelayedPiecesForm clientDelayedPiecesForm;
	@Inject private ClientGarmentsForm clientGarmentsForm;
	@Inject private AddClientAction addClientAction;

	private List<ClientContactPerson> contactsList;
	private ClientContactPerson selectedContactPerson;
	private boolean showAddContactPersonPage;
	private boolean showAssignLabelsPage;

	/**
	 * Flag options in server order. getFlagsList hands out a sorted copy, while quitClientAction
	 * searches this field directly.
	 */
	private ArrayList<SelectItem> flagsList;
	private Boolean editDetails = false;
	private List<SelectItem> sendInvoiceToList = new ArrayList<>();

	private List<SelectItem> departmentList;
	private List<SelectItem> genderList;

	/**
	 * Result of the server-side invoice check made in postConstruct. It stays false when no client
	 * ID was passed in.
	 */
	private boolean clientHasInvoices;


	@PostConstruct
	public void postConstruct() {
		// get the integer value configuration for the system setting HIDEGENDERFIELD
		this.ssHIDEGENDERFIELD = ProxyAppServer.getInstance().getIntegerSettingValue(Utils.getCurrentWebUser().getPlant(), "HIDEGENDERFIELD");
		// use the flash variables passed to this page
		Long clientID = (Long) Faces.getFlashAttribute("client");
		// These flash values are set, among other places, by forwardToViewResidentialGarment, so
		// returning from the garment page reopens the same client on the same tab.
		Integer tabID = (Integer) Faces.getFlashAttribute("client.tab");

		try {
			// With no ID or a negative one, the form keeps no client, and each tab loader then
			// skips its server call and leaves its list empty.
			if(clientID != null && clientID > -1)
				form.setClient((ClientResident)ProxyAppServer.getInstance().getPWBMgr(null).getClientForWeb(clientID));
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
		}

		if(tabID != null)
			tabIndex = tabID;

		loadFlags();
		loadSendInvoiceTolist();
		loadDepartmentList();
		loadGenderList();
		// Invoices are fetched up front, not only when their tab opens, because
		// initDynamicTabIndexes reads clientInvoicesForm.hasInvoices to decide whether the
		// invoices tab exists.
		loadClientInvoices();

		initDynamicTabIndexes(); //this must be called after clientInvoices are loaded
		// When the restored tab is the invoices tab, the invoice list is fetched a second time
		// here.
		loadDataForTab(tabIndex);
		if(clientID != null && clientID > -1)
			setClientHasInvoices(clientHasInvoices(clientID));
	}

	public void moveClient() {
		moveClientAction.move();
	}

	/**
	 * Narrows the label dialog's client choice to this single client and preselects it. A client
	 * must already be loaded in the form.
	 */
	public void initFromClient() {
		labelsForm.setShowFromClientScreen(true);
		ArrayList<SelectItem> clientsList = new ArrayList<SelectItem>();
		clientsList.add(new SelectItem(form.getClient().getID(), form.getClient().getClientNumber() + " " + form.getClient().getName()));
		labelsForm.setClients(clientsList);
		labelsForm.setSelectedClientID(form.getClient().getID());
	}

	/**
	 * Worked example: if invoices exist and delayed pieces are enabled, invoices get position 5
	 * and delayed pieces 6. Without invoices, delayed pieces take 5 and invoices get -1. With
	 * delayed pieces disabled, that tab gets -1.
	 */
	private void initDynamicTabIndexes() {
		indexInvoicesTab = clientInvoicesForm.hasInvoices() ? TAB_DELIVERY_NOTES + 1 : -1;
		indexDelayedPiecesTab = Utils.getCurrentCustomer().getCustomerResidentialSettings().getWebPortalDelayedPieces() == 1 ?
								( clientInvoicesForm.hasInvoices() ? indexInvoicesTab + 1 : TAB_DELIVERY_NOTES + 1 ) : - 1;
	}

	/**
	 * Loads only the chosen tab's data. The client-details tab has no branch because its fields
	 * come with the client object itself.
	 */
	private void loadDataForTab(int tab) {
		if(tab == getTabContactPersons()) loadContactList();
		else if(tab == getTabLabels()) loadLabels();
		else if(tab == getTabDeliveryNotes()) loadClientDeliveryNotes();
		else if(tab == getTabInvoices()) loadClientInvoices();
		else if(tab == getTabDelayedPieces()) loadDelayedPieces();
		else if(tab == getTabGarments()) loadGarmentsPerClient();
	}

	private void loadFlags() {

		try {
			// A null result clears the options. Flags without a description use their code as the
			// label.
			ArrayList<Flag> list = ProxyAppServer.getInstance().getGarmentMgr(null).getAllFlagsForWeb(4, false, Utils.getWebLanguagesDTO());

			if(list == null) {
				setFlagsList(null);
			} else {
				ArrayList<SelectItem> flags = new ArrayList<>();
				for(Flag flag : list) {
					String flagDescription = flag.getStrDescription();
					if (flagDescription == null)
						flagDescription = flag.getCode();
					flags.add(new SelectItem(flag.getID(), flagDescription));
				}
				setFlagsList(flags);
			}
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Error loading flags list", e, FacesContext.getCurrentInstance());
		}
	}

	public void loadContactList() {

		try {
			if(form.getClient() != null) {
				// The same list is stored both in contactsList and on the client, so the page and
				// the client object see the same contact persons.
				contactsList = ProxyAppServer.getInstance().getPWBMgr(null).genericLoadAll(form.getClient().getID(), ClientContactPerson.class);
				form.getClient().setAllContactPersons(contactsList);
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading contacts list", e, FacesContext.getCurrentInstance());
		}
	}

	public void loadLabels() {

		try {
			if(form.getClient() != null) {
				List<CustomerProdSizeFM> list = ProxyAppServer.getInstance().getPWBMgr(null).getProductsInfoPerClient(form.getClient().getID(), Utils.getWebLanguagesDTO(), false);
				// The server reports unassigned labels as a row with no product. Its quantity
				// becomes the unassigned count (0 when there is no such row), and the row is then
				// removed so the grid lists only product rows.
				Optional<CustomerProdSizeFM> optional = list.stream().filter(s -> s.getProduct() == null).findFirst();
				CustomerProdSizeFM unassignedLabels = optional.isPresent() ? optional.get() : null;
				if(unassignedLabels != null) {
					labelsForm.setUnassignedLabels(unassignedLabels.getQty());
				} else {
					labelsForm.setUnassignedLabels(0);
				}
				list.removeIf(s -> s.getProduct() == null);
				labelsForm.setGridProducts(list);
				// Sorted by first product description through LabelComparator, after the
				// product-less row has already been removed.
				Collections.sort(labelsForm.getGridProducts(), new LabelComparator());
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading labels list", e, FacesContext.getCurrentInstance());
		}
	}

	public void loadClientDeliveryNotes() {

		// The list is reset before the fetch, so a missing client or a failed call shows an empty
		// list instead of stale data.
		clientDeliveryNotesForm.setList(new ArrayList<>());
		try {
			if(form.getClient() != null)
				clientDeliveryNotesForm.setList(ProxyAppServer.getInstance().getPWBMgr(null).getClientDeliveryNotes(form.getClient().getID(), Utils.getWebLanguagesDTO()));
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading Client Delivery Notes", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Asks the server whether the client has invoices. If the call fails, the error is reported
	 * and true is returned.
	 */
	public boolean clientHasInvoices(long clientID)
	{
		try {
			return ProxyAppServer.getInstance().getPWBMgr(null).clientHasInvoices(clientID);
		} catch(Exception ex) {
			WEBUtilities.handleException("Error checking if client has invoices", ex, FacesContext.getCurrentInstance());
		}
		return true;
	}

	public void loadClientInvoices() {

		// The same reset rule as for delivery notes: the list is empty unless the fetch succeeds.
		clientInvoicesForm.setList(new ArrayList<>());
		try {
			if(form.getClient() != null)
			{
				List<InvoiceHeader> list = ProxyAppServer.getInstance().getPWBMgr(null).getClientInvoices(form.getClient().getID());
				if(list != null)
					for(InvoiceHeader inv : list)
						inv.setDummyDouble(ABSNumberUtils.round(inv.getPayThisAmount() - inv.getTotalAmountExclVAT(), Utils.getCurrentCustomer().getCurrency().getDecimals()));
				clientInvoicesForm.setList(list);
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading Client Invoices", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Prints the invoice selected in the invoices grid. Returning null keeps JSF on the current
	 * view.
	 */
	public String printInvoice() {
		try {
			InvoiceHeader inv = clientInvoicesForm.getSelectedObject();
			PrintInvoiceReport.printInvoice(inv.getID(), inv.getInvoiceNumber(), -1L, -1L, false, false);
		} catch(Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance());
		}
		return null;
	}

	/**
	 * Prints the delivery note selected in the grid and stays on the current view.
	 */
	public String printClientDeliveryNote() {
		try {
			PrintClientDeliveryNoteReport.printClientDeliveryNote(clientDeliveryNotesForm.getSelectedObject().getID());
		} catch(Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Error printing client delivery note report", t, FacesContext.getCurrentInstance());
		}
		return null;
	}

	public void loadDelayedPieces() {

		clientDelayedPiecesForm.setList(new ArrayList<>());
		try {
			if(form.getClient() != null) {
				// The same server call as the garments tab but with true as the second argument;
				// the garments tab passes false.
				clientDelayedPiecesForm.setList(ProxyAppServer.getInstance().getPWBMgr(null).getGarmentsPerClient(form.getClient().getID(),
						 true, Utils.getWebLanguagesDTO()));
				Collections.sort(clientDelayedPiecesForm.getList(), new ResidentialItemProductComparator());
			}
		} catch(Exception t) {
			WEBUtilities.handleException("Error loading delayed pieces", t, FacesContext.getCurrentInstance());
		}
	}

	public void loadGarmentsPerClient() {
		clientGarmentsForm.setList(new ArrayList<>());
		// The garments form receives the client and the print icon flag even when no client is
		// loaded, in which case its list stays empty.
		clientGarmentsForm.setClient(form.getClient());
		clientGarmentsForm.setPrintReportIcon(true);
		try {
			if(form.getClient() != null) {
				clientGarmentsForm.setList(ProxyAppServer.getInstance().getPWBMgr(null).getGarmentsPerClient(form.getClient().getID(), false, Utils.getWebLanguagesDTO()));
				Collections.sort(clientGarmentsForm.getList(), new ResidentialItemProductComparator());
			}
		} catch(Exception t) {
			WEBUtilities.handleException("Error loading garments per client", t, FacesContext.getCurrentInstance());
		}
	}

	public ViewClientForm getForm() {
		return form;
	}

	public void setForm(ViewClientForm form) {
		this.form = form;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	/**
	 * A client must be loaded, since its ID is put into flash so the next view still knows the
	 * client. The new tab's data is loaded right away.
	 */
	public void setTabIndex(int tabIndex) {
		Faces.setFlashAttribute("client", form.getClient().getID());
		this.tabIndex = tabIndex;
		loadDataForTab(tabIndex);
	}

	public int getTabGarments() { return TAB_GARMENT; }

	public int getTabClientDetails() {
		return TAB_CLIENT_DETAILS;
	}

	public int getTabContactPersons() {
		return TAB_CONTACT_PERSONS;
	}

	public int getTabLabels() {
		return TAB_LABELS;
	}

	public int getTabDeliveryNotes() {
		return TAB_DELIVERY_NOTES;
	}

	/**
	 * Returns the computed position, or -1 when the tab is absent.
	 */
	public int getTabDelayedPieces() {
		return indexDelayedPiecesTab;
	}

	public int getTabInvoices() {
		return indexInvoicesTab;
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/pwbresidential/client/client");
	}

	public List<ClientContactPerson> getContactsList() {
		return contactsList;
	}

	public void setContactsList(List<ClientContactPerson> contactsList) {
		this.contactsList = contactsList;
	}

	public ClientContactPerson getSelectedContactPerson() {
		return selectedContactPerson;
	}

	public void setSelectedContactPerson(ClientContactPerson selectedContactPerson) {
		this.selectedContactPerson = selectedContactPerson;
	}

	public boolean isShowAddContactPersonPage() {
		return showAddContactPersonPage;
	}

	public void setShowAddContactPersonPage(boolean showAddContactPersonPage) {
		this.showAddContactPersonPage = showAddContactPersonPage;
	}
	public MoveClientForm getMoveClientForm() {
		return moveClientForm;
	}

	public void setMoveClientForm(MoveClientForm moveClientForm) {
		this.moveClientForm = moveClientForm;
	}

	/**
	 * Toggles the contact-person editor and always refetches the contact list, so the grid
	 * reflects any save made just before.
	 */
	public void setShowAddContactPersonPageAndReload(boolean showAddContactPersonPage) {
		setShowAddContactPersonPage(showAddContactPersonPage);
		loadContactList();
	}

	public boolean isWebPortalBilling() {
		// True only when the customer's residential setting for portal billing equals 1.
		return Utils.getCurrentCustomer().getCustomerResidentialSettings().getWebPortalBilling() == 1;
	}

	public AssignLabelsForm getLabelsForm() {
		return labelsForm;
	}

	public void setLabelsForm(AssignLabelsForm labelsForm) {
		this.labelsForm = labelsForm;
	}

	public boolean isShowAssignLabelsPage() {
		return showAssignLabelsPage;
	}

	public void setShowAssignLabelsPage(boolean showAssignLabelsPage) {
		this.showAssignLabelsPage = showAssignLabelsPage;
		// Keeps the labels form pointed at this page's client whenever the assign-labels page is
		// toggled.
		labelsForm.setSelectedClientID(form.getClient().getID());
	}

	/**
	 * Chooses the activity rule from the customer's residential settings. When getCustomerClients
	 * is 1, the client's inactive date decides; otherwise the resident's deceased date does. If
	 * loading fails, false is returned, which disables moving.
	 */
	private boolean isClientActiveForMove(Customer customer) {
		try {
			CustomerResidentialSettings crs = ProxyAppServer.getInstance().getPWBMgr(null).
					genericLoad(customer.getID(), CustomerResidentialSettings.class);
			// check if customer should validate the inactive dates for client
			if (crs.getCustomerClients() == 1)
				// not inactive
				return !isClientInactive();
			else
				// is active
				return isResidentActive();
		} catch (Exception t) {
			WEBUtilities.handleException("Error loading CustomerResidentialSettings", t, FacesContext.getCurrentInstance());
			return false;
		}
	}

	/**
	 * Active when there is no deceased date or it lies after today. On the deceased date itself
	 * the resident already counts as inactive.
	 */
	private boolean isResidentActive() {
		return form.getClient().getDeceseadDate() == null ||
				ABSDateUtils.compareSQLDates(form.getClient().getDeceseadDate(), Date.valueOf(LocalDate.now())) > 0;
	}

	/**
	 * Orders label rows by the first description of their product, using String.compareTo. Rows
	 * without a product or description sort first, so null, "Apron", "Shirt" is the order, and
	 * "apron" would come after "Shirt".
	 */
	private static class LabelComparator implements Comparator<CustomerProdSizeFM>, Serializable {

		@Override
		public int compare(CustomerProdSizeFM o1, CustomerProdSizeFM o2) {

			DescriptionObject obj1Desc = o1.getProduct() == null ? null : o1.getProduct().getFirstDescription();
			String objDesc1 = obj1Desc != null ? obj1Desc.getDescription() : null;
			DescriptionObject obj2Desc = o2.getProduct() == null ? null : o2.getProduct().getFirstDescription();
			String objDesc2 = obj2Desc != null ? obj2Desc.getDescription() : null;

			if (objDesc1 == null && objDesc2 != null) return -1;
			if (objDesc1 != null && objDesc2 == null) return 1;
			if (objDesc1 != null && objDesc2 != null) return objDesc1.compareTo(objDesc2);
			return 0;
		}
	}

	/**
	 * Adds a global message and marks validation as failed, which the page can test to keep a
	 * dialog open.
	 */
	private void displayMessage( String mess){
		FacesMessage message = new FacesMessage( mess );
		FacesContext.getCurrentInstance().addMessage(null, message);
		FacesContext.getCurrentInstance().validationFailed();
	}

	/**
	 * Reprints the label with the given ID through the server and refreshes the labels grid. The
	 * label file is built in finally, but only when every step succeeded.
	 */
	public void reprintLabel(String primaryID)
	{
		logger.debug("Reprint Label: {}", primaryID);
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();

		boolean ok = false;
		PrintQueueResidentialItem posToPrint = null;
		try
		{
			// Without a configured label printer nothing is printed and only the error message is
			// shown.
			if( customer.getCustomerResidentialSettings().getLabelPrinter() == null )
			{
				displayMessage( Utils.getMessageResourceString(
												FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
												"error.printLabels.labelprinter",
												null,
												FacesContext.getCurrentInstance().getViewRoot().getLocale()) );
				return;
			}
			
			// The current product may be null, in which case the reprint call receives no product.
			Product product = labelsForm.getCurrentProduct() != null ? labelsForm.getCurrentProduct().getProduct() : null;
			
			// Login names are cut to at most 12 characters, so a 15-character name keeps its first
			// 12.
			String userName = webUser.getLoginName().length() <= 12 ? webUser.getLoginName() : webUser.getLoginName().substring( 0, 12 );
			
			posToPrint = ProxyAppServer.getInstance().getPWBMgr(null).reprintLabelForUniqueResidentialItemWEB(
											primaryID,
											customer,
											product,
											userName );
			
			Utils.logWebUserAction( WebEventType.PRINT_LABELS, form.getClient().getClientNumber() + " " +
					(labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null
					? labelsForm.getCurrentProduct().getProduct().getCode() : ""));
			//reload the labels/products, to refresh the information (qty)
			loadLabels();
			// Set only after the server call, the log entry and the reload have all succeeded. The
			// finally block relies on this flag.
			ok = true;
		} catch(Exception t) {
			MainServlet.logStackTrace(t);
			FacesMessage message = new FacesMessage(t.getMessage());
			FacesContext.getCurrentInstance().addMessage(null, message);
		} finally {
			//set bytes on session
			try {
				// Wraps the single reprinted item in a list for the shared byte builder. Errors
				// here are only logged.
				if( ok && posToPrint != null )
				{
					List<PrintQueueResidentialItem> labelsToPrint = new ArrayList<>();
					labelsToPrint.add( posToPrint );
					createBytesForPrintLabelServlet( labelsToPrint );
				}
			} catch( Exception ioe ) { MainServlet.logStackTrace( ioe ); }
		}
	}
	
	/**
	 * Creates new label items and queues them for printing. It checks the label printer and at
	 * least one matching unique-ID configuration, resolves statuses and stays, fills a template
	 * item, and lets the server create printQuantity items from it.
	 */
	public void printLabels() {
		logger.debug("Print Labels");
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		// One timestamp and one date are taken at the start, so all date fields on the template
		// share the same moment.
		Timestamp todayTimestamp = Timestamp.valueOf(LocalDateTime.now());
		Date todayDate = Date.valueOf(LocalDate.now());

		boolean ok = false;
		List<PrintQueueResidentialItem> posToPrint = null;
		try {
			if(customer.getCustomerResidentialSettings().getLabelPrinter() == null) {
				FacesMessage message = new FacesMessage(Utils.getMessageResourceString(
												FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
												"error.printLabels.labelprinter",
												null,
												FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				FacesContext.getCurrentInstance().addMessage(null, message);
				FacesContext.getCurrentInstance().validationFailed();
				return;
			}

			Product product = labelsForm.getCurrentProduct() != null ? labelsForm.getCurrentProduct().getProduct() : null;

			// The business unit comes from the server for this customer and product. It is used
			// both to filter ID configurations and on the template item.
			BusinessUnit buForPrintingLabels = ProxyAppServer.getInstance().getPWBMgr(null).
							calculateBusinessUnitForPrintingLabels( customer, product );

			List<UniqueIdConfiguration> list = null;
			SelectionCriteria scUIG = new SelectionCriteria();
			// Filters for configurations with packageType 5 in the chosen business unit that
			// generate ID codes.
			scUIG.addCondition("packageType", 1, 5, 9);
			scUIG.addCondition("businessUnit", 1, buForPrintingLabels.getID(), 9);
			scUIG.addCondition("generateIDCodes", 1, Boolean.TRUE, 9);
			list = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(scUIG);

			// When no configuration matches, a message is shown and nothing is created.
			if(list == null || list.isEmpty()) {
				FacesMessage message = new FacesMessage(Utils.getMessageResourceString(
											FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
											"error.printLabels.configs",
											null,
											FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				FacesContext.getCurrentInstance().addMessage(null, message);
				FacesContext.getCurrentInstance().validationFailed();
				return;
			}
			// The two statuses are looked up by code and assigned below according to whether a
			// product is known.
			Status inCirculationStatus = (Status) ProxyAppServer.getInstance().getDeliveryMgr(null).getStatus("UR", "10");
			Status unassignedStatus = (Status) ProxyAppServer.getInstance().getDeliveryMgr(null).getStatus("UR", "20");

			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 20, 9);
			List<Stay> data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			// The first matching stay is taken. An empty result throws here, which the catch below
			// turns into a message.
			Stay atCustomerStay = data.get(0);
			sc.resetConditions();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 90, 9);
			data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			Stay notScannedStay = data.get(0);

			// Template item passed to the server with a sequence number of 1 and the printing
			// date. Status, stay and, when known, product fields are filled below.
			UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct();
			urip.setSequenceNumber(1);
			urip.setClient(form.getClient());
			urip.setPrintDate(todayDate);

			// Labels for later assignment, or labels with no selected row, get the unassigned
			// status and the not-scanned stay. Every other case gets the in-circulation status and
			// the at-customer stay.
			if(labelsForm.isPrintLabelsAssignLater() || labelsForm.getCurrentProduct() == null ) {
				urip.setStatus(unassignedStatus);
				urip.setStay(notScannedStay);
			} else {
				urip.setStatus(inCirculationStatus);
				urip.setStay(atCustomerStay);
			}

			urip.setStatusChangeDate(todayTimestamp);
			urip.setLastStatus(null);
			urip.setLastStayDate(todayTimestamp);
			urip.setLastStay(null);
			urip.setLastChangeDate(todayDate);

			// Product, size, finishing method, colour, washing process, price and remark are
			// filled only when a row with an actual product is selected and assignment is not
			// deferred.
			if(labelsForm.isPrintLabelsAssignLater() || labelsForm.getCurrentProduct() == null || labelsForm.getCurrentProduct().getProduct() == null) {

			} else {
				urip.setProduct(labelsForm.getCurrentProduct().getProduct());

				// Uses the first size for this customer, product and finishing method that
				// getFirstSizeNotStar returns. When it returns -1, the product's first size is
				// used instead.
				long plpcSize = ProxyAppServer.getInstance().getProductMgr(null).getFirstSizeNotStar(customer.getID(),
							labelsForm.getCurrentProduct().getProduct().getID(), labelsForm.getCurrentProduct().getFinishingMethod().getID());
				if(plpcSize == -1) {
					SizeDefinition size = ProxyAppServer.getInstance().getProductMgr(null).getFirstSize(labelsForm.getCurrentProduct().getProduct().getID());
					urip.setSizeDefinition(size);
				}	else
					urip.setSizeDefinition(new SizeDefinition(plpcSize));

				urip.setFinishingMethod(labelsForm.getCurrentProduct().getFinishingMethod());
				urip.setSpecificColor(null);
				urip.setSpecificWashingProcess(null);
				urip.setAssignDate(todayDate);

				Color color = null;
				// An ID of 0 or less means no specific colour or washing process, so null is
				// stored.
				if(labelsForm.getColorID() > 0) color = new Color(labelsForm.getColorID());
				WashingProcess wp = null;
				if(labelsForm.getWashingProcessID() > 0) wp = new WashingProcess(labelsForm.getWashingProcessID());

				urip.setSpecificColor(color);
				urip.setSpecificWashingProcess(wp);
				urip.setPrice(labelsForm.getPrice());
				urip.setRemark(labelsForm.getRemark());

			}
			urip.setBusinessunit(buForPrintingLabels);
			// The same 12-character cut of the login name as in reprintLabel.
			String userName = webUser.getLoginName().length() <= 12 ? webUser.getLoginName() : webUser.getLoginName().substring( 0, 12 );
			// A missing label layout is sent as -1. The returned list holds the print-queue items
			// whose text becomes the label file.
			posToPrint = ProxyAppServer.getInstance().getPWBMgr(null).createUniqueResidentialItemsForWeb(
										urip, labelsForm.getPrintQuantity(), false,
										customer.getCustomerResidentialSettings().getLabelPrinter().getID(),
										customer.getCustomerResidentialSettings().getLabelLayout() == null ? -1 : customer.getCustomerResidentialSettings().getLabelLayout().getID(),
										userName );
			Utils.logWebUserAction( WebEventType.PRINT_LABELS, form.getClient().getClientNumber() + " " +
					(labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null
					? labelsForm.getCurrentProduct().getProduct().getCode() : ""));
			//reload the labels/products, to refresh the information (qty)
			loadLabels();
			ok = true;
		} catch(Exception t) {
			// The exception message is shown to the user, and the label file is not built because
			// ok stays false.
			logger.error("", t);
			FacesMessage message = new FacesMessage(t.getMessage());
			FacesContext.getCurrentInstance().addMessage(null, message);
		} finally {
			try {
				if( ok && posToPrint != null )
					createBytesForPrintLabelServlet(posToPrint);
			} catch( IOException ioe ) { MainServlet.logStackTrace( ioe ); }
		}
	}

	/**
	 * Concatenates the print text of each queued item and stores the bytes in the session under
	 * labelsAsBytes. The method is synchronized on this bean. A null or empty list sends a 404
	 * error on the response instead.
	 */
	private synchronized void createBytesForPrintLabelServlet( List<PrintQueueResidentialItem> posToPrint ) throws IOException
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext externalContext = facesContext.getExternalContext();
		HttpServletResponse response = (HttpServletResponse)externalContext.getResponse();
		HttpSession session = Utils.getSession();

		if( posToPrint != null && !posToPrint.isEmpty() )
		{
			try {
				Plant plant = (Plant) session.getAttribute("plant");

				// The charset comes from the EXPORTCHARSET setting of the session's plant. If that
				// lookup fails, setting value 0 is used.
				int chset = 0;
				final String CHARSET_EXPORT = "EXPORTCHARSET";
				try {
					chset = (int) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, CHARSET_EXPORT);
				} catch( Exception ex ) {
					MainServlet.logStackTrace( ex );
					chset = 0;
				}
				String charsetName = ABSStringUtils.getCharsetForSystemSetting( chset );
				Charset exportCharset = Charset.forName( charsetName );

				Iterator<PrintQueueResidentialItem> it = posToPrint.iterator();
				StringBuffer all = new StringBuffer();
				StringBuilder sb = null;

				// Items whose print text is null are skipped, so the file holds only the items
				// that produced text.
				while(it.hasNext()) {
					sb = it.next().getStringBuilderToPrint();
					if( sb != null )
						all.append(sb);
				}

				byte[] bytes = all.toString().getBytes( exportCharset );
				// Any failure inside this block is only logged, and the session attribute is then
				// left unchanged.
				session.setAttribute("labelsAsBytes", bytes);
			} catch( Exception e ) {
				MainServlet.logStackTrace( e );
			}
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Error generating label file!");
		}
	}

	public ClientDeliveryNotesForm getClientDeliveryNotesForm() {
		return clientDeliveryNotesForm;
	}

	public void setClientDeliveryNotesForm(ClientDeliveryNotesForm clientDeliveryNotesForm) {
		this.clientDeliveryNotesForm = clientDeliveryNotesForm;
	}

	public ClientInvoicesForm getClientInvoicesForm() {
		return clientInvoicesForm;
	}

	public void setClientInvoicesForm(ClientInvoicesForm clientInvoicesForm) {
		this.clientInvoicesForm = clientInvoicesForm;
	}

	public ClientDelayedPiecesForm getClientDelayedPiecesForm() {
		return clientDelayedPiecesForm;
	}

	public void setClientDelayedPiecesForm(ClientDelayedPiecesForm clientDelayedPiecesForm) {
		this.clientDelayedPiecesForm = clientDelayedPiecesForm;
	}

	public ClientGarmentsForm getClientGarmentsForm() {
		return clientGarmentsForm;
	}

	public void setClientGarmentsForm(ClientGarmentsForm clientGarmentsForm) {
		this.clientGarmentsForm = clientGarmentsForm;
	}

	/**
	 * Adds client name and number to the selected garment and navigates to the garment page. Back
	 * page, client ID and current tab go into flash so postConstruct can restore this view on
	 * return.
	 */
	public void forwardToViewResidentialGarment(GenericForm<PersistentObject> obj) {
		DTOUniqueResidentialItemWeb garment = (DTOUniqueResidentialItemWeb)obj.getSelectedObject();
		garment.setClientName(form.getClient().getName());
		garment.setClientNumber(form.getClient().getClientNumber());
		Faces.setFlashAttribute("ClientGarmentsForm.garment", garment);
		Faces.setFlashAttribute("viewResidentialGarment.backPage", "/pages/pwbresidential/client/viewClient");
		Faces.setFlashAttribute("client", form.getClient().getID());
		Faces.setFlashAttribute("client.tab", tabIndex);
		UtilsController.navigateFromPage("/pages/pwbresidential/viewResidentialGarmentClient");
	}

	/**
	 * Returns a new list sorted by label on every call, or null when no flags are loaded. The
	 * stored list keeps server order.
	 */
	public ArrayList<SelectItem> getFlagsList() {
		return flagsList == null ? null : flagsList.stream()
									.sorted((e1, e2) -> e1.getLabel()
									.compareTo(e2.getLabel()))
									.collect(Collectors.toCollection(ArrayList::new));
	}

	public void setFlagsList(ArrayList<SelectItem> flagsList) {
		this.flagsList = flagsList;
	}

	public void moveClientAction() {

	}

	/**
	 * Marks the client as leaving. An inactive date earlier than the active date is rejected with
	 * a message on messagesDetails. Otherwise the inactive date, the derived deceased date and an
	 * optional flag are set, and the client is saved.
	 */
	public void quitClientAction() {
		// Worked example: with an active date 10 days after the chosen inactive date, validation
		// fails and nothing is saved.
		if(form.getClientInactiveDate() != null && form.getClient().getDateActive().toLocalDate().isAfter(form.getClientInactiveDate())) {
			FacesContext.getCurrentInstance().validationFailed();
			FacesMessage messages = Utils.getMessageFromResourceFile("prompt.clientForm.dateInactiveBigger");
			messages.setSeverity(FacesMessage.SEVERITY_ERROR);
			FacesContext.getCurrentInstance().addMessage("messagesDetails", messages);
		} else {
			try {
				if(form.getClientInactiveDate() != null) {
					form.getClient().setDateInactive(Date.valueOf(form.getClientInactiveDate()));
					// The deceased date is set to the inactive date plus the customer's service
					// days, for example 30 days later. This is skipped when the inactive date
					// equals the maximum sentinel date.
					if (!ABSDateUtils.getABSMaxLocalDate().isEqual(form.getClientInactiveDate())) {
						form.getClient().setDeceseadDate(Date.valueOf(form.getClientInactiveDate().plusDays(Utils.getCurrentCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays())));
					}
				}
				if(form.getFlagID() > 0) {
					// Looks up the chosen flag in the unsorted option list. If it is not found, an
					// empty Flag object is set instead.
					Optional<SelectItem> flagSI = flagsList.stream().filter(o -> Long.valueOf(o.getValue().toString()).equals(form.getFlagID())).findFirst();
					Flag f = new Flag();
					if(flagSI.isPresent()) {
						f = new Flag(Long.parseLong(flagSI.get().getValue().toString()));
						f.setDescription(flagSI.get().getLabel());
						f.setAllDescriptions(Utils.getCurrentWebUserLanguage(), flagSI.get().getLabel());
					}
					form.getClient().setFlag(f);

					// The flag starts on the inactive date, unless that date is null or equals the
					// maximum sentinel date, in which case it starts today.
					if(form.getClient() != null && form.getClient().getDateInactive() != null &&
							0 != ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), form.getClient().getDateInactive()))
						form.getClient().setFlagStartDate(form.getClient().getDateInactive());
					else {
						form.getClient().setFlagStartDate(java.sql.Date.valueOf(LocalDate.now()));
					}
				}
				ProxyAppServer.getInstance().getPWBMgr(null).updateClientResidentInfoForWeb(form.getClient());
				Utils.logWebUserAction( WebEventType.CLIENT_RESIDENT_QUIT, form.getClient().getClientNumber() + " " + form.getClient().getSearchName()  );
			} catch (ServerArchipelException e) {
				WEBUtilities.handleException("Error in Quit Client dialog", e, FacesContext.getCurrentInstance());
			}
		}
	}

	public Boolean isEditDetails() {
		return editDetails;
	}

	public void setEditDetails(Boolean editDetails) {
		this.editDetails = editDetails;
	}

	/**
	 * Saves edits to the client's details. It validates the e-mail address and, depending on
	 * settings, the public service number. It then derives the deceased date, applies the
	 * department, room and gender choices, stores the server's returned client and closes edit
	 * mode.
	 */
	public void updateClient() {
		boolean fixedPublicServiceNoValidation=false;
		int publicServiceNoValidation = 0;
		if(!EmailValidator.isValidEmailAddress(form.getClient().getEmail())) {
			FacesContext.getCurrentInstance().addMessage("messages", new FacesMessage(Utils.translate("error.emailValidator.emailAddress.invalid")));
			FacesContext.getCurrentInstance().validationFailed();
			return;
		}

		try{
			publicServiceNoValidation=ProxyAppServer.getInstance().getIntegerSettingValue("PUBLICSERVICENOVALIDATION");
			fixedPublicServiceNoValidation= !ProxyAppServer.getInstance().isSettingUsedAsDefault("PUBLICSERVICENOVALIDATION");
		}
		catch(Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "Error retrieving system setting: PUBLICSERVICENOVALIDATION");
		}

		// The number check runs only when PUBLICSERVICENOVALIDATION is above 0. If the setting
		// cannot be read, the value stays 0 and no check is made.
		if(publicServiceNoValidation>0){
			boolean isOkValidated=true;
			if(form.getClient().getPublicServiceNumber()!=null) {
				isOkValidated = AddClientAction.isCorrectDanishCpr(form.getClient().getPublicServiceNumber()) == 1;
				// An invalid number blocks saving only when the setting is explicitly configured
				// rather than used as default; otherwise the save continues.
				if (!isOkValidated && fixedPublicServiceNoValidation) {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(Utils.translate("prompt.clientForm.wrongPublicServiceNumberWarning")));
					FacesContext.getCurrentInstance().validationFailed();
					return;
				}
			}
		}


		try {
			form.getClient().setCustomer(Utils.getCurrentCustomer());
			form.getClient().setSystemUserID(Utils.getCurrentWebUser().getSystemUserID());
			Date deceasedDate = null;
			boolean isInactiveClientDates = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;

			// The deceased date is computed only when the client has a real inactive date,
			// INACTIVECLIENTDATES is non-zero and residential settings exist. For example, an
			// inactive date plus 14 service days gives a date 14 days later.
			if (ABSDateUtils.compareSQLDates(form.getClient().getDateInactive(),ABSDateUtils.getABSMaxDate()) != 0 && isInactiveClientDates && form.getClient().getCustomer().getCustomerResidentialSettings()!=null) {
				deceasedDate = ABSDateUtils.getDatePlusDays(form.getClient().getDateInactive(), form.getClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
			}

			// Any case not covered above stores null, clearing an earlier deceased date.
			form.getClient().setDeceseadDate(deceasedDate);
			form.getClient().getDepartmentRoom().getDepartment().setID(form.getSelectedDepartmentId());
			form.getClient().getDepartmentRoom().setID(form.getSelectedRoomId());
			form.getClient().setGender(ProxyAppServer.getInstance().getPWBMgr(null).genericLoadInfo(form.getSelectedGenderId(), Gender.class));

			// The server's returned client replaces the form's copy, so later reads see the saved
			// state.
			form.setClient((ClientResident)ProxyAppServer.getInstance().getPWBMgr(null).updateClientResidentForWeb(form.getClient()));
			refreshSystemUserAndTimestamp();
			// Re-selects the details tab; this also puts the client ID into flash.
			setTabIndex(getTabClientDetails());
			setEditDetails(false);
		} catch (Exception t) {
			WEBUtilities.handleException("Edit Client", t, FacesContext.getCurrentInstance(), Utils.translate("prompt.clients.client"));
		}
		// This runs after the try block, so the edit is logged even when the update threw.
		Utils.logWebUserAction( WebEventType.CLIENT_RESIDENT_EDIT, form.getClient().getClientNumber() + " " + form.getClient().getSearchName()  );
	}

	/**
	 * Reloads who changed the client and when, and does the same for its billing info when
	 * present. Both keep their displayed audit data current after a save.
	 */
	private void refreshSystemUserAndTimestamp() throws ServerArchipelException {
		form.getClient().updateSystemUserAndTimestampFromPOUpdateInfo(
									ProxyAppServer.getInstance().getConfigurationMgr(null).getPOUpdateInfo("CLIENT",
									form.getClient().getID()));
		if (form.getClient().getBillingInfo() != null) {
			POUpdateInfo poCBI = ProxyAppServer.getInstance().getConfigurationMgr(null).
								getPOUpdateInfo("CLIENTBILLINGINFO", "CLIENT_ID", form.getClient().getID());
			form.getClient().getBillingInfo().updateSystemUserAndTimestampFromPOUpdateInfo(poCBI);
		}
	}

	private void loadSendInvoiceTolist()
	{
		// Option values 0, 1 and 2 map to three translated send-invoice-to choices.
		ArrayList<SelectItem> sendInvTo = new ArrayList<>(3);
		sendInvTo.add(new SelectItem(0, Utils.translate("option.clientForm.sendInvTo1")));
		sendInvTo.add(new SelectItem(1, Utils.translate("option.clientForm.sendInvTo2")));
		sendInvTo.add(new SelectItem(2, Utils.translate("option.clientForm.sendInvTo3")));
		setSendInvoiceToList(sendInvTo);
	}

	public List<SelectItem> getSendInvoiceToList() {
		return sendInvoiceToList;
	}

	public void setSendInvoiceToList(List<SelectItem> sendInvoiceToList) {
		this.sendInvoiceToList = sendInvoiceToList;
	}

	public boolean isInvoiceByMailVisible() {
		return Utils.getCurrentCustomer().getCustomerResidentialSettings().isAllowClientInvoiceEmailing();
	}

	public List<SelectItem> getDepartmentList() {
		return departmentList;
	}

	public void setDepartmentList(List<SelectItem> departmentList) {
		this.departmentList = departmentList;
	}

	public List<SelectItem> getGenderList() {
		return genderList;
	}

	public void setGenderList(List<SelectItem> genderList) {
		this.genderList = genderList;
	}

	/**
	 * Builds the department choices from departments with active rooms. The first entry has a null
	 * value and a translated prompt label.
	 */
	private void loadDepartmentList() {

		try {
			List<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getDepartmentsWithActiveRooms(Utils.getCurrentCustomer().getID(), true);
			List<SelectItem> depts = new ArrayList<>();
			depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
			for(int i = 0; i < departments.size(); i++) {
				Department dep = departments.get(i);
				// The label is the department number passed through rightPadAndTrim with width 12
				// and a space, then a space and the description.
				depts.add(new SelectItem(dep.getID(), ABSStringUtils.rightPadAndTrim(String.valueOf(dep.getNumber()),12,' ')+" "+ dep.getDescription()));
			}

			setDepartmentList(depts);
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading department list", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Builds gender options from active genders. Each label uses the web user's language, then the
	 * plant language, then the gender code, and the options are sorted by label.
	 */
	private void loadGenderList() {
		// The web user is read from the session attribute webuser and must be present, since its
		// language is read in the loop.
		WEBUser webUser = (WEBUser) Utils.getSession().getAttribute("webuser");

		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("active", 1, true, 9);
			@SuppressWarnings("unchecked")
			List<Gender> genders = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, Gender.class);
			if(genders == null)
				genders = new ArrayList<>();
			ArrayList<SelectItem> wGender = new ArrayList<>();

			for(Gender gender : genders) {
				String desc = getGenderDescriptionForLanguage(gender, webUser.getLanguage());
				if(desc == null || desc.isEmpty()) {
					desc = getGenderDescriptionForLanguage(gender, Utils.getWebUserPlantLanguage());
				}
				if(desc == null || desc.isEmpty()) {
					desc = gender.getCode();
				}
				wGender.add(new SelectItem(gender.getID(), desc));
			}
			WEBUtilities.sortCollection(wGender, "label");
			setGenderList(wGender);
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading gender list", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Returns null when the gender has no description for the language, which lets the caller move
	 * on to the next fallback.
	 */
	public String getGenderDescriptionForLanguage(Gender gender, Language language) {
		return gender.getDescription(language) != null ? gender.getDescription(language).getDescription() : null;
	}

	public boolean showPrintLabels() {
		Customer customer = Utils.getCurrentCustomer();
		// Label printing is offered only when residential settings exist and their web-portal
		// labels value is 1.
		return customer.getCustomerResidentialSettings() != null
				&& customer.getCustomerResidentialSettings().getWebPortalLabels() == 1;
	}

	/**
	 * Prepares the print dialog from the grid row: quantity 1, assign now, selected row as current
	 * product. The dialog opens only when label printing is enabled.
	 */
	public void processPrintLabelFromGrid() {
		if (showPrintLabels()) {
			labelsForm.setPrintQuantity(1);
			labelsForm.setPrintLabelsAssignLater(false);
			labelsForm.setCurrentProduct(labelsForm.getSelectedObject());
			PrimeFaces.current().executeScript("PF('printLabelsDetailDlg').show()");
		}
	}

	public boolean isClientHasInvoices() {
		return clientHasInvoices;
	}

	public void setClientHasInvoices(boolean clientHasInvoices) {
		this.clientHasInvoices = clientHasInvoices;
	}

	/**
	 * Shows a warning dialog when the contact became the invoice contact during this edit.
	 * Otherwise it saves right away.
	 */
	public void validateOrUpdateContactPerson() {
		// validate if the current edited contact person has the invoiceContactPerson flag validated and
		// is different in contact person then the one currently selected in client
		if(addClientAction.getContactForm().getContact().isInvoiceContactPerson()
				&& !addClientAction.getContactForm().isInvoiceContactPersonInitialValue())
			PrimeFaces.current().executeScript("PF('warningPersonInvoiceUpdateDlg').show()");
		else
			updateContactPerson();
	}

	public void validateRemoveContact() {

		// Removal of the invoice contact is refused with an error dialog while invoices go to a
		// contact person. In every other case a confirmation dialog is shown.
		if (addClientAction.getContactForm().getContact().isInvoiceContactPerson() && addClientAction.isInvoiceToContactPerson()) {
			PrimeFaces.current().executeScript("PF('errorNoRemoveContactPersonDlg').show()");
		} else {
			PrimeFaces.current().executeScript("PF('warningRemoveContactPersonDlg').show()");
		}
	}

	public void updateContactPerson() {
		try {
			// An address whose five text fields are all empty is replaced by null before saving.
			if(isAddressADummyObject(addClientAction.getContactForm().getContact().getAddress()))
				addClientAction.getContactForm().getContact().setAddress(null);
			ProxyAppServer.getInstance().getPWBMgr(null).genericUpdate(addClientAction.getContactForm().getContact());
			setShowAddContactPersonPageAndReload(false);
			Utils.logWebUserAction(WebEventType.CONTACT_PERSON_EDIT,
					form.getClient().getClientNumber() + " " + addClientAction.getContactForm().getContact().getNumber());
		} catch (Exception ex) {
			WEBUtilities.handleException("AddContactPerson action", ex, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * True only when city, street, zip code, state and street 2 are all empty strings. Every field
	 * must be non-null.
	 */
	private boolean isAddressADummyObject(Address address) {
		return address.getCity().isEmpty() && address.getStreet().isEmpty() && address.getZipCode().isEmpty()
				&& address.getState().isEmpty() && address.getStreet2().isEmpty();
	}

	@Override
	public boolean isBackButtonVisible() {
		// The back button appears only when the current page is the viewClient page.
		return getCurrentPage().equals("/pages/pwbresidential/client/viewClient");
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.clients.client");
	}

	/**
	 * For an inactive client, a warning dialog is shown instead of the add-contact page.
	 */
	public void validateAndShowAddContactPersonPage() {
		boolean showAddContactPersPage = true;
		if(isClientInactive()) {
			PrimeFaces.current().executeScript("PF('warningInactiveClientContactPersonDlg').show()");
			showAddContactPersPage = false;
		}
		setShowAddContactPersonPage(showAddContactPersPage);
	}

	/**
	 * Inactive only when the inactive date is not the maximum sentinel date and lies before today.
	 * A client whose inactive date is today still counts as active.
	 */
	public boolean isClientInactive() {
		return ABSDateUtils.compareSQLDates(form.getClient().getDateInactive(), ABSDateUtils.getABSMaxDate())  != 0 &&
				ABSDateUtils.compareSQLDates(form.getClient().getDateInactive(), java.sql.Date.valueOf(LocalDate.now())) < 0;
	}

	/**
	 * Moving is possible only when the user may move clients (value 1) and is linked to more than
	 * one customer. Each evaluation asks the server for those links.
	 */
	public boolean isMoveButtonVisible() {
		WEBUser webUser = Utils.getCurrentWebUser();
		try {
			List<WEBUserCustomer> customers = ProxyAppServer.getInstance().getPWBMgr(null).genericLoadAll(webUser.getID(), WEBUserCustomer.class);
			return webUser.getAllowMoveClient() == 1 && customers.size() > 1;
		} catch (Exception t) {
			WEBUtilities.handleException("Error loading WEBUserCustomer", t, FacesContext.getCurrentInstance());
			return false;
		}
	}

	/**
	 * Enabled only for a user who is not read-only and a client that passes isClientActiveForMove.
	 * Without a current user or customer it stays disabled.
	 */
	public boolean isMoveButtonEnabled() {
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		if( webUser != null && customer != null)
			return !webUser.isReadOnly() && isClientActiveForMove(customer);
		return false;
	}

	/**
	 * Set when a labels grid row is selected, and never reset within this class.
	 */
	private boolean assignedRowSelected = false;
	public boolean isAssignedRowSelected() {
		return assignedRowSelected;
	}

	public void setAssignedRowSelected(boolean assignedRowSelected) {
		this.assignedRowSelected = assignedRowSelected;
	}

	/**
	 * Copies the selected grid row into the labels form as the current product. It also copies
	 * that row's product and finishing method IDs, so the row must have both.
	 */
	public void onRowSelect() {
		assignedRowSelected = true;
		labelsForm.setCurrentProduct(labelsForm.getSelectedObject());
		labelsForm.setSelectedProductID(labelsForm.getSelectedObject().getProduct().getID());
		labelsForm.setFinishingMethodID(labelsForm.getSelectedObject().getFinishingMethod().getID());
	}

	/**
	 * Refills all option lists of the labels form from the server: clients, products, finishing
	 * methods, washing processes and colours. The finishing methods and washing processes depend
	 * on the currently selected product and client.
	 */
	public void refreshObjects() {
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();

		try {
			List<Client> clients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientsForCustomer(customer.getID());
			ArrayList<SelectItem> clientsList = new ArrayList<SelectItem>();
			for (Client cl : clients) {
				clientsList.add(new SelectItem(cl.getID(), cl.getClientNumber() + " " + cl.getName()));
			}
			labelsForm.setClients(clientsList);
			// Preselects the client ID already placed in flash for the next request, such as by
			// setTabIndex, when it is present and not negative.
			Long clientID = (Long) Utils.getToSetFlashAttribute("client");
			if (clientID != null && clientID > -1) {
				labelsForm.setSelectedClientID(clientID);
			}

			ArrayList<Product> originalProductList = ProxyAppServer.getInstance().getWebPortalMgr(null).getResidentialItemsForWeb(
					customer.getID(), Utils.getWebLanguagesDTO());
			labelsForm.setOriginalProductList(originalProductList);
			if (originalProductList == null) {
				labelsForm.setProducts(null);
			} else {
				ArrayList<SelectItem> prod = new ArrayList<SelectItem>();
				for (int i = 0; i < originalProductList.size(); i++) {
					Product p = originalProductList.get(i);
					// Users set to description-only see just the description; others see the code,
					// a space and the description.
					prod.add(new SelectItem(p.getID(), webUser.isProductDescriptionOnly() ? p.getStrDescription() : p.getCode() + " " + p.getStrDescription()));
				}
				labelsForm.setProducts(prod);
			}
			@SuppressWarnings("unchecked")
			ArrayList<FinishingMethod> list = (ArrayList<FinishingMethod>)ProxyAppServer.getInstance().getProductMgr(null).getFinishingMethodsPerProductForClientFilter(
					customer.getID(), labelsForm.getSelectedProductID(), Utils.getWebLanguagesDTO(), labelsForm.getSelectedClientID());
			if (list == null) {
				labelsForm.setFinishingMethods(null);
			} else {
				ArrayList<SelectItem> finMeths = new ArrayList<>();
				for (FinishingMethod p : list) {
					// When exactly one finishing method exists, it is preselected.
					if (list.size() == 1) {
						labelsForm.setFinishingMethodID(p.getID());
					}
					finMeths.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));
				}
				labelsForm.setFinishingMethods(finMeths);
			}
			List<WashingProcess> washProcess = ProxyAppServer.getInstance().getProductMgr(null).getAllWashingProcesForWeb(Utils.getWebLanguagesDTO(), labelsForm.getSelectedProductID());
			if (washProcess == null) {
				labelsForm.setWashingProcess(null);
			} else {
				ArrayList<SelectItem> washPro = new ArrayList<SelectItem>();
				for (WashingProcess p : washProcess) {
					DescriptionObject o = p.getFirstDescription();
					// Washing processes without a description use their code as the label.
					String description  = o == null ? p.getCode() : o.getDescription();
					washPro.add(new SelectItem(p.getID(), description));
				}
				labelsForm.setWashingProcess(washPro);
			}
			List<Color> colors = ProxyAppServer.getInstance().getProductMgr(null).getAllColorsForWeb(Utils.getWebLanguagesDTO());
			if (colors == null) {
				labelsForm.setColors(null);
			} else {
				ArrayList<SelectItem> color = new ArrayList<SelectItem>();
				for (int i = 0; i < colors.size(); i++) {
					Color p = colors.get(i);
					color.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));
				}
				labelsForm.setColors(color);
			}
		} catch (Exception t) {
			WEBUtilities.handleException("Action refresh finishing methods", t, FacesContext.getCurrentInstance());
		}
	}

	public void resetScanId(){
		labelsForm.setScanID(null);
	}
	/**
	 * Value of the HIDEGENDERFIELD setting for the user's plant, read once in postConstruct.
	 */
	private int ssHIDEGENDERFIELD;

	/**
	 * Clears the move dialog's target customer to 0 and resets its other inputs.
	 */
	public void resetMoveClientInputValues() {
		moveClientForm.setSelectedCustomerToId(0L);
		moveClientForm.resetInputValues();
	}

	public String getMessMoveClientWarning() {
		return messMoveClientWarning;
	}

	public void setMessMoveClientWarning(String messMoveClientWarning) {
		this.messMoveClientWarning = messMoveClientWarning;
	}

	public boolean isGenderSupposedToShow() {
		// the gender field is shown only when the system setting HIDEGENDERFIELD is 0
		return ssHIDEGENDERFIELD == 0;
	}
}
