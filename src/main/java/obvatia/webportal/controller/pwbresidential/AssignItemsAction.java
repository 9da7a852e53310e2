/*
 * Backs the view-scoped page where a scanned residential item code is checked and the item is then
 * assigned to a product and client. verifyIDCode validates the scan with
 * IDCodeResidentialValidator and reads the item id found in the session under
 * "FOUND_UNIQUEITEM_ID". It then fills the client, product and color choices, sets
 * validIdCodeState and sets the "scanOK" session flag. refreshFinishingMethods reloads the choices
 * that depend on the product. assignLabels either updates the found item or creates a new one,
 * depending on the customer's web portal label setting. It then writes a scan record and reloads
 * the per-client label grid through loadLabels.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.TransactionType;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.AssignLabelsForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/assignLabels")
public class AssignItemsAction extends AbstractMenuItemController {

	/**
	 * Scan states: 0 before a scan or after a reset, 1 after a scan whose lookups all succeeded, 2
	 * after a rejected or failed scan. isOkImageVisible and isErrorImageVisible read these values.
	 */
	private static final int VALIDATION_STATE_NOT_SCANNED = 0;
	private static final int VALIDATION_STATE_OK = 1;        
	private static final int VALIDATION_STATE_CANCEL = 2;
    
	@Inject
	private AssignLabelsForm form;
	/**
	 * Only verifyIDCode sets this to OK or CANCEL. assignLabels and resetFields put it back to
	 * NOT_SCANNED.
	 */
	private int validIdCodeState = VALIDATION_STATE_NOT_SCANNED;

	@PostConstruct
	public void postConstruct() {
		// Each new view starts in stand-alone mode, so verifyIDCode passes -1 as the client and
		// may pick the client itself. This lasts until something sets the flag to true.
		form.setShowFromClientScreen(false);
	}

	// onCallElectronicTag listener
	// menu: .../pages/pwbresidential/assignLabels.xhtml
	/**
	 * On call electronic tag listener for assigning labels.
	 *
	 * @param e the e
	 */
	public void verifyIDCode(ActionEvent e) {
		HttpSession session = Utils.getSession();
		String scannedID = form.getScanID();
		long selectClientId = form.getSelectedClientID();
		// if we are not from client screen set client id to -1
		if (!form.isShowFromClientScreen()) {
			selectClientId = -1;
		}
		// A null or empty scan never reaches the validator and goes straight to the CANCEL branch.
		if (scannedID != null && scannedID.length() > 0
				&& IDCodeResidentialValidator.validate(scannedID, selectClientId, IDCodeResidentialValidator.CODE_ASSIGNLABELS)) {
			try {
				// If validation passes but this attribute is absent, nothing below runs. The
				// state, the lists and "scanOK" then keep their previous values.
				Object verifResult = session.getAttribute("FOUND_UNIQUEITEM_ID");
			// The combo is enabled first. It is locked below when the item already has a client or
			// the page was opened from the client screen.
			form.setCmbClientDisabled(false); // re-enable c lient combo
				if( verifResult != null ) {
					ClientResident cr = null;
					// The session value is cast to Long. A value of another type throws, and the
					// catch marks the scan CANCEL.
					Client c = ProxyAppServer.getInstance().getPWBMgr(null).getClientInfoForUniqueResidentialItem((Long) verifResult);
					if(c!=null) {
						cr = new ClientResident(c.getID());
						cr.setName(c.getName());
						cr.setClientNumber(c.getClientNumber());
						form.setCmbClientDisabled(true); // lock c lient combo
					}
					Customer customer = (Customer) session.getAttribute("customer");
					// The customer must be in the session; without it the call throws and the scan
					// is cancelled. The client list is rebuilt on every successful scan.
					List<Client> clients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientsForCustomer(customer.getID());
					ArrayList<SelectItem> clientsList = new ArrayList<SelectItem>();
					for (Client cl : clients) {
						clientsList.add(new SelectItem(cl.getID(), cl.getClientNumber() + " " + cl.getName()));
					}
					form.setClients(clientsList);
					// set selected client to client found
					if ( cr != null && (!form.isShowFromClientScreen() || cr.getID() == form.getSelectedClientID())
					&& !form.isShowFromClientScreen()) {
						form.setSelectedClientID(cr.getID());
						form.setCmbClientDisabled(true); // lock c lient combo
					}
					// Opened from the client screen, the client stays fixed even when the item has
					// no client yet.
					if(form.isShowFromClientScreen()) {
						form.setCmbClientDisabled(true); // lock c lient combo
					}
					
					WEBUser webUser = (WEBUser) session.getAttribute("webuser");
					ArrayList<Product> originalProductList = ProxyAppServer.getInstance().getWebPortalMgr(null).getResidentialItemsForWeb(customer.getID(), Utils.getWebLanguagesDTO());
					form.setOriginalProductList(originalProductList);
					if(originalProductList == null) {
						form.setProducts(null);
					}else {
						ArrayList<SelectItem> prod = new ArrayList<SelectItem>();
						for(int i=0; i<originalProductList.size(); i++) {
							Product p = originalProductList.get(i);
							// The label is the description alone or "code description" (for
							// example "A12 Shirt"), chosen by the web user's setting.
							prod.add(new SelectItem(p.getID(),webUser.isProductDescriptionOnly() ? 
										p.getStrDescription() : 
										p.getCode() + " " + p.getStrDescription()));
						}
						form.setProducts(prod);
					}
					
					List<Color> colors = ProxyAppServer.getInstance().getProductMgr(null).getAllColorsForWeb(Utils.getWebLanguagesDTO());
					if(colors == null) {
						form.setColors(null);
					}else {
						ArrayList<SelectItem> color = new ArrayList<SelectItem>();
						for(int i=0; i<colors.size(); i++) {
							Color p = colors.get(i);
							color.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));
						}
						form.setColors(color);
					}
					// Product-dependent lists are refreshed only when a product is already chosen.
					// resetFields sets the product to -1, which skips this.
					if(form.getSelectedProductID() > 0) {
						refreshFinishingMethods();
					}
					setValidIdCodeState(VALIDATION_STATE_OK);
					// Only this path sets "scanOK" to true. The failure branches and a finished
					// assignLabels set it to false.
					session.setAttribute("scanOK", true);
				}
			} catch (Exception t) {
				// Any failure while loading lookups clears the scanned code. It shows the
				// exception message under the "scanMessage" id.
				setValidIdCodeState(VALIDATION_STATE_CANCEL);
				logger.error("", t);
				form.setScanID("");
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
				session.setAttribute("scanOK", false);
			}

		} else {
			setValidIdCodeState(VALIDATION_STATE_CANCEL);
			form.setScanID("");
			session.setAttribute("scanOK", false);
		}
	}

	// onchange listener for product
	// selected product is known here from technical point of view
	// we call this method afterwards for refurbishing product data
	/**
	 * Refresh finishing methods.
	 */
	public void refreshFinishingMethods() {
		try {
			// The query uses the current customer plus the selected product and client. Changing
			// the client therefore needs this method to run again to stay consistent.
			ArrayList<FinishingMethod> list = (ArrayList<FinishingMethod>) ProxyAppServer.getInstance().getProductMgr(null).getFinishingMethodsPerProductForClientFilter(Utils.getCurrentCustomer().getID(), form.getSelectedProductID(), Utils.getWebLanguagesDTO(), form.getSelectedClientID());
			if (list == null) {
				form.setFinishingMethods(null);
			} else {
				ArrayList<SelectItem> finMeths = new ArrayList<SelectItem>();
				for(FinishingMethod p :list) {
					// With exactly one finishing method, that method is preselected. With several,
					// the earlier finishingMethodID is kept even if it is no longer listed.
					if(list.size() == 1) {
						form.setFinishingMethodID(p.getID());
					}
					finMeths.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));
				}
				form.setFinishingMethods(finMeths);
			}

			List<WashingProcess> washingProcessList = ProxyAppServer.getInstance().getProductMgr(null).getAllWashingProcesForWeb(Utils.getWebLanguagesDTO(), form.getSelectedProductID());
			if (washingProcessList == null) {
				form.setWashingProcess(null);
			} else {
				ArrayList<SelectItem> washingProcessSelectiItemList = new ArrayList<SelectItem>();
				for (WashingProcess washingProcess : washingProcessList) {
					DescriptionObject o = washingProcess.getFirstDescription();
					// A washing process without a description is shown by its code.
					String description = (o == null)? washingProcess.getCode() : o.getDescription();
					washingProcessSelectiItemList.add(new SelectItem(washingProcess.getID(),description));
				}
				form.setWashingProcess(washingProcessSelectiItemList);
			}
		
			Product product = getProductFromList(form.getSelectedProductID());
			if (product != null) 
			{
				// This makes sure the product's own washing process is among the options, so the
				// preselection below has a matching entry. A null list is first replaced by an
				// empty one so that add works. The contains check depends on WashingProcess
				// equality.
				if (washingProcessList == null || !washingProcessList.contains(product.getWashingProcess())) {
					if (washingProcessList == null) {
						form.setWashingProcess(new ArrayList<SelectItem>());
					}
					String washingProcessDescription = product.getWashingProcess().getStrDescription();
					String description = (washingProcessDescription == null)? product.getWashingProcess().getCode() : washingProcessDescription;
					form.getWashingProcess().add(new SelectItem(product.getWashingProcess().getID(),description));
				}
				// Washing process and color are always reset to the product's defaults, so earlier
				// choices on the form are overwritten.
				form.setWashingProcessID(product.getWashingProcess().getID());
				form.setColorID(product.getColor().getID());
			}
		} catch (Exception t) {
			// If something fails part way, any lists already set stay on the form.
			WEBUtilities.handleException("Action refresh finishing methods", t, FacesContext.getCurrentInstance());
		}
	}

	// onclick for assignLabels button
	public void assignLabels() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer)session.getAttribute("customer");
		WEBUser webUser =(WEBUser)session.getAttribute("webuser");
		try {

			Status inCirculationStatus = (Status) ProxyAppServer.getInstance().getDeliveryMgr(null).getStatus("UR", "10");// UR = uniqueitem, 10: In circulation
			// stay: at customer
			SelectionCriteria sc = new SelectionCriteria();
			// The Stay is fetched by its type and number. The first row returned is used as the
			// "at customer" stay for both paths below.
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 20, 9);
			List<Stay> data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			// An empty result throws here, and the catch at the end reports it as a fatal message.
			Stay atCustomerStay = data.get(0);
			Timestamp todayTimestamp = Timestamp.valueOf(LocalDateTime.now());
			Date todayDate = Date.valueOf(LocalDate.now());

			UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct();
			
			// This needs a selected product that is present in the loaded product list. Otherwise
			// prod is null and the next line throws into the catch.
			Product prod = getProductFromList( form.getSelectedProductID());
			SizeDefinition size;
			// Special-size products take their first size from the product manager. Other products
			// get a SizeDefinition built from the size type id only.
			if(prod.isSpecialSize()) {
				size =(SizeDefinition) ProxyAppServer.getInstance().getProductMgr(null).getFirstSize(prod.getID());
			}else {
				size = new SizeDefinition(prod.getSizeType().getID());
			}
			Color color = null;
			// Color and washing process are stored only as overrides. They stay null when unset (0
			// or below) or when equal to the product default. For example, product color 5 with
			// form color 5 gives null, while form color 7 gives Color(7).
			if( form.getColorID() > 0 && form.getColorID() != prod.getColor().getID()) {
				color = new Color(form.getColorID());
			}   
			WashingProcess wp = null;
			if( form.getWashingProcessID() > 0 && form.getWashingProcessID() != prod.getWashingProcess().getID()) {
				wp = new WashingProcess(form.getWashingProcessID());
			}   
			
			urip.setProduct(prod);
			urip.setFinishingMethod(new FinishingMethod(form.getFinishingMethodID()));
			urip.setSizeDefinition(size);
			urip.setSpecificColor(color);
			urip.setSpecificWashingProcess(wp);
			urip.setAssignDate(todayDate);
			urip.setSystemUserID(webUser.getSystemUserID());
			urip.setPrice(form.getPrice());
			urip.setRemark(form.getRemark());
			UniqueResidentialItem uri;
			// Setting value 2 creates a new item through addUniqueResidentialItem. Any other value
			// updates the item found by the scan.
			if( customer.getCustomerResidentialSettings().getWebPortalLabels() != 2) {
				// either autorefurbish or nothing to do
				BusinessUnit buForPrintingLabels = null;
				// The BU of the label printer's plant is only a hint. It is passed as the
				// preferred BU (or -1) to the product-group lookup, whose result replaces it. The
				// customer's default BU is the last fallback.
				if(customer.getCustomerResidentialSettings().getLabelPrinter() != null &&
						customer.getCustomerResidentialSettings().getLabelPrinter().getPlant() != null) {
					buForPrintingLabels = ProxyAppServer.getInstance().getCustomerMgr(null).getProcessingBUFOrWebLabelPrinter(customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(),customer.getID());
				}
				if(prod != null) { // should always be
					buForPrintingLabels = ProxyAppServer.getInstance().getProductMgr(null).getProcessingBUByProductGroup(prod.getID(), customer.getID(),buForPrintingLabels != null ? buForPrintingLabels.getID() : -1);
				}
				if(buForPrintingLabels == null) {
				  buForPrintingLabels = customer.getDefaultBU();//if still not found use default BU
				}
				// The id is consumed here. A second assign without a new scan unboxes null,
				// throws, and is reported by the catch.
				long idCode = (Long) session.getAttribute("FOUND_UNIQUEITEM_ID");
				session.removeAttribute("FOUND_UNIQUEITEM_ID");
				uri = ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(idCode,UniqueResidentialItem.class);
				// set status in circulation
				if(uri.getStatus().getID() != inCirculationStatus.getID())
				{
					// The previous status is kept as the last status, and the change date is set,
					// only when the status actually changes. The stay block below follows the same
					// rule.
					uri.setLastStatus(uri.getStatus()); 
					uri.setStatus(inCirculationStatus); 
					uri.setStatusChangeDate(todayTimestamp);
				}
				if(uri.getStay().getID() != atCustomerStay.getID()) {
					uri.setLastStay(uri.getStay());
					uri.setStay(atCustomerStay);
					uri.setLastStayDate(todayTimestamp);
				}
				uri.setBusinessunit(buForPrintingLabels);
				uri.setPrice(form.getPrice());
				uri.setRemark(form.getRemark());

				ProxyAppServer.getInstance().getPWBMgr(null).genericUpdate(uri);
				// The product row shares the item's id and is created only after the item update
				// has been stored.
				urip.setID(uri.getID());
				ProxyAppServer.getInstance().getPWBMgr(null).genericCreate(urip);
				
			} else {
				// if web portal labels = "no autofresh": we call AddUniqueResidentialItem proxy / manager method
				long uriBusinessUnitId = (Long) session.getAttribute("URI_BUSINESSUNIT_ID");
				// The business unit id is read from the session and removed, so each scan supplies
				// it once.
				session.removeAttribute("URI_BUSINESSUNIT_ID");
				
				urip.setBusinessunit(new BusinessUnit(uriBusinessUnitId));
				// The scanned code becomes the primary id, with sequence number 1 and all wash and
				// repair counters at zero.
				urip.setPrimaryid(form.getScanID());
				urip.setSequenceNumber(1);
				urip.setClient(new ClientResident(form.getSelectedClientID()));
				urip.setPrintDate(todayDate);
				urip.setStatus(inCirculationStatus);
				urip.setStatusChangeDate(todayTimestamp);
				urip.setStay(atCustomerStay);
				urip.setLastStayDate(todayTimestamp);
				urip.setNumberOfRewashes(0);
				urip.setNumberOfRepairs(0);
				urip.setNumberOfWashes(0);
				urip.setLastChangeDate(todayDate);
				// The new item is reloaded by its returned id, so the scan record below uses
				// stored values on both paths.
				long id = ProxyAppServer.getInstance().getPWBMgr(null).addUniqueResidentialItem(urip);
				uri = ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(id,UniqueResidentialItem.class);
			}
			// insert scan:
			ResidentialItemScan ris = new ResidentialItemScan();
			// The scan record copies status, stay, business unit and client from the stored item.
			// Product, size and finishing method come from the product row.
			ris.setScanTimestamp(Timestamp.valueOf(LocalDateTime.now()));
			ris.setUniqueResidentialItem(uri);
			ris.setBusinessUnit(uri.getBusinessunit());
			ris.setPrimaryID(uri.getPrimaryid());
			ris.setCustomer(customer);
			ris.setClient(uri.getClient());
			if(uri.getClient() instanceof ClientResident){
				ClientResident cr =(ClientResident)uri.getClient();
				ris.setDepartmentRoom(cr.getDepartmentRoom());
			}
			ris.setProduct(urip.getProduct());
			ris.setSizeDefinition(urip.getSizeDefinition());
			ris.setFinishingMethod(urip.getFinishingMethod());
			ris.setStatus(uri.getStatus());
			ris.setStay(uri.getStay());
			// The scan station is the login name cut to 12 characters. A 15-character login keeps
			// only its first 12.
			ris.setScanStation(webUser.getLoginName().length() > 12 ? webUser.getLoginName().substring(0, 12) : webUser.getLoginName());
			ris.setRoute(null);

			LocalDate currentDate = LocalDate.now();
			ris.setYear(currentDate.getYear());
			ris.setWeek(ABSDateUtils.getWeekNumber(currentDate));
			ris.setDayNo(ABSDateUtils.getABSDayOfWeek(Date.valueOf(currentDate)));
			ris.setEmployeeNumber(0L);
			ris.setTransactionType(new TransactionType(34L));
			ris.setBatchNumber(null);
			ris.setClientDeliveryNoteNumber(null);
			ris.setBatch(null);
			ris.setClientDeliveryNoteLine(null);

			ProxyAppServer.getInstance().getPWBMgr(null).genericCreate(ris);
	
			// The flag is created only after the scan record has been stored. A failure in an
			// earlier step leaves it unset.
			ProxyAppServer.getInstance().getPWBMgr(null).createAssignedByCustomerFlag(uri.getID());      		
			String[] params = new String[1];
			params[0] = form.getScanID();
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO,
					Utils.translate("assignlabels.messageok",params),null);
			FacesContext.getCurrentInstance().addMessage("scanMessage",messages);

			// reset code, icon image, text input product list
			validIdCodeState = VALIDATION_STATE_NOT_SCANNED;
			// After success the code, the state and "scanOK" are cleared for the next scan. The
			// grid is reloaded so the unassigned count reflects this assignment.
			form.setScanID("");
			session.setAttribute("scanOK", false);
			loadLabels(ProxyAppServer.getInstance()); 

		} catch( Exception t ) {
			// On failure the form keeps its values for a retry. Session ids already removed above
			// stay removed, so a new scan is needed.
			WEBUtilities.handleException("Action assign labels", t, FacesContext.getCurrentInstance());
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
	                t.getMessage(),null);
			FacesContext.getCurrentInstance().addMessage("scanMessage",messages);
		}
	}

	/**
	 * Linear search by id over the list loaded at scan time. Returns null when the list was never
	 * loaded or the id is absent, for example -1.
	 */
	private Product getProductFromList(long prodID) {
		if( form.getOriginalProductList() == null) {
			return null;
		}
		for(int i = 0; i<form.getOriginalProductList().size(); i++) {
			Product p = form.getOriginalProductList().get(i);
			if(p.getID() ==  prodID){
				return p;
			}
		}
		return null;
	}

	/**
	 * Reset fields.
	 */
	// reset all fields on scan new item
	public void resetFields() {
		// -1 means "none", which matches the "> 0" checks elsewhere. Price, client and the lookup
		// lists are not reset.
		form.setColorID(-1L);
		form.setCurrentProduct(null);
		form.setFinishingMethodID(-1L);
		form.setQuantity(0);
		form.setRemark("");
		form.setScanID("");
		form.setSelectedProductID(-1L);
		form.setWashingProcessID(-1L);
		validIdCodeState = VALIDATION_STATE_NOT_SCANNED;
	}

	/**
	 * Gets the valid id code state.
	 *
	 * @return the valid id code state
	 */
	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	/**
	 * Sets the valid id code state.
	 *
	 * @param validIdCodeState the new valid id code state
	 */
	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
	}

	/**
	 * Gets the form.
	 *
	 * @return the form
	 */
	public AssignLabelsForm getForm() {
		return form;
	}

	/**
	 * Sets the form.
	 *
	 * @param form the new form
	 */
	public void setForm(AssignLabelsForm form) {
		this.form = form;
	}

	/**
	 * Checks if is ok image visible.
	 *
	 * @return true, if is ok image visible
	 */
	public boolean isOkImageVisible() {
		// NOT_SCANNED shows neither the OK image nor the error image.
		return getValidIdCodeState() == VALIDATION_STATE_OK;
	}

	/**
	 * Checks if is error image visible.
	 *
	 * @return true, if is error image visible
	 */
	public boolean isErrorImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
		}

	/**
	 * The Class LabelComparator.
	 */
