/*
 * A view-scoped JSF bean that backs the delivered-products report form. It reads the customer, web
 * user and plant from the HTTP session, sets a default delivery-date range, and fills the
 * selection lists inherited from AbstractDeliveredProductsForm. customerSelectionChanged reloads
 * activities, product groups and products for either the session customer or the customers picked
 * in the pick list. validateForm checks the date range and queues any errors under the
 * "errMessage" client id.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class ReportDeliveredProductsForm extends AbstractDeliveredProductsForm {

  /**
   * Both dates are transient, so they come back null if the view state is serialized and restored;
   * validateForm then reports them as empty.
   */
  private transient LocalDate toDeliveryDate;
  private transient LocalDate fromDeliveryDate;
  @SaveProperty private boolean showTheoriticalWeight;
  /** for multiple customer selection */
  private List<SelectItem> customerSelectionList = new ArrayList<>();

  /**
   * The language ids are read before the try block, so a missing web user or plant throws out of
   * construction instead of reaching handleException.
   */
  @PostConstruct
  public void postConstruct() {
    HttpSession session = Utils.getSession();
    Customer customer = (Customer) session.getAttribute("customer");
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Plant plant = (Plant) session.getAttribute("plant");
    webUserLanguageId = webUser.getLanguage().getID();
    plantLanguageId = plant.getLanguage().getID();
    try {
      // The default range runs from seven days before today up to today, so the form opens already
      // valid.
      setFromDeliveryDate(LocalDate.now().minusDays(7));
      setToDeliveryDate(LocalDate.now());
      initCustomerSelection(session, webUser);
      initCustomerSelectionList();
      initCustomerLevel();
      initProductLevel();
      initCostCenter();
      initDeliveryPoints();
      initDepartments();
      // The first load is for the session customer alone, which matches option 1 of the customer
      // selection.
      ArrayList<Long> customerIds = new ArrayList<>();
      customerIds.add(customer.getID());
      WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
      initActivities(customerIds, languages);
      initProductGroups(customerIds, languages);
      initProducts(customerIds, languages);

    } catch (Exception e) {
      WEBUtilities.handleException("Problem loading page", e, Faces.getContext());
    }
  }

  protected void initCustomers(ArrayList<Customer> customers) {
    this.customerPickListModel.initialize(customers);
  }

  public String getCurrentCustomerAsString() {
    return String.valueOf(Utils.getCurrentCustomer().getNumber())
        + " "
        + Utils.getCurrentCustomer().getName();
  }

  /**
   * Multiple selection stays visible only when the web user's setting is above zero and the
   * session "customers" list has more than one entry; for example, a setting of 1 with one
   * customer gives false. When the setting is above zero, the session attribute must be present,
   * or size() throws.
   */
  protected void initCustomerSelection(HttpSession session, WEBUser webUser) {
    multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
    if (multipleCustomerSelectionVisible) {
      ArrayList<Customer> customers = (ArrayList) session.getAttribute("customers");
      multipleCustomerSelectionVisible = customers.size() > 1;
      if (multipleCustomerSelectionVisible) {
        initCustomerSelectionList();
        initCustomers(customers);
      }
    }
  }

  /**
   * The restored customerLevel is kept aside and written back after initCustomerLevel, so the
   * user's stored value wins over whatever initialization assigns.
   */
  @Override
  public void actionAfterWebUserSettingsInjected() {
    int restoredCustomerLevel = customerLevel;
    initCustomerLevel();
    customerLevel = restoredCustomerLevel;
  }

  /**
   * The item values 1 and 2 are the numbers the switch in customerSelectionChanged tests.
   */
  protected void initCustomerSelectionList() {
    customerSelectionList = new ArrayList<>();
    customerSelectionList.add(
        new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
    customerSelectionList.add(
        new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
  }

  /**
   * A null result becomes an empty list, so the pick list is always initialized with a list.
   */
  protected void initDeliveryPoints() throws Exception {
    List<DeliveryPoint> deliveryPoints =
        ProxyAppServer.getInstance()
            .getCustomerMgr(null)
            .getAllDeliveryPointsPerCustomer(Utils.getCurrentCustomer().getID(), "Y", false);
    if (deliveryPoints == null) {
      deliveryPoints = new ArrayList<>();
    }
    deliveryPointPickListModel.initialize(deliveryPoints);
  }

  /**
   * The validation result is discarded; this call only queues the error messages for display.
   */
  public void dateChanged() {

    validateForm(FacesContext.getCurrentInstance());
  }

  /**
   * All three checks run independently, so two empty dates give two messages. The order check runs
   * only when both dates are set, and equal dates pass. For example, a start on the 5th and an end
   * on the 3rd returns false with one message.
   */
  public boolean validateForm(FacesContext facesContext) {
    boolean ok = true;
    LocalDate minDate = getFromDeliveryDate();
    LocalDate maxDate = getToDeliveryDate();
    if (minDate == null) {
      facesContext.addMessage(
          "errMessage",
          new FacesMessage(
              FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
      ok = false;
    }

    if (maxDate == null) {
      facesContext.addMessage(
          "errMessage",
          new FacesMessage(
              FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
      ok = false;
    }
    if (minDate != null && maxDate != null && minDate.isAfter(maxDate)) {
      facesContext.addMessage(
          "errMessage",
          new FacesMessage(
              FacesMessage.SEVERITY_ERROR,
              Utils.translate("error.endDateSmallerThanStartDate"),
              null));
      ok = false;
    }
    return ok;
  }

  /**
   * Value 2 takes the ids from the customer pick list; any other value, including 1, uses only the
   * current customer. initCustomerLevel runs after the three lists are rebuilt.
   */
  public void customerSelectionChanged() {
    ArrayList<Long> customerIds = new ArrayList<>();
    switch (getCustomerSelection()) {
      case 2:
        customerIds = this.customerPickListModel.getIdListFromPickListModel();
        break;

      default:
        customerIds.add(Utils.getCurrentCustomer().getID());
    }

    try {
      WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
      initActivities(customerIds, languages);
      initProductGroups(customerIds, languages);
      initProducts(customerIds, languages);
      initCustomerLevel();
    } catch (Exception e) {
      WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
    }
  }

  public LocalDate getFromDeliveryDate() {
    return fromDeliveryDate;
  }

  public void setFromDeliveryDate(LocalDate fromDeliveryDate) {
    this.fromDeliveryDate = fromDeliveryDate;
  }

  public LocalDate getToDeliveryDate() {
    return toDeliveryDate;
  }

  public void setToDeliveryDate(LocalDate toDeliveryDate) {
    this.toDeliveryDate = toDeliveryDate;
  }

  @Override
  public int getCustomerSelection() {
    return customerSelection;
  }

  @Override
  public void setCustomerSelection(int customerSelection) {
    this.customerSelection = customerSelection;
  }

  public List<SelectItem> getCustomerSelectionList() {
    return customerSelectionList;
  }

  public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
    this.customerSelectionList = customerSelectionList;
  }

  public PickListModel<Customer> getCustomerPickListModel() {
    return customerPickListModel;
  }

  public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
    this.customerPickListModel = customerPickListModel;
  }

  public boolean isShowTheoriticalWeight() {
    return showTheoriticalWeight;
  }

  public void setShowTheoriticalWeight(boolean showTheoriticalWeight) {
    this.showTheoriticalWeight = showTheoriticalWeight;
  }
}
