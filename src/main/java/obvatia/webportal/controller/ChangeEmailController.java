package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Changes the e-mail address of the web user.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/changeemail")
public class ChangeEmailController extends AbstractController {
}
