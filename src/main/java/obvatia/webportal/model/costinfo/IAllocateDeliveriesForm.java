package obvatia.webportal.model.costinfo;

/**
 * Marks the form of the allocation of deliveries.
 */
public interface IAllocateDeliveriesForm {
}
