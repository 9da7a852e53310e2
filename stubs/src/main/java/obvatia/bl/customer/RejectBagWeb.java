// Stand-in for the ERP domain library: a reject bag as the web portal shows it.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class RejectBagWeb extends PersistentObject {
}
