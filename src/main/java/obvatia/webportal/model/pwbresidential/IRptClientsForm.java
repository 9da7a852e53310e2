/*
 * An interface with no methods; implementing it adds no behaviour.
 */
package obvatia.webportal.model.pwbresidential;

public interface IRptClientsForm {
}
