// Stand-in for the ERP domain library: payment terms, with descriptions per language.
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

public class PaymentTerms extends PersistentObjectDesc {
}
