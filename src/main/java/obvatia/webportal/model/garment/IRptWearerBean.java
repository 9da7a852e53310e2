/*
 * Contract shared by wearer report forms. It exposes pick list models for departments, delivery
 * points and wearer functions. It also exposes two int choices, which wearers to show and the sort
 * order, each with its list of select items. It declares accessors only, so code can read and set
 * these selections the same way on any implementing form.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.WearerFunction;
import obvatia.webportal.model.PickListModel;

import jakarta.faces.model.SelectItem;

import java.util.List;

/**
 * The selections that the wearer reports share: which wearers, their order, departments, delivery points and functions.
 */
public interface IRptWearerBean {

    PickListModel<Department> getDepartmentPickListModel();

    void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel);

    PickListModel<DeliveryPoint> getDeliveryPointPickListModel();

    void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel);

    /**
     * The chosen value; it is expected among the values of getShowWearersList.
     */
    int getShowWearers();

    void setShowWearers(int showWearers);

    List<SelectItem> getShowWearersList();

    void setShowWearersList(List<SelectItem> showWearersList);

    /**
     * The chosen value; it is expected among the values of getSortByList.
     */
    int getSortBy();

    void setSortBy(int sortBy);

    List<SelectItem> getSortByList();

    void setSortByList(List<SelectItem> sortByList);

    PickListModel<WearerFunction> getFunctionPickListModel();

    void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel);
}
