/*
 * Holds the choices of the residential checkpoint scans report: a date range, pick lists of
 * departments, products and clients, whether scan details are shown, and the state of the submit
 * button. It only stores values and neither fills the lists nor checks the range.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;

@Named
@ViewScoped
public class RptResidentialCheckpointScansForm extends AbstractBean {

    /**
     * Transient, so serializing the bean drops both dates; they also start null, so readers must
     * allow for a missing bound.
     */
    private transient LocalDate minDate;
    private transient LocalDate maxDate;
    /**
     * Three empty models at start; each setter swaps the whole model rather than its contents.
     */
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<Client> clientPickListModel = new PickListModel<>();
    @SaveProperty
    private boolean showScanDetails;
    /**
     * Starts false, leaving the button enabled until set.
     */
    private boolean submitBtnDisabled;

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

    public PickListModel<Client> getClientPickListModel() {
        return clientPickListModel;
    }

    public void setClientPickListModel(PickListModel<Client> clientPickListModel) {
        this.clientPickListModel = clientPickListModel;
    }

    public boolean isShowScanDetails() {
        return showScanDetails;
    }

    public void setShowScanDetails(boolean showScanDetails) {
        this.showScanDetails = showScanDetails;
    }

    public boolean isSubmitBtnDisabled() {
        return submitBtnDisabled;
    }

    public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
        this.submitBtnDisabled = submitBtnDisabled;
    }
}
