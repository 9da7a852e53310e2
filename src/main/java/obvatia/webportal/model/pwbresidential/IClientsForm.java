package obvatia.webportal.model.pwbresidential;

/**
 * The client list form.
 */
public interface IClientsForm {

}
