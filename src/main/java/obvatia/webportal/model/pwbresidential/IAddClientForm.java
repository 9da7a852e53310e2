package obvatia.webportal.model.pwbresidential;

/**
 * The add client form.
 */
public interface IAddClientForm {

}
