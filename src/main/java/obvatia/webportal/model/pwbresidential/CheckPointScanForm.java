/*
 * Keeps the state of a checkpoint scan page for one view: the scanned id, a numeric state for that
 * id, the client, finishing method and product texts shown for it, a list of item flags and the
 * garment being handled. It only stores values, which are set and read through its getters and
 * setters.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.ArrayList;

@Named
@ViewScoped
public class CheckPointScanForm implements Serializable {

	private String scanID;
	/**
	 * An int whose meaning is given by the code that writes it; it starts at 0.
	 */
	private int validIdCodeState;
	private String takeOutClientName;
	private String takeOutFinishingMethod;
	private String takeOutProductDesc;
	/**
	 * Starts empty rather than null, so a page can iterate it before any flags are loaded; the
	 * setter replaces the list itself.
	 */
	private ArrayList uniqueItemFlags = new ArrayList<>();
	private DTOUniqueResidentialItemWeb currentGarment;

	public String getScanID() {
		return scanID;
	}

	public void setScanID(String scanID) {
		this.scanID = scanID;
	}

	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
	}

	public String getTakeOutClientName() {
		return takeOutClientName;
	}

	public void setTakeOutClientName(String takeOutClientName) {
		this.takeOutClientName = takeOutClientName;
	}

	public String getTakeOutFinishingMethod() {
		return takeOutFinishingMethod;
	}

	public void setTakeOutFinishingMethod(String takeOutFinishingMethod) {
		this.takeOutFinishingMethod = takeOutFinishingMethod;
	}

	public String getTakeOutProductDesc() {
		return takeOutProductDesc;
	}

	public void setTakeOutProductDesc(String takeOutProductDesc) {
		this.takeOutProductDesc = takeOutProductDesc;
	}

	public ArrayList getUniqueItemFlags() {
		return uniqueItemFlags;
	}

	public void setUniqueItemFlags(ArrayList uniqueItemFlags) {
		this.uniqueItemFlags = uniqueItemFlags;
	}

	public DTOUniqueResidentialItemWeb getCurrentGarment() {
		return currentGarment;
	}

	public void setCurrentGarment(DTOUniqueResidentialItemWeb currentGarment) {
		this.currentGarment = currentGarment;
	}
}
