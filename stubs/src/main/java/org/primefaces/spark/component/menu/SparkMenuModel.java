// Stand-in for the PrimeFaces Spark layout menu model: a plain PrimeFaces menu model.
package org.primefaces.spark.component.menu;

import org.primefaces.model.menu.DefaultMenuModel;

public class SparkMenuModel extends DefaultMenuModel {
}
