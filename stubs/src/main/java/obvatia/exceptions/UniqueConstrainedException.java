// Stand-in for the ERP application server: the record would break a unique constraint.
package obvatia.exceptions;

public class UniqueConstrainedException extends ServerArchipelException {
}
