package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Changes the password of the web user.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/changepassword")
public class ChangePasswordController extends AbstractController {
}
