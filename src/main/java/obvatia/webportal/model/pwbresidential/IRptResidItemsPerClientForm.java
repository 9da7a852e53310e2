/*
 * Has no members, so any class may implement it without change.
 */
package obvatia.webportal.model.pwbresidential;

public interface IRptResidItemsPerClientForm {
}
