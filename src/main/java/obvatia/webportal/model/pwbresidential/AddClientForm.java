/*
 * Backs a view-scoped form for adding or editing a residential client. After construction it
 * resolves the client from a flash ID. A missing ID or -1 creates a new client in add mode with
 * today as its active date, while any other non-negative ID loads the client from the application
 * server in edit mode; on success both paths ensure billing info exists. The page binds to the
 * client through wrapper properties that turn java.sql.Date into LocalDate, a client number of 0
 * into an empty field, and the invoice recipient into a byte in the billing info. Fixed option
 * lists are built from translation keys, and onInactiveDateChanged checks the date order.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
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
public class AddClientForm extends GenericForm<ClientResident>  implements IAddClientForm{
	
	private ClientResident client;
	private boolean addMode;
	private List<SelectItem> departmentsList = new ArrayList<>();
	private List<SelectItem> gendersList = new ArrayList<SelectItem>();
	private List<SelectItem> departmentRoomList = new ArrayList<>();
	private List<SelectItem> clientCategoryList=new ArrayList<SelectItem>(); 
	private List<SelectItem> sendInvoiceToList =  new ArrayList<>();
	private List<SelectItem> paymentByList =  new ArrayList<>();
	private List<SelectItem> bankInstitutionsList = new ArrayList<SelectItem>();
	private long selectedDepartmentId;
	private long selectedDepartmentRoomId;
	private long selectedClientCategoryId;
	private long selectedGenderId;
	private ClientInvoiceCategory clientInvoiceCategory;
	private boolean disableInvoiceTo;
	private boolean disableInvoiceBy;
	
	/**
	 * loadClient must run first because the last step writes to the client it sets. That step
	 * marks every client, new or loaded, as a laundry services participant, replacing any loaded
	 * value.
	 */
	@PostConstruct
	public void postConstruct(){
		loadClient();
		loadSendInvoiceTolist();
		loadPaymentByList();
		client.setLaundryServicesParticipant(true);
	}
	
	private void loadClient(){
		// The flash value is a boxed Long; both null and -1 mean a new client.
		Long clientID = Faces.getFlashAttribute("client");
		if (clientID == null || clientID == -1){
			client = new ClientResident(-1L);
			clientID = -1L;
			setAddMode(true);
		}
		
		try{
			// A new client's ID was set to -1 above, so it skips the server call; 0 or any
			// positive ID is fetched.
			if (clientID > -1){
				client = (ClientResident) ProxyAppServer.getInstance().getPWBMgr(null).getClientForWeb(clientID);				
				setAddMode(false);
			} else if(client.getDateActive() == null) {
				client.setDateActive(Date.valueOf(LocalDate.now()));
			}
			// Creating billing info here lets the invoice recipient property write into it, though
			// those accessors still guard against null.
			if(client.getBillingInfo() == null) {
				client.setBillingInfo(new ClientBillingInfo());
			}
		}catch(ServerArchipelException e){
			WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
		}
		
		
	}
	
	private void loadSendInvoiceTolist() {
		// Item values 0, 1 and 2 are the codes tested by isSendInvoiceToCustomer,
		// isSendInvoiceToContactPerson and isSendInvoiceToClient.
		ArrayList<SelectItem> sendInvTo = new ArrayList<>(3);
		sendInvTo.add(new SelectItem(0, Utils.translate("option.clientForm.sendInvTo1")));
		sendInvTo.add(new SelectItem(1, Utils.translate("option.clientForm.sendInvTo2")));
		sendInvTo.add(new SelectItem(2, Utils.translate("option.clientForm.sendInvTo3")));
		setSendInvoiceToList(sendInvTo);
	}
	
	private void loadPaymentByList() {
		// The item value, not its position, is the stored code: the six items carry 0 to 3, 5 and
		// 6, so position 4 holds value 5.
		ArrayList<SelectItem> paymentType = new ArrayList<>(6);
		paymentType.add(new SelectItem(0, Utils.translate("option.clientForm.paymentType1")));
		paymentType.add(new SelectItem(1, Utils.translate("option.clientForm.paymentType2")));
		paymentType.add(new SelectItem(2, Utils.translate("option.clientForm.paymentType3")));
		paymentType.add(new SelectItem(3, Utils.translate("option.clientForm.paymentType4")));
		paymentType.add(new SelectItem(5, Utils.translate("option.clientForm.paymentType5")));
		paymentType.add(new SelectItem(6, Utils.translate("option.clientForm.paymentType6")));
		setPaymentByList(paymentType);
	}

	@Override
	public void initSearchModel() {	
		
	}

	/**
	 * No export filename or title is defined; both return null.
	 */
	@Override
	public String getExportFilename() {
		return null;
	}

	@Override
	public String getExportTitle() {
		return null;
	}

	public ClientResident getClient() {
		return client;
	}

	public void setClient(ClientResident client) {
		this.client = client;
	}

	public boolean isAddMode() {
		return addMode;
	}

	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}
	
	/**
	 * Example: a client number of 0 shows as an empty field, and an emptied field is saved back as
	 * 0, so any number of 0 or below appears blank.
	 */
	public Long getClientNumber() {
		return client.getClientNumber()>0 ? client.getClientNumber():null;
	}

	public void setClientNumber(Long clientNumber) {
		this.client.setClientNumber(clientNumber != null ? clientNumber:0);
	}

	public List<SelectItem> getDepartmentsList() {
		return departmentsList;
	}

	public void setDepartmentsList(List<SelectItem> departmentsList) {
		this.departmentsList = departmentsList;
	}
	
	
	public List<SelectItem> getGendersList() {
		return gendersList;
	}

	public void setGendersList(List<SelectItem> gendersList) {
		this.gendersList = gendersList;
	}

	public List<SelectItem> getDepartmentRoomList() {
		return departmentRoomList;
	}

	public void setDepartmentRoomList(List<SelectItem> departmentRoomList) {
		this.departmentRoomList = departmentRoomList;
	}

	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public long getSelectedDepartmentRoomId() {
		return selectedDepartmentRoomId;
	}

	public void setSelectedDepartmentRoomId(long selectedDepartmentRoomId) {
		this.selectedDepartmentRoomId = selectedDepartmentRoomId;
		// Unlike the other selected IDs, which are only kept on the form, the room selection is
		// written to the client at once as a new DepartmentRoom built from just this ID.
		client.setDepartmentRoom(new DepartmentRoom(selectedDepartmentRoomId));
	}	
	

	public long getSelectedClientCategoryId() {
		return selectedClientCategoryId;
	}

	public void setSelectedClientCategoryId(long selectedClientCategoryId) {
		this.selectedClientCategoryId = selectedClientCategoryId;
	}

	public long getSelectedGenderId() {
		return selectedGenderId;
	}

	public void setSelectedGenderId(long selectedGenderId) {
		this.selectedGenderId = selectedGenderId;
	}

	public List<SelectItem> getClientCategoryList() {
		return clientCategoryList;
	}

	public void setClientCategoryList(List<SelectItem> clientCategoryList) {
		this.clientCategoryList = clientCategoryList;
	}

	/**
	 * The date properties convert between the client's java.sql.Date and LocalDate. They pass null
	 * through both ways, so a cleared field empties the client's date.
	 */
	public LocalDate getDateActive() {
		if(client.getDateActive()!=null) {
			return client.getDateActive().toLocalDate();
		}
		return null;
	}
	public void setDateActive(LocalDate dateActive) {
		client.setDateActive(dateActive!=null? Date.valueOf(dateActive) : null);
	}


	public LocalDate getDateInactive() {
		if(client.getDateInactive()!=null) {
			return client.getDateInactive().toLocalDate();
		}
		return null;
	}
	
	public void setDateInactive(LocalDate dateInactive) {
		client.setDateInactive(dateInactive!=null ? Date.valueOf(dateInactive) : null );
	}
	
	
	
	public LocalDate getBirthDate() {
		if(client.getBirthDate()!=null) {
			return client.getBirthDate().toLocalDate();
		}
		return null;
	}

	public void setBirthDate(LocalDate birthDate) {
		client.setBirthDate(birthDate!=null ? Date.valueOf(birthDate) : null);
	}

	public List<SelectItem> getSendInvoiceToList() {
		return sendInvoiceToList;
	}

	public void setSendInvoiceToList(List<SelectItem> sendInvoiceToList) {
		this.sendInvoiceToList = sendInvoiceToList;
	}
	
	public void setSendInvoiceTo(int sendInvoiceTo) {
		if(client.getBillingInfo() != null) {
			// The cast to byte keeps the codes 0 to 2 unchanged. Without billing info the value is
			// dropped and the getter reports 0.
			client.getBillingInfo().setSendInvoiceTo((byte) sendInvoiceTo);
		}
	}
	
	public int getSendInvoiceTo() {
		return client.getBillingInfo() != null ? (int) client.getBillingInfo().getSendInvoiceTo() : 0;	
	}

	public List<SelectItem> getPaymentByList() {
		return paymentByList;
	}

	public void setPaymentByList(List<SelectItem> paymentByList) {
		this.paymentByList = paymentByList;
	}
	
	public List<SelectItem> getBankInstitutionsList() {
		return bankInstitutionsList;
	}

	public void setBankInstitutionsList(List<SelectItem> bankInstitutionsList) {
		this.bankInstitutionsList = bankInstitutionsList;
	}

	public boolean isDisableInvoiceTo() {
		return disableInvoiceTo;
	}

	public void setDisableInvoiceTo(boolean disableInvoiceTo) {
		this.disableInvoiceTo = disableInvoiceTo;
	}

	public boolean isDisableInvoiceBy() {
		return disableInvoiceBy;
	}

	public void setDisableInvoiceBy(boolean disableInvoiceBy) {
		this.disableInvoiceBy = disableInvoiceBy;
	}

	public ClientInvoiceCategory getClientInvoiceCategory() {
		return clientInvoiceCategory;
	}

	public void setClientInvoiceCategory(ClientInvoiceCategory clientInvoiceCategory) {
		this.clientInvoiceCategory = clientInvoiceCategory;
	}
	
	/**
	 * Only codes 1 and 2 are checked; any other gender value matches neither test.
	 */
	public boolean isGenderMale(int gender) {
		return gender == 1;
	}

	public boolean isGenderFemale(int gender) {
		return gender == 2;
	}
	
	public boolean isSendInvoiceToCustomer(int senInvoiceTo) {
		return senInvoiceTo == 0;
	}		
	
	public boolean isSendInvoiceToContactPerson(int senInvoiceTo) {
		return senInvoiceTo == 1;
	}		
	public boolean isSendInvoiceToClient(int senInvoiceTo) {
		return senInvoiceTo == 2;
	}
	
	
	

	/**
	 * Adds an error to component idMessage22 only when both dates are set and the active date is
	 * strictly after the inactive one, so equal dates pass. Example: an active date one day after
	 * the inactive date raises the message. It does not clear or change either date.
	 */
	public void onInactiveDateChanged(){
		if(this.getDateActive()!=null) {
			if (this.getDateInactive()!=null) {
				if (getDateActive().isAfter(getDateInactive())){
					FacesContext.getCurrentInstance().addMessage("idMessage22", new FacesMessage(FacesMessage.SEVERITY_ERROR,
							Utils.translate("error.endDateSmallerThanStartDate"), null ));
				}
			}
			
		}
	}

	
	
	
}
