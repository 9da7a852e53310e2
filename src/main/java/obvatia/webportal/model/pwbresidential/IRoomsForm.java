/*
 * Declares a type with no members, usable only as a marker.
 */
package obvatia.webportal.model.pwbresidential;

public interface IRoomsForm {
}
