// Stand-in for the ERP application server: the caller asked for data of another user.
package obvatia.exceptions;

public class ABSSecurityException extends ServerArchipelException {
}
