// Stand-in for the ERP domain library: a (scan) workstation of a plant.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class Workstation extends PersistentObject {
}
