// Stand-in for the PrimeFaces Spark layout menu: holds the menu model the template renders.
package org.primefaces.spark.component.menu;

import org.primefaces.model.menu.MenuModel;

public class SparkMenu {

    private MenuModel model;

    public MenuModel getModel() {
        return model;
    }

    public void setModel(MenuModel model) {
        this.model = model;
    }
}
