/*
 * Holds the state of a view-scoped label assignment page. That state covers the selected client
 * and product, the product's finishing, washing and color attributes, the quantity, price, remark
 * and scan ID, the option list for each selector, and the product rows shown in the grid. It has
 * no loading or saving logic; other code fills the lists and reads the selections through the
 * accessors. Only the export name and the translated export title come from this class itself.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.product.Product;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

@ViewScoped
@Named
public class AssignLabelsForm extends GenericForm<CustomerProdSizeFM>{

	/**
	 * Kept apart from gridProducts and changed only through its setter.
	 */
	private CustomerProdSizeFM currentProduct;
	private int quantity;
	private String scanID;
	/**
	 * Starts at -1, while the other selected IDs start at 0 until a selection is stored.
	 */
	private long selectedClientID = -1;
	private long selectedProductID;
	private long finishingMethodID;
	private long washingProcessID;
	private long colorID;
	/**
	 * Held as a double, so prices carry binary floating-point rounding.
	 */
	private double price;
	private String remark;
	/**
	 * The SelectItem lists and gridProducts start null, and their getters return null until a
	 * setter assigns them.
	 */
	private ArrayList<SelectItem> clients;
	private ArrayList<SelectItem> products;
	private ArrayList<SelectItem> finishingMethods;
	private ArrayList<SelectItem> washingProcess;
	private ArrayList<SelectItem> colors;
	/**
	 * A typed Product list kept beside the SelectItem option lists, which hold only values and
	 * labels.
	 */
	private ArrayList<Product> originalProductList;
	/**
	 * The client selector starts disabled and stays so until setCmbClientDisabled(false) is
	 * called.
	 */
	private boolean cmbClientDisabled = true;
	private List<CustomerProdSizeFM> gridProducts;
	private boolean showFromClientScreen;
	private boolean printLabelsAssignLater;
	/**
	 * printQuantity and unassignedLabels are counters separate from quantity. The form stores
	 * whatever it is given and checks nothing between them.
	 */
	private int printQuantity;
	private int unassignedLabels;
	/**
	 * Starts true, unlike the other flags, which start false.
	 */
	private boolean attributesForAssignedLabelsRow = true;
	
	
	


	public CustomerProdSizeFM getCurrentProduct() {
		return currentProduct;
	}




	public void setCurrentProduct(CustomerProdSizeFM currentProduct) {
		this.currentProduct = currentProduct;
	}




	public int getQuantity() {
		return quantity;
	}




	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}




	public String getScanID() {
		return scanID;
	}




	public void setScanID(String scanID) {
		this.scanID = scanID;
	}




	public long getSelectedProductID() {
		return selectedProductID;
	}




	public void setSelectedProductID(long selectedProductID) {
		this.selectedProductID = selectedProductID;
	}




	public long getFinishingMethodID() {
		return finishingMethodID;
	}




	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}




	public long getWashingProcessID() {
		return washingProcessID;
	}




	public void setWashingProcessID(long washingProcessID) {
		this.washingProcessID = washingProcessID;
	}




	public long getColorID() {
		return colorID;
	}




	public void setColorID(long colorID) {
		this.colorID = colorID;
	}




	public double getPrice() {
		return price;
	}




	public void setPrice(double price) {
		this.price = price;
	}




	public String getRemark() {
		return remark;
	}




	public void setRemark(String remark) {
		this.remark = remark;
	}




	public ArrayList<SelectItem> getProducts() {
		return products;
	}




	public void setProducts(ArrayList<SelectItem> products) {
		this.products = products;
	}




	public ArrayList<SelectItem> getFinishingMethods() {
		return finishingMethods;
	}




	public void setFinishingMethods(ArrayList<SelectItem> finishingMethods) {
		this.finishingMethods = finishingMethods;
	}




	public ArrayList<SelectItem> getWashingProcess() {
		return washingProcess;
	}




	public void setWashingProcess(ArrayList<SelectItem> washingProcess) {
		this.washingProcess = washingProcess;
	}




	public ArrayList<SelectItem> getColors() {
		return colors;
	}




	public void setColors(ArrayList<SelectItem> colors) {
		this.colors = colors;
	}




	public ArrayList<Product> getOriginalProductList() {
		return originalProductList;
	}




	public void setOriginalProductList(ArrayList<Product> originalProductList) {
		this.originalProductList = originalProductList;
	}




	public List<CustomerProdSizeFM> getGridProducts() {
		return gridProducts;
	}




	public void setGridProducts(List<CustomerProdSizeFM> gridProducts) {
		this.gridProducts = gridProducts;
	}




	@Override
	public void initSearchModel() {

	}

	/**
	 * The file name is a fixed string, while the title is looked up by translation key.
	 */
	@Override
	public String getExportFilename() {
		return "Labels";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("contacts.labels.table.title");
	}




	public boolean isShowFromClientScreen() {
		return showFromClientScreen;
	}




	public void setShowFromClientScreen(boolean showFromClientScreen) {
		this.showFromClientScreen = showFromClientScreen;
	}




	public boolean isPrintLabelsAssignLater() {
		return printLabelsAssignLater;
	}




	public void setPrintLabelsAssignLater(boolean printLabelsAssignLater) {
		this.printLabelsAssignLater = printLabelsAssignLater;
	}




	public int getPrintQuantity() {
		return printQuantity;
	}




	public void setPrintQuantity(int printQuantity) {
		this.printQuantity = printQuantity;
	}




	public int getUnassignedLabels() {
		return unassignedLabels;
	}




	public void setUnassignedLabels(int unassignedLabels) {
		this.unassignedLabels = unassignedLabels;
	}




	public ArrayList<SelectItem> getClients() {
		return clients;
	}




	public void setClients(ArrayList<SelectItem> clients) {
		this.clients = clients;
	}




	public long getSelectedClientID() {
		return selectedClientID;
	}




	public void setSelectedClientID(long selectedClientID) {
		this.selectedClientID = selectedClientID;
	}




	public boolean isCmbClientDisabled() {
		return cmbClientDisabled;
	}

	public void setCmbClientDisabled(boolean cmbClientDisabled) {
		this.cmbClientDisabled = cmbClientDisabled;
	}




	public boolean isAttributesForAssignedLabelsRow() {
		return attributesForAssignedLabelsRow;
	}




	public void setAttributesForAssignedLabelsRow(boolean attributesForAssignedLabelsRow) {
		this.attributesForAssignedLabelsRow = attributesForAssignedLabelsRow;
	}
}