private static class LabelComparator implements Comparator<CustomerProdSizeFM>, Serializable {
    /**
     * Sorts by the product's first description. Entries without a product or description come
     * before all described ones. Two such entries compare as equal.
     */
    @Override
    public int compare(CustomerProdSizeFM o1, CustomerProdSizeFM o2) {
        DescriptionObject obj1Desc = (o1.getProduct() == null)? null : o1.getProduct().getFirstDescription();
        String objDesc1 = (obj1Desc != null)? obj1Desc.getDescription() : null;
        DescriptionObject obj2Desc = (o2.getProduct() == null)? null : o2.getProduct().getFirstDescription();
        String objDesc2 = (obj2Desc != null)? obj2Desc.getDescription() : null;
        if (objDesc1 == null && objDesc2 != null) {
            return -1;
        } else if (objDesc1 != null && objDesc2 == null) {
            return 1;
        } else if (objDesc1 != null && objDesc2 != null) {
            return objDesc1.compareTo(objDesc2);
        }
        return 0;
    }
}

/**
 * Works only when a client is selected (id above 0). Otherwise the unassigned count and the grid
 * keep their old values.
 */
public void loadLabels(ProxyAppServer proxyAppServer) {
    try {
        if (form.getSelectedClientID() > 0) {
            List<CustomerProdSizeFM> list = proxyAppServer.getPWBMgr(null).getProductsInfoPerClient(form.getSelectedClientID(), Utils.getWebLanguagesDTO(), false);
            // The entry without a product carries the count of labels not yet assigned. Only the
            // first such entry is used, and none gives 0.
            Optional<CustomerProdSizeFM> optional = list.stream().filter(s -> s.getProduct() == null).findFirst();
            CustomerProdSizeFM unassignedLabels =  optional.isPresent()? optional.get() : null;
            // set for unassigned Label the qty
            if (unassignedLabels != null) {
                form.setUnassignedLabels(unassignedLabels.getQty());
            } else { // No unassigned labels
				form.setUnassignedLabels(0);
			}
            // till here we have the unassigned labels qty
            // next actions will result in a list to be only shown in the grid
            // where all labels have a product assigned as well
            // Only these labels (with product) will be shown in the grid 
            //  and will be displayed one-by-one as separate CustomerProdSizeFM objects
            list.removeIf(s -> s.getProduct() == null );
            // The grid holds this same filtered list, which the next line sorts in place.
            form.setGridProducts(list);
            Collections.sort(form.getGridProducts(), new LabelComparator());

        }
    }catch( Exception e ) {
        WEBUtilities.handleException("Error loading labels list",e,FacesContext.getCurrentInstance());
    }
}

}
