/*
 * View-scoped JSF bean that holds the state of a form for adding or showing one wearer inventory
 * line: select-item lists for products, sizes, finishing methods, emblems and three modification
 * groups, the chosen IDs, and numeric limits and flags. The SelectItem lists feed the page, while
 * originalProducts and originalSizes keep the backing objects, so a chosen ID can be turned back
 * into a Product or SizeDefinition by a linear search. postConstruct fills nothing, so the lists
 * and currentWearerInventory must be supplied through the setters before the lookups and
 * description getters return anything useful. The description getters build text in the current
 * web user's language and return empty strings when data is missing.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@ViewScoped
public class AddWearerInventoryForm extends AbstractBean {

	/**
	 * Inventory line being shown; the description getters and isProductAlreadyQuit read it and
	 * each checks it for null.
	 */
	private WearerInventory currentWearerInventory;
	private ArrayList<SelectItem> products = new ArrayList<>();
	/**
	 * Backing products for the products list; getSelectedProduct, getSupplierProductID and the
	 * image getters search it by selectedProductID.
	 */
	private List<Product> originalProducts = new ArrayList<>();
	private ArrayList<SelectItem> sizes = new ArrayList<>();
	/**
	 * getSelectedSizeDefinition reads this list through an unchecked cast to List<SizeDefinition>,
	 * so every element must be a SizeDefinition at runtime or the loop throws ClassCastException.
	 */
	private List<ProductSize> originalSizes = new ArrayList<>();
    private ArrayList<SelectItem> finMethods = new ArrayList<>();
    private ArrayList<SelectItem> emblems = new ArrayList<>();
    private ArrayList<SelectItem> mod1 = new ArrayList<>();
    private ArrayList<SelectItem> mod2 = new ArrayList<>();
    private ArrayList<SelectItem> mod3 = new ArrayList<>();
    
    private String modGroupLabel1Desc;
    private String modGroupLabel2Desc;
    private String modGroupLabel3Desc;
    
	/**
	 * After resetWearerInventory all selected IDs are -1.
	 */
	private long selectedProductID;
	private long selectedSizeID;
	private long selectedFinMethodID;
	private int changesPerWeek;
	private int maxInventory;
	private int minValueInventory;
	private long selectedEmblemID;
	private int budgetValue;
	/**
	 * Transient, so both dates are not written when the view-scoped bean is serialized and come
	 * back null after deserialization.
	 */
	private transient LocalDate startDate;
	private transient LocalDate endDate;
	private String remark;
	private long selectedMod1ID;
	private long selectedMod2ID;
	private long selectedMod3ID;
	private boolean lastProduct;
	private boolean productsComboDisabled;
	private boolean hiddenEmblems;
	private boolean modificationsDisabled;
	private boolean maxInventoryDisabled;
	private boolean changesPerWeekDisabled;
	private boolean hiddenMaxInventory;
	private boolean hiddenChangesPerWeek;
	private int editMode;
	private boolean showCreateOrderButtonForEditMode;
	
	private String errorMessage;



    /**
     * Intentionally empty: every list starts empty and every field keeps its Java default until
     * the caller sets them.
     */
    @PostConstruct
    public void postConstruct() {
    }
    
    
	public ArrayList<SelectItem> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<SelectItem> products) {
		this.products = products;
	}

	public long getSelectedProductID() {
		return selectedProductID;
	}
	
	/**
	 * Linear scan that returns the first product whose ID equals selectedProductID, or null when
	 * originalProducts is empty or nothing matches, for example right after a reset.
	 */
	public Product getSelectedProduct() {
        for (Product p : originalProducts) {
            if (p.getID() == selectedProductID) {
                return p;
            }
        }
        return null;
	}
	
	/**
	 * Same scan over originalSizes, matching selectedSizeID; returns null when no size matches.
	 */
	public SizeDefinition getSelectedSizeDefinition() {
        for (SizeDefinition sz : (List<SizeDefinition>) (List) originalSizes) {
            if (sz.getID() == selectedSizeID) {
                return sz;
            }
        }
        return null;
	}
	

	public void setSelectedProductID(long selectedProductID) {
		this.selectedProductID = selectedProductID;
	}
	
	public boolean isLastProduct() {
		return lastProduct;
	}

	public void setLastProduct(boolean lastProduct) {
		this.lastProduct = lastProduct;
	}

	public boolean isProductsComboDisabled() {
		return productsComboDisabled;
	}

	public void setProductsComboDisabled(boolean productsComboDisabled) {
		this.productsComboDisabled = productsComboDisabled;
	}
	
	public ArrayList<SelectItem> getSizes() {
		return sizes;
	}

	public void setSizes(ArrayList<SelectItem> sizes) {
		this.sizes = sizes;
	}

	public long getSelectedSizeID() {
		return selectedSizeID;
	}

	public void setSelectedSizeID(long selectedSizeID) {
		this.selectedSizeID = selectedSizeID;
	}

	public String getModGroupLabel1Desc() {
		return modGroupLabel1Desc;
	}

	public void setModGroupLabel1Desc(String modGroupLabel1Desc) {
		this.modGroupLabel1Desc = modGroupLabel1Desc;
	}

	public String getModGroupLabel2Desc() {
		return modGroupLabel2Desc;
	}

	public void setModGroupLabel2Desc(String modGroupLabel2Desc) {
		this.modGroupLabel2Desc = modGroupLabel2Desc;
	}

	public String getModGroupLabel3Desc() {
		return modGroupLabel3Desc;
	}

	public void setModGroupLabel3Desc(String modGroupLabel3Desc) {
		this.modGroupLabel3Desc = modGroupLabel3Desc;
	}

	public ArrayList<SelectItem> getMod1() {
		return mod1;
	}

	public void setMod1(ArrayList<SelectItem> mod1) {
		this.mod1 = mod1;
	}

	public ArrayList<SelectItem> getMod2() {
		return mod2;
	}

	public void setMod2(ArrayList<SelectItem> mod2) {
		this.mod2 = mod2;
	}

	public ArrayList<SelectItem> getMod3() {
		return mod3;
	}

	public void setMod3(ArrayList<SelectItem> mod3) {
		this.mod3 = mod3;
	}

	public boolean isHiddenEmblems() {
		return hiddenEmblems;
	}

	public void setHiddenEmblems(boolean hiddenEmblems) {
		this.hiddenEmblems = hiddenEmblems;
	}

	public ArrayList<SelectItem> getFinMethods() {
		return finMethods;
	}

	public void setFinMethods(ArrayList<SelectItem> finMethods) {
		this.finMethods = finMethods;
	}

	public long getSelectedFinMethodID() {
		return selectedFinMethodID;
	}

	public void setSelectedFinMethodID(long selectedFinMethodID) {
		this.selectedFinMethodID = selectedFinMethodID;
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public long getSelectedEmblemID() {
		return selectedEmblemID;
	}

	public void setSelectedEmblemID(long selectedEmblemID) {
		this.selectedEmblemID = selectedEmblemID;
	}

	public ArrayList<SelectItem> getEmblems() {
		return emblems;
	}

	public void setEmblems(ArrayList<SelectItem> emblems) {
		this.emblems = emblems;
	}

	public int getMinValueInventory() {
		return minValueInventory;
	}

	public void setMinValueInventory(int minValueInventory) {
		this.minValueInventory = minValueInventory;
	}

	public boolean isModificationsDisabled() {
		return modificationsDisabled;
	}

	public void setModificationsDisabled(boolean modificationsDisabled) {
		this.modificationsDisabled = modificationsDisabled;
	}

	public int getBudgetValue() {
		return budgetValue;
	}

	public void setBudgetValue(int budgetValue) {
		this.budgetValue = budgetValue;
	}

	public boolean isMaxInventoryDisabled() {
		return maxInventoryDisabled;
	}

	public void setMaxInventoryDisabled(boolean maxInventoryDisabled) {
		this.maxInventoryDisabled = maxInventoryDisabled;
	}

	public boolean isChangesPerWeekDisabled() {
		return changesPerWeekDisabled;
	}

	public void setChangesPerWeekDisabled(boolean changesPerWeekDisabled) {
		this.changesPerWeekDisabled = changesPerWeekDisabled;
	}
	
	public boolean isHiddenMaxInventory() {
		return hiddenMaxInventory;
	}

	public void setHiddenMaxInventory(boolean hiddenMaxInventory) {
		this.hiddenMaxInventory = hiddenMaxInventory;
	}

	public boolean isHiddenChangesPerWeek() {
		return hiddenChangesPerWeek;
	}

	public void setHiddenChangesPerWeek(boolean hiddenChangesPerWeek) {
		this.hiddenChangesPerWeek = hiddenChangesPerWeek;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getSelectedMod1ID() {
		return selectedMod1ID;
	}

	public void setSelectedMod1ID(long selectedMod1ID) {
		this.selectedMod1ID = selectedMod1ID;
	}

	public long getSelectedMod2ID() {
		return selectedMod2ID;
	}

	public void setSelectedMod2ID(long selectedMod2ID) {
		this.selectedMod2ID = selectedMod2ID;
	}

	public long getSelectedMod3ID() {
		return selectedMod3ID;
	}

	public void setSelectedMod3ID(long selectedMod3ID) {
		this.selectedMod3ID = selectedMod3ID;
	}
	
	/**
	 * The combo is hidden only when exactly one size is offered or the list is null; an empty list
	 * (size 0) still shows it.
	 */
	public boolean isShowSizesCombo() {
		return sizes != null && sizes.size() != 1;
	}
	
    /**
     * Resets only the selections and inputs: IDs to -1, max inventory and changes per week to 1,
     * budget to 0, remark to empty. The option lists, dates, minValueInventory, the display flags
     * and currentWearerInventory are left as they are.
     */
    public void resetWearerInventory() {
    	setSelectedEmblemID(-1);
		setSelectedFinMethodID(-1);
		setSelectedSizeID(-1);
    	setSelectedProductID(-1);
		setMaxInventory(1);
		setChangesPerWeek(1);
		setRemark("");
		setBudgetValue(0);
		setSelectedMod1ID(-1);
		setSelectedMod2ID(-1);
		setSelectedMod3ID(-1);

	}
    
	public List<Product> getOriginalProducts() {
		return originalProducts;
	}


	public void setOriginalProducts(List<Product> products) {
		this.originalProducts = products;
	}


	public WearerInventory getCurrentWearerInventory() {
		return currentWearerInventory;
	}


	public void setCurrentWearerInventory(WearerInventory currentWearerInventory) {
		this.currentWearerInventory = currentWearerInventory;
	}


	public List<ProductSize> getOriginalSizes() {
		return originalSizes;
	}


	public void setOriginalSizes(List<ProductSize> sizes) {
		this.originalSizes = sizes;
	}


	public int getEditMode() {
		return editMode;
	}


	public void setEditMode(int editMode) {
		this.editMode = editMode;
	}


	public boolean isShowCreateOrderButtonForEditMode() {
		return showCreateOrderButtonForEditMode;
	}


	public void setShowCreateOrderButtonForEditMode(boolean showCreateOrderButtonForEditMode) {
		this.showCreateOrderButtonForEditMode = showCreateOrderButtonForEditMode;
	}


	public String getErrorMessage() {
		return errorMessage;
	}


	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	/**
	 * True only when ABSDateUtils.compareSQLDates returns -1 for the inactive date against today's
	 * date. With no inventory or no inactive date, ABSDateUtils.getABSMaxDate() is compared
	 * instead.
	 */
	public boolean isProductAlreadyQuit() {
		return ABSDateUtils.compareSQLDates((
				getCurrentWearerInventory()!= null && getCurrentWearerInventory().getDateInActive() != null) ? 
						getCurrentWearerInventory().getDateInActive() : ABSDateUtils.getABSMaxDate(), Date.valueOf(LocalDate.now())) == -1;
	}
	

//==============================
//	Product Image	
//==============================
	public long getSupplierProductID() {
        // Returns the selected product's own ID when it is present in originalProducts, otherwise
        // -1. No separate supplier ID is looked up.
        for (Product p : originalProducts) {
            if (p.getID() == selectedProductID) {
                return p.getID();
            }
        }
        return -1;
	}
	
	public boolean isProductImageDefined() {
		// Checks only that an image object exists, not that it holds data, so getProductImage can
		// still return null when this is true.
		Product p = getSelectedProduct();
		return (p != null && p.getImage() != null);
	}
	
	/**
	 * Returns null when no product is selected, it has no image, or the image data is null or
	 * zero-length.
	 */
	public StreamedContent getProductImage() {
        Product p = getSelectedProduct();
        if (p==null || p.getImage()==null || p.getImage().getImageData()==null || 
        		p.getImage().getImageData().length == 0) {
            return null;
        }
        // The supplier opens a new ByteArrayInputStream over the same array on each call, so the
        // content can be streamed more than once.
        final byte[] bytes = p.getImage().getImageData();
        return DefaultStreamedContent.builder().stream(() -> new ByteArrayInputStream(bytes)).build();
	}
	
    /**
     * Describes the product of currentWearerInventory, not the product selected in the combo;
     * returns "" when either is missing.
     */
    public String getProductDisplayDescription() {
        if(currentWearerInventory != null && currentWearerInventory.getProduct() != null) {
        	Product product = currentWearerInventory.getProduct();
        	return getProductDescription(product);
        } else {
        	return "";
        }
    }
    
    /**
     * Uses the product selected in the combo (found through originalProducts), unlike
     * getParentProductDisplayDescription, which uses the inventory's product.
     */
    public String getParentSelectedProductDisplayDescription() {
    	Product selectedProduct = getSelectedProduct();
    	if(selectedProduct != null && selectedProduct.getParentProduct() != null) {
    		Product currentParentProduct = selectedProduct.getParentProduct();
    		return getProductDescription(currentParentProduct);
    	} else {
    		return "";
    	}
    }
    
    public String getParentProductDisplayDescription() {
        if(currentWearerInventory != null 
        		&& currentWearerInventory.getProduct() != null 
        		&& currentWearerInventory.getProduct().getParentProduct() != null) {
        	Product currentWearerInventoryParentProduct = currentWearerInventory.getProduct().getParentProduct();
        	return getProductDescription(currentWearerInventoryParentProduct);
        } else {
        	return "";
        }
    }
    
    /**
     * Prefers the text from WEBUtilities.getProductDescription for the current customer and the
     * web user's plant. If that returns null or throws, it falls back to the product's description
     * in the user's language, which may itself be null. The product must be non-null; every caller
     * checks this first.
     */
    private String getProductDescription(Product product) {
    	DescriptionObject descrObj = product.getDescription(Utils.getCurrentWebUserLanguage());
    	String prodDesc = (descrObj!=null)?descrObj.getDescription():null;
    	String description = null;
    	try {
    	    description = WEBUtilities.getProductDescription(Utils.getCurrentCustomer(), Utils.getCurrentWebUser().getPlant(), product);
		} catch(ServerArchipelException e) {
    		MainServlet.logStackTrace(e);
    		WEBUtilities.handleException("Error getting product description", e, FacesContext.getCurrentInstance());
		}
    	// The current web user's description-only flag is passed on, so getStrDescription decides
    	// whether the code is shown with the text.
    	return product.getStrDescription((description!=null)?description:prodDesc, Utils.getCurrentWebUser().isProductDescriptionOnly()); 
    }
    
    /**
     * Also requires the inventory to have a product, although only the finishing method is used.
     * Returns the method code, a space and its description in the user's language.
     */
    public String getFinishingMethodDisplayDescription() {
        if (currentWearerInventory != null && currentWearerInventory.getProduct() != null && currentWearerInventory.getFinishingMethod() != null) {
            FinishingMethod fm = currentWearerInventory.getFinishingMethod();
            Language webUserLanguage = Utils.getCurrentWebUserLanguage();
            DescriptionObject descrObj = fm.getDescription(webUserLanguage);
            // A missing description leaves the result as the code plus a trailing space, e.g. "F2
            // ".
            String fmDesc = (descrObj!=null) ? descrObj.getDescription() : "";
            return fm.getCode() + " " + fmDesc;
        } else {
        	return "";
        }
    }
}
