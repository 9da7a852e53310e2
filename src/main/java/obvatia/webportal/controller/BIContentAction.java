package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Shows the BI analysis that the menu item points to.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/bicontent")
public class BIContentAction extends AbstractMenuItemController {
}
