package obvatia.webportal.model.garment;

/**
 * Marks a garment list form.
 */
public interface ILockerForm {
}
