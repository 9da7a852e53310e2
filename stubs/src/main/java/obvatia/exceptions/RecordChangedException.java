// Stand-in for the ERP application server: the record was changed by someone else in the meantime.
package obvatia.exceptions;

public class RecordChangedException extends ServerArchipelException {
}
