package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Sets up or removes the two-factor authentication of the web user.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/twofactorauth")
public class TwoFactorAuthController extends AbstractController {
}
