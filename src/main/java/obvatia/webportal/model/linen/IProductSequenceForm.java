package obvatia.webportal.model.linen;

/**
 * Marks the form that lists the distribution points whose product count sequence can be changed.
 */
public interface IProductSequenceForm {
}
