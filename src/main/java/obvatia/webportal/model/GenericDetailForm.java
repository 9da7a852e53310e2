package obvatia.webportal.model;

import obvatia.bl.PersistentObject;

/**
 * A list form whose details dialog either adds a new object or edits the selected one.
 */
public abstract class GenericDetailForm<T extends PersistentObject> extends GenericForm<T> {

  /**
   * True while the dialog adds a new object, false while it edits the selected one.
   */
  private boolean addMode;

  public boolean isAddMode() {
    return addMode;
  }

  public void setAddMode(boolean addMode) {
    this.addMode = addMode;
  }
}
