package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * The documents of the laundry for all customers, under the configured document folder.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/documents/genericdocuments")
public class GenericDocumentsAction extends AbstractMenuItemController {
}
